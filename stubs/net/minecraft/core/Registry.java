// Stand-in for Minecraft 1.21.1's net.minecraft.core.Registry (plain host stand-in for this build, not the real library).
package net.minecraft.core;

public interface Registry<T> extends Iterable<T> {
}
