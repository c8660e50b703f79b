// Stand-in for NeoForge's net.neoforged.neoforge.items.wrapper.InvWrapper (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

// IItemHandler view of every slot of a plain Container (NeoForge gives vanilla chests, barrels... this one).
public class InvWrapper implements IItemHandler {
    private final Container inv;

    public InvWrapper(Container inv) { this.inv = inv; }

    @Override public int getSlots() { return inv.getContainerSize(); }

    @Override public ItemStack getStackInSlot(int slot) { return inv.getItem(slot); }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !inv.canPlaceItem(slot, stack)) return stack;
        return insert(inv, slot, stack, simulate);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = inv.getItem(slot);
        if (amount <= 0 || existing.isEmpty()) return ItemStack.EMPTY;
        return extract(inv, slot, existing, amount, simulate);
    }

    // Slot arithmetic shared with SidedInvWrapper, once the caller's checks have passed.
    static ItemStack insert(Container inv, int slot, ItemStack stack, boolean simulate) {
        ItemStack existing = inv.getItem(slot);
        int limit = Math.min(inv.getMaxStackSize(), stack.getMaxStackSize());
        if (!existing.isEmpty()) {
            if (!ItemHandlerHelper.canItemStacksStack(stack, existing)) return stack;
            limit -= existing.getCount();
        }
        if (limit <= 0) return stack;
        int move = Math.min(limit, stack.getCount());
        if (!simulate) {
            inv.setItem(slot, existing.isEmpty() ? stack.copyWithCount(move) : existing.copyWithCount(existing.getCount() + move));
            inv.setChanged();
        }
        return move == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - move);
    }

    static ItemStack extract(Container inv, int slot, ItemStack existing, int amount, boolean simulate) {
        int take = Math.min(amount, existing.getCount());
        if (!simulate) {
            // The stub writes the reduced copy back with setItem, but NeoForge's InvWrapper takes
            // the items out through Container.removeItem, so a container that overrides removeItem
            // is not called here.
            inv.setItem(slot, take == existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - take));
            inv.setChanged();
        }
        return existing.copyWithCount(take);
    }

    @Override public int getSlotLimit(int slot) { return inv.getMaxStackSize(); }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return inv.canPlaceItem(slot, stack); }
}
