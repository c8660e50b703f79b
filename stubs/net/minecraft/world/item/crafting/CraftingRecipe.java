// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.CraftingRecipe (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<?> getType() { return RecipeType.CRAFTING; }

    CraftingBookCategory category();
}
