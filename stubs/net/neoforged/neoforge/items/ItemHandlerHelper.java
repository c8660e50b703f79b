// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemHandlerHelper (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.items;

import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    // Tries every slot in order; returns what is left.
    public static ItemStack insertItem(@Nullable IItemHandler dest, ItemStack stack, boolean simulate) {
        if (dest == null || stack.isEmpty()) return stack;
        for (int i = 0; i < dest.getSlots(); i++) {
            stack = dest.insertItem(i, stack, simulate);
            if (stack.isEmpty()) return ItemStack.EMPTY;
        }
        return stack;
    }

    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        return !a.isEmpty() && ItemStack.isSameItemSameComponents(a, b) && a.getMaxStackSize() > 1;
    }
}
