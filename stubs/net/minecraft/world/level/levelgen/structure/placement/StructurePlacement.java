// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.placement.StructurePlacement (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
    /** By "type": only minecraft:random_spread is modelled. */
    public static final com.mojang.serialization.Codec<StructurePlacement> CODEC = net.minecraft.resources.ResourceLocation.CODEC.dispatch("type",
            p -> net.minecraft.resources.ResourceLocation.withDefaultNamespace("random_spread"),
            id -> id.getPath().equals("random_spread") ? RandomSpreadStructurePlacement.CODEC : com.mojang.serialization.MapCodec.unit(() -> {
                // The real codec also decodes concentric_rings placements.
                throw new IllegalStateException("Structure placement not modelled: " + id);
            }));

    private final int salt;

    protected StructurePlacement(int salt) {
        this.salt = salt;
    }

    protected int salt() { return salt; }
}
