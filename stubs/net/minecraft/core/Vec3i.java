// Stand-in for Minecraft 1.21.1's net.minecraft.core.Vec3i (plain host stand-in for this build, not the real library).
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    @Override public int compareTo(Vec3i o) { return 0; }
}
