// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.placement.PlacedFeature (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.placement;

public record PlacedFeature(net.minecraft.core.Holder<net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?>> feature) {
}
