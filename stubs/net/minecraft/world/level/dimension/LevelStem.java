// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.dimension.LevelStem (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.dimension;

public record LevelStem(net.minecraft.core.Holder<net.minecraft.world.level.dimension.DimensionType> type, net.minecraft.world.level.chunk.ChunkGenerator generator) {
}
