// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.InventoryMenu (plain host stand-in for this build, not the real library).
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

// The player's own inventory screen: the 2x2 crafting grid's result, the grid, armor, main inventory, hotbar and offhand slots.
public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;
    /**
     * Nothing here empties these slots when the menu closes; Minecraft's InventoryMenu returns the
     * grid's items to the player on removal.
     */
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        craftSlots.addListener(this::slotsChanged);
        addSlot(new ResultSlot(inventory.player, craftSlots, resultSlots, 0, 154, 28));
        for (int r = 0; r < 2; r++) for (int c = 0; c < 2; c++) addSlot(new Slot(craftSlots, c + r * 2, 98 + c * 18, 18 + r * 18));
        // These are plain slots, so any item fits any armor slot; Minecraft uses armor slots that
        // accept only the matching equipment piece.
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    // On the server, the grid's crafting recipe (if any) gives the result.
    @Override
    public void slotsChanged(Container container) {
        if (!(owner.level() instanceof ServerLevel level)) return;
        CraftingInput input = CraftingInput.of(2, 2, craftSlots.getItems());
        resultSlots.setItem(0, level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(r -> r.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY));
    }

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack s = slot.getItem(), copy = s.copy();
        boolean moved = index < 5 ? moveItemStackTo(s, 9, 45, false) : index < 36 ? moveItemStackTo(s, 36, 45, false) : moveItemStackTo(s, 9, 36, false);
        if (!moved) return ItemStack.EMPTY;
        if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (index == 0) slot.onTake(player, copy); // a crafted result
        return copy;
    }
}
