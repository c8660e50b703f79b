package com.ixralia.party;

import com.ixralia.Ixralia;
import com.ixralia.ability.AbilityRules;
import com.ixralia.network.AllyPayloads;
import com.ixralia.npc.Currency;
import com.ixralia.npc.NpcLevels;
import com.ixralia.npc.TribeNpc;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;
import com.ixralia.rpg.ClassTier;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.Stat;
import com.ixralia.rpg.TalentRules;
import com.ixralia.rpg.TalentTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Build compartilhada de companheiros persistentes (Golem de Aço e TribeNpc): classe,
 * talentos e atributos guardados em {@link PlayerRpgData}. O companheiro recebe
 * modifiers de atributo a partir dos próprios pontos gastos e dos talentos "attr".
 */
public final class AllyService {

    /**
     * apply() strips every ixralia modifier whose path starts with this prefix, so no unrelated
     * modifier may use it.
     */
    private static final String PREFIX = "ally/";
    /** Bônus de velocidade ao seguir a party. */
    public static final double FOLLOW_SPEED_BONUS = 0.09;
    /** Nível mínimo para a evolução de subclasse do companheiro. */
    public static final int SUBCLASS_LEVEL = 50;

    /** Golem de Aço com dono, tratado como companheiro. */
    public interface GolemEntityHook extends AllyMob {
        boolean isOwnedBy(LivingEntity player);
    }

    /** Inicializa a classe e o nível da build a partir do NPC (idempotente). */
    public static void init(AllyMob a) {
        // Idempotent: skips if the build already has a class or the NPC has no class id. Level is
        // copied from the NPC only on this first init.
        if (a.ally().getRpgClass().isPresent() || a.getClassId().isEmpty()) return;
        a.ally().setRpgClass(Ixralia.id(a.getClassId()));
        a.ally().setLevel(a.getNpcLevel());
        apply(a);
    }

    /** Sobe o nível da build e reaplica os atributos. */
    public static void onLevelUp(AllyMob a, int newLevel) {
        // Unmanaged companions keep their build data untouched.
        if (!a.allyManaged()) return;
        a.ally().raiseLevel(newLevel);
        apply(a);
    }

    /** Reaplica os modifiers de atributo vindos dos pontos gastos e dos talentos "attr". */
    public static void apply(AllyMob a) {
        var npc = a.mob();
        // Server only. The modifiers are also skipped entirely for companions outside the build
        // system.
        if (npc.level().isClientSide() || !a.allyManaged()) return;
        PlayerRpgData ally = a.ally();
        RegistryAccess access = npc.level().registryAccess();
        // Recomputes the build before spent stats and talents are read below.
        TalentRules.recompute(access, ally);
        // 1) Limpa os modifiers "ally/" anteriores.
        BuiltInRegistries.ATTRIBUTE.holders().forEach(h -> {
            AttributeInstance inst = npc.getAttribute(h);
            if (inst == null) return;
            // toList() collects the ids first, so the instance is not changed while its modifiers
            // are being streamed.
            inst.getModifiers().stream().map(AttributeModifier::id)
                    .filter(id -> id.getNamespace().equals("ixralia") && id.getPath().startsWith(PREFIX))
                    .toList().forEach(inst::removeModifier);
        });
        // 2) Atributos dos pontos gastos (STR/VIT/DEX).
        int str = ally.getSpentStat(Stat.STRENGTH);
        int vit = ally.getSpentStat(Stat.VITALITY);
        int dex = ally.getSpentStat(Stat.DEXTERITY);
        // Worked numbers: 10 STR gives +20% base attack damage, 10 VIT gives +10 max health, 50
        // DEX gives +20% base speed. DEX caps at +50%, reached at 125 points.
        add(npc, Attributes.ATTACK_DAMAGE, "str", str * 0.02, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        add(npc, Attributes.MAX_HEALTH, "vit", vit * 1.0, AttributeModifier.Operation.ADD_VALUE);
        add(npc, Attributes.MOVEMENT_SPEED, "dex", Math.min(0.5, dex * 0.004), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // 3) Nós de talento "attr", somados por atributo e operação.
        Map<String, double[]> sums = new HashMap<>();
        Map<String, Holder<Attribute>> holders = new HashMap<>();
        Map<String, AttributeModifier.Operation> ops = new HashMap<>();
        for (ResourceLocation talent : ally.getTalents())
            TalentRules.node(access, talent).ifPresent(n -> {
                if (n.kind() != TalentTree.Kind.ATTR || n.attribute().isEmpty()) return;
                // The key is attribute path plus operation, so nodes on the same attribute with
                // the same operation merge into one modifier. A holder without a key falls back to
                // "x".
                String key = n.attribute().get().unwrapKey().map(k -> k.location().getPath()).orElse("x")
                        + "/" + n.operation().getSerializedName();
                sums.computeIfAbsent(key, x -> new double[1])[0] += n.amount();
                holders.put(key, n.attribute().get());
                ops.put(key, n.operation());
            });
        // Ids take the form "ally/talent/<path>/<op>", so they match the prefix cleared in step 1
        // on the next apply.
        sums.forEach((key, v) -> add(npc, holders.get(key), "talent/" + key, v[0], ops.get(key)));
        // Max health may have dropped, for example after a reset removed VIT points, so current
        // health is clamped to it.
        if (npc.getHealth() > npc.getMaxHealth()) npc.setHealth(npc.getMaxHealth());
    }

    private static void add(Mob npc, Holder<Attribute> attribute,
                            String name, double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = npc.getAttribute(attribute);
        // A zero amount or a missing attribute adds nothing. Step 1 must run first, because adding
        // an id that is already on the instance fails.
        if (inst == null || amount == 0) return;
        inst.addPermanentModifier(new AttributeModifier(
                Ixralia.id(PREFIX + name), amount, op));
    }

    // ===== Evolução de subclasse (level-gated) =====

    /** Subclasses avançadas cujo pai é a classe atual do companheiro. */
    public static List<ResourceLocation> subclasses(RegistryAccess access, PlayerRpgData rpg) {
        // A build with no class has no subclasses.
        if (rpg.getRpgClass().isEmpty()) return List.of();
        ResourceLocation current = rpg.getRpgClass().get();
        var classes = ClassRules.classes(access);
        List<ResourceLocation> out = new ArrayList<>();
        for (ResourceLocation id : classes.keySet()) {
            ClassDefinition c = classes.get(id);
            if (c.tier() == ClassTier.ADVANCED && c.parent().filter(current::equals).isPresent())
                out.add(id);
        }
        // Sorted by id so the list order is stable between calls.
        out.sort(ResourceLocation::compareTo);
        return out;
    }

    /**
     * Evolui o companheiro para uma subclasse. Exige o maior entre
     * {@link #SUBCLASS_LEVEL} e o nível de desbloqueio da subclasse.
     */
    public static boolean evolve(ServerPlayer player, AllyMob a, ResourceLocation sub) {
        // init first, so a companion whose GUI was never opened still has a class to evolve from.
        init(a);
        RegistryAccess access = player.registryAccess();
        if (!subclasses(access, a.ally()).contains(sub)) return false;
        ClassDefinition def = ClassRules.classes(access).get(sub);
        // Example: unlock level 30 needs 50, and unlock level 60 needs 60.
        int required = Math.max(SUBCLASS_LEVEL, def.unlockLevel());
        if (a.ally().getLevel() < required) {
            player.displayClientMessage(Component.translatable("ixralia.ally.subclass_level", SUBCLASS_LEVEL)
                    .withStyle(ChatFormatting.RED), true);
            return false;
        }
        a.ally().setRpgClass(sub);
        apply(a);
        player.displayClientMessage(Component.translatable("ixralia.ally.subclass_done", a.getNpcName(), ClassDefinition.name(sub))
                .withStyle(ChatFormatting.GOLD), true);
        return true;
    }

    // ===== GUI (estado do PARTY) =====

    /** Resolve só companheiros legítimos do jogador: Golem próprio ou NPC da party,
     *  vivos e a menos de 96 blocos. */
    public static AllyMob owned(ServerPlayer player, UUID id) {
        // Golem de Aço não é NPC de tribo.
        if (player.serverLevel().getEntity(id) instanceof GolemEntityHook g
                && g.isOwnedBy(player) && g.mob().isAlive() && g.mob().distanceToSqr(player) < 96 * 96) return g;
        var party = PartyManager.get(player.getServer()).partyOf(player.getUUID());
        // A TribeNpc must be a member of the caller's own party.
        if (party == null || !party.members.contains(id)) return null;
        return player.serverLevel().getEntity(id) instanceof TribeNpc n
                && n.isAlive() && n.distanceToSqr(player) < 96 * 96 ? n : null;
    }

    /** Abre a GUI de build de um companheiro. */
    public static void open(ServerPlayer player, AllyMob a) {
        init(a);
        sync(player, a, true);
    }

    /** Envia o estado completo; {@code open} abre a GUI no cliente. */
    public static void sync(ServerPlayer player, AllyMob a, boolean open) {
        // Clients without the mod's channel get nothing. Sending to them would fail.
        if (!player.connection.hasChannel(AllyPayloads.Sync.TYPE)) return; // cliente sem o mod
        PacketDistributor.sendToPlayer(player, new AllyPayloads.Sync(
                a.mob().getUUID(), a.getNpcName(), a.getNpcLevel(), a.getNpcXp(), NpcLevels.xpToNext(a.getNpcLevel()),
                a.ally(), open));
    }

    /** Aprende um nó de talento do companheiro. */
    public static void learn(ServerPlayer player, AllyMob a, ResourceLocation cls, String node) {
        init(a);
        if (TalentRules.learn(player.registryAccess(), a.ally(), cls, node)) {
            apply(a);
            player.serverLevel().playSound(null, a.mob().blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.NEUTRAL, 0.5f, 1.4f);
        }
        sync(player, a, false);
        PartyService.sync(player);
    }

    /** Custo do reset: proporcional ao nível do companheiro. */
    public static long resetCost(AllyMob a) { return 5L * a.getNpcLevel(); }

    /** Reset dos talentos do companheiro, pago pelo jogador; grátis no criativo. */
    public static void reset(ServerPlayer player, AllyMob a) {
        init(a);
        // Nothing to reset means no charge and no message.
        if (a.ally().getTalents().isEmpty()) return;
        // Creative mode skips payment entirely.
        if (!player.getAbilities().instabuild
                && !Currency.pay(player, resetCost(a))) {
            player.displayClientMessage(Component.translatable("ixralia.talents.reset_no_money",
                    resetCost(a)).withStyle(ChatFormatting.RED), true);
            return;
        }
        TalentRules.reset(player.registryAccess(), a.ally());
        apply(a);
        player.displayClientMessage(Component.translatable("ixralia.ally.reset_done", a.getNpcName())
                .withStyle(ChatFormatting.GREEN), true);
        sync(player, a, false);
        PartyService.sync(player);
    }

    /** Distribui os pontos do companheiro automaticamente: habilidades primeiro,
     *  depois ranks, stats e atributos. */
    public static void auto(ServerPlayer player, AllyMob a) {
        init(a);
        RegistryAccess access = player.registryAccess();
        List<ResourceLocation> classes = AbilityRules.usableClasses(access, a.ally());
        // The guard caps the loop at 600 learns, so it ends even if points never drop. Ties keep
        // the first node found, in class order and then node order, because of the strict <
        // comparison.
        for (int guard = 0; guard < 600 && a.ally().getStatPoints() > 0; guard++) {
            TalentTree.Node best = null;
            ResourceLocation bestClass = null;
            int bestPriority = 99;
            for (ResourceLocation cls : classes) {
                var tree = TalentRules.tree(access, cls);
                if (tree.isEmpty()) continue;
                for (TalentTree.Node n : tree.get().nodes()) {
                    if (TalentRules.state(access, a.ally(), cls, n) != TalentRules.LearnState.LEARNABLE) continue;
                    int pr = switch (n.kind()) { case ABILITY -> 0; case RANK -> 1; case STAT -> 2; case ATTR -> 3; default -> 4; };
                    if (pr < bestPriority) { bestPriority = pr; best = n; bestClass = cls; }
                }
            }
            // Stops when nothing is learnable or a learn fails, so leftover points cannot cause an
            // endless loop.
            if (best == null || !TalentRules.learn(access, a.ally(), bestClass, best.id())) break;
        }
        apply(a);
        player.displayClientMessage(Component.translatable("ixralia.ally.auto_done", a.getNpcName())
                .withStyle(ChatFormatting.GREEN), true);
        sync(player, a, false);
        PartyService.sync(player);
    }

    /** Converte XP do jogador para a curva do companheiro, pela razão entre o XP
     *  até o próximo nível de cada curva. Mínimo 1 XP. */
    public static int scaledXp(AllyMob a, long playerXp) {
        int lvl = a.getNpcLevel();
        // Ratio of the two curves at the same level; Math.max stops a zero divisor. Example: NPC
        // needs 50 and player needs 100, so 30 player XP becomes 15. Even 0 XP yields 1.
        double ratio = (double) NpcLevels.xpToNext(lvl) / Math.max(1L, PlayerRpgData.xpToNext(lvl));
        return (int) Math.max(1, Math.round(playerXp * ratio));
    }

    private AllyService() {}
}
