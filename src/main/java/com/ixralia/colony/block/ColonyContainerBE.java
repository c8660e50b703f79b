/*
 * Holds a chest-like container of 9-slot rows tied to a colony by UUID, with the row count kept
 * between 1 and 6. Every change to rows rebuilds the item list at rows * 9 slots, so the list size
 * and getContainerSize stay in step. Saving writes the row count, the items and the colony;
 * loading reads the row count first so the list has the right size before the items are filled in.
 */
package com.ixralia.colony.block;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Almacén de bloque ligado a una colonia: un cofre de 1 a 6 filas que forma parte de
 * las existencias de la colonia (ayuntamiento y casetas).
 */
public abstract class ColonyContainerBE extends BaseContainerBlockEntity {
    /** Colonia dueña, o null si aún no tiene. */
    public UUID colonyId;
    private int rows;
    private NonNullList<ItemStack> items;

    protected ColonyContainerBE(BlockEntityType<?> type, BlockPos pos, BlockState state, int rows) {
        super(type, pos, state);
        // Out-of-range counts are clamped; for example, 8 becomes 6 and 0 becomes 1.
        this.rows = Math.max(1, Math.min(6, rows));
        this.items = NonNullList.withSize(this.rows * 9, ItemStack.EMPTY);
    }

    /** Cambia el tamaño; conserva lo guardado en las casillas que siguen existiendo. */
    public void setRows(int rows) {
        rows = Math.max(1, Math.min(6, rows));
        // If the size is unchanged, the method returns without marking the block entity changed.
        if (rows == this.rows) return;
        NonNullList<ItemStack> next = NonNullList.withSize(rows * 9, ItemStack.EMPTY);
        // Only the shared prefix is copied; going from 3 rows to 2 copies slots 0-17, and the
        // stacks in slots 18-26 are not carried over.
        for (int i = 0; i < Math.min(items.size(), next.size()); i++) next.set(i, items.get(i));
        this.rows = rows;
        this.items = next;
        // Marks the block entity changed so the new size and contents are saved with the chunk.
        setChanged();
    }

    @Override
    protected Component getDefaultName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public int getContainerSize() {
        return rows * 9;
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // rows is always 1..6 here, so the default branch covers exactly 6 rows.
        MenuType<ChestMenu> type = switch (rows) {
            case 1 -> MenuType.GENERIC_9x1;
            case 2 -> MenuType.GENERIC_9x2;
            case 3 -> MenuType.GENERIC_9x3;
            case 4 -> MenuType.GENERIC_9x4;
            case 5 -> MenuType.GENERIC_9x5;
            default -> MenuType.GENERIC_9x6;
        };
        return new ChestMenu(type, id, inventory, this, rows);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Without a Rows tag, the row count from the constructor or an earlier setRows is kept.
        if (tag.contains("Rows")) rows = Math.max(1, Math.min(6, tag.getInt("Rows")));
        // A fresh list sized to rows is created before loading, so no stacks from before the load
        // remain and every slot index in the tag has a place.
        items = NonNullList.withSize(rows * 9, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        // Clears the colony when the tag is missing, rather than keeping an earlier value.
        colonyId = tag.hasUUID("Colony") ? tag.getUUID("Colony") : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Rows", rows);
        ContainerHelper.saveAllItems(tag, items, registries);
        if (colonyId != null) tag.putUUID("Colony", colonyId);
    }
}
