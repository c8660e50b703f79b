// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.Recipe (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    default NonNullList<ItemStack> getRemainingItems(T input) {
        NonNullList<ItemStack> out = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < out.size(); i++) out.set(i, input.getItem(i).getCraftingRemainingItem());
        return out;
    }

    default NonNullList<Ingredient> getIngredients() { return NonNullList.create(); }

    default boolean isSpecial() { return false; }

    default boolean showNotification() { return true; }

    default String getGroup() { return ""; }

    /**
     * Returns an empty stack in this stub, while Minecraft's default toast symbol is a crafting
     * table.
     */
    default ItemStack getToastSymbol() { return ItemStack.EMPTY; }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();

    default boolean isIncomplete() {
        NonNullList<Ingredient> list = getIngredients();
        return list.isEmpty() || list.stream().anyMatch(i -> i.getItems().length == 0);
    }
}
