// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.CaveVinesBlock (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Holds only the berries flag; Minecraft's cave vines also carry a growth age and give berries
 * when used.
 */
public class CaveVinesBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty BERRIES = BlockStateProperties.BERRIES;

    public CaveVinesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(BERRIES, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BERRIES);
    }
}
