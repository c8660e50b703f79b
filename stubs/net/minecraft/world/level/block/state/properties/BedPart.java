// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.BedPart (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state.properties;

public enum BedPart implements net.minecraft.util.StringRepresentable {
    HEAD("head"),
    FOOT("foot");

    private final String name;

    BedPart(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }

    @Override public String toString() { return name; }
}
