// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.CampfireCookingRecipe (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    public CampfireCookingRecipe(String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.CAMPFIRE_COOKING, group, category, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> getSerializer() { return RecipeSerializer.CAMPFIRE_COOKING_RECIPE; }
}
