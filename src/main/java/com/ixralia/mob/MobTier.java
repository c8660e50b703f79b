/*
 * Defines the three mob ranks, each with a label colour and multipliers for health, damage, xp and
 * loot, serialised by its string id through a codec.
 */
package com.ixralia.mob;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.StringRepresentable;

/**
 * Rango de un mob: color del rótulo y multiplicadores de vida, daño,
 * experiencia y botín.
 */
public enum MobTier implements StringRepresentable {
    NORMAL("normal", 0xFFFFFF, 1.0, 1.0, 1.0, 1.0),
    ELITE("elite", 0xFFAA00, 2.0, 1.4, 2.5, 3.0),
    CHAMPION("champion", 0xFF55FF, 4.0, 1.8, 6.0, 8.0);

    /**
     * The codec reads and writes the id given first to each constant, so renaming an id changes
     * how stored ranks decode.
     */
    public static final Codec<MobTier> CODEC = StringRepresentable.fromEnum(MobTier::values);

    public final String id;
    public final int color;   ///< Color del rótulo.
    public final double health;
    public final double damage;
    public final double xp;
    public final double loot;

    MobTier(String id, int color, double health, double damage, double xp, double loot) {
        this.id = id;
        this.color = color;
        this.health = health;
        this.damage = damage;
        this.xp = xp;
        this.loot = loot;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public MutableComponent displayName() {
        // The key is built from the id, e.g. ELITE gives "ixralia.mob.tier.elite".
        return Component.translatable("ixralia.mob.tier." + id).withColor(color);
    }
}
