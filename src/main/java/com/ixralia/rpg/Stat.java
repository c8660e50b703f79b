package com.ixralia.rpg;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * The primary attributes players spend points on. These are not Minecraft attributes,
 * just values that drive derived bonuses.
 */
public enum Stat implements StringRepresentable {
    STRENGTH("strength"),
    DEXTERITY("dexterity"),
    INTELLIGENCE("intelligence"),
    VITALITY("vitality"),
    WISDOM("wisdom");

    /**
     * Decodes from the lowercase id, e.g. "vitality".
     */
    public static final Codec<Stat> CODEC = StringRepresentable.fromEnum(Stat::values);

    private final String id;

    Stat(String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public Component displayName() {
        // Translation key, e.g. ixralia.stat.wisdom.
        return Component.translatable("ixralia.stat." + id);
    }

    /**
     * Returns null, not a default, for an unknown id, so callers must check.
     */
    public static Stat byId(String id) {
        for (Stat s : values()) {
            if (s.id.equals(id)) return s;
        }
        return null;
    }
}
