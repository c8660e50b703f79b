package com.ixralia.husbandry;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Farmland that keeps all vanilla FarmBlock behaviour and only supplies its own codec.
 */
public class FertileFarmlandBlock extends FarmBlock {

    public static final MapCodec<FertileFarmlandBlock> CODEC = simpleCodec(FertileFarmlandBlock::new);

    public FertileFarmlandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<FarmBlock> codec() {
        // Raw cast because CODEC is typed to this subclass while codec() must return
        // MapCodec<FarmBlock>.
        return (MapCodec) CODEC;
    }
}
