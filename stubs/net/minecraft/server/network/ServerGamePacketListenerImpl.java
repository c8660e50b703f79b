// Stand-in for Minecraft 1.21.1's net.minecraft.server.network.ServerGamePacketListenerImpl (plain host stand-in for this build, not the real library).
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
}
