// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.entity.FurnaceBlockEntity (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Input, fuel and result slots: while the input has a smelting recipe whose result fits, fuel burns (its burn time,
// leaving its remainder) and every cooking time one input item turns into the result.
public class FurnaceBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    private int litTime;
    private int cookingProgress;

    public FurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.FURNACE, pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FurnaceBlockEntity f) {
        if (f.litTime > 0) f.litTime--;
        ItemStack input = f.items.get(0), fuel = f.items.get(1), out = f.items.get(2);
        SingleRecipeInput in = new SingleRecipeInput(input);
        Optional<RecipeHolder<SmeltingRecipe>> recipe = level.getRecipeManager().getRecipeFor(RecipeType.SMELTING, in, level);
        ItemStack result = recipe.map(r -> r.value().assemble(in, level.registryAccess())).orElse(ItemStack.EMPTY);
        boolean fits = !result.isEmpty() && (out.isEmpty() || ItemStack.isSameItemSameComponents(out, result) && out.getCount() + result.getCount() <= out.getMaxStackSize());
        if (fits && f.litTime == 0 && fuel.getBurnTime(RecipeType.SMELTING) > 0) {
            f.litTime = fuel.getBurnTime(RecipeType.SMELTING);
            ItemStack left = fuel.getCraftingRemainingItem();
            fuel.shrink(1);
            if (fuel.isEmpty()) f.items.set(1, left);
        }
        // Running out of fuel resets progress to 0 here, where Minecraft winds it back by 2 per
        // tick while unlit; losing a fitting recipe resets it in both.
        if (!fits || f.litTime == 0) f.cookingProgress = 0;
        else if (++f.cookingProgress >= recipe.get().value().getCookingTime()) {
            f.cookingProgress = 0;
            input.shrink(1);
            if (out.isEmpty()) f.items.set(2, result);
            else out.grow(result.getCount());
            f.setChanged();
        }
    }

    @Override protected Component getDefaultName() { return Component.translatable("container.furnace"); }

    @Override public int getContainerSize() { return 3; }

    @Override protected NonNullList<ItemStack> getItems() { return items; }

    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) { return new FurnaceMenu(containerId, inventory, this); }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        litTime = tag.getShort("BurnTime");
        cookingProgress = tag.getShort("CookTime");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Minecraft also saves CookTimeTotal and the recipes used for smelting experience; this
        // stub keeps only burn and cook time and tracks no experience.
        tag.putShort("BurnTime", (short) litTime);
        tag.putShort("CookTime", (short) cookingProgress);
        ContainerHelper.saveAllItems(tag, items, registries);
    }
}
