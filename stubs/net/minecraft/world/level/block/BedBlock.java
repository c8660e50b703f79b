// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.BedBlock (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class BedBlock extends Block {
    public static final net.minecraft.world.level.block.state.properties.DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.world.level.block.state.properties.BedPart> PART = BlockStateProperties.BED_PART;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty OCCUPIED = BlockStateProperties.OCCUPIED;

    /**
     * Takes no dye colour, unlike the game's constructor, which is given one for each bed.
     */
    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(PART, net.minecraft.world.level.block.state.properties.BedPart.FOOT).setValue(OCCUPIED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, OCCUPIED);
    }
}
