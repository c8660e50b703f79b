// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.MultiNoiseBiomeSource (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Biomes by climate from a named preset's parameter list; the one preset modelled is the game's nether. */
public class MultiNoiseBiomeSource extends BiomeSource {
    private static final ResourceLocation NETHER = ResourceLocation.withDefaultNamespace("nether");
    public static final MapCodec<MultiNoiseBiomeSource> CODEC = ResourceLocation.CODEC.fieldOf("preset").flatXmap(
            id -> id.equals(NETHER) ? DataResult.success(new MultiNoiseBiomeSource(id, new Climate.ParameterList<>(List.of(
                    entry(0.0F, 0.0F, 0.0F, "nether_wastes"), entry(0.0F, -0.5F, 0.0F, "soul_sand_valley"),
                    entry(0.4F, 0.0F, 0.0F, "crimson_forest"), entry(0.0F, 0.5F, 0.375F, "warped_forest"),
                    entry(-0.5F, 0.0F, 0.175F, "basalt_deltas")))))
                    : DataResult.error(() -> "Unknown multi-noise preset " + id),
            s -> DataResult.success(s.preset));
    private final ResourceLocation preset;
    private final Climate.ParameterList<Holder<Biome>> parameters;

    public MultiNoiseBiomeSource(ResourceLocation preset, Climate.ParameterList<Holder<Biome>> parameters) {
        this.preset = preset;
        this.parameters = parameters;
    }

    // A point at (temperature, humidity) with every other parameter 0, as the game's nether preset lists them.
    private static Pair<Climate.ParameterPoint, Holder<Biome>> entry(float temperature, float humidity, float offset, String biome) {
        Climate.Parameter zero = Climate.Parameter.point(0.0F);
        return Pair.of(new Climate.ParameterPoint(Climate.Parameter.point(temperature), Climate.Parameter.point(humidity), zero, zero, zero, zero,
                Climate.quantizeCoord(offset)), Biome.holder(ResourceLocation.withDefaultNamespace(biome)));
    }

    @Override protected MapCodec<? extends BiomeSource> codec() { return CODEC; }

    @Override protected Stream<Holder<Biome>> collectPossibleBiomes() { return parameters.values().stream().map(Pair::getSecond); }

    @Override public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return parameters.findValue(sampler.sample(x, y, z));
    }
}
