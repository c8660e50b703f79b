// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.EnumProperty (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Enum<T> & net.minecraft.util.StringRepresentable> extends Property<T> {
}
