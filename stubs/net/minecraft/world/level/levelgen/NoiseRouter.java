// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.NoiseRouter (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen;

public record NoiseRouter(DensityFunction temperature, DensityFunction vegetation, DensityFunction continents,
                          DensityFunction erosion, DensityFunction depth, DensityFunction ridges, DensityFunction finalDensity) {
}
