// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.WorldDimensions (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen;

import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
}
