// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.NoiseGeneratorSettings (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Plain terrain settings: build range, fill blocks and sea level (terrain is flat: rock below seaLevel). */
public record NoiseGeneratorSettings(int minY, int height, BlockState defaultBlock, BlockState defaultFluid, int seaLevel) {
    /** By id (registry entry, else plain settings; netherrack and lava from y=0 to 256 when the id names the nether). */
    public static final com.mojang.serialization.Codec<net.minecraft.core.Holder<NoiseGeneratorSettings>> CODEC =
            net.minecraft.world.level.biome.Biome.referenceCodec(net.minecraft.core.registries.Registries.NOISE_SETTINGS, id ->
                    net.minecraft.core.Holder.Reference.createStandAlone(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.NOISE_SETTINGS, id),
                            id.getPath().contains("nether")
                                    ? new NoiseGeneratorSettings(0, 256, Blocks.NETHERRACK.defaultBlockState(), Blocks.LAVA.defaultBlockState(), 32)
                                    : plain()));
    public static NoiseGeneratorSettings plain() {
        return new NoiseGeneratorSettings(-64, 384, Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(), 63);
    }
}
