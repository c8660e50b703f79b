/*
 * Defines the mod's server settings as one NeoForge ModConfigSpec, one key per static field, each
 * with a default and, for numbers, an allowed range. All fields chain on the same builder, so
 * their declaration order is the order the keys are added. SPEC is built only after every field
 * has run. The accessors at the end wrap the mob, party and faction values so they can be read
 * before the config has loaded; the other settings are read through their fields directly.
 */
package com.ixralia;

import net.neoforged.neoforge.common.ModConfigSpec;

public class IxraliaConfig {
    /**
     * Shared mutable builder; every field below appends to it during static initialisation, which
     * runs top to bottom, so it must be declared before them.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Default 350, accepted range 1 to 1000 inclusive; the range is part of the spec, not checked
     * anywhere else in this class.
     */
    public static final ModConfigSpec.IntValue MAX_LEVEL = BUILDER
            .comment("Nivel máximo que puede alcanzar un jugador")
            .translation("ixralia.config.maxLevel")
            .defineInRange("playerMaxLevel", 350, 1, 1000);

    /**
     * The stored key is "talentPointsPerLevel", not the field's name, so the config file and any
     * code reading the file by key must use that string; 0 is allowed.
     */
    public static final ModConfigSpec.IntValue STAT_POINTS_PER_LEVEL = BUILDER
            .comment("Puntos de talento (árbol de la clase) que se ganan al subir de nivel")
            .translation("ixralia.config.statPointsPerLevel")
            .defineInRange("talentPointsPerLevel", 1, 0, 100);

    /**
     * Range 0.0 to 100.0 with default 1.0; the lower bound lets the multiplier reach zero.
     */
    public static final ModConfigSpec.DoubleValue XP_MULTIPLIER = BUILDER
            .comment("Multiplicador de toda la XP RPG ganada")
            .translation("ixralia.config.xpMultiplier")
            .defineInRange("xpMultiplier", 1.0, 0.0, 100.0);

    /**
     * Per its comment, applied once for each random choice, so a player randomising race, class
     * and subclass with the default 3 would count 3 × 3 = 9 points.
     */
    public static final ModConfigSpec.IntValue RANDOM_BONUS_POINTS = BUILDER
            .comment("Puntos de atributo extra por cada elección aleatoria (raza, clase o subclase)")
            .translation("ixralia.config.randomBonusPoints")
            .defineInRange("randomBonusPoints", 3, 0, 100);

    public static final ModConfigSpec.BooleanValue AFFINITY_XP_BONUS = BUILDER
            .comment("La afinidad raza-clase da ese porcentaje de XP extra")
            .translation("ixralia.config.affinityXpBonus")
            .define("affinityXpBonus", true);

    /**
     * Defaults to false, so creative players pay mana unless this is switched on.
     */
    public static final ModConfigSpec.BooleanValue CREATIVE_FREE_CASTS = BUILDER
            .comment("Si es true, en modo creativo las habilidades no gastan maná. Por defecto false: gastan igual que en supervivencia")
            .translation("ixralia.config.creativeFreeCasts")
            .define("creativeFreeCasts", false);

    public static final ModConfigSpec.IntValue COLONY_MIN_LEVEL = BUILDER
            .comment("Nivel mínimo para fundar tu propia aldea con la Carta de fundación")
            .translation("ixralia.config.colonyMinLevel")
            .defineInRange("colonyMinLevel", 15, 1, 1000);

    /**
     * The lower bound 0.05 keeps the speed multiplier strictly positive, unlike the XP and elite
     * multipliers, which may be 0.
     */
    public static final ModConfigSpec.DoubleValue COLONY_BUILD_SPEED = BUILDER
            .comment("Multiplicador de la velocidad de construcción de los edificios de la aldea")
            .translation("ixralia.config.colonyBuildSpeed")
            .defineInRange("colonyBuildSpeed", 1.0, 0.05, 50.0);

    /**
     * An integer percentage from 0 to 300, so values above 100 are accepted; default 60.
     */
    public static final ModConfigSpec.IntValue COLONY_MATERIAL_PERCENT = BUILDER
            .comment("Porcentaje de los materiales del plano que gasta una obra de la aldea (100 = todos, 0 = las obras son gratis)")
            .translation("ixralia.config.colonyMaterialPercent")
            .defineInRange("colonyMaterialPercent", 60, 0, 300);

    public static final ModConfigSpec.DoubleValue COLONY_WORK_SPEED = BUILDER
            .comment("Multiplicador de la producción de los trabajadores de la aldea")
            .translation("ixralia.config.colonyWorkSpeed")
            .defineInRange("colonyWorkSpeed", 1.0, 0.05, 50.0);

    public static final ModConfigSpec.BooleanValue COLONY_CHUNK_LOADING = BUILDER
            .comment("Si es true, los chunks del ayuntamiento y de los edificios de una aldea se mantienen cargados aunque el jugador se aleje (la aldea sigue trabajando)")
            .translation("ixralia.config.colonyChunkLoading")
            .define("colonyChunkLoading", true);

    public static final ModConfigSpec.BooleanValue COLONY_PROTECTION = BUILDER
            .comment("Si es true, solo el dueño, los oficiales y los amigos de una aldea pueden romper o colocar bloques y abrir cofres en su territorio")
            .translation("ixralia.config.colonyProtection")
            .define("colonyProtection", true);

    public static final ModConfigSpec.BooleanValue COLONY_RAIDS = BUILDER
            .comment("Si es false, nadie asalta tu aldea (las guerras declaradas siguen funcionando)")
            .translation("ixralia.config.colonyRaids")
            .define("colonyRaids", true);

    /**
     * Whole world days from 1 to 100, default 5; a value of 0 is outside the range.
     */
    public static final ModConfigSpec.IntValue COLONY_RAID_DAYS = BUILDER
            .comment("Días del mundo entre asaltos a tu aldea (aproximado)")
            .translation("ixralia.config.colonyRaidDays")
            .defineInRange("colonyRaidDays", 5, 1, 100);

    // --- Niveles de mobs ---
    public static final ModConfigSpec.BooleanValue MOB_LEVELS = BUILDER
            .comment("Si es false, los mobs no reciben nivel, categoría ni propiedades (se quedan como en Minecraft)")
            .translation("ixralia.config.mobLevels")
            .define("mobLevels", true);

    /**
     * Range 0.1 to 20.0; the lower bound keeps the multiplier above zero.
     */
    public static final ModConfigSpec.DoubleValue MOB_HEALTH_MULTIPLIER = BUILDER
            .comment("Multiplicador de la vida de todos los mobs con nivel")
            .translation("ixralia.config.mobHealthMultiplier")
            .defineInRange("mobHealthMultiplier", 1.0, 0.1, 20.0);

    public static final ModConfigSpec.DoubleValue MOB_DAMAGE_MULTIPLIER = BUILDER
            .comment("Multiplicador del daño de todos los mobs con nivel")
            .translation("ixralia.config.mobDamageMultiplier")
            .defineInRange("mobDamageMultiplier", 1.0, 0.1, 20.0);

    /**
     * Unlike the health and damage multipliers, this one may be 0.0, which its comment describes
     * as never.
     */
    public static final ModConfigSpec.DoubleValue ELITE_CHANCE_MULTIPLIER = BUILDER
            .comment("Multiplicador de la probabilidad de élites y campeones (0 = nunca)")
            .translation("ixralia.config.eliteChanceMultiplier")
            .defineInRange("eliteChanceMultiplier", 1.0, 0.0, 50.0);

    public static final ModConfigSpec.DoubleValue BOSS_HEALTH_MULTIPLIER = BUILDER
            .comment("Multiplicador extra de la vida de los jefes")
            .translation("ixralia.config.bossHealthMultiplier")
            .defineInRange("bossHealthMultiplier", 1.0, 0.1, 50.0);

    public static final ModConfigSpec.BooleanValue PARTY_SCALING = BUILDER
            .comment("Si es false, el tamaño del equipo no cambia la dificultad ni el botín")
            .translation("ixralia.config.partyScaling")
            .define("partyScaling", true);

    // --- Facciones de mobs ---
    public static final ModConfigSpec.BooleanValue FACTION_AMBUSHES = BUILDER
            .comment("Si es false, las facciones de mobs no emboscan a los exploradores")
            .translation("ixralia.config.factionAmbushes")
            .define("factionAmbushes", true);

    /**
     * Minutes from 1 to 600, default 5; the matching accessor falls back to the same 5.
     */
    public static final ModConfigSpec.IntValue FACTION_AMBUSH_MINUTES = BUILDER
            .comment("Minutos mínimos entre dos emboscadas al mismo jugador")
            .translation("ixralia.config.factionAmbushMinutes")
            .defineInRange("factionAmbushMinutes", 5, 1, 600);

    public static final ModConfigSpec.BooleanValue FACTION_RAIDS = BUILDER
            .comment("Si es false, las facciones de mobs no asaltan tu aldea")
            .translation("ixralia.config.factionRaids")
            .define("factionRaids", true);

    /**
     * Built after every field above, so any definition moved below this line would be left out of
     * the spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    // Leer un valor antes de que la config esté cargada lanza IllegalStateException: se usa el valor por defecto.
    private static <T> T safe(ModConfigSpec.ConfigValue<T> v, T fallback) {
        // Only IllegalStateException is caught, so other failures from get() still propagate; on
        // that exception the caller's fallback is returned instead.
        try { return v.get(); } catch (IllegalStateException e) { return fallback; }
    }
    /**
     * Each fallback here equals the default declared for its field, so code that runs before
     * loading sees the same values as an unedited config.
     */
    public static boolean mobLevels() { return safe(MOB_LEVELS, true); }
    public static double mobHealth() { return safe(MOB_HEALTH_MULTIPLIER, 1.0); }
    public static double mobDamage() { return safe(MOB_DAMAGE_MULTIPLIER, 1.0); }
    public static double eliteChance() { return safe(ELITE_CHANCE_MULTIPLIER, 1.0); }
    public static double bossHealth() { return safe(BOSS_HEALTH_MULTIPLIER, 1.0); }
    public static boolean partyScaling() { return safe(PARTY_SCALING, true); }
    public static boolean factionAmbushes() { return safe(FACTION_AMBUSHES, true); }
    public static int factionAmbushMinutes() { return safe(FACTION_AMBUSH_MINUTES, 5); }
    public static boolean factionRaids() { return safe(FACTION_RAIDS, true); }
}
