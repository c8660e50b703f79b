// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.PushReaction (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
