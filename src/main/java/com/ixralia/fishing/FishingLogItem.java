/*
 * Using the item on the server sends that player's stored fishing log to their client and plays a
 * page-turn sound. The client returns success without doing anything else.
 */
package com.ixralia.fishing;

import com.ixralia.network.FishingPayloads;
import com.ixralia.rpg.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/** Bitácora de pesca: abre el registro de especies capturadas y sus récords. */
public class FishingLogItem extends Item {

    public FishingLogItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server-side player sends the packet and plays the sound.
        if (player instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, FishingPayloads.logOf(sp.getData(ModAttachments.FISH_LOG)));
            // Passing null as the player makes the sound play for everyone nearby, including the
            // user.
            level.playSound(null, sp.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1f, 1f);
        }
        // Returns SUCCESS on the client, so the hand swings, and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
