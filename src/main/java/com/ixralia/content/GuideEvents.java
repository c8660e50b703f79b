/*
 * Gives each player the guide book once, on their first server-side login, and records a flag in
 * the persisted compound of their persistent data so later logins skip it.
 */
package com.ixralia.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Entrega el libro guía al entrar (PlayerLoggedIn), una sola vez por personaje. */
@EventBusSubscriber(modid = "ixralia")
public final class GuideEvents {
    private GuideEvents() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player p = event.getEntity();
        // Only the server side gives the book and writes the flag.
        if (p.level().isClientSide) return;
        // bandera persistente del personaje bajo PlayerPersisted
        CompoundTag data = p.getPersistentData();
        CompoundTag persisted = data.getCompound("PlayerPersisted");
        if (persisted.getBoolean("ixralia_guide_given")) return;
        // The flag is set before the book is handed out.
        persisted.putBoolean("ixralia_guide_given", true);
        // getCompound returns a detached empty tag when the key is absent, so it is put back for
        // the flag to persist.
        data.put("PlayerPersisted", persisted);

        ItemStack book = new ItemStack(Content.item("guide_book"));
        // A full inventory drops the book at the player's feet.
        if (!p.getInventory().add(book)) p.drop(book, false);
    }
}
