// Stand-in for Minecraft 1.21.1's net.minecraft.core.DefaultedMappedRegistry (plain host stand-in for this build, not the real library).
package net.minecraft.core;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Unknown ids/values fall back to the default entry (e.g. minecraft:air) once it is registered.
public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    @Override public ResourceLocation getDefaultKey() { return defaultKey; }

    @Override @Nullable public T get(@Nullable ResourceLocation id) {
        T v = id == null ? null : getOptional(id).orElse(null);
        return v != null ? v : super.get(defaultKey);
    }

    @Override public java.util.Optional<T> getOptional(@Nullable ResourceLocation id) { return java.util.Optional.ofNullable(super.get(id)); }

    @Override public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id != null ? id : defaultKey;
    }
}
