// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer (plain host stand-in for this build, not the real library).
package net.minecraft.server;

public class MinecraftServer {
}
