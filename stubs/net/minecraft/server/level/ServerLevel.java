// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerLevel (plain host stand-in for this build, not the real library).
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.WorldGenLevel {
}
