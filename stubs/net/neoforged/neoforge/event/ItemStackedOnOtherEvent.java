// Stand-in for NeoForge's net.neoforged.neoforge.event.ItemStackedOnOtherEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

// Simplified: the real constructor also takes a ClickAction and a SlotAccess.
public class ItemStackedOnOtherEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
    private final ItemStack carriedItem;
    private final ItemStack stackedOnItem;
    private final Slot slot;
    private final Player player;

    public ItemStackedOnOtherEvent(ItemStack carriedItem, ItemStack stackedOnItem, Slot slot, Player player) {
        this.carriedItem = carriedItem;
        this.stackedOnItem = stackedOnItem;
        this.slot = slot;
        this.player = player;
    }

    public ItemStack getCarriedItem() { return carriedItem; }

    public ItemStack getStackedOnItem() { return stackedOnItem; }

    public Slot getSlot() { return slot; }

    public Player getPlayer() { return player; }
}
