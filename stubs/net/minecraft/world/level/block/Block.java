// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Block (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
}
