// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.DynamicTexture (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
