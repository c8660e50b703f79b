// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.LeavesBlock (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

/**
 * Unlike Minecraft, distance is never recomputed from nearby logs, so leaves keep whatever
 * distance they are given; at the default 7, and not persistent, they decay on a random tick.
 */
public class LeavesBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty DISTANCE = BlockStateProperties.DISTANCE;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(DISTANCE, 7).setValue(PERSISTENT, false).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DISTANCE, PERSISTENT, WATERLOGGED);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) { return state.getValue(DISTANCE) == 7 && !state.getValue(PERSISTENT); }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (decaying(state)) {
            dropResources(state, level, pos, null);
            level.removeBlock(pos, false);
        }
    }

    // Leaves a player places are persistent: they never decay.
    @Override
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        // Unlike Minecraft, placement sets only persistent, so leaves placed in water stay
        // unwaterlogged.
        return defaultBlockState().setValue(PERSISTENT, true);
    }

    protected boolean decaying(BlockState state) { return !state.getValue(PERSISTENT) && state.getValue(DISTANCE) == 7; }
}
