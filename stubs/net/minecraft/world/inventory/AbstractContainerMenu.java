// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.AbstractContainerMenu (plain host stand-in for this build, not the real library).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    protected static void checkContainerSize(Container container, int min) {
        if (container.getContainerSize() < min) throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + min);
    }

    protected static void checkContainerDataCount(ContainerData data, int min) {
        if (data.getCount() < min) throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + min);
    }

    // Gives the container's items back to the player (dropped if the player is gone).
    protected void clearContainer(Player player, Container container) {
        // Minecraft checks for a disconnected server player rather than isRemoved, and puts items
        // back into the inventory only on the server side.
        boolean gone = !player.isAlive() || player.isRemoved();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.removeItemNoUpdate(i);
            if (s.isEmpty()) continue;
            if (gone) player.drop(s, false);
            else player.getInventory().placeItemBackInInventory(s);
        }
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }

    public Slot getSlot(int index) { return slots.get(index); }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> out = NonNullList.create();
        for (Slot s : slots) out.add(s.getItem());
        return out;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) { return false; }

    public void slotsChanged(Container container) { broadcastChanges(); }

    /**
     * Empty here; in Minecraft it sends changed slots, the carried stack and data values to the
     * client.
     */
    public void broadcastChanges() {}

    /**
     * Empty here, like sendAllDataToRemote below; in Minecraft both resend the full slot,
     * carried-stack and data state.
     */
    public void broadcastFullState() {}

    public void sendAllDataToRemote() {}

    public void setData(int id, int value) {
        int i = id;
        for (ContainerData d : dataSlots) {
            if (i < d.getCount()) {
                d.set(i, value);
                return;
            }
            i -= d.getCount();
        }
    }

    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    public int getStateId() { return stateId; }

    public int incrementStateId() { return stateId = (stateId + 1) & 32767; }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    public boolean isValidSlotIndex(int index) { return index == -1 || index == SLOT_CLICKED_OUTSIDE || index < slots.size(); }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    /**
     * Minecraft does this only for a server player, and also drops the stack when that player has
     * disconnected.
     */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (player.isAlive()) player.getInventory().placeItemBackInInventory(carried);
            else player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    // Plain click handling: pick up / place / quick-move / swap with a hotbar slot / throw.
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // QUICK_CRAFT (drag), CLONE and PICKUP_ALL clicks do nothing here; Minecraft handles each
        // of them.
        Inventory inv = player.getInventory();
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
        } else if (clickType == ClickType.PICKUP) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    player.drop(button == 0 ? carried : carried.split(1), true);
                    if (button == 0) carried = ItemStack.EMPTY;
                }
                return;
            }
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            // NeoForge: a mod may take over a click of the carried stack onto the slot's stack
            if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.ItemStackedOnOtherEvent(carried, inSlot, slot, player)).isCanceled()) {
                slot.setChanged();
                return;
            }
            // Minecraft first lets the carried or slot item override the click, as bundles do;
            // this stub skips that step.
            if (inSlot.isEmpty()) {
                if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int n = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                    carried = slot.safeTake(n, Integer.MAX_VALUE, player);
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(inSlot, carried)) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        slot.setByPlayer(carried);
                        carried = inSlot;
                    }
                } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int n = Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount());
                    if (n > 0) {
                        carried.grow(n);
                        slot.safeTake(n, Integer.MAX_VALUE, player);
                    }
                }
            }
            slot.setChanged();
        } else if (clickType == ClickType.SWAP && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack hotbar = inv.getItem(button), inSlot = slot.getItem();
            if (hotbar.isEmpty() && inSlot.isEmpty()) return;
            if (hotbar.isEmpty()) {
                if (slot.mayPickup(player)) {
                    inv.setItem(button, inSlot);
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, inSlot);
                }
            } else if (inSlot.isEmpty()) {
                if (slot.mayPlace(hotbar)) {
                    // The whole hotbar stack goes in even past the slot's limit; Minecraft places
                    // only getMaxStackSize of it and leaves the rest in the hotbar.
                    slot.setByPlayer(hotbar);
                    inv.setItem(button, ItemStack.EMPTY);
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(hotbar)) {
                slot.setByPlayer(hotbar);
                inv.setItem(button, inSlot);
                slot.onTake(player, inSlot);
            }
        } else if (clickType == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack s = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
            if (!s.isEmpty()) player.drop(s, true);
        }
    }

    // Moves the stack into slots [start, end): first merging with equal stacks, then into empty slots.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverse ? end - 1 : start;
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack s = slot.getItem();
                if (!s.isEmpty() && ItemStack.isSameItemSameComponents(stack, s)) {
                    int max = slot.getMaxStackSize(s);
                    int total = s.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        s.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (s.getCount() < max) {
                        stack.shrink(max - s.getCount());
                        s.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
