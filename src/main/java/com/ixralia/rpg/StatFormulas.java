package com.ixralia.rpg;

import com.ixralia.loot.AffixType;
import com.ixralia.loot.GearStats;

import net.minecraft.world.entity.player.Player;

/**
 * The numbers that turn stat points into derived bonuses, kept in one place.
 *
 * <p>Players gain innate INTELLIGENCE passively from their character
 * level - see {@link #autoIntelligence(int)}.
 */
public final class StatFormulas {
    /** Extra melee damage (as a fraction) per point of Strength. */
    public static final double MELEE_DAMAGE_PER_STR = 0.02;
    /** Extra attack speed (as a fraction) per point of Dexterity. */
    public static final double ATTACK_SPEED_PER_DEX = 0.01;
    /** Extra projectile/ranged damage (as a fraction) per point of Dexterity. */
    public static final double RANGED_DAMAGE_PER_DEX = 0.02;
    /** Flat max health per point of Vitality. */
    public static final double HEALTH_PER_VIT = 1.0;

    /** Max mana before stats and gear. */
    public static final float BASE_MANA = 50f;
    /** Flat max mana per point of INTELLIGENCE. */
    public static final float MANA_PER_INT = 5f;
    /** Flat max mana per point of WISDOM. */
    public static final float MANA_PER_WIS = 2f;
    /** Mana regen before wisdom. */
    public static final float BASE_MANA_REGEN = 1f;
    /** Extra mana regen per point of WISDOM. */
    public static final float MANA_REGEN_PER_WIS = 0.2f;

    /** Passive intelligence gained from character level: {@code floor(level / 2)}, never negative. */
    public static int autoIntelligence(int level) {
        // Negative levels count as 0; level 7 gives 3, level 1 gives 0.
        return Math.max(0, level) / 2;
    }

    public static float maxMana(Player player) {
        // E.g. 10 intelligence, 5 wisdom and no gear: 50 + 50 + 10 = 110.
        float mana = BASE_MANA
            + MANA_PER_INT * RpgBonuses.totalStat(player, Stat.INTELLIGENCE)
            + MANA_PER_WIS * RpgBonuses.totalStat(player, Stat.WISDOM)
            + GearStats.of(player).special(AffixType.MAX_MANA);
        // Floor of 10 so negative stats or affixes cannot push max mana to zero or below.
        return Math.max(10f, mana);
    }

    public static float manaRegen(Player player) {
        // E.g. 5 wisdom gives 1 + 1 = 2; the 0.2 floor keeps regen above zero when stats or
        // affixes are negative.
        return Math.max(0.2f, BASE_MANA_REGEN
            + MANA_REGEN_PER_WIS * RpgBonuses.totalStat(player, Stat.WISDOM)
            + GearStats.of(player).special(AffixType.MANA_REGEN));
    }

    /** Multiplier applied to ranged projectile damage. */
    public static double rangedMultiplier(Player player) {
        // E.g. 10 dexterity gives 1.2; the 0.1 floor keeps at least a tenth of the damage.
        return Math.max(0.1, 1.0 + RANGED_DAMAGE_PER_DEX * RpgBonuses.totalStat(player, Stat.DEXTERITY));
    }

    private StatFormulas() {
    }
}
