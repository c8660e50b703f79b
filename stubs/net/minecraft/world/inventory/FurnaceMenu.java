// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.FurnaceMenu (plain host stand-in for this build, not the real library).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

// The furnace's input, fuel and result slots, then the player's inventory and hotbar.
public class FurnaceMenu extends AbstractContainerMenu {
    private final Container container;

    public FurnaceMenu(int containerId, Inventory inventory) { this(containerId, inventory, new SimpleContainer(3)); }

    public FurnaceMenu(int containerId, Inventory inventory, Container container) {
        super(MenuType.FURNACE, containerId);
        checkContainerSize(container, 3);
        this.container = container;
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new Slot(container, 1, 56, 53));
        addSlot(new FurnaceResultSlot(inventory.player, container, 2, 116, 35));
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
    }

    @Override
    public boolean stillValid(Player player) { return container.stillValid(player); }

    // From the furnace to the inventory; from the inventory, fuel to the fuel slot and anything else to the input.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack s = slot.getItem(), copy = s.copy();
        int to = s.getBurnTime(RecipeType.SMELTING) > 0 ? 1 : 0;
        if (!(index < 3 ? moveItemStackTo(s, 3, 39, true) : moveItemStackTo(s, to, to + 1, false))) return ItemStack.EMPTY;
        if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (index == 2) slot.onTake(player, copy); // the smelted result
        return copy;
    }
}
