/*
 * Ranks gear rarities and holds each one's roll weight, affix count, power multiplier, item-level
 * gate and colour; LootRoller reads these to weight rarity draws and scale affixes.
 */
package com.ixralia.loot;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.StringRepresentable;

/**
 * The rarity ladder and its tuning. Weight is the base weight in rarity rolls;
 * affixes/power/color/minItemLevel shape what a roll produces.
 */
public enum Rarity implements StringRepresentable {
    /**
     * Constant order matters: rollRarity, the socket cap in rollGear and isEndgame all compare
     * ordinals, so reordering or inserting entries changes their results.
     */
    COMMON("common", 0xD8D8D8, 50f, 0, 1.00f, 0),
    UNCOMMON("uncommon", 0x55FF55, 25f, 1, 1.15f, 0),
    RARE("rare", 0x5599FF, 13f, 2, 1.30f, 0),
    EPIC("epic", 0xB45CFF, 7f, 3, 1.50f, 0),
    LEGENDARY("legendary", 0xFFAA00, 3.5f, 4, 1.75f, 0),
    MYTHIC("mythic", 0xFF4040, 1f, 5, 2.10f, 50),
    UNIQUE("unique", 0x00E5C8, 0.35f, 0, 2.50f, 60),
    COSMIC("cosmic", 0xFF55E8, 0.1f, 6, 3.00f, 75);

    /**
     * Rarities are saved by the id strings below, so renaming an id stops older saved values from
     * decoding.
     */
    public static final Codec<Rarity> CODEC = StringRepresentable.fromEnum(Rarity::values);

    private final String id;
    public final int color;
    public final float weight;
    public final int affixes;
    public final float power;
    public final int minItemLevel;

    Rarity(String id, int color, float weight, int affixes, float power, int minItemLevel) {
        this.id = id;
        this.color = color;
        this.weight = weight;
        this.affixes = affixes;
        this.power = power;
        this.minItemLevel = minItemLevel;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public boolean isEndgame() {
        // True for MYTHIC, UNIQUE and COSMIC.
        return this.ordinal() >= MYTHIC.ordinal();
    }

    /** 40% of the power above 1. */
    public float implicitBonus() {
        // Example: LEGENDARY gives (1.75 - 1) × 0.4 = 0.3.
        return (power - 1f) * 0.4f;
    }

    public MutableComponent displayName() {
        return Component.translatable("ixralia.rarity." + id).withColor(color);
    }

    /**
     * MYTHIC skips UNIQUE and goes to COSMIC, while UNIQUE and COSMIC stay as they are.
     */
    public Rarity ascended() {
        return switch (this) {
            case COMMON -> UNCOMMON;
            case UNCOMMON -> RARE;
            case RARE -> EPIC;
            case EPIC -> LEGENDARY;
            case LEGENDARY -> MYTHIC;
            case MYTHIC -> COSMIC;
            default -> this;
        };
    }
}
