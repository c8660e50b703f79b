// Stand-in for Minecraft 1.21.1's net.minecraft.core.WritableRegistry (plain host stand-in for this build, not the real library).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface WritableRegistry<T> extends Registry<T> {
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    boolean isEmpty();
}
