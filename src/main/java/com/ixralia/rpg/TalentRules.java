package com.ixralia.rpg;

import com.ixralia.ability.AbilityDefinition;
import com.ixralia.ability.AbilityRules;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;

/**
 * Shared talent logic: learn state, learning, resetting and rebuilding derived state.
 *
 * <p>Talents are keyed under their class ({@code class/node}).
 */
public final class TalentRules {

    /** Why a node is or is not yet learnable. */
    public enum LearnState {
        LEARNED,
        LEARNABLE,
        /** A prerequisite is not yet learned. */
        LOCKED_PARENT,
        /** The node is level-gated and the player is too low. */
        LOCKED_LEVEL,
        NO_POINTS,
        /** The class is not one of the player's usable classes. */
        NOT_YOUR_CLASS,
        /** A rank node whose ability is not learned or already at its maximum rank. */
        NEEDS_ABILITY
    }

    /** The key a tree's node is stored under. */
    public static ResourceLocation key(ResourceLocation classId, String nodeId) {
        // The namespace comes from the class, e.g. class ixralia:mage and node fire gives
        // ixralia:mage/fire.
        return ResourceLocation.fromNamespaceAndPath(classId.getNamespace(),
            classId.getPath() + "/" + nodeId);
    }

    /** The class a talent belongs to. */
    public static ResourceLocation classOf(ResourceLocation talent) {
        // Splits at the first slash, so node ids may contain slashes; a path with no slash is all
        // class.
        int i = talent.getPath().indexOf('/');
        return ResourceLocation.fromNamespaceAndPath(talent.getNamespace(),
            i < 0 ? talent.getPath() : talent.getPath().substring(0, i));
    }

    /** The node id within the talent's tree. */
    public static String nodeOf(ResourceLocation talent) {
        int i = talent.getPath().indexOf('/');
        // A path with no slash has an empty node id, which matches no authored node unless one is
        // named "".
        return i < 0 ? "" : talent.getPath().substring(i + 1);
    }

    public static Optional<TalentTree> tree(RegistryAccess access, ResourceLocation classId) {
        return access.registry(RpgRegistries.TALENTS).flatMap(r -> r.getOptional(classId));
    }

    public static Optional<TalentTree.Node> node(RegistryAccess access, ResourceLocation talent) {
        return tree(access, classOf(talent)).flatMap(t -> t.node(nodeOf(talent)));
    }

    /**
     * Checks run in this order and the first failure is reported, e.g. a wrong class is reported
     * before missing points.
     */
    public static LearnState state(RegistryAccess access, PlayerRpgData data,
                                   ResourceLocation classId, TalentTree.Node n) {
        ResourceLocation key = key(classId, n.id());
        if (data.hasTalent(key)) return LearnState.LEARNED;
        if (!AbilityRules.usableClasses(access, data).contains(classId))
            return LearnState.NOT_YOUR_CLASS;
        // With several parents only one needs to be learned; an empty list needs none.
        if (!n.requires().isEmpty() && n.requires().stream()
            .noneMatch(r -> data.hasTalent(key(classId, r))))
            return LearnState.LOCKED_PARENT;
        if (data.getLevel() < n.minLevel()) return LearnState.LOCKED_LEVEL;
        if (n.kind() == TalentTree.Kind.RANK) {
            // The ability must be learned (rank above 0) and below its max rank; an ability
            // missing from the registry counts as max 1, so any rank blocks it.
            boolean ok = n.ability().map(a ->
                data.getAbilityRank(a) > 0
                    && data.getAbilityRank(a) < AbilityRules.get(access, a)
                    .map(AbilityDefinition::maxRank).orElse(1)
            ).orElse(false);
            if (!ok) return LearnState.NEEDS_ABILITY;
        }
        if (data.getStatPoints() < n.cost()) return LearnState.NO_POINTS;
        return LearnState.LEARNABLE;
    }

    /** Try to learn a node; returns whether it was learned. */
    public static boolean learn(RegistryAccess access, PlayerRpgData data,
                                ResourceLocation classId, String nodeId) {
        Optional<TalentTree.Node> node = tree(access, classId).flatMap(t -> t.node(nodeId));
        // A missing node or any state but LEARNABLE returns false and leaves the data untouched.
        if (node.isEmpty() || state(access, data, classId, node.get())
            != LearnState.LEARNABLE) return false;
        data.learnTalent(key(classId, nodeId), node.get().cost());
        // Rebuild right away so derived stats and ability ranks include the new node.
        recompute(access, data);
        // A learned ability node also binds the ability to the first free slot it fits.
        if (node.get().kind() == TalentTree.Kind.ABILITY) {
            node.get().ability().flatMap(id -> AbilityRules.get(access, id)
                .map(def -> Map.entry(id, def)))
                .ifPresent(e -> {
                    // Slots 0 to 5 are tried in order; if none is free and fitting, the ability
                    // stays learned but unbound.
                    for (int i = 0; i < 6; i++)
                        if (data.getSlot(i) == null
                            && AbilityRules.fitsSlot(e.getValue(), i)) {
                            data.setSlot(i, e.getKey());
                            break;
                        }
                });
        }
        return true;
    }

    /** Reset every talent and give the points back. */
    public static void reset(RegistryAccess access, PlayerRpgData data) {
        // Rebuild afterwards so derived stats and ranks match the talent set left after the
        // refund.
        data.refundPoints();
        recompute(access, data);
    }

    /**
     * Rebuild stat allocations and ability ranks from the learned talent set. Talents whose
     * tree no longer holds them, or whose class is not usable, are dropped and their spent
     * points returned.
     */
    public static void recompute(RegistryAccess access, PlayerRpgData data) {
        List<ResourceLocation> usable = AbilityRules.usableClasses(access, data);
        Map<Stat, Integer> stats = new EnumMap<>(Stat.class);
        Map<ResourceLocation, Integer> abilities = new HashMap<>();
        // Iterate a copy because dropTalent changes the talent set.
        for (ResourceLocation talent : List.copyOf(data.getTalents())) {
            ResourceLocation cls = classOf(talent);
            Optional<TalentTree.Node> opt = node(access, talent);
            if (!usable.contains(cls) || opt.isEmpty()) {
                // A node no longer in its tree refunds 1 point, since its real cost cannot be
                // read.
                data.dropTalent(talent, opt.map(TalentTree.Node::cost).orElse(1));
                continue;
            }
            TalentTree.Node n = opt.get();
            switch (n.kind()) {
                case STAT -> n.stat().ifPresent(s ->
                    stats.merge(s, (int) Math.round(n.amount()), Integer::sum));
                case ABILITY -> n.ability().ifPresent(a ->
                    abilities.merge(a, 1, Integer::sum));
                // ABILITY and RANK nodes add to the same count: the ability node gives rank 1,
                // each rank node one more.
                case RANK -> n.ability().ifPresent(a ->
                    abilities.merge(a, 1, Integer::sum));
                // ATTR nodes are applied as attribute modifiers by RpgBonuses, not stored here.
                case ATTR -> { }
            }
        }
        // Never let a rank node exceed the ability's real maximum.
        var reg = AbilityRules.abilities(access);
        // E.g. an ability node plus 3 rank nodes counts 4; with max rank 3 it becomes 3. Abilities
        // not in the registry keep their count.
        abilities.replaceAll((id, rank) -> Math.min(rank,
            reg.getOptional(id).map(AbilityDefinition::maxRank).orElse(rank)));
        data.setDerived(stats, abilities);
    }

    private TalentRules() {
    }
}
