// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.placement.PlacedFeature (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** A configured feature with its placement (placement modifiers are not modelled: it places at the given origin). */
public record PlacedFeature(net.minecraft.core.Holder<ConfiguredFeature<?, ?>> feature) {
    public boolean place(WorldGenLevel level, net.minecraft.world.level.chunk.ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return feature.value().place(level, generator, random, origin);
    }
}
