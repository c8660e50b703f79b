/*
 * Handles stacking fishing gear onto a rod in an inventory. When the carried stack is recognised
 * gear, the interaction is cancelled and, on the server, the gear's registry id is written into
 * the rod's line or hook component and one gear item is consumed, followed by a sound and an
 * action-bar message.
 */
package com.ixralia.fishing;

import com.ixralia.content.Content;
import com.ixralia.loot.ModComponents;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemStackedOnOtherEvent;

/**
 * Línea y anzuelos se "equipan" superponiéndolos sobre la caña: el id del
 * ítem se guarda en el componente LINE/HOOK de la caña y se consume una
 * unidad del ítem.
 */
@EventBusSubscriber(modid = "ixralia")
public final class FishingGearEvents {
    @SubscribeEvent
    public static void onStacked(ItemStackedOnOtherEvent event) {
        ItemStack gear = event.getCarriedItem();
        ItemStack rod = event.getStackedOnItem();
        if (!(rod.getItem() instanceof RodItem)) return;
        Content.FishGear g = Content.gear(gear);
        if (g == null) return;
        // Cancelling before the side check stops the default stacking on both client and server.
        event.setCanceled(true);
        if (event.getPlayer().level().isClientSide) return;
        String id = BuiltInRegistries.ITEM
                .getKey(gear.getItem()).toString();
        // Any gear type other than "line" is written to the hook component, and the new id
        // replaces whatever was stored there.
        rod.set(g.type().equals("line") ? ModComponents.LINE.get() : ModComponents.HOOK.get(), id);
        gear.shrink(1);
        event.getPlayer().level().playSound(null, event.getPlayer().blockPosition(),
                SoundEvents.FISHING_BOBBER_RETRIEVE, SoundSource.PLAYERS, 1f, 1.2f);
        event.getPlayer().displayClientMessage(
                Component.translatable("ixralia.fishing.gear_fitted"), true);
    }

    private FishingGearEvents() {}
}
