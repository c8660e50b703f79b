// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.ResultSlot (plain host stand-in for this build, not the real library).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

// A crafting grid's result: taking it fires NeoForge's ItemCraftedEvent, then uses one of each ingredient, leaving its
// crafting remainder (a bucket for a milk bucket...) in the grid or, if the slot is still taken, with the player.
public class ResultSlot extends Slot {
    private final Player player;
    private final Container craftSlots;

    public ResultSlot(Player player, Container craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return false; }

    @Override
    protected void checkTakeAchievements(ItemStack stack) {
        stack.onCraftedBy(player.level(), player, stack.getCount());
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack, craftSlots));
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        checkTakeAchievements(stack);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack in = craftSlots.getItem(i);
            if (in.isEmpty()) continue;
            ItemStack left = in.getCraftingRemainingItem();
            craftSlots.removeItem(i, 1);
            if (left.isEmpty()) continue;
            if (craftSlots.getItem(i).isEmpty()) craftSlots.setItem(i, left);
            else if (!player.getInventory().add(left)) player.drop(left, false);
        }
    }
}
