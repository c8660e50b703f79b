/*
 * Lights a Redux portal when the key is used on a frame block on the server. Any other block is
 * ignored. After that block check, the checks run in a fixed order: the player's permission, the
 * current dimension, then the frame's shape. The first failure shows a red action-bar message and
 * stops. Success plays a portal sound and reports a visit to the quest service.
 */
package com.ixralia.redux;

import com.ixralia.quest.QuestService;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Llave de Redux: click derecho con ella en el marco de Redux y, si el jugador
 * puede usarla y el marco está completo, el portal se enciende. En cualquier
 * otro bloque no hace nada.
 */
public class ReduxKeyItem extends Item {

    public ReduxKeyItem(Properties properties) { super(properties); }

    /**
     * Always drawn with the enchantment glint.
     */
    @Override
    public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.ixralia.redux_key.hint").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // On the client, or for a non-server player, it reports success without acting so the hand
        // swing plays; all the work happens on the server.
        if (!(ctx.getLevel() instanceof ServerLevel level)
                || !(ctx.getPlayer() instanceof ServerPlayer player)) return InteractionResult.SUCCESS;

        if (!level.getBlockState(ctx.getClickedPos()).is(ReduxBlocks.FRAME.get())) {
            // PASS lets the clicked block or other handlers still respond.
            return InteractionResult.PASS; // cualquier otro bloque: nada.
        }
        // Checked before the dimension, so a locked player sees the locked message wherever they
        // are.
        if (!ReduxPortals.mayUse(player)) {
            player.displayClientMessage(Component.translatable("ixralia.redux.locked")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }
        // Only the overworld and Redux itself can hold a lit portal.
        if (level.dimension() != Redux.DIMENSION && level.dimension() != Level.OVERWORLD) {
            player.displayClientMessage(Component.translatable("ixralia.redux.wrong_dimension")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }
        if (!ReduxPortals.light(level, ctx.getClickedPos())) {
            player.displayClientMessage(Component.translatable("ixralia.redux.bad_frame")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }
        // A null player sends the sound to everyone nearby, including the user.
        level.playSound(null, ctx.getClickedPos(), SoundEvents.END_PORTAL_SPAWN,
                SoundSource.BLOCKS, 0.8f, 1.4f);
        // Reported to the quest service as a visit to portal:redux.
        QuestService.onVisit(player, "portal:redux");
        return InteractionResult.CONSUME;
    }
}
