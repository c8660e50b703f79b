/*
 * A forge menu with eight one-item slots: a pumpkin at index 0, six blocks at indices 1–6 and a
 * core at index 7, each filtered by GolemBlocks, followed by the player's 27 inventory and 9
 * hotbar slots. A menu button either builds a golem from the current slot contents through
 * GolemService.build, emptying the forge on success, or dismantles one. Items still in the forge
 * go back to the player when the menu closes, and the menu stays open only while the forge block
 * is within 8 blocks.
 */
package com.ixralia.golem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The Golem Forge: a pumpkin slot, six block slots and a core slot.
 */
public class GolemMenu extends AbstractContainerMenu {

    /**
     * These are both container indices and menu slot indices, because the forge slots are added
     * first in this order; quickMoveStack relies on every index below SLOTS being a forge slot.
     */
    public static final int PUMPKIN = 0;
    public static final int FIRST_BLOCK = 1;
    public static final int CORE = 7;
    public static final int SLOTS = 8;
    public static final int PUMPKIN_X = 8;
    /**
     * Block slots step 18 pixels right from here, from 34 to 124.
     */
    public static final int BLOCK_X = 34;
    public static final int CORE_X = 152;
    public static final int ROW_Y = 22;

    /**
     * Forwards every change to slotsChanged so the menu reacts to edits in the forge slots.
     */
    private final Container container = new SimpleContainer(SLOTS) {
        @Override
        public void setChanged() {
            super.setChanged();
            GolemMenu.this.slotsChanged(this);
        }
    };
    private final ContainerLevelAccess access;

    public GolemMenu(int id, Inventory inv) {
        // With the NULL access, removed returns nothing and stillValid always answers true.
        this(id, inv, ContainerLevelAccess.NULL);
    }

    public GolemMenu(int id, Inventory inv, ContainerLevelAccess access) {
        super(ModGolems.MENU.get(), id);
        this.access = access;

        addSlot(new Slot(container, PUMPKIN, PUMPKIN_X, ROW_Y) {
            @Override
            public boolean mayPlace(ItemStack s) { return GolemBlocks.isPumpkin(s); }
            @Override
            public int getMaxStackSize() { return 1; }
        });
        for (int i = 0; i < 6; i++) {
            addSlot(new Slot(container, FIRST_BLOCK + i, BLOCK_X + i * 18, ROW_Y) {
                @Override
                public boolean mayPlace(ItemStack s) {
                    return GolemBlocks.blockId(s) != null;
                }
                @Override
                public int getMaxStackSize() { return 1; }
            });
        }
        addSlot(new Slot(container, CORE, CORE_X, ROW_Y) {
            @Override
            public boolean mayPlace(ItemStack s) { return GolemBlocks.classOfCore(s) != null; }
            @Override
            public int getMaxStackSize() { return 1; }
        });

        // player inventory + hotbar
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Main inventory indices 9–35 form three rows starting at y 130; the hotbar,
                // indices 0–8, sits at y 188.
                addSlot(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 130 + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            addSlot(new Slot(inv, c, 8 + c * 18, 188));
        }
    }

    /** The block ids seated in the six slots, in order. */
    public List<String> placedBlocks() {
        // Empty or unrecognized slots are skipped, so later blocks move up in the list.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String id = GolemBlocks.blockId(container.getItem(FIRST_BLOCK + i));
            if (id != null) out.add(id);
        }
        return out;
    }

    /** Button 1 dismantles; any other button builds. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client the click is simply accepted; the server does the work.
        if (!(player instanceof ServerPlayer sp)) return true;
        if (id == 1) {
            GolemService.dismantle(sp);
            return true;
        }
        List<ItemStack> blocks = new ArrayList<>();
        // All six stacks are passed, empty ones included, so positions are preserved.
        for (int i = 0; i < 6; i++) blocks.add(container.getItem(FIRST_BLOCK + i));
        var result = GolemService.build(sp, container.getItem(PUMPKIN), blocks,
                container.getItem(CORE));
        String key = switch (result) {
            case OK -> null;
            case NO_PUMPKIN -> "ixralia.golem.need_pumpkin";
            case NO_BLOCKS -> "ixralia.golem.need_blocks";
            case NO_CORE -> "ixralia.golem.need_core";
            case HAS_ONE -> "ixralia.golem.has_one";
        };
        if (key != null) {
            sp.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
        } else {
            // Clearing on success keeps removed from handing back the consumed items.
            container.clearContent(); // pumpkin, blocks and core are used up
        }
        broadcastChanges();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return result;
        ItemStack stack = slot.getItem();
        result = stack.copy();
        // Forge items go to the player inventory, filling from the end; inventory items go into
        // the first forge slot whose filter and one-item limit allow them.
        if (index < SLOTS) {
            if (!moveItemStackTo(stack, SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    /** Hands the placed items back when the menu closes. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        // Runs only with a real level access and returns any items left in the forge to the
        // player.
        access.execute((level, pos) -> clearContainer(player, container));
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured from the centre of the forge block.
        return access.evaluate(
                (level, pos) -> level.getBlockState(pos).is(ModGolems.FORGE.get())
                        && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5,
                                pos.getZ() + 0.5) <= 64,
                true);
    }
}
