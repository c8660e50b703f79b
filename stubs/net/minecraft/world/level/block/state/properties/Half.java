// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.Half (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state.properties;

public enum Half implements net.minecraft.util.StringRepresentable {
    TOP("top"),
    BOTTOM("bottom");

    private final String name;

    Half(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }

    @Override public String toString() { return name; }
}
