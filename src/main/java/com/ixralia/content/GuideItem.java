/*
 * Guide book item: using it opens the guide screen on the client.
 */
package com.ixralia.content;

import com.ixralia.client.GuideScreen;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Libro guía (kind guide): al usarlo abre la guía en pantalla. */
public class GuideItem extends Item {
    public GuideItem(Properties p) { super(p); }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide) GuideScreen.open();
        // sidedSuccess reports success on the client and consume on the server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
