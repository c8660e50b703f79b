/*
 * Each research entry holds its id, its prerequisite, the library level required, its book and
 * coin costs, and an effect tag. The static bonus methods sum fixed amounts for every entry that
 * Colony.has reports as finished. They add each tier on its own and do not check prerequisites
 * themselves.
 */
package com.ixralia.colony;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Colony research. Each entry needs its prerequisite, a library of the given
 * level, a number of books and coins; once finished it grants a colony-wide bonus. */
public enum Research {
    /**
     * Columns: id, prerequisite (null for a first tier), library level, books, coins, effect tag.
     */
    EFFICIENCY_1("efficiency_1", null, 1, 3, 50, "work"),
    EFFICIENCY_2("efficiency_2", EFFICIENCY_1, 2, 6, 150, "work"),
    EFFICIENCY_3("efficiency_3", EFFICIENCY_2, 3, 12, 400, "work"),
    BUILDERS_1("builders_1", null, 1, 3, 50, "build"),
    BUILDERS_2("builders_2", BUILDERS_1, 2, 8, 200, "build"),
    FARMING_1("farming_1", null, 1, 4, 80, "food"),
    FARMING_2("farming_2", FARMING_1, 3, 10, 300, "food"),
    HOUSING_1("housing_1", null, 1, 4, 100, "beds"),
    HOUSING_2("housing_2", HOUSING_1, 3, 12, 350, "beds"),
    MORALE_1("morale_1", null, 2, 4, 100, "mood"),
    MORALE_2("morale_2", MORALE_1, 3, 10, 300, "mood"),
    TRADE_1("trade_1", null, 2, 5, 120, "trade"),
    TRADE_2("trade_2", TRADE_1, 3, 12, 400, "trade"),
    MILITARY_1("military_1", null, 2, 5, 150, "army"),
    MILITARY_2("military_2", MILITARY_1, 4, 14, 500, "army"),
    MEDICINE_1("medicine_1", null, 2, 6, 150, "heal");

    public final String id;
    public final Research requires;
    public final int libraryLevel;
    public final int books;
    public final int coins;
    public final String effect;

    Research(String id, Research requires, int libraryLevel, int books, int coins, String effect) {
        this.id = id;
        this.requires = requires;
        this.libraryLevel = libraryLevel;
        this.books = books;
        this.coins = coins;
        this.effect = effect;
    }

    public MutableComponent displayName() {
        return Component.translatable("ixralia.research." + id);
    }

    public MutableComponent description() {
        return Component.translatable("ixralia.research." + id + ".desc");
    }

    /**
     * Exact, case-sensitive match on id; returns null for an unknown id.
     */
    public static Research byId(String id) {
        for (Research r : values()) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------- bonuses

    /** Work speed bonus from the efficiency line. */
    public static double workBonus(Colony c) {
        // Tiers stack, so all three give 0.10 + 0.15 + 0.20 = 0.45.
        return (c.has(EFFICIENCY_1) ? 0.10 : 0) + (c.has(EFFICIENCY_2) ? 0.15 : 0)
                + (c.has(EFFICIENCY_3) ? 0.20 : 0);
    }

    public static double buildBonus(Colony c) {
        return (c.has(BUILDERS_1) ? 0.25 : 0) + (c.has(BUILDERS_2) ? 0.25 : 0);
    }

    public static double foodBonus(Colony c) {
        return (c.has(FARMING_1) ? 0.25 : 0) + (c.has(FARMING_2) ? 0.35 : 0);
    }

    /** Extra beds granted by housing research. */
    public static int bedsBonus(Colony c) {
        // Both tiers together add 12 beds.
        return (c.has(HOUSING_1) ? 4 : 0) + (c.has(HOUSING_2) ? 8 : 0);
    }

    /**
     * MEDICINE_1 also feeds mood, so all three entries give 5 + 8 + 3 = 16.
     */
    public static double moodBonus(Colony c) {
        return (c.has(MORALE_1) ? 5 : 0) + (c.has(MORALE_2) ? 8 : 0)
                + (c.has(MEDICINE_1) ? 3 : 0);
    }

    public static double tradeBonus(Colony c) {
        // Both tiers together give 0.90.
        return (c.has(TRADE_1) ? 0.30 : 0) + (c.has(TRADE_2) ? 0.60 : 0);
    }

    public static int soldierBonus(Colony c) {
        // Only the first military tier adds soldiers; MILITARY_2 acts through armyMultiplier and
        // the smaller raid waves.
        return c.has(MILITARY_1) ? 3 : 0;
    }

    public static double armyMultiplier(Colony c) {
        // Both military tiers give 1.0 + 0.10 + 0.25 = 1.35.
        return 1.0 + (c.has(MILITARY_1) ? 0.10 : 0) + (c.has(MILITARY_2) ? 0.25 : 0);
    }
}
