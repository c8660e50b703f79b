// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.DripstoneThickness (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state.properties;

public enum DripstoneThickness implements net.minecraft.util.StringRepresentable {
    TIP_MERGE("tip_merge"),
    TIP("tip"),
    FRUSTUM("frustum"),
    MIDDLE("middle"),
    BASE("base");

    private final String name;

    DripstoneThickness(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }

    @Override public String toString() { return name; }
}
