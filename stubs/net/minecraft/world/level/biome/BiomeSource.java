// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.BiomeSource (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public abstract class BiomeSource {
    public static final com.mojang.serialization.Codec<BiomeSource> CODEC = net.minecraft.core.registries.BuiltInRegistries.BIOME_SOURCE
            .byNameCodec().dispatch("type", BiomeSource::codec, java.util.function.Function.identity());

    static {
        net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.BIOME_SOURCE, "fixed", FixedBiomeSource.CODEC);
        net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.BIOME_SOURCE, "multi_noise", MultiNoiseBiomeSource.CODEC);
        net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.BIOME_SOURCE, "the_end", TheEndBiomeSource.CODEC);
    }

    private Set<Holder<Biome>> possibleBiomes;

    protected BiomeSource() {}

    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    public Set<Holder<Biome>> possibleBiomes() {
        // The cached set is mutable and filled without synchronization, unlike Minecraft's
        // memoized immutable set.
        if (possibleBiomes == null) possibleBiomes = collectPossibleBiomes().distinct().collect(Collectors.toCollection(java.util.LinkedHashSet::new));
        return possibleBiomes;
    }

    /** Biome at quart (4-block) coordinates. */
    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);

    public void addDebugInfo(List<String> info, BlockPos pos, Climate.Sampler sampler) {}
}
