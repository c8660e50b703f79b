// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.feature.ConfiguredFeature (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.feature;

public record ConfiguredFeature<FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
}
