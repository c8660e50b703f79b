// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Blocks (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

public class Blocks {
}
