// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.RandomState (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderGetter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/** Seeded density functions: simplex climate fields and a flat final density (rock below sea level). */
public final class RandomState {
    private final NoiseRouter router;
    private final Climate.Sampler sampler;

    private RandomState(NoiseGeneratorSettings settings, long seed) {
        RandomSource r = RandomSource.create(seed);
        int surface = settings.seaLevel();
        DensityFunction temperature = noise(new SimplexNoise(r), 1.0 / 2048);
        DensityFunction vegetation = noise(new SimplexNoise(r), 1.0 / 2048);
        DensityFunction continents = noise(new SimplexNoise(r), 1.0 / 4096);
        DensityFunction erosion = noise(new SimplexNoise(r), 1.0 / 1024);
        DensityFunction ridges = noise(new SimplexNoise(r), 1.0 / 512);
        DensityFunction depth = function(c -> (surface - c.blockY()) / 128.0, -1.5, 1.5);
        DensityFunction finalDensity = function(c -> c.blockY() < surface ? 1.0 : -1.0, -1, 1);
        this.router = new NoiseRouter(temperature, vegetation, continents, erosion, depth, ridges, finalDensity);
        this.sampler = new Climate.Sampler(temperature, vegetation, continents, erosion, depth, ridges);
    }

    /**
     * noises is not read. The game builds its density functions from these noise parameters and
     * the settings' own router, while here finalDensity is a flat split at sea level.
     */
    public static RandomState create(NoiseGeneratorSettings settings, HolderGetter<NormalNoise.NoiseParameters> noises, long seed) {
        return new RandomState(settings, seed);
    }

    public NoiseRouter router() { return router; }

    public Climate.Sampler sampler() { return sampler; }

    private static DensityFunction noise(SimplexNoise n, double scale) {
        return function(c -> n.getValue(c.blockX() * scale, c.blockZ() * scale), -1, 1);
    }

    private static DensityFunction function(java.util.function.ToDoubleFunction<DensityFunction.FunctionContext> f, double min, double max) {
        return new DensityFunction() {
            @Override public double compute(FunctionContext context) { return f.applyAsDouble(context); }
            @Override public double minValue() { return min; }
            @Override public double maxValue() { return max; }
        };
    }
}
