// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.Attribute (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.attributes;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Unlike Minecraft's Attribute, no sentiment is kept here, so there is no setSentiment or
 * getStyle.
 */
public class Attribute {
    public static final Codec<Holder<Attribute>> CODEC = Codec.lazyInitialized(() -> BuiltInRegistries.ATTRIBUTE.holderByNameCodec());

    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double getDefaultValue() { return defaultValue; }

    public boolean isClientSyncable() { return syncable; }

    public Attribute setSyncable(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    public double sanitizeValue(double value) { return value; }

    public String getDescriptionId() { return descriptionId; }
}
