// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientPacketListener (plain host stand-in for this build, not the real library).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
