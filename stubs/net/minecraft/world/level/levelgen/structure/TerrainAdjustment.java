// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.TerrainAdjustment (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure;

public enum TerrainAdjustment implements net.minecraft.util.StringRepresentable {
    NONE("none"),
    BURY("bury"),
    BEARD_THIN("beard_thin"),
    BEARD_BOX("beard_box"),
    ENCAPSULATE("encapsulate");

    public static final com.mojang.serialization.Codec<TerrainAdjustment> CODEC = net.minecraft.util.StringRepresentable.fromEnum(TerrainAdjustment::values);
    private final String id;

    TerrainAdjustment(String id) { this.id = id; }

    @Override public String getSerializedName() { return id; }
}
