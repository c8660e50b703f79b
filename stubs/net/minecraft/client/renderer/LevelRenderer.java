// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.LevelRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer;

public class LevelRenderer {
}
