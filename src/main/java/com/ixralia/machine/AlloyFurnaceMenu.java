/*
 * Container menu for the alloy furnace: it lays out the four furnace slots followed by the 36
 * player slots and mirrors the block entity's four ints through data slots. The server builds it
 * with the real block entity and its ContainerData, while the client builds an empty
 * SimpleContainer and SimpleContainerData that sync then fills. The gauge methods turn those ints
 * into 0..1 fractions for the screen, and quickMoveStack routes shift-clicks between the two
 * groups of slots.
 */
package com.ixralia.machine;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

/** Menú del horno de aleaciones: dos entradas, combustible y salida, más el inventario. */
public class AlloyFurnaceMenu extends AbstractContainerMenu {
    private static final int SLOTS = AlloyFurnaceBlockEntity.SLOTS;

    private final Container container;
    private final ContainerData data;

    /** Cliente: contenedor vacío que el servidor sincroniza. */
    public AlloyFurnaceMenu(int id, Inventory inv) {
        // Used on the client through the menu type; slot contents and the four counters arrive
        // from the server.
        this(id, inv, new SimpleContainer(SLOTS), new SimpleContainerData(4));
    }

    public AlloyFurnaceMenu(int id, Inventory inv, Container container, ContainerData data) {
        super(ModMachines.ALLOY_MENU.get(), id);
        // Both checks throw if the container has fewer than 4 slots or the data fewer than 4
        // values.
        checkContainerSize(container, SLOTS);
        checkContainerDataCount(data, 4);
        this.container = container;
        this.data = data;
        container.startOpen(inv.player);

        // Menu indices 0..3 equal the container slots IN_A..OUT, which quickMoveStack relies on.
        addSlot(new Slot(container, AlloyFurnaceBlockEntity.IN_A, 32, 17));
        addSlot(new Slot(container, AlloyFurnaceBlockEntity.IN_B, 56, 17));
        // Slot's own mayPlace accepts anything, so the fuel and output rules of canPlaceItem are
        // repeated for manual clicks.
        addSlot(new Slot(container, AlloyFurnaceBlockEntity.FUEL, 56, 53) {
            @Override public boolean mayPlace(ItemStack s) { return s.getBurnTime(RecipeType.SMELTING) > 0; }
        });
        addSlot(new Slot(container, AlloyFurnaceBlockEntity.OUT, 116, 35) {
            @Override public boolean mayPlace(ItemStack s) { return false; }
        });

        // Menu indices SLOTS..SLOTS+26 are the main inventory (inventory slots 9..35), and
        // SLOTS+27..SLOTS+35 the hotbar (0..8).
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++)
            addSlot(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inv, c, 8 + c * 18, 142));
        // Registers the four ints so changes on the server reach the client menu.
        addDataSlots(data);
    }

    public boolean isLit() {
        return data.get(0) > 0;
    }

    /** Llama restante, 0..1. */
    public float litProgress() {
        int d = data.get(1);
        // Example: 800 ticks left of a 1600-tick burn gives 0.5; an unset duration of 0 gives 0
        // instead of dividing by zero.
        return d <= 0 ? 0 : Math.min(1f, data.get(0) / (float) d);
    }

    /** Avance de la aleación, 0..1. */
    public float burnProgress() {
        int t = data.get(3);
        // Example: progress 150 of total 200 gives 0.75; the cap keeps it at 1 if progress ever
        // exceeds total.
        return t <= 0 ? 0 : Math.min(1f, data.get(2) / (float) t);
    }

    @Override
    public boolean stillValid(Player p) {
        return container.stillValid(p);
    }

    @Override
    public void removed(Player p) {
        super.removed(p);
        container.stopOpen(p);
    }

    @Override
    public ItemStack quickMoveStack(Player p, int idx) {
        ItemStack copy = ItemStack.EMPTY;
        Slot s = slots.get(idx);
        if (s == null || !s.hasItem()) return copy;
        ItemStack st = s.getItem();
        copy = st.copy();
        // end is 40, one past the last hotbar slot.
        int end = SLOTS + 36;
        if (idx < SLOTS) {
            // Furnace slots empty into the player inventory, filling from the hotbar end first.
            if (!moveItemStackTo(st, SLOTS, end, true)) return ItemStack.EMPTY;
            // Lets the output slot run its crafted-item handling for the amount moved.
            if (idx == AlloyFurnaceBlockEntity.OUT) s.onQuickCraft(st, copy);
        } else {
            // Lo que arde va al combustible; lo demás, a las entradas; si no, entre inventario y barra.
            boolean fuel = st.getBurnTime(RecipeType.SMELTING) > 0
                    && moveItemStackTo(st, AlloyFurnaceBlockEntity.FUEL, AlloyFurnaceBlockEntity.FUEL + 1, false);
            // Burnable items try the fuel slot first, so coal goes there even if a recipe uses it;
            // otherwise the two inputs, and failing that the stack swaps between main inventory
            // and hotbar.
            if (!fuel && !moveItemStackTo(st, AlloyFurnaceBlockEntity.IN_A, AlloyFurnaceBlockEntity.IN_B + 1, false)) {
                if (idx < SLOTS + 27) {
                    if (!moveItemStackTo(st, SLOTS + 27, end, false)) return ItemStack.EMPTY;
                } else if (!moveItemStackTo(st, SLOTS, SLOTS + 27, false)) {
                    return ItemStack.EMPTY;
                }
            }
        }
        // An emptied source slot is cleared; a partly moved one only signals a change.
        if (st.isEmpty()) s.setByPlayer(ItemStack.EMPTY);
        else s.setChanged();
        // Returning empty when nothing moved ends the shift-click loop.
        if (st.getCount() == copy.getCount()) return ItemStack.EMPTY;
        s.onTake(p, st);
        return copy;
    }
}
