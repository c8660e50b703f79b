// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.RecipeHolder (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

public record RecipeHolder<T extends Recipe<?>>(net.minecraft.resources.ResourceLocation id, T value) {
}
