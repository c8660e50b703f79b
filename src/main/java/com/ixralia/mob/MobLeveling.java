package com.ixralia.mob;

import com.ixralia.Ixralia;
import com.ixralia.IxraliaConfig;
import com.ixralia.ability.Summons;
import com.ixralia.boss.BossEntity;
import com.ixralia.npc.TribeNpc;
import com.ixralia.party.PartyManager;
import com.ixralia.party.PartyScaling;
import com.ixralia.redux.Redux;
import com.ixralia.redux.ReduxTraits;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.RegionLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * El sistema de niveles: toda criatura hostil recibe al aparecer un nivel
 * según el jugador más cercano (o la zona si no hay nadie cerca), un rango
 * (normal, élite o campeón) con afijos, y sus atributos y nombre acordes.
 */
@EventBusSubscriber(modid = "ixralia")
public final class MobLeveling {

    /** Marca de "vuelve a escalarse cuando un jugador se acerque". */
    public static final String RESCALE_TAG = "ixralia_rescale";

    /** Probabilidad de élite / campeón en mundo natural. */
    public static final double ELITE_CHANCE = 0.04;
    public static final double CHAMPION_CHANCE = 0.008;

    private static final ResourceLocation HEALTH_ID = Ixralia.id("mob_level_health");
    private static final ResourceLocation DAMAGE_ID = Ixralia.id("mob_level_damage");
    private static final ResourceLocation ARMOR_ID = Ixralia.id("mob_level_armor");
    private static final ResourceLocation SPEED_ID = Ixralia.id("mob_affix_speed");
    private static final ResourceLocation TOUGH_ID = Ixralia.id("mob_affix_toughness");

    /** Cuánto puede estar por encima del jugador más cercano un mob normal. */
    public static final int MAX_OVER = 2;
    /** Rango de niveles por encima del jugador al que aparece un boss. */
    public static final int BOSS_MIN_OVER = 7;
    public static final int BOSS_MAX_OVER = 10;

    private MobLeveling() {}

    /**
     * Nivel base de una zona: en el Redux escala con la región (60–210), el
     * Nether y el End tienen valor fijo, y en el Overworld bajo Y40 cada 12
     * bloques de profundidad suman un nivel.
     */
    public static int zoneLevel(ServerLevel level, double x, double y, double z) {
        int base;
        if (Redux.in(level)) {
            // Redux level grows 1.5 per region level, clamped to 60–210: region level 40 gives 60
            // + 60 = 120, and region level 100 or more gives 210.
            base = Mth.clamp(60 + (int) (RegionLayout.levelAt(x, z) * 1.5), 60, 210);
        } else if (level.dimension() == Level.NETHER) {
            base = 40;
        } else if (level.dimension() == Level.END) {
            base = 70;
        } else {
            base = RegionLayout.levelAt(x, z);
        }
        // This tests the dimension, not the branch above, so any level whose dimension is the
        // Overworld gets the depth bonus.
        if (level.dimension() == Level.OVERWORLD && y < 40) {
            // One level per full 12 blocks below Y40: at Y=-20, (40 - -20) / 12 = 5 extra levels.
            base += (int) ((40 - y) / 12);
        }
        return Mth.clamp(base, 1, IxraliaConfig.MAX_LEVEL.getAsInt());
    }

    /** Reescala un mob ya vivo contra el jugador más cercano. */
    public static void rescale(ServerLevel level, Mob mob) {
        // Only mobs that were already leveled can be rescaled.
        if (!mob.hasData(ModAttachments.MOB_DATA)) return;
        int near = nearestPlayerLevel(level, mob.getX(), mob.getY(), mob.getZ());
        // With no player within 128 blocks, the mob keeps its level and its rescale tag, so it can
        // be retried later.
        if (near <= 0) return;
        MobData old = mob.getData(ModAttachments.MOB_DATA);
        int max = IxraliaConfig.MAX_LEVEL.getAsInt();
        // Normal mobs end 0–2 levels above the player, matching MAX_OVER. Boss status here comes
        // from the class, not from data.boss().
        int bonus = mob instanceof BossEntity ? bossOver(level.random) : level.random.nextInt(3);
        MobData data = new MobData(Mth.clamp(near + bonus, 1, max),
            old.tier(), old.affixes(), old.party(), old.boss());
        mob.setData(ModAttachments.MOB_DATA, data);
        // Take the health fraction before applyAttributes changes max health. At 30/60 the
        // fraction is 0.5, so a new max of 100 leaves 50.
        float frac = mob.getMaxHealth() > 0 ? mob.getHealth() / mob.getMaxHealth() : 1f;
        applyAttributes(mob, data);
        // The floor of 1 means a rescale never kills the mob.
        mob.setHealth(Math.max(1f, mob.getMaxHealth() * frac));
        name(mob, data);
        mob.getPersistentData().remove(RESCALE_TAG);
    }

    /** Nivel del jugador más cercano al punto, o -1 si no hay ninguno cerca. */
    public static int nearestPlayerLevel(ServerLevel level, double x, double y, double z) {
        // Looks 128 blocks around the point and ignores spectators. A player at level 0 also
        // counts as nobody near, because callers test for > 0.
        Player player = level.getNearestPlayer(x, y, z, 128, EntitySelector.NO_SPECTATORS);
        return player == null ? -1 : player.getData(ModAttachments.RPG_DATA).getLevel();
    }

    /** Cuántos niveles por encima de la referencia aparece un boss. */
    public static int bossOver(RandomSource random) {
        // nextInt(4) gives 0–3, so the result is 7–10 inclusive.
        return BOSS_MIN_OVER + random.nextInt(BOSS_MAX_OVER - BOSS_MIN_OVER + 1);
    }

    /**
     * ¿A qué mobs les da nivel Ixralia? A los de categoría
     * {@link MobCategory#MONSTER}, a los {@link IxraliaMob} y a los bosses. Se
     * excluyen los NPC de tribu, los soportes de armadura y las invocaciones
     * con dueño. Con los niveles desactivados solo se nivelan los bosses.
     */
    public static boolean shouldLevel(LivingEntity entity) {
        // When levels are disabled, only BossEntity instances still pass. Mobs that are bosses
        // only by tag are filtered out here.
        if (!IxraliaConfig.mobLevels() && !(entity instanceof BossEntity)) return false;
        if (!(entity instanceof Mob mob)
            || entity instanceof TribeNpc
            || entity instanceof ArmorStand) return false;
        // Summons with an owner never get a level of their own.
        if (Summons.ownerOf(entity) != null) return false;
        return mob.getType().getCategory() == MobCategory.MONSTER
            || mob instanceof IxraliaMob
            || mob.getType().is(Tags.EntityTypes.BOSSES);
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()
            || !(event.getEntity() instanceof Mob mob)
            || !(event.getLevel() instanceof ServerLevel level)) return;
        // A mob that already has data keeps its level when it joins a level again.
        if (shouldLevel(mob) && !mob.hasData(ModAttachments.MOB_DATA)) {
            apply(level, mob, level.random, mob instanceof BossEntity);
        }
    }

    /** Nivela un mob directamente a un nivel concreto, como mob normal. */
    public static void assignFixed(Mob mob, int level) {
        // Party 1, no affixes and not a boss. The level is floored at 1 but not capped at
        // MAX_LEVEL.
        MobData data = new MobData(Math.max(1, level), MobTier.NORMAL, List.of(), 1, false);
        mob.setData(ModAttachments.MOB_DATA, data);
        applyAttributes(mob, data);
        mob.setHealth(mob.getMaxHealth());
        name(mob, data);
    }

    /** Nivela un mob: datos, atributos y nombre. Devuelve el {@link MobData}. */
    public static MobData apply(ServerLevel level, Mob mob, RandomSource random, boolean forceBoss) {
        return apply(level, mob, random, forceBoss, Redux.in(level));
    }

    /**
     * Como {@link #apply(ServerLevel, Mob, RandomSource, boolean)}, indicando si
     * el mob es del Redux: entonces recibe sus rasgos, usa su tabla de rangos y,
     * si no es boss, lleva al menos un afijo.
     */
    public static MobData apply(ServerLevel level, Mob mob, RandomSource random, boolean forceBoss, boolean redux) {
        // Redux traits go on before applyAttributes, which reads the ixralia_redux flag.
        if (redux) ReduxTraits.assign(mob, random, forceBoss || mob.getType().is(Tags.EntityTypes.BOSSES));
        // Party size counts players within 96 blocks and scales tier chances, health and damage.
        int party = PartyManager.sizeNear(level, mob.position(), 96.0);
        boolean boss = forceBoss || mob.getType().is(Tags.EntityTypes.BOSSES);
        int max = IxraliaConfig.MAX_LEVEL.getAsInt();
        int near = nearestPlayerLevel(level, mob.getX(), mob.getY(), mob.getZ());
        int zone = near > 0 ? near : zoneLevel(level, mob.getX(), mob.getY(), mob.getZ());
        // Sin jugador cerca se usa el nivel de zona y se marca para reescalar luego.
        if (near <= 0) mob.getPersistentData().putBoolean(RESCALE_TAG, true);
        int lvl = Mth.clamp(zone + random.nextInt(3), 1, max);
        // Only BossEntity gets the 7–10 offset. Mobs tagged as bosses keep the 0–2 offset but roll
        // on the boss tier table.
        if (mob instanceof BossEntity) {
            lvl = Mth.clamp(zone + bossOver(random), 1, max);
        }

        MobTier tier = boss ? rollBossTier(random, party)
            : redux ? rollReduxTier(random, party) : rollTier(random, party);
        List<MobAffix> affixes = rollAffixes(tier, random);
        // Redux non-bosses always carry at least one affix, even at NORMAL tier.
        if (redux && !boss && affixes.isEmpty()) {
            affixes = List.of(MobAffix.values()[random.nextInt(MobAffix.values().length)]);
        }

        MobData data = new MobData(lvl, tier, affixes, party, boss);
        mob.setData(ModAttachments.MOB_DATA, data);
        applyAttributes(mob, data);
        // A freshly leveled mob starts at full health, set after the new max has been applied.
        mob.setHealth(mob.getMaxHealth());
        name(mob, data);
        return data;
    }

    // -- Probabilidades -----------------------------------------------------

    /** Élite/campeón del Redux: tabla más generosa que la del mundo natural. */
    public static MobTier rollReduxTier(RandomSource random, int party) {
        double roll = random.nextDouble();
        double mult = PartyScaling.eliteChance(party) * Math.max(0.5, IxraliaConfig.eliteChance());
        // The thresholds are cumulative. With a multiplier of 1, champions get 4%, elites 18%
        // (0.04–0.22) and normals the rest. The config chance is floored at 0.5 here.
        if (roll < 0.04 * mult) return MobTier.CHAMPION;
        if (roll < 0.22 * mult) return MobTier.ELITE;
        return MobTier.NORMAL;
    }

    public static MobTier rollTier(RandomSource random, int party) {
        double roll = random.nextDouble();
        double mult = PartyScaling.eliteChance(party) * IxraliaConfig.eliteChance();
        // With a multiplier of 1, champions get 0.8% and elites 4% (0.008–0.048). A config chance
        // of 0 disables both.
        if (roll < CHAMPION_CHANCE * mult) return MobTier.CHAMPION;
        if (roll < 0.048 * mult) return MobTier.ELITE;
        return MobTier.NORMAL;
    }

    public static MobTier rollBossTier(RandomSource random, int party) {
        double roll = random.nextDouble();
        // The config chance is floored at 0.2, so bosses always keep some chance of a higher tier.
        double mult = PartyScaling.eliteChance(party) * Math.max(0.2, IxraliaConfig.eliteChance());
        if (roll < 0.03 * mult) return MobTier.CHAMPION;
        if (roll < (0.03 + 0.12) * mult) return MobTier.ELITE;
        return MobTier.NORMAL;
    }

    /** Élite = 1–2 afijos, campeón = 2–3. Los normales no llevan. */
    public static List<MobAffix> rollAffixes(MobTier tier, RandomSource random) {
        if (tier == MobTier.NORMAL) return List.of();
        List<MobAffix> pool = new ArrayList<>(List.of(MobAffix.values()));
        // Shuffling with a java.util.Random seeded from the RandomSource keeps the result driven
        // by that source.
        Collections.shuffle(pool, new Random(random.nextLong()));
        // n can reach 3, so MobAffix needs at least 3 values or subList throws.
        int n = tier == MobTier.ELITE ? 1 + random.nextInt(2) : 2 + random.nextInt(2);
        return List.copyOf(pool.subList(0, n));
    }

    // -- Atributos ------------------------------------------------------------

    /** Aplica vida/daño/armadura por nivel y modificadores. Idempotente por id de modificador. */
    public static void applyAttributes(Mob mob, MobData data) {
        // Los mobs del Redux llevan más vida y daño.
        boolean redux = mob.getPersistentData().getBoolean("ixralia_redux");
        // Example: level 11 elite, with party and config at 1. Health is (1 + 0.7) × 2 = 3.4, and
        // damage is (1 + 0.4) × 1.4 = 1.96. The modifiers use value - 1 because
        // ADD_MULTIPLIED_TOTAL adds amount × total, so 2.4 gives ×3.4.
        double health = (1 + 0.07 * (data.level() - 1))
            * data.tier().health * PartyScaling.health(data.party())
            * IxraliaConfig.mobHealth() * (redux ? 1.5 : 1.0);
        // Los IxraliaMob pegan menos: ×0.65.
        double damage = (1 + 0.04 * (data.level() - 1))
            * data.tier().damage * PartyScaling.damage(data.party())
            * IxraliaConfig.mobDamage() * (mob instanceof IxraliaMob ? 0.65 : 1.0) * (redux ? 1.3 : 1.0);

        set(mob.getAttribute(Attributes.MAX_HEALTH), HEALTH_ID, health - 1,
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        set(mob.getAttribute(Attributes.ATTACK_DAMAGE), DAMAGE_ID, damage - 1,
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // Armadura: 0.15 por nivel, +8 con el afijo blindado.
        set(mob.getAttribute(Attributes.ARMOR), ARMOR_ID,
            data.level() * 0.15 + (data.has(MobAffix.ARMORED) ? 8 : 0),
            AttributeModifier.Operation.ADD_VALUE);
        // Toughness and speed are only written when the affix is present. Without it, any earlier
        // modifier under that id is left as is.
        if (data.has(MobAffix.ARMORED)) {
            set(mob.getAttribute(Attributes.ARMOR_TOUGHNESS), TOUGH_ID, 4,
                AttributeModifier.Operation.ADD_VALUE);
        }
        if (data.has(MobAffix.FAST)) {
            set(mob.getAttribute(Attributes.MOVEMENT_SPEED), SPEED_ID, 0.3,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        }
        if (data.has(MobAffix.SHIELDED)) {
            // Absorption is 30% of the max health that was just set: 100 max gives 30 absorption.
            mob.setAbsorptionAmount((float) (mob.getMaxHealth() * 0.3));
        }
        if (data.has(MobAffix.FLAMING)) {
            // A duration of -1 is infinite. The false flags hide the particles and icon.
            mob.addEffect(new MobEffectInstance(
                MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
        }
    }

    private static void set(AttributeInstance inst, ResourceLocation id, double amount,
                             AttributeModifier.Operation op) {
        // Null when this entity type lacks the attribute.
        if (inst == null) return;
        // Removing by id first makes repeated calls replace the modifier instead of stacking it.
        inst.removeModifier(id);
        // An amount of 0 leaves no modifier at all.
        if (amount != 0) inst.addPermanentModifier(new AttributeModifier(id, amount, op));
    }

    // -- Nombre ---------------------------------------------------------------

    /**
     * "[Nv 14] Élite Zombi". Respeta los nombres propios que ya traen los mobs:
     * si hay un nombre que no es una etiqueta de nivel, no lo tocamos.
     */
    public static void name(Mob mob, MobData data) {
        // Custom names that don't look like a level label are kept. Labels starting with "[Nv" are
        // rebuilt on every call.
        if (mob.hasCustomName() && mob.getCustomName() != null
            && !mob.getCustomName().getString().startsWith("[Nv")) return;
        MutableComponent label = Component.literal("[Nv " + data.level() + "] ")
            .withColor(data.tier().color);
        if (data.tier() != MobTier.NORMAL) {
            label.append(data.tier().displayName()).append(" ");
        }
        label.append(mob.getType().getDescription().copy().withColor(data.tier().color));
        if (!data.affixes().isEmpty()) {
            // Only the first affix appears in the name.
            label.append(Component.literal(" · ").append(data.affixes().get(0).displayName())
                .withStyle(ChatFormatting.GRAY));
        }
        mob.setCustomName(label);
        // NORMAL mobs show their label only if they are bosses.
        mob.setCustomNameVisible(data.tier() != MobTier.NORMAL || data.boss());
        // Glowing is only ever turned on here, never cleared.
        if (data.tier() == MobTier.CHAMPION) mob.setGlowingTag(true);
    }

}
