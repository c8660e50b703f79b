package com.ixralia.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemStackedOnOtherEvent;

/**
 * Socketing: stacking a gem item onto a geared item in an inventory fills the next empty socket
 * (one carried gem is consumed). A full item or a non-gem click falls through untouched.
 */
@EventBusSubscriber(modid = "ixralia")
public final class GemEvents {

    @SubscribeEvent
    public static void onStacked(ItemStackedOnOtherEvent event) {
        ItemStack gem = event.getCarriedItem();
        // Only a carried gem starts socketing; anything else leaves the event to vanilla.
        if (!(gem.getItem() instanceof Gems.GemItem)) return;
        var gemItem = (Gems.GemItem) gem.getItem();
        ItemStack target = event.getStackedOnItem();
        if (target.isEmpty()) return;
        GearData d = target.get(ModComponents.GEAR.get());
        if (d == null || d.gems().size() >= d.sockets()) return; // no gear, or every socket full
        Player p = event.getPlayer();
        event.setCanceled(true); // replaces the vanilla stacking behaviour
        // The event is cancelled on both sides so the client also skips vanilla stacking, but only
        // the server changes the item.
        if (p.level().isClientSide) return;
        List<String> next = new ArrayList<>(d.gems());
        // Stored as "kind:tier", the format Gems.affixOf decodes.
        next.add(gemItem.kind.id + ":" + gemItem.tier);
        target.set(ModComponents.GEAR.get(), d.withGems(next));
        gem.shrink(1);
        // Without this, stats cached earlier this tick would miss the new gem.
        GearStats.invalidate(p);
        // A null player plays the chime to everyone nearby, the socketing player included.
        p.level().playSound(null, p.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1f, 1.3f);
        p.displayClientMessage(Component.translatable(
                "ixralia.gem.socketed", target.getHoverName()), true);
    }

    private GemEvents() {
    }
}
