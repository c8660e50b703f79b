// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.Climate (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.biome;

public class Climate {
    public static class ParameterList<T> {}
    public record Sampler(net.minecraft.world.level.levelgen.DensityFunction temperature, net.minecraft.world.level.levelgen.DensityFunction humidity, net.minecraft.world.level.levelgen.DensityFunction continentalness, net.minecraft.world.level.levelgen.DensityFunction erosion, net.minecraft.world.level.levelgen.DensityFunction depth, net.minecraft.world.level.levelgen.DensityFunction weirdness) {}
    public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth, long weirdness) {}
}
