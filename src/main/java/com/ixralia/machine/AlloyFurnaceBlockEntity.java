/*
 * Runs the alloy furnace on the server. Each tick it burns fuel, looks up an AlloyingRecipe that
 * matches both inputs, and advances progress, crafting when progress reaches the recipe time. Four
 * ints hold the fire left, its starting length, the progress and its total. A ContainerData
 * exposes them to AlloyFurnaceMenu for its gauges, and they are saved to NBT with the items. The
 * block state's LIT flag is rewritten only when the fire starts or goes out, and WorldlyContainer
 * limits hoppers by face.
 */
package com.ixralia.machine;

import com.ixralia.tool.ModRecipes;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Horno de aleaciones: funde dos entradas juntas según las {@link AlloyingRecipe} con el
 * combustible de la casilla 2, como un horno. Casillas: 0 y 1 entradas (cualquier orden),
 * 2 combustible, 3 salida. Las tolvas meten por arriba las entradas, por los lados el
 * combustible y sacan por abajo el resultado.
 */
public class AlloyFurnaceBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    public static final int IN_A = 0, IN_B = 1, FUEL = 2, OUT = 3, SLOTS = 4;
    /**
     * Per-face slot lists that getSlotsForFace hands to hoppers: inputs from above, fuel from any
     * side, output from below.
     */
    private static final int[] TOP = {IN_A, IN_B}, SIDES = {FUEL}, BOTTOM = {OUT};

    /**
     * Four slots in the order of the constants above; loadAdditional replaces the whole list.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
    /** Fuego restante y su duración inicial; progreso de la aleación y su total, en ticks. */
    private int litTime, litDuration, progress, total;

    /**
     * Index order 0 litTime, 1 litDuration, 2 progress, 3 total must match what AlloyFurnaceMenu
     * reads; any index of 3 or more maps to total, and the count of 4 must match the menu's
     * checkContainerDataCount.
     */
    private final ContainerData data = new ContainerData() {
        @Override public int get(int i) {
            return switch (i) {
                case 0 -> litTime;
                case 1 -> litDuration;
                case 2 -> progress;
                default -> total;
            };
        }

        @Override public void set(int i, int v) {
            switch (i) {
                case 0 -> litTime = v;
                case 1 -> litDuration = v;
                case 2 -> progress = v;
                default -> total = v;
            }
        }

        @Override public int getCount() {
            return 4;
        }
    };

    public AlloyFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(ModMachines.ALLOY_FURNACE_BE.get(), pos, state);
    }

    private boolean isLit() {
        return litTime > 0;
    }

    // ---- tick --------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, AlloyFurnaceBlockEntity be) {
        // Read before the decrement, so a fire that ends this tick still counts as a change below.
        boolean wasLit = be.isLit();
        boolean changed = false;
        if (be.isLit()) be.litTime--;

        AlloyingRecipe.Input input = new AlloyingRecipe.Input(be.items.get(IN_A), be.items.get(IN_B));
        // The lookup runs only when both inputs hold something, since a recipe needs two stacks.
        Optional<RecipeHolder<AlloyingRecipe>> found = be.items.get(IN_A).isEmpty() || be.items.get(IN_B).isEmpty()
                ? Optional.empty()
                : level.getRecipeManager().getRecipeFor(ModRecipes.ALLOYING_TYPE.get(), input, level);
        AlloyingRecipe recipe = found.map(RecipeHolder::value).orElse(null);
        // Work can go on only when a recipe matches and its whole result still fits in the output.
        boolean can = recipe != null && be.fits(recipe.result());

        // Sin fuego pero con algo que fundir: se enciende con el combustible.
        if (!be.isLit() && can) {
            ItemStack fuel = be.items.get(FUEL);
            // Fuel value comes from the smelting burn time, so the same fuels as a vanilla furnace
            // work here; nothing is burned unless there is something to alloy.
            int burn = fuel.isEmpty() ? 0 : fuel.getBurnTime(RecipeType.SMELTING);
            if (burn > 0) {
                // litDuration keeps the full burn length so the menu can draw the flame as a
                // fraction.
                be.litTime = be.litDuration = burn;
                // The remainder, such as the empty bucket left by a lava bucket, is read before
                // shrinking and goes back into the fuel slot once the stack is used up.
                ItemStack remainder = fuel.getCraftingRemainingItem();
                fuel.shrink(1);
                if (fuel.isEmpty() && !remainder.isEmpty()) be.items.set(FUEL, remainder);
                changed = true;
            }
        }

        if (be.isLit() && can) {
            // total is refreshed each tick and floored at 1, so a time of 0 or less crafts every
            // lit tick; with time 200 the craft happens on the 200th lit tick.
            be.total = Math.max(1, recipe.time());
            if (++be.progress >= be.total) {
                be.progress = 0;
                be.craft(recipe, input);
            }
            changed = true;
        } else if (be.progress > 0) {
            // Sin receta se pierde el progreso; sin fuego se enfría poco a poco.
            be.progress = can ? Math.max(0, be.progress - 2) : 0;
            changed = true;
        }

        // Block state is written only on lit or unlit transitions, with flag 3 to update
        // neighbours and sync clients; the property check skips states without LIT.
        if (wasLit != be.isLit()) {
            changed = true;
            if (state.hasProperty(AlloyFurnaceBlock.LIT)) {
                level.setBlock(pos, state.setValue(AlloyFurnaceBlock.LIT, be.isLit()), 3);
            }
        }
        // Marks the entity dirty so the new counters and items get saved.
        if (changed) be.setChanged();
    }

    /** ¿Cabe el resultado en la salida? */
    private boolean fits(ItemStack result) {
        // Example: 62 bronze ingots in the output plus a result of 4 gives 66, over 64, so the
        // furnace stalls until the output is emptied.
        ItemStack out = items.get(OUT);
        return out.isEmpty() || (ItemStack.isSameItemSameComponents(out, result)
                && out.getCount() + result.getCount() <= out.getMaxStackSize());
    }

    private void craft(AlloyingRecipe recipe, AlloyingRecipe.Input input) {
        // inOrder tells which slot holds ingredient a: copper x3 in IN_B and tin in IN_A give
        // false, so IN_B loses a's 3 and IN_A loses b's 1.
        boolean inOrder = recipe.inOrder(input);
        items.get(inOrder ? IN_A : IN_B).shrink(recipe.a().count());
        items.get(inOrder ? IN_B : IN_A).shrink(recipe.b().count());
        // assemble hands back a copy, so the stack stored in the output is never the recipe's own.
        ItemStack result = recipe.assemble(input, level.registryAccess());
        ItemStack out = items.get(OUT);
        // fits() already ensured the same item and enough room, so growing cannot pass the stack
        // limit.
        if (out.isEmpty()) items.set(OUT, result);
        else out.grow(result.getCount());
    }

    // ---- contenedor --------------------------------------------------------

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.ixralia.alloy_furnace");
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
        return SLOTS;
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // The menu gets this entity and the live data object, so its slots edit this inventory
        // directly and the counters sync from here.
        return new AlloyFurnaceMenu(id, inventory, this, data);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Inputs take anything, fuel only burnable items, and the output nothing; hoppers go
        // through the same rule via canPlaceItemThroughFace.
        if (slot == OUT) return false;
        if (slot == FUEL) return stack.getBurnTime(RecipeType.SMELTING) > 0;
        return true;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // DOWN sees only the output, UP the two inputs, and every horizontal side the fuel.
        return side == Direction.DOWN ? BOTTOM : side == Direction.UP ? TOP : SIDES;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // The face is ignored because getSlotsForFace already decides which slots each face
        // reaches.
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Only the output can be extracted, and only DOWN offers it.
        return slot == OUT;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh empty list first, because loadAllItems only sets the slots present in the tag.
        items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        // Absent keys read as 0, leaving an unlit, idle furnace.
        litTime = tag.getInt("LitTime");
        litDuration = tag.getInt("LitDuration");
        progress = tag.getInt("Progress");
        total = tag.getInt("Total");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt("LitTime", litTime);
        tag.putInt("LitDuration", litDuration);
        tag.putInt("Progress", progress);
        tag.putInt("Total", total);
    }
}
