// Stand-in for Mojang blaze3d's com.mojang.blaze3d.platform.NativeImage (plain host stand-in for this build, not the real library).
package com.mojang.blaze3d.platform;

// An in-memory ABGR pixel buffer.
public class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getPixelRGBA(int x, int y) { return pixels[y * width + x]; }

    public void setPixelRGBA(int x, int y, int abgr) {
        if (x >= 0 && y >= 0 && x < width && y < height) pixels[y * width + x] = abgr;
    }

    @Override public void close() { pixels = new int[0]; }
}
