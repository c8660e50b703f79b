// Stand-in for NeoForge's net.neoforged.neoforge.items.wrapper.SidedInvWrapper (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.items.wrapper;

import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

// IItemHandler view of the slots a WorldlyContainer exposes on one face.
public class SidedInvWrapper implements IItemHandler {
    protected final WorldlyContainer inv;
    @Nullable protected final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, @Nullable Direction side) {
        this.inv = inv;
        this.side = side;
    }

    /**
     * An index past the face's slot array throws ArrayIndexOutOfBoundsException here, while
     * NeoForge's wrapper treats it as no slot and gives an empty stack or refuses the insert.
     */
    private int slot(int i) { return inv.getSlotsForFace(side)[i]; }

    @Override public int getSlots() { return inv.getSlotsForFace(side).length; }

    @Override public ItemStack getStackInSlot(int i) { return inv.getItem(slot(i)); }

    @Override public ItemStack insertItem(int i, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        int s = slot(i);
        if (!inv.canPlaceItemThroughFace(s, stack, side) || !inv.canPlaceItem(s, stack)) return stack;
        return InvWrapper.insert(inv, s, stack, simulate);
    }

    @Override public ItemStack extractItem(int i, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.EMPTY;
        int s = slot(i);
        ItemStack existing = inv.getItem(s);
        if (existing.isEmpty() || !inv.canTakeItemThroughFace(s, existing, side)) return ItemStack.EMPTY;
        return InvWrapper.extract(inv, s, existing, amount, simulate);
    }

    @Override public int getSlotLimit(int i) { return inv.getMaxStackSize(); }

    @Override public boolean isItemValid(int i, ItemStack stack) { return inv.canPlaceItem(slot(i), stack); }
}
