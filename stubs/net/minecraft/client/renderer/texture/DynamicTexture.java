// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.DynamicTexture (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

// Keeps its pixels in memory; upload() has no GPU to go to.
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }

    public DynamicTexture(int width, int height, boolean useCalloc) { this(new NativeImage(width, height, useCalloc)); }

    public NativeImage getPixels() { return pixels; }

    public void setPixels(NativeImage pixels) {
        if (this.pixels != null) this.pixels.close();
        this.pixels = pixels;
    }

    public void upload() {}

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
