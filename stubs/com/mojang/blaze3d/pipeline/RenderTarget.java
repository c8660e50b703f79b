// Stand-in for Mojang blaze3d's com.mojang.blaze3d.pipeline.RenderTarget (plain host stand-in for this build, not the real library).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
