/*
 * Right-clicking the collar asks the server to send the player's pet roster, flagged so that the
 * client opens the collar screen when the roster arrives.
 */
package com.ixralia.pet;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Collar de mascotas: abre el listado de todas las mascotas eclosionadas. */
public class PetCollarItem extends Item {

    public PetCollarItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server copy syncs; the client's screen opens from that sync rather than from
        // this call.
        if (player instanceof ServerPlayer sp) {
            PetService.syncRoster(sp, true); // true: el cliente abre la pantalla del collar
        }
        // sidedSuccess gives SUCCESS on the client, which swings the hand, and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("ixralia.pet.collar_title").withStyle(ChatFormatting.GRAY));
    }
}
