// Stand-in for Minecraft 1.21.1's net.minecraft.util.RandomSource (plain host stand-in for this build, not the real library).
package net.minecraft.util;

public interface RandomSource {
}
