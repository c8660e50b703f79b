package com.ixralia.tool;

import com.ixralia.loot.ModComponents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Sharpness = blade edge. Melee hits with a modular weapon are scaled by its
 * sharpness, and each hit may shave a point off it.
 */
@EventBusSubscriber(modid = "ixralia")
public final class SharpnessEvents {

    /**
     * HIGH priority applies the scaling before normal-priority listeners read the amount.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHit(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer p)) return;
        // For projectiles the direct entity is the projectile rather than the shooter, so only the
        // player's own swings are scaled.
        if (event.getSource().getDirectEntity() != p) return; // melee only
        ItemStack weapon = p.getMainHandItem();
        if (!(weapon.getItem() instanceof ModularTool mt)) return;
        if (!mt.toolType().isWeapon()) return;

        // A stack without the component counts as 60, the value assembly writes. The two factor
        // terms add up to 0.0035 per point, so 60 gives 1.06 and 100 gives 1.2.
        int sharp = weapon.getOrDefault(ModComponents.SHARPNESS.get(), 60);
        // 0.85x at zero sharpness, +0.35% per point
        float factor = 0.85f + 0.0035f * sharp * 0.9f * 1.0f + 0.0035f * sharp * 0.1f;
        event.setAmount(event.getAmount() * factor);

        // a hit has a 34% chance to dull the edge by one point
        if (sharp > 0 && p.getRandom().nextFloat() < 0.34f) {
            // The sharp > 0 guard keeps the value from going below zero.
            weapon.set(ModComponents.SHARPNESS.get(), sharp - 1);
        }
    }

    private SharpnessEvents() {}
}
