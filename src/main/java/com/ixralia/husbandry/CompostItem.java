/*
 * Item that turns plain farmland into fertile farmland when used on it. On the server it replaces
 * the block while keeping the farmland's moisture, plays a sound and spawns particles, and uses up
 * one item unless the player is in creative mode.
 */
package com.ixralia.husbandry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Abono: usado sobre tierra de cultivo la vuelve fértil (conserva la humedad) y se gasta uno. */
public class CompostItem extends Item {

    public CompostItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Anything that is not farmland passes, and so does farmland that is already fertile, so
        // no item is spent without effect.
        if (!(state.getBlock() instanceof FarmBlock) || state.getBlock() instanceof FertileFarmlandBlock) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            // Copying MOISTURE keeps the current wetness instead of taking the fertile block's
            // default moisture.
            BlockState fertile = HusbandryItems.FERTILE_FARMLAND.get().defaultBlockState()
                .setValue(FarmBlock.MOISTURE, state.getValue(FarmBlock.MOISTURE));
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(pos, fertile, 3);
            level.playSound(null, pos, SoundEvents.COMPOSTER_FILL_SUCCESS, SoundSource.BLOCKS, 1.0F, 1.0F);
            ((ServerLevel) level).sendParticles(ParticleTypes.HAPPY_VILLAGER,
                pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 8, 0.3, 0.1, 0.3, 0.01);
            Player player = ctx.getPlayer();
            // A null player is treated like a survival player, so the stack still shrinks.
            if (player == null || !player.getAbilities().instabuild) ctx.getItemInHand().shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
