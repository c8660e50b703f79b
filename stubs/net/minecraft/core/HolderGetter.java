// Stand-in for Minecraft 1.21.1's net.minecraft.core.HolderGetter (plain host stand-in for this build, not the real library).
package net.minecraft.core;

public interface HolderGetter<T> {
}
