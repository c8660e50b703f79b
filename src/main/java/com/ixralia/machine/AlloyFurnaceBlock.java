/*
 * Defines the alloy furnace block, whose state holds a horizontal facing and a LIT flag. Each
 * placed block gets an AlloyFurnaceBlockEntity, which the server ticks through its serverTick
 * method. Using the block on the server opens that entity's menu, and replacing it with a
 * different block first spills its inventory. On the client a lit state adds crackle sounds, smoke
 * and flame at the front face. LIT is written only by the block entity's tick, and ModMachines
 * turns it into light level 13.
 */
package com.ixralia.machine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Bloque del horno de aleaciones: mira al jugador, se enciende (LIT) mientras arde y abre su menú. */
public class AlloyFurnaceBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone; codec() below returns this
     * instance.
     */
    public static final MapCodec<AlloyFurnaceBlock> CODEC = simpleCodec(AlloyFurnaceBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public AlloyFurnaceBlock(BlockBehaviour.Properties p) {
        super(p);
        // Every property used here must also be added in createBlockStateDefinition, or setValue
        // throws; new blocks start facing north and unlit.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The horizontal direction is where the placer looks, so the opposite makes the front face
        // them: a player looking north gets a furnace facing south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Turning only FACING keeps the front consistent when a structure containing the furnace
        // is rotated.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AlloyFurnaceBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker at all; createTickerHelper also returns null when the requested
        // type is not ALLOY_FURNACE_BE.
        return level.isClientSide ? null
                : createTickerHelper(type, ModMachines.ALLOY_FURNACE_BE.get(), AlloyFurnaceBlockEntity::serverTick);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client just reports success so the hand swings; the menu is opened only on the
        // server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // When the block entity is missing or of another class nothing opens, but the use is still
        // consumed.
        if (level.getBlockEntity(pos) instanceof AlloyFurnaceBlockEntity be) {
            player.openMenu(be);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The block check skips same-block replacements such as the LIT toggle from serverTick's
        // setBlock; without it every ignition or burn-out would spill the inventory.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof AlloyFurnaceBlockEntity be) {
            Containers.dropContents(level, pos, be);
            // Notifies neighbours that read the output signal, such as comparators, that the
            // contents are gone.
            level.updateNeighbourForOutputSignal(pos, this);
        }
        // Super runs last because it removes the block entity, which must still be readable when
        // the contents are dropped.
        super.onRemove(state, level, pos, newState, moved);
    }

    /** Chisporroteo y humo como un alto horno encendido. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Unlit furnaces show nothing.
        if (!state.getValue(LIT)) return;
        // x and z are the block centre, y its bottom face.
        double x = pos.getX() + 0.5, y = pos.getY(), z = pos.getZ() + 0.5;
        // About one call in ten plays the crackle.
        if (random.nextDouble() < 0.1) {
            level.playLocalSound(x, y, z, SoundEvents.BLASTFURNACE_FIRE_CRACKLE, SoundSource.BLOCKS, 1.0F, 1.0F, false);
        }
        Direction dir = state.getValue(FACING);
        // along is a random sideways offset in [-0.3, 0.3) across the front face.
        double along = random.nextDouble() * 0.6 - 0.3;
        // On the facing axis the offset is 0.52, just past the block edge; facing east gives dx =
        // +0.52 and dz = along.
        double dx = dir.getAxis() == Direction.Axis.X ? dir.getStepX() * 0.52 : along;
        double dz = dir.getAxis() == Direction.Axis.Z ? dir.getStepZ() * 0.52 : along;
        // Heights are random within the lower 9/16 of the block; both particles share the same
        // spot.
        level.addParticle(ParticleTypes.SMOKE, x + dx, y + random.nextDouble() * 9.0 / 16.0, z + dz, 0, 0, 0);
        level.addParticle(ParticleTypes.FLAME, x + dx, y + random.nextDouble() * 9.0 / 16.0, z + dz, 0, 0, 0);
    }
}
