// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.WorldGenLevel (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
