/*
 * Plate that moves a right-clicking player up or down its column. useWithoutItem picks the
 * direction from sneaking, and next scans up to RANGE blocks for another plate of this block with
 * two non-colliding blocks above it. The player is then teleported onto that plate with fall
 * distance cleared. If no plate qualifies, a fail sound plays and the player stays put.
 */
package com.ixralia.tech;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Placa de ascensor: clic derecho sobre ella lleva a la siguiente placa de la misma columna hacia
 * arriba; con shift, hacia abajo. Solo viaja a placas con dos bloques libres encima.
 */
public class ElevatorBlock extends Block {
    public static final MapCodec<ElevatorBlock> CODEC = simpleCodec(ElevatorBlock::new);
    /**
     * The plate is 2 pixels tall.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 2, 16);
    /** Distancia máxima entre placas. */
    private static final int RANGE = 32;

    public ElevatorBlock(BlockBehaviour.Properties p) {
        super(p);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the search and teleport run on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        BlockPos to = next(level, pos, !player.isShiftKeyDown());
        if (to == null) {
            level.playSound(null, pos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 0.6f, 1.2f);
            return InteractionResult.CONSUME;
        }
        // Adding 2/16 puts the feet on top of the 2-pixel plate, centred in the block.
        player.teleportTo(to.getX() + 0.5, to.getY() + 2 / 16.0, to.getZ() + 0.5);
        // Clearing the fall distance keeps a fall already in progress from dealing damage after
        // the jump.
        player.resetFallDistance();
        ((ServerLevel) level).playSound(null, to, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 0.5f, 1.4f);
        return InteractionResult.CONSUME;
    }

    /** La siguiente placa de la columna en ese sentido, con sitio para una persona. */
    private BlockPos next(Level level, BlockPos from, boolean up) {
        // Example: going up from a plate at y=64 checks y=65 through y=96, and the first
        // qualifying plate wins, so a plate with a blocked top is skipped in favour of the next
        // one past it.
        for (int i = 1; i <= RANGE; i++) {
            BlockPos p = up ? from.above(i) : from.below(i);
            // Reaching the build limit ends the search early with no destination.
            if (level.isOutsideBuildHeight(p)) return null;
            if (level.getBlockState(p).is(this)
                    && level.getBlockState(p.above()).getCollisionShape(level, p.above()).isEmpty()
                    && level.getBlockState(p.above(2)).getCollisionShape(level, p.above(2)).isEmpty()) {
                return p;
            }
        }
        return null;
    }
}
