package com.ixralia.rpg;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * Tier of an RPG class: base classes are picked at creation and advanced
 * classes evolve from them on level requirements.
 */
public enum ClassTier implements StringRepresentable {
    BASE("base"),
    ADVANCED("advanced"),
    SPECIAL("special");

    /**
     * The tier decodes from and encodes to the lowercase ids below, so datapacks write "base",
     * "advanced" or "special". Renaming an id makes existing entries that use it fail to decode.
     */
    public static final Codec<ClassTier> CODEC = StringRepresentable.fromEnum(ClassTier::values);

    private final String id;

    ClassTier(String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}
