// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.RenderShape (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
