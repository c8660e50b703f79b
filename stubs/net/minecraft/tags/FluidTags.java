// Stand-in for Minecraft 1.21.1's net.minecraft.tags.FluidTags (plain host stand-in for this build, not the real library).
package net.minecraft.tags;

public class FluidTags {
    public static final TagKey<net.minecraft.world.level.material.Fluid> WATER = create("water");

    private static TagKey<net.minecraft.world.level.material.Fluid> create(String name) {
        return TagKey.create(net.minecraft.core.registries.Registries.FLUID, net.minecraft.resources.ResourceLocation.withDefaultNamespace(name));
    }
}
