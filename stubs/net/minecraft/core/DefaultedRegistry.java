// Stand-in for Minecraft 1.21.1's net.minecraft.core.DefaultedRegistry (plain host stand-in for this build, not the real library).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getDefaultKey();
}
