// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.EmptyBlockGetter (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public enum EmptyBlockGetter implements BlockGetter {
    INSTANCE;

    public BlockEntity getBlockEntity(BlockPos pos) { return null; }
    public BlockState getBlockState(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }
    public int getHeight() { return 0; }
    public int getMinBuildHeight() { return 0; }
}
