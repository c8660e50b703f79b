/*
 * Rebuilds a player's RPG attribute modifiers and race effects from their RPG data. apply strips
 * every modifier whose id path starts with one of the six prefixes below. It then adds, in a fixed
 * order, the race and class bonus lists, the stat-derived modifiers, and the ability, talent,
 * trinket and pet modifiers. Last, it clamps health and rebuilds the race effects. All modifiers
 * are transient and keyed by prefix, so the next apply can find and remove them. totalStat is the
 * shared stat sum that the stat modifiers here and the mana and ranged formulas read.
 */
package com.ixralia.rpg;

import com.ixralia.Ixralia;
import com.ixralia.ability.AbilityDefinition;
import com.ixralia.ability.AbilityRules;
import com.ixralia.loot.GearData;
import com.ixralia.loot.GearStats;
import com.ixralia.loot.ModComponents;
import com.ixralia.pet.PetService;
import com.ixralia.trinket.TrinketBag;
import com.ixralia.trinket.TrinketItem;
import com.ixralia.trinket.TrinketKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Computes the attribute bonuses from race, class, stats, abilities, talents, trinkets and pets and re-applies them. */
public final class RpgBonuses {
    /**
     * Each prefix starts the id path of one source's modifiers. removeModifiers matches on these
     * same strings, so a new source needs its prefix both here and in that filter.
     */
    private static final String RACE_PREFIX = "race/";
    private static final String CLASS_PREFIX = "class/";
    private static final String STAT_PREFIX = "stat/";
    private static final String ABILITY_PREFIX = "ability/";
    private static final String TALENT_PREFIX = "talent/";
    private static final String TRINKET_PREFIX = "trinket/";

    /** The total of a stat - spent points + gear flat + race + class + auto intelligence. */
    public static int totalStat(Player player, Stat stat) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        RegistryAccess access = player.registryAccess();

        // A missing race or class, or an id absent from its registry, adds 0. Example for
        // INTELLIGENCE: 3 spent, 2 from gear, 1 from race, no class and level 9 give 3 + 2 + 1 + 0
        // + 9/2 = 10.
        int total = data.getSpentStat(stat) + GearStats.of(player).stat(stat);
        total += data.getRace().flatMap(id -> RpgRegistries.race(access, id))
            .map(r -> r.stat(stat)).orElse(0);
        total += data.getRpgClass().flatMap(id -> RpgRegistries.rpgClass(access, id))
            .map(c -> c.stat(stat)).orElse(0);
        if (stat == Stat.INTELLIGENCE) total += StatFormulas.autoIntelligence(data.getLevel());
        return total;
    }

    /** Refreshes all race + class + stat + ability + talent + trinket + pet attribute modifiers for a player. */
    public static void apply(ServerPlayer player) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        RegistryAccess access = player.registryAccess();

        // Race and class are resolved once and reused, the race both for its modifiers and for its
        // effects.
        Optional<RaceDefinition> race = data.getRace().flatMap(id -> RpgRegistries.race(access, id));
        Optional<ClassDefinition> rpgClass =
            data.getRpgClass().flatMap(id -> RpgRegistries.rpgClass(access, id));

        // Removal must come first. The talent step reads any modifier already under its id and
        // adds onto it, so a leftover from the previous call would be counted twice. Re-adding an
        // id that is still applied is also rejected by AttributeInstance.
        removeModifiers(player);

        race.ifPresent(r -> addModifiers(player, RACE_PREFIX, r.attributes()));
        rpgClass.ifPresent(c -> addModifiers(player, CLASS_PREFIX, c.attributes()));
        addStatModifiers(player);
        addPassiveModifiers(player, data);
        addTalentModifiers(player, data);
        addTrinketModifiers(player);
        addPetModifiers(player);

        // Clamp health down if max health dropped.
        if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());

        // Rebuild the race's permanent effects from scratch.
        clearRaceEffects(player);
        // Runs after clearRaceEffects, so every current race effect is granted afresh; an unset or
        // unknown race leaves no race effects.
        race.ifPresent(r -> refreshEffects(player, r));
    }

    /** Re-grant any of the race's permanent effects the player is missing. */
    public static void refreshEffects(ServerPlayer player, RaceDefinition race) {
        // Only effects not already active are added, so an active instance of the same effect,
        // whatever its source or level, is kept as it is.
        for (Holder<MobEffect> effect : race.effects())
            if (!player.hasEffect(effect)) player.addEffect(raceEffect(effect));
    }

    /** A race effect: infinite, ambient, without particles, with its icon shown. */
    private static MobEffectInstance raceEffect(Holder<MobEffect> effect) {
        // Amplifier 0 is level I. clearRaceEffects recognises race effects by exactly the
        // infinite, ambient and particle-free flags set here.
        return new MobEffectInstance(effect, MobEffectInstance.INFINITE_DURATION, 0,
            true, false, true);
    }

    /**
     * Strip the effects that look like {@link #raceEffect} made them: infinite, ambient and
     * without particles. Effects with particles are left alone.
     */
    private static void clearRaceEffects(ServerPlayer player) {
        // Effects are collected first and removed afterwards, so the active-effect collection is
        // not changed while it is being iterated.
        List<Holder<MobEffect>> toRemove = new ArrayList<>();
        for (MobEffectInstance instance : player.getActiveEffects())
            if (instance.isInfiniteDuration() && instance.isAmbient() && !instance.isVisible())
                toRemove.add(instance.getEffect());
        toRemove.forEach(player::removeEffect);
    }

    /**
     * The list index makes each bonus id unique within its prefix, e.g. the third race bonus is
     * keyed "race/2". A bonus whose attribute the player lacks is skipped but still uses up its
     * index.
     */
    private static void addModifiers(ServerPlayer player, String prefix, List<AttributeBonus> bonuses) {
        for (int i = 0; i < bonuses.size(); i++) {
            AttributeBonus b = bonuses.get(i);
            AttributeInstance inst = player.getAttribute(b.attribute());
            if (inst != null) {
                inst.addTransientModifier(new AttributeModifier(
                    Ixralia.id(prefix + i), b.amount(), b.operation()));
            }
        }
    }

    private static void addStatModifiers(ServerPlayer player) {
        // Each total already includes gear, race, class and spent points.
        int str = totalStat(player, Stat.STRENGTH);
        int dex = totalStat(player, Stat.DEXTERITY);
        int vit = totalStat(player, Stat.VITALITY);

        // Strength 10 gives 10 × 0.02 = 0.2 with ADD_MULTIPLIED_BASE, i.e. 20% of the attack
        // damage base value added on.
        addStatModifier(player, Attributes.ATTACK_DAMAGE, "strength",
            str * StatFormulas.MELEE_DAMAGE_PER_STR, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        addStatModifier(player, Attributes.ATTACK_SPEED, "dexterity",
            dex * StatFormulas.ATTACK_SPEED_PER_DEX, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // Never let max health drop below 2 (one heart).
        double health = Math.max(vit * StatFormulas.HEALTH_PER_VIT,
            2.0 - player.getAttributeBaseValue(Attributes.MAX_HEALTH));
        // With base 20 and Vitality -25 the amount is max(-25, -18) = -18, leaving 2 max health.
        // Vitality 0 gives max(0, -18) = 0, which addStatModifier skips.
        addStatModifier(player, Attributes.MAX_HEALTH, "vitality", health, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Learned abilities contribute their rank-scaled attribute modifiers directly, as long
     * as they are usable (see {@link AbilityRules#isUsable}).
     */
    private static void addPassiveModifiers(ServerPlayer player, PlayerRpgData data) {
        RegistryAccess access = player.registryAccess();
        data.getAbilities().forEach((id, rank) -> {
            // A learned but unusable ability contributes nothing, whatever its rank.
            if (!AbilityRules.isUsable(access, data, id)) return;
            AbilityRules.get(access, id).ifPresent(def -> {
                for (int i = 0; i < def.modifiers().size(); i++) {
                    AbilityDefinition.RankedAttribute m = def.modifiers().get(i);
                    AttributeInstance inst = player.getAttribute(m.attribute());
                    if (inst != null) {
                        double amount = AbilityDefinition.scaled(m.amount(), m.perRank(), rank);
                        // The id carries the ability's namespace, path and modifier index, so
                        // abilities with the same path in different namespaces get separate ids.
                        inst.addTransientModifier(new AttributeModifier(
                            Ixralia.id(ABILITY_PREFIX + id.getNamespace() + "/" + id.getPath() + "/" + i),
                            amount, m.operation()));
                    }
                }
            });
        });
    }

    /** Applies every learned talent's attribute bonus. */
    private static void addTalentModifiers(ServerPlayer player, PlayerRpgData data) {
        RegistryAccess access = player.registryAccess();
        new HashMap<>();
        for (ResourceLocation talent : data.getTalents()) {
            TalentRules.node(access, talent).ifPresent(n -> {
                // Only ATTR nodes that name an attribute add modifiers here. STAT, ABILITY and
                // RANK talents reach the player through the stats and ranks that
                // TalentRules.recompute derives.
                if (n.kind() != TalentTree.Kind.ATTR || n.attribute().isEmpty()) return;
                AttributeInstance inst = player.getAttribute(n.attribute().get());
                if (inst == null) return;
                // The id comes from the attribute's key path and the operation name, e.g.
                // "talent/max_health/add_value"; "x" stands in when the holder has no key.
                String name = TALENT_PREFIX +
                    n.attribute().get().unwrapKey().map(k -> k.location().getPath()).orElse("x")
                    + "/" + n.operation().getSerializedName();
                // One modifier per (attribute, operation); sum multiple talents onto it.
                ResourceLocation id = Ixralia.id(name);
                AttributeModifier old = inst.getModifier(id);
                // Two talents of +2 max health with ADD_VALUE: the first finds nothing and adds 2,
                // the second reads 2, removes it and adds 4.
                double total = (old == null ? 0 : old.amount()) + n.amount();
                if (old != null) inst.removeModifier(id);
                inst.addTransientModifier(new AttributeModifier(id, total, n.operation()));
            });
        }
    }

    /** Applies the attribute bonuses from {@link PetService#attributeBonuses}. */
    private static void addPetModifiers(ServerPlayer player) {
        for (PetService.AttrBonus b : PetService.attributeBonuses(player)) {
            // The pet bonus names its attribute by id. An id missing from the attribute registry
            // is skipped.
            var holder = BuiltInRegistries.ATTRIBUTE.getHolder(b.attribute());
            if (holder.isEmpty()) continue;
            AttributeInstance inst = player.getAttribute(holder.get());
            if (inst == null) continue;
            // Dots in the attribute path become underscores in the modifier id.
            inst.addTransientModifier(new AttributeModifier(
                Ixralia.id(TRINKET_PREFIX + "pet/" + b.attribute().getPath().replace('.', '_') + "/"
                    + b.op().getSerializedName()),
                b.amount(), b.op()));
        }
    }

    /** Trinket attributes: read each equipped trinket's item level and scale to it. */
    private static void addTrinketModifiers(ServerPlayer player) {
        TrinketBag bag = player.getData(ModAttachments.TRINKETS.get());
        for (int i = 0; i < bag.stacks().size(); i++) {
            ItemStack stack = bag.get(i);
            // Empty slots and non-trinket items are skipped, but the slot index i still counts
            // them.
            if (!(stack.getItem() instanceof TrinketItem ti)) continue;
            GearData gd = stack.get(ModComponents.GEAR.get());
            // A trinket without gear data is scaled as item level 1.
            float scale = TrinketKind.scale(gd == null ? 1 : gd.itemLevel());
            for (int j = 0; j < ti.kind.attributes.size(); j++) {
                TrinketKind.Attr a = ti.kind.attributes.get(j);
                var holder = BuiltInRegistries.ATTRIBUTE.getHolder(a.attribute());
                if (holder.isEmpty()) continue;
                AttributeInstance inst = player.getAttribute(holder.get());
                if (inst == null) continue;
                // Only additive values scale with item level.
                double amount = a.operation() == AttributeModifier.Operation.ADD_VALUE
                    ? a.amount() * scale : a.amount();
                // Keyed by bag slot i and attribute index j, e.g. "trinket/0/1". Multiplier
                // operations keep the authored amount unscaled.
                inst.addTransientModifier(new AttributeModifier(
                    Ixralia.id(TRINKET_PREFIX + i + "/" + j), amount, a.operation()));
            }
        }
    }

    private static void addStatModifier(ServerPlayer player, Holder<Attribute> attribute, String name,
                                        double amount, AttributeModifier.Operation operation) {
        AttributeInstance inst = player.getAttribute(attribute);
        // A zero amount adds no modifier, so an unused stat leaves its attribute untouched.
        if (inst == null || amount == 0) return;
        inst.addTransientModifier(new AttributeModifier(Ixralia.id(STAT_PREFIX + name), amount, operation));
    }

    private static void removeModifiers(ServerPlayer player) {
        // Every registered attribute is checked, so modifiers on attributes that no current bonus
        // names are also cleared.
        BuiltInRegistries.ATTRIBUTE.holders().forEach(holder -> {
            AttributeInstance inst = player.getAttribute(holder);
            if (inst == null) return;
            // Only ids in the "ixralia" namespace with one of the six prefixes are taken;
            // modifiers from any other source stay.
            List<ResourceLocation> ours = inst.getModifiers().stream()
                .map(AttributeModifier::id)
                .filter(id -> id.getNamespace().equals("ixralia") && (
                    id.getPath().startsWith(RACE_PREFIX) || id.getPath().startsWith(CLASS_PREFIX) ||
                    id.getPath().startsWith(STAT_PREFIX)
                    || id.getPath().startsWith(ABILITY_PREFIX) || id.getPath().startsWith(TALENT_PREFIX)
                    || id.getPath().startsWith(TRINKET_PREFIX)))
                .toList();
            // Ids are gathered into a list before removal, so the modifier collection is not
            // changed while it is streamed.
            ours.forEach(inst::removeModifier);
        });
    }

    /**
     * Static helpers only; the class is never instantiated.
     */
    private RpgBonuses() {
    }
}
