// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientLevel (plain host stand-in for this build, not the real library).
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
}
