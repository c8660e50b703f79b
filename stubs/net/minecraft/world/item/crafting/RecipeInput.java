// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.RecipeInput (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int index);

    int size();

    default boolean isEmpty() {
        for (int i = 0; i < size(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }
}
