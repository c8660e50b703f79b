// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.BlockBehaviour (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    public static class Properties {}
}
