// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.AbstractTexture (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {}
}
