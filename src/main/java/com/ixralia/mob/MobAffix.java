/*
 * Lists the affixes an elite mob can carry, each with a lowercase id that serves as both its codec
 * name and its translation key suffix.
 */
package com.ixralia.mob;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.StringRepresentable;

/** Elite mob affixes. */
public enum MobAffix implements StringRepresentable {
    FAST("fast"),
    ARMORED("armored"),
    REGENERATING("regenerating"),
    VAMPIRIC("vampiric"),
    FLAMING("flaming"),
    FROZEN("frozen"),
    POISONOUS("poisonous"),
    THORNS("thorns"),
    SHIELDED("shielded"),
    EXPLOSIVE("explosive"),
    SUMMONER("summoner"),
    TELEPORTING("teleporting");

    /**
     * Encodes and decodes each constant by getSerializedName, so renaming an id breaks data
     * already saved under the old name.
     */
    public static final Codec<MobAffix> CODEC = StringRepresentable.fromEnum(MobAffix::values);

    public final String id;

    MobAffix(String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public MutableComponent displayName() {
        // Builds the key from the id, so FAST looks up "ixralia.mob.affix.fast" in the language
        // files.
        return Component.translatable("ixralia.mob.affix." + id);
    }
}
