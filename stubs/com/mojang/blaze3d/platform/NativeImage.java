// Stand-in for Mojang blaze3d's com.mojang.blaze3d.platform.NativeImage (plain host stand-in for this build, not the real library).
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    @Override public void close() {}
}
