// Stand-in for Minecraft 1.21.1's net.minecraft.core.QuartPos (plain host stand-in for this build, not the real library).
package net.minecraft.core;

// Biome positions: one quart = 4 blocks.
public final class QuartPos {
    public static int fromBlock(int block) { return block >> 2; }
    public static int toBlock(int quart) { return quart << 2; }
    public static int quartLocal(int quart) { return quart & 3; }
    public static int fromSection(int section) { return section << 2; }
    public static int toSection(int quart) { return quart >> 2; }
}
