// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerChunkCache (plain host stand-in for this build, not the real library).
package net.minecraft.server.level;

public class ServerChunkCache {
}
