/*
 * Stonecutter-like menu that turns a material into a part. The input slot accepts only stacks
 * Materials recognises, and a button click stores the part index in a synced data slot.
 * setupResult then fills the result slot with PartItem.of for that part and material once the
 * input holds at least the part's cost. Taking the result removes the cost from the input, whose
 * setChanged recomputes the preview. Both containers live only in the menu: on close the preview
 * is discarded and the input goes back to the player.
 */
package com.ixralia.machine;

import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.tool.PartItem;
import com.ixralia.tool.PartType;

import java.util.Optional;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Fabricador de partes, al estilo del cortapiedras: un material en la entrada, se elige una parte de
 * la rejilla y la salida muestra esa parte del material si hay al menos su coste. Al recogerla se
 * descuenta el coste de la entrada.
 */
public class PartBuilderMenu extends AbstractContainerMenu {
    /** Las partes de la rejilla; el índice es {@code PartType.ordinal()}. */
    public static final PartType[] PARTS = PartType.values();

    /**
     * Menu indices: 0 input, 1 result, then the 36 player slots starting at SLOTS.
     */
    public static final int INPUT = 0, RESULT = 1, SLOTS = 2;

    private final ContainerLevelAccess access;
    /** La parte elegida (-1: ninguna), sincronizada con el cliente. */
    private final SimpleContainerData selected = new SimpleContainerData(1);
    /**
     * setChanged is routed to slotsChanged, so any input change, including the cost removal in
     * onTake, refreshes the preview.
     */
    private final Container input = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            PartBuilderMenu.this.slotsChanged(this);
        }
    };
    /**
     * Holds only the preview that setupResult writes.
     */
    private final Container result = new SimpleContainer(1);
    private final Slot inputSlot;

    public PartBuilderMenu(int id, Inventory inv) {
        // Client constructor; with the NULL access, execute runs nothing, so sounds and returning
        // items happen only on the server.
        this(id, inv, ContainerLevelAccess.NULL);
    }

    public PartBuilderMenu(int id, Inventory inv, ContainerLevelAccess access) {
        super(ModMachines.PART_BUILDER_MENU.get(), id);
        this.access = access;
        // -1 means no part chosen, so the result stays empty until a button is clicked.
        selected.set(0, -1);

        inputSlot = addSlot(new Slot(input, 0, 20, 33) {
            @Override
            public boolean mayPlace(ItemStack s) {
                // Only stacks Materials resolves to a material can go in.
                return Materials.fromStack(s).isPresent();
            }
        });
        addSlot(new Slot(result, 0, 143, 33) {
            @Override
            public boolean mayPlace(ItemStack s) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Runs the item's crafted hooks for the taken amount.
                stack.onCraftedBy(player.level(), player, stack.getCount());
                int i = selected.get(0);
                // Example: a cost of 3 with 10 in the input leaves 7, and the preview reappears
                // while at least 3 remain; the bounds check skips a stale index.
                if (i >= 0 && i < PARTS.length) inputSlot.remove(PARTS[i].cost);
                // Only a real level access plays the sound, so clients stay silent here.
                access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.UI_STONECUTTER_TAKE_RESULT,
                        SoundSource.BLOCKS, 1.0F, 1.0F));
                super.onTake(player, stack);
            }
        });

        // Menu indices 2..28 are the main inventory, 29..37 the hotbar.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                addSlot(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            addSlot(new Slot(inv, c, 8 + c * 18, 142));
        }
        // Syncs the chosen index to the client screen.
        addDataSlots(selected);
    }

    private Optional<Mat> material() {
        return Materials.fromStack(input.getItem(0));
    }

    /** Id del material en la entrada; "" si está vacía o no es material. */
    public String inputMaterial() {
        // Empty string when the input is empty or not a material.
        return material().map(m -> m.id).orElse("");
    }

    public int selectedIndex() {
        return selected.get(0);
    }

    public int inputCount() {
        return input.getItem(0).getCount();
    }

    public boolean hasInput() {
        return !input.getItem(0).isEmpty();
    }

    /** El botón {@code id} elige la parte de ese índice. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The button id is the PartType ordinal; ids outside PARTS are refused.
        if (id < 0 || id >= PARTS.length) return false;
        selected.set(0, id);
        setupResult();
        return true;
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        // Only input changes recompute; changes to the result container do not.
        if (container == input) setupResult();
    }

    /** Rellena la salida: la parte elegida del material, si alcanza su coste. */
    private void setupResult() {
        int i = selected.get(0);
        Optional<Mat> mat = material();
        // Example: a part costing 2 with a single item in the input leaves the result empty.
        if (i >= 0 && i < PARTS.length && mat.isPresent() && inputCount() >= PARTS[i].cost) {
            result.setItem(0, PartItem.of(PARTS[i], mat.get().id));
        } else {
            result.setItem(0, ItemStack.EMPTY);
        }
        // Sends the new preview to the client right away.
        broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack copy = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return copy;
        ItemStack stack = slot.getItem();
        copy = stack.copy();
        int end = SLOTS + 36;
        if (index == RESULT) {
            // The result goes to the player, hotbar end first, then onQuickCraft reports the
            // amount moved.
            if (!moveItemStackTo(stack, SLOTS, end, true)) return ItemStack.EMPTY;
            slot.onQuickCraft(stack, copy);
        } else if (index == INPUT) {
            // The input goes back to the player inventory.
            if (!moveItemStackTo(stack, SLOTS, end, false)) return ItemStack.EMPTY;
        } else if (Materials.fromStack(stack).isPresent()) {
            // Materials from the player inventory go into the input slot.
            if (!moveItemStackTo(stack, INPUT, INPUT + 1, false)) return ItemStack.EMPTY;
        } else if (index < SLOTS + 27) {
            // Anything else swaps between main inventory and hotbar.
            if (!moveItemStackTo(stack, SLOTS + 27, end, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, SLOTS, SLOTS + 27, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Nothing moved, so returning empty ends the shift-click loop.
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        // On the result slot this charges the part's cost from the input.
        slot.onTake(player, stack);
        return copy;
    }

    /** Al cerrar devuelve el material; la salida es solo una vista previa. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        // The preview is dropped without an update so it is never handed to the player.
        result.removeItemNoUpdate(0);
        // The input stack goes back to the player, only where a real level access exists.
        access.execute((level, pos) -> clearContainer(player, input));
    }

    @Override
    public boolean stillValid(Player player) {
        // Stays open only while the block at the access position is still the part builder and the
        // player is close enough.
        return stillValid(access, player, ModMachines.PART_BUILDER.get());
    }
}
