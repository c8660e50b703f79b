// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerChunkCache (plain host stand-in for this build, not the real library).
package net.minecraft.server.level;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;

/** Every chunk counts as loaded; holds the level's generator (default: flat noise generator, plains). */
public class ServerChunkCache {
    private final ServerLevel level;
    private ChunkGenerator generator;
    private RandomState randomState;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        setGenerator(new NoiseBasedChunkGenerator(new FixedBiomeSource(Biome.plainsHolder()),
                Holder.direct(NoiseGeneratorSettings.plain())));
    }

    /** Host setup: the generator (its biome source also answers level.getBiome). */
    public void setGenerator(ChunkGenerator generator) {
        this.generator = generator;
        NoiseGeneratorSettings settings = generator instanceof NoiseBasedChunkGenerator n
                ? n.generatorSettings().value() : NoiseGeneratorSettings.plain();
        this.randomState = RandomState.create(settings, level.registryAccess().lookup(Registries.NOISE).map(l -> (HolderGetter<NormalNoise.NoiseParameters>) l).orElse(null), level.getSeed());
    }

    public ChunkGenerator getGenerator() { return generator; }

    public RandomState randomState() { return randomState; }

    @Nullable
    public LevelChunk getChunkNow(int x, int z) { return level.getChunk(x, z); }

    public boolean hasChunk(int x, int z) { return true; }

    /**
     * Biomes are taken from the generator's biome source at quart coordinates (block x 10 becomes
     * 2) instead of from stored chunk biomes; a fixed source gives empty, so ServerLevel falls
     * back to Level.getBiome.
     */
    Optional<Holder<Biome>> biomeAt(BlockPos pos) {
        if (generator.getBiomeSource() instanceof FixedBiomeSource) return Optional.empty();
        return Optional.of(generator.getBiomeSource().getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2, randomState.sampler()));
    }
}
