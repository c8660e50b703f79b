// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.RecipeHolder (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
    @Override
    public boolean equals(Object o) { return o instanceof RecipeHolder<?> h && h.id.equals(id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() { return id.toString(); }
}
