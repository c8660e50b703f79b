// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.chunk.ChunkGenerator (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.MapCodec;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkGenerator {
    public static final com.mojang.serialization.Codec<ChunkGenerator> CODEC = net.minecraft.core.registries.BuiltInRegistries.CHUNK_GENERATOR
            .byNameCodec().dispatch("type", ChunkGenerator::codec, java.util.function.Function.identity());

    static {
        // The noise codec is registered in this static initializer; the game registers chunk
        // generator types in its own bootstrap, not in this class.
        net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.CHUNK_GENERATOR, "noise",
                net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator.CODEC);
    }

    protected final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    protected abstract MapCodec<? extends ChunkGenerator> codec();

    public BiomeSource getBiomeSource() { return biomeSource; }

    public abstract int getSeaLevel();

    public abstract int getMinY();

    public abstract int getGenDepth();

    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random);

    public int getFirstFreeHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return getBaseHeight(x, z, type, level, random);
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return getBaseHeight(x, z, type, level, random) - 1;
    }

    /** Nearest structure start already stored in the level's chunks (nothing is generated here), or null. */
    @Nullable
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
                                                                    BlockPos pos, int searchRadius, boolean skipKnown) {
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestD = Double.MAX_VALUE;
        for (LevelChunk c : level.structureChunks()) {
            for (Holder<Structure> h : structures) {
                StructureStart s = c.getStartForStructure(h.value());
                if (s == null || !s.isValid()) continue;
                BlockPos at = s.getBoundingBox().getCenter();
                double d = at.distSqr(pos);
                if (d < bestD && Math.abs(c.getPos().x - (pos.getX() >> 4)) <= searchRadius * 16
                        && Math.abs(c.getPos().z - (pos.getZ() >> 4)) <= searchRadius * 16) {
                    best = Pair.of(at, h);
                    bestD = d;
                }
            }
        }
        return best;
    }
}
