// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.LocalPlayer (plain host stand-in for this build, not the real library).
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
}
