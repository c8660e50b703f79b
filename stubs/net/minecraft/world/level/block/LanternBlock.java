// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.LanternBlock (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

public class LanternBlock extends Block {
}
