// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
}
