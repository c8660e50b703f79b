// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ChunkPos (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

public class ChunkPos {
}
