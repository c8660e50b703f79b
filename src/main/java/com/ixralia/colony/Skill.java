package com.ixralia.colony;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Citizen skills. Each citizen holds XP in all twelve; each job trains two of them. */
public enum Skill {
    ATHLETICS("athletics"),
    DEXTERITY("dexterity"),
    STRENGTH("strength"),
    AGILITY("agility"),
    STAMINA("stamina"),
    ADAPTABILITY("adaptability"),
    CHARISMA("charisma"),
    CREATIVITY("creativity"),
    KNOWLEDGE("knowledge"),
    INTELLIGENCE("intelligence"),
    MANA("mana"),
    FOCUS("focus");

    public final String id;
    /** Offsets that vary the seeded starting XP between skills. */
    private static final int[] SPREAD = {37, 11, 53, 29, 7, 43, 19, 61};

    Skill(String id) {
        this.id = id;
    }

    public MutableComponent displayName() {
        return Component.translatable("ixralia.skill." + id);
    }

    /** A skill's level (0–99) from its raw XP. The first level costs 100 XP and
     * each further level costs 12 XP more than the one before. */
    public static int levelOf(int xp) {
        // 100 XP gives level 1, 212 XP (100 + 112) gives level 2. The result never exceeds 99.
        int level = 0;
        int need = 100;
        while (xp >= need && level < 99) {
            xp -= need;
            level++;
            need += 12;
        }
        return level;
    }

    /** The two skills a job's work trains. */
    public static Skill[] of(Job j) {
        // Jobs not listed train adaptability and stamina.
        return switch (j) {
            case BUILDER -> new Skill[]{ADAPTABILITY, STRENGTH};
            case LUMBERJACK -> new Skill[]{STRENGTH, FOCUS};
            case MINER -> new Skill[]{STRENGTH, STAMINA};
            case FARMER -> new Skill[]{STAMINA, ATHLETICS};
            case FISHER -> new Skill[]{FOCUS, AGILITY};
            case HUNTER -> new Skill[]{AGILITY, DEXTERITY};
            case SHEPHERD, COWHAND, POULTRYMAN -> new Skill[]{STAMINA, CHARISMA};
            case SMITH, MASON -> new Skill[]{STRENGTH, FOCUS};
            case CARPENTER -> new Skill[]{DEXTERITY, CREATIVITY};
            case BAKER, COOK -> new Skill[]{CREATIVITY, DEXTERITY};
            case GLASSBLOWER -> new Skill[]{CREATIVITY, FOCUS};
            case WEAVER -> new Skill[]{DEXTERITY, FOCUS};
            case ALCHEMIST -> new Skill[]{KNOWLEDGE, MANA};
            case SCHOLAR -> new Skill[]{KNOWLEDGE, INTELLIGENCE};
            case HEALER, PRIEST -> new Skill[]{MANA, KNOWLEDGE};
            case MERCHANT, DIPLOMAT, INNKEEPER -> new Skill[]{CHARISMA, INTELLIGENCE};
            case COURIER, STABLEMASTER -> new Skill[]{ATHLETICS, ADAPTABILITY};
            case CAPTAIN, SOLDIER, GUARD -> new Skill[]{ATHLETICS, STRENGTH};
            default -> new Skill[]{ADAPTABILITY, STAMINA};
        };
    }

    /** Gives every skill a starting XP derived from the citizen's id, keeping
     * values that are already set. */
    public static void seed(Colony.Citizen z) {
        int h = Math.abs(z.id.hashCode());
        for (Skill k : values()) {
            // The base is a multiple of 40 from 0 to 200. Adding a spread of 7–61 gives a starting
            // XP of 7–261, at most level 2.
            int base = h / (1 + k.ordinal()) % 6 * 40;
            z.skills.putIfAbsent(k.id, base + SPREAD[(h + k.ordinal()) & 7]);
        }
    }
}
