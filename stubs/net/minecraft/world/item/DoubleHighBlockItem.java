// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.DoubleHighBlockItem (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Item.Properties properties) { super(block, properties); }

    @Override
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        // the block's setPlacedBy adds the upper half
        return super.placeBlock(context, state);
    }
}
