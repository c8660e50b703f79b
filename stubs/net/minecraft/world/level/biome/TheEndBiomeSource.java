// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.TheEndBiomeSource (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.DensityFunction;

/** The End: the_end within 64 chunks of the centre, else highlands, midlands, barrens or small islands by erosion. */
public class TheEndBiomeSource extends BiomeSource {
    public static final MapCodec<TheEndBiomeSource> CODEC = MapCodec.unit(TheEndBiomeSource::new);
    private final Holder<Biome> end = biome("the_end"), highlands = biome("end_highlands"), midlands = biome("end_midlands"),
            islands = biome("small_end_islands"), barrens = biome("end_barrens");

    private static Holder<Biome> biome(String id) { return Biome.holder(ResourceLocation.withDefaultNamespace(id)); }

    @Override protected MapCodec<? extends BiomeSource> codec() { return CODEC; }

    @Override protected Stream<Holder<Biome>> collectPossibleBiomes() { return Stream.of(end, highlands, midlands, islands, barrens); }

    @Override public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        int cx = (x << 2) >> 4, cz = (z << 2) >> 4;
        if ((long) cx * cx + (long) cz * cz <= 4096L) return end;
        double d = sampler.erosion().compute(new DensityFunction.SinglePointContext((cx * 2 + 1) * 8, y << 2, (cz * 2 + 1) * 8));
        return d > 0.25 ? highlands : d >= -0.0625 ? midlands : d < -0.21875 ? islands : barrens;
    }
}
