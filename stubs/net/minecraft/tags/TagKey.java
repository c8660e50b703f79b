// Stand-in for Minecraft 1.21.1's net.minecraft.tags.TagKey (plain host stand-in for this build, not the real library).
package net.minecraft.tags;

public record TagKey<T>(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> registry, net.minecraft.resources.ResourceLocation location) {
}
