// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.Property (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
}
