/*
 * Defines a plain conduit block with no block entity of its own; cargo managers search through it
 * at runtime.
 */
package com.ixralia.tech;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Passive conduit block; networks are flood-filled over connected conduits at runtime.
 */

public class ConduitBlock extends Block {
    public static final MapCodec<ConduitBlock> CODEC = simpleCodec(p -> new ConduitBlock(p, false));
    /**
     * Only conduits with this set extend the cargo search; the codec builds one with it false.
     */
    public final boolean items;

    public ConduitBlock(BlockBehaviour.Properties p, boolean items) {
        super(p);
        this.items = items;
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }
}
