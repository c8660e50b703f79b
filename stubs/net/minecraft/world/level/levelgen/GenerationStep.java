// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.GenerationStep (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Decoration implements net.minecraft.util.StringRepresentable {
        RAW_GENERATION("raw_generation"),
        LAKES("lakes"),
        LOCAL_MODIFICATIONS("local_modifications"),
        UNDERGROUND_STRUCTURES("underground_structures"),
        SURFACE_STRUCTURES("surface_structures"),
        STRONGHOLDS("strongholds"),
        UNDERGROUND_ORES("underground_ores"),
        UNDERGROUND_DECORATION("underground_decoration"),
        FLUID_SPRINGS("fluid_springs"),
        VEGETAL_DECORATION("vegetal_decoration"),
        TOP_LAYER_MODIFICATION("top_layer_modification");

        public static final com.mojang.serialization.Codec<Decoration> CODEC = net.minecraft.util.StringRepresentable.fromEnum(Decoration::values);
        private final String name;

        Decoration(String name) { this.name = name; }

        @Override public String getSerializedName() { return name; }
    }
}
