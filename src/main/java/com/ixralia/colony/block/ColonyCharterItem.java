/*
 * On the server, passes the neighbour of the clicked face to `Colonies.found` with the flag false.
 * Any result other than OK is shown on the action bar, and the charter is removed only after a
 * successful founding when the player is not in creative mode.
 */
package com.ixralia.colony.block;

import com.ixralia.colony.Colonies;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Colony charter: used on a block in survival to found a colony at the
 * position next to the clicked face; consumed on success.
 */
public class ColonyCharterItem extends Item {
    public ColonyCharterItem(Properties props) { super(props); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // The client returns SUCCESS without doing anything, and the server makes the actual
        // decision.
        if (!(ctx.getLevel() instanceof ServerLevel level)
                || !(ctx.getPlayer() instanceof ServerPlayer player)) return InteractionResult.SUCCESS;
        BlockPos pos = ctx.getClickedPos().relative(ctx.getClickedFace());
        Colonies.Result r = Colonies.found(player, level, pos, false);
        if (r != Colonies.Result.OK) {
            // The result name is lower-cased with `Locale.ROOT` so the translation key does not
            // change with the system locale.
            player.displayClientMessage(Component.translatable("ixralia.colony.found." + r.name().toLowerCase(Locale.ROOT)), true);
            return InteractionResult.FAIL;
        }
        // Creative (instabuild) players keep the charter after founding.
        if (!player.getAbilities().instabuild) ctx.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }

}
