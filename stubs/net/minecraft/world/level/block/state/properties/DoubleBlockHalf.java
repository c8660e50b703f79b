// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.DoubleBlockHalf (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf implements net.minecraft.util.StringRepresentable {
    UPPER("upper"),
    LOWER("lower");

    private final String name;

    DoubleBlockHalf(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }

    @Override public String toString() { return name; }
}
