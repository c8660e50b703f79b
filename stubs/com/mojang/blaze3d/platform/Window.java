// Stand-in for Mojang blaze3d's com.mojang.blaze3d.platform.Window (plain host stand-in for this build, not the real library).
package com.mojang.blaze3d.platform;

// A headless window of fixed GUI size.
public class Window {
    private final int width, height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long getWindow() { return 0L; }

    public int getGuiScaledWidth() { return width; }

    public int getGuiScaledHeight() { return height; }
}
