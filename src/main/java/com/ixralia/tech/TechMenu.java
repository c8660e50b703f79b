/*
 * Container menu for a tech device: the device slots come first, placed by slotPos, then 27
 * main-inventory slots and 9 hotbar slots, and eight synced integers carry the machine state to
 * the client. Only input slots accept items from the player, and shift-click moves stacks between
 * the device and the player inventory by these index ranges. The constructor opens the container
 * and removed closes it again.
 */
package com.ixralia.tech;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** 器容器菜单：槽位按数量自适应（≥9 三列、4 两列、其余一列）。 */
public class TechMenu extends AbstractContainerMenu {
    public final Tech.DeviceDef def;
    private final Container container;
    private final ContainerData data;

    /** 客户端构造（从网络读方块坐标找 BlockEntity）。 */
    public static TechMenu fromNetwork(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockPos p = buf.readBlockPos();
        TechBE be = inv.player.level().getBlockEntity(p) instanceof TechBE t ? t : null;
        // If no TechBE stands at the sent position, the first registered device definition is used
        // so the menu can still be built.
        Tech.DeviceDef d = be != null ? be.def : Tech.DEVICES.values().iterator().next();
        return new TechMenu(id, inv, new SimpleContainer(d.slots()), new SimpleContainerData(8), d);
    }

    public TechMenu(int id, Inventory inv, Container container, ContainerData data, Tech.DeviceDef def) {
        super(Tech.MENU.get(), id);
        this.def = def; this.container = container; this.data = data;
        container.startOpen(inv.player);
        for (int i = 0; i < def.slots(); i++) {
            int[] p = slotPos(def, i);
            final boolean in = i < def.ins();
            final int idx = i;
            addSlot(new Slot(container, i, p[0], p[1]) {
                // Input slots (index below ins) accept what the container allows; output slots
                // refuse any placement by the player.
                @Override public boolean mayPlace(ItemStack s) { return in && container.canPlaceItem(idx, s); }
            });
        }
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++)
            addSlot(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inv, c, 8 + c * 18, 142));
        addDataSlots(data);
    }

    /** 槽坐标：≥9 三列 / 4 两列 / 其余一列。 */
    public static int[] slotPos(Tech.DeviceDef d, int i) {
        boolean in = i < d.ins();
        // n is the size of the group that slot i belongs to and k its place in it; with 2 inputs
        // and 1 output, slot 1 is input k=1 at (44, 44) and slot 2 is output k=0 at (116, 35).
        int n = in ? d.ins() : d.outs(); int k = in ? i : i - d.ins();
        if (n >= 9) {
            // A lone group of nine or more is centred at x 62; otherwise inputs start at 26 and
            // outputs at 98.
            int x0 = d.ins() == 0 || d.outs() == 0 ? 62 : (in ? 26 : 98);
            return new int[]{x0 + (k % 3) * 18, 17 + (k / 3) * 18};
        } else if (n == 4) {
            int x0 = in ? 38 : 110; return new int[]{x0 + (k % 2) * 18, 26 + (k / 2) * 18};
        } else {
            int x = in ? (n == 1 ? 56 : 44) : 116;
            int[] ys = n == 1 ? new int[]{35} : n == 2 ? new int[]{26, 44} : new int[]{17, 35, 53};
            return new int[]{x, ys[k]};
        }
    }

    public int energy() { return data.get(0); }
    /**
     * Clamped to at least 1 even when the synced value is 0.
     */
    public int buffer() { return Math.max(1, data.get(1)); }
    public int progress() { return data.get(2); }
    public int total() { return data.get(3); }
    public int burn() { return data.get(4); }
    public int burnTotal() { return data.get(5); }
    public int aux() { return data.get(6); }
    public boolean active() { return data.get(7) != 0; }

    @Override public boolean stillValid(Player p) { return container.stillValid(p); }

    @Override
    public void removed(Player p) { super.removed(p); container.stopOpen(p); }

    @Override
    public ItemStack quickMoveStack(Player p, int idx) {
        ItemStack copy = ItemStack.EMPTY; Slot s = slots.get(idx);
        // Index layout: device slots 0..m, main inventory m..m+27, hotbar m+27..m+36.
        int m = def.slots(), end = m + 36;
        if (s != null && s.hasItem()) {
            ItemStack st = s.getItem(); copy = st.copy();
            // Device items go to the player inventory filling from the end; player items try the
            // input slots first, then move between main inventory and hotbar.
            if (idx < m) { if (!moveItemStackTo(st, m, end, true)) return ItemStack.EMPTY; }
            else if (!moveItemStackTo(st, 0, def.ins(), false)) {
                if (idx < m + 27) { if (!moveItemStackTo(st, m + 27, end, false)) return ItemStack.EMPTY; }
                else if (!moveItemStackTo(st, m, m + 27, false)) return ItemStack.EMPTY;
            }
            if (st.isEmpty()) s.setByPlayer(ItemStack.EMPTY); else s.setChanged();
            // Returning EMPTY when the count did not change signals that nothing was moved.
            if (st.getCount() == copy.getCount()) return ItemStack.EMPTY;
            s.onTake(p, st);
        }
        return copy;
    }
}
