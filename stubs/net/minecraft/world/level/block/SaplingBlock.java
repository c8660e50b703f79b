// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.SaplingBlock (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Unlike Minecraft, this sapling never grows: it has no random tick or bone meal use, so stage
 * stays put.
 */
public class SaplingBlock extends BushBlock {
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty STAGE = BlockStateProperties.STAGE;
    protected final net.minecraft.world.level.block.grower.TreeGrower treeGrower;

    public SaplingBlock(net.minecraft.world.level.block.grower.TreeGrower treeGrower, BlockBehaviour.Properties properties) {
        super(properties);
        this.treeGrower = treeGrower;
        registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

    @Override
    protected MapCodec<? extends SaplingBlock> codec() { return simpleCodec(p -> new SaplingBlock(treeGrower, p)); }
}
