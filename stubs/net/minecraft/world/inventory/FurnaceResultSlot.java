// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.FurnaceResultSlot (plain host stand-in for this build, not the real library).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

// A furnace's result: taking it fires NeoForge's ItemSmeltedEvent (no experience is awarded here).
public class FurnaceResultSlot extends Slot {
    private final Player player;

    public FurnaceResultSlot(Player player, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return false; }

    @Override
    public void onTake(Player player, ItemStack stack) {
        checkTakeAchievements(stack);
        super.onTake(player, stack);
    }

    /**
     * Unlike Minecraft, onQuickCraft never reaches this and removed counts are untracked.
     */
    @Override
    protected void checkTakeAchievements(ItemStack stack) {
        stack.onCraftedBy(player.level(), player, stack.getCount());
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, stack));
    }
}
