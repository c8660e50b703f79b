// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Inventory (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// 36 main slots (0-8 hotbar), 4 armor slots (36-39, feet first), 1 offhand (40).
public class Inventory implements Container, Nameable {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public static final int NOT_FOUND_INDEX = -1;

    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) { this.player = player; }

    public static int getSelectionSize() { return 9; }

    public static boolean isHotbarSlot(int index) { return index >= 0 && index < 9; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    public ItemStack getArmor(int slot) { return armor.get(slot); }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack src) {
        return !dest.isEmpty() && ItemStack.isSameItemSameComponents(dest, src) && dest.isStackable()
                && dest.getCount() < getMaxStackSize(dest);
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        }
        return -1;
    }

    // Adds as much as fits; the stack shrinks by what was added. True if everything fit.
    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isDamaged()) {
            if (slot == -1) slot = getFreeSlot();
            if (slot >= 0) {
                // The game also gives the placed stack a pop time of 5 for the pickup animation.
                // This stub does not.
                items.set(slot, stack.copyAndClear());
                return true;
            }
            if (player.hasInfiniteMaterials()) {
                stack.setCount(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.getCount();
            if (slot == -1) stack.setCount(addResource(stack));
            else stack.setCount(addResource(slot, stack));
        } while (!stack.isEmpty() && stack.getCount() < before);
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before || stack.isEmpty();
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        return slot == -1 ? stack.getCount() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.getCount();
        ItemStack cur = getItem(slot);
        if (cur.isEmpty()) {
            cur = stack.copyWithCount(0);
            setItem(slot, cur);
        }
        int move = Math.min(count, getMaxStackSize(cur) - cur.getCount());
        if (move <= 0) return count;
        // As in the damaged-item branch above, the game sets a pop time of 5 after growing the
        // slot, and this stub skips it.
        cur.grow(move);
        return count - move;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) slot = getFreeSlot();
            if (slot == -1) {
                player.drop(stack, false);
                return;
            }
            int n = Math.min(stack.getCount(), getMaxStackSize(stack) - getItem(slot).getCount());
            // After each successful add, the game's version sends a slot update to a server
            // player's client. This stub sends nothing.
            if (add(slot, stack.split(n))) continue;
        }
    }

    public void removeItem(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.EMPTY);
                    return;
                }
            }
        }
    }

    private NonNullList<ItemStack> listFor(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        int[] s = {index};
        NonNullList<ItemStack> list = listFor(s);
        return list != null && !list.get(s[0]).isEmpty() ? list.get(s[0]).split(count) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        int[] s = {index};
        NonNullList<ItemStack> list = listFor(s);
        if (list == null || list.get(s[0]).isEmpty()) return ItemStack.EMPTY;
        ItemStack r = list.get(s[0]);
        list.set(s[0], ItemStack.EMPTY);
        return r;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        int[] s = {index};
        NonNullList<ItemStack> list = listFor(s);
        if (list != null) list.set(s[0], stack);
    }

    @Override
    public ItemStack getItem(int index) {
        int[] s = {index};
        NonNullList<ItemStack> list = listFor(s);
        return list == null ? ItemStack.EMPTY : list.get(s[0]);
    }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.isEmpty()) return false;
        return true;
    }

    public ItemStack getEquipmentSlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> slot == EquipmentSlot.MAINHAND ? getSelected() : offhand.get(0);
            case HUMANOID_ARMOR -> armor.get(slot.getIndex());
            default -> ItemStack.EMPTY;
        };
    }

    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        }
        return false;
    }

    public boolean contains(TagKey<Item> tag) {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.isEmpty() && s.is(tag)) return true;
        return false;
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (predicate.test(s)) return true;
        return false;
    }

    public void dropAll() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.isEmpty()) {
                    player.drop(s, true, false);
                    list.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    @Override
    public void setChanged() { timesChanged++; }

    public int getTimesChanged() { return timesChanged; }

    @Override
    public boolean stillValid(Player p) { return player.isAlive() && p.distanceToSqr(player) <= 64.0; }

    @Override
    public void clearContent() { for (NonNullList<ItemStack> list : compartments) list.clear(); }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        selected = other.selected;
    }

    @Override
    public Component getName() { return Component.translatable("container.inventory"); }

    public ListTag save(ListTag tag) {
        for (int i = 0; i < items.size(); i++) addSlot(tag, i, items.get(i));
        for (int i = 0; i < armor.size(); i++) addSlot(tag, i + 100, armor.get(i));
        for (int i = 0; i < offhand.size(); i++) addSlot(tag, i + 150, offhand.get(i));
        return tag;
    }

    private void addSlot(ListTag tag, int slot, ItemStack s) {
        if (s.isEmpty()) return;
        CompoundTag e = new CompoundTag();
        e.putByte("Slot", (byte) slot);
        tag.add(s.save(player.registryAccess(), e));
    }

    public void load(ListTag tag) {
        clearContent();
        for (int i = 0; i < tag.size(); i++) {
            CompoundTag e = tag.getCompound(i);
            int slot = e.getByte("Slot") & 255;
            ItemStack s = ItemStack.parse(player.registryAccess(), e).orElse(ItemStack.EMPTY);
            if (slot < items.size()) items.set(slot, s);
            else if (slot >= 100 && slot < armor.size() + 100) armor.set(slot - 100, s);
            else if (slot >= 150 && slot < offhand.size() + 150) offhand.set(slot - 150, s);
        }
    }
}
