// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.FlowerBlock (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class FlowerBlock extends BushBlock {
    private final net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect;
    private final float seconds;

    public FlowerBlock(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect, float seconds, BlockBehaviour.Properties properties) {
        super(properties);
        this.effect = effect;
        this.seconds = seconds;
    }

    /** Vanilla flowers made by Blocks (no stew effect recorded). */
    FlowerBlock(BlockBehaviour.Properties properties) {
        this(null, 0, properties);
    }

    @Override
    protected MapCodec<? extends FlowerBlock> codec() { return simpleCodec(p -> new FlowerBlock(effect, seconds, p)); }
}
