// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Fills rock where the RandomState's final density is positive, fluid up to sea level, air above. */
public class NoiseBasedChunkGenerator extends net.minecraft.world.level.chunk.ChunkGenerator {
    public static final MapCodec<NoiseBasedChunkGenerator> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.mapCodec(i -> i.group(
            BiomeSource.CODEC.fieldOf("biome_source").forGetter(g -> g.biomeSource),
            NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(g -> g.settings)
    ).apply(i, NoiseBasedChunkGenerator::new));
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    protected MapCodec<? extends net.minecraft.world.level.chunk.ChunkGenerator> codec() {
        return CODEC;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() { return settings; }

    @Override public int getSeaLevel() { return settings.value().seaLevel(); }

    @Override public int getMinY() { return settings.value().minY(); }

    @Override public int getGenDepth() { return settings.value().height(); }

    private BlockState stateAt(int x, int y, int z, RandomState random) {
        // One final-density sample decides rock. The game samples through a noise chunk with
        // aquifers, so its fluid is not limited to everything below sea level.
        if (random.router().finalDensity().compute(new DensityFunction.SinglePointContext(x, y, z)) > 0) return settings.value().defaultBlock();
        return y < getSeaLevel() ? settings.value().defaultFluid() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // A level's blocks are its generated terrain in this stand-in: generating into a level reads its ground.
        if (level instanceof net.minecraft.world.level.Level l) return l.getHeight(type, x, z);
        int min = Math.max(getMinY(), level.getMinBuildHeight());
        int max = Math.min(getMinY() + getGenDepth(), level.getMaxBuildHeight());
        for (int y = max - 1; y >= min; y--) {
            if (type.isOpaque().test(stateAt(x, y, z, random))) return y + 1;
        }
        return min;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random) {
        int min = Math.max(getMinY(), level.getMinBuildHeight());
        int max = Math.min(getMinY() + getGenDepth(), level.getMaxBuildHeight());
        BlockState[] column = new BlockState[Math.max(0, max - min)];
        // A Level argument yields the level's own blocks instead of the generated column, which
        // the game never does.
        for (int y = min; y < max; y++) column[y - min] = level instanceof net.minecraft.world.level.Level l
                ? l.getBlockState(new net.minecraft.core.BlockPos(x, y, z)) : stateAt(x, y, z, random);
        return new NoiseColumn(min, column);
    }
}
