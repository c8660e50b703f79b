/*
 * Registers a decorative plant with standard bush placement rules and no growth behavior;
 * FloraBlocks uses it for each crop's wild variant.
 */
package com.ixralia.flora;

import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Planta silvestre de variante: planta placeable que no crece.
 */
public class WildPlantBlock extends BushBlock {

    /**
     * Shared codec that rebuilds the block from its properties alone, returned by codec().
     */
    public static final com.mojang.serialization.MapCodec<WildPlantBlock> CODEC = simpleCodec(WildPlantBlock::new);

    public WildPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }
}
