// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.StructureSet (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
    /** A structure set JSON; its structures are ids of the (already loaded) structure registry. */
    public static final com.mojang.serialization.Codec<StructureSet> DIRECT_CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
            StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
            StructurePlacement.CODEC.fieldOf("placement").forGetter(StructureSet::placement)
    ).apply(i, StructureSet::new));

    public StructureSet(Holder<Structure> structure, StructurePlacement placement) {
        this(List.of(new StructureSelectionEntry(structure, 1)), placement);
    }

    public record StructureSelectionEntry(Holder<Structure> structure, int weight) {
        /**
         * Weight accepts any int here, whereas the game requires a positive one.
         */
        static final com.mojang.serialization.Codec<StructureSelectionEntry> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
                net.minecraft.world.level.biome.Biome.referenceCodec(net.minecraft.core.registries.Registries.STRUCTURE, id -> {
                    // A structure id missing from the registry throws here instead of giving a
                    // decode error.
                    throw new IllegalStateException("Unknown structure " + id);
                }).fieldOf("structure").forGetter(StructureSelectionEntry::structure),
                com.mojang.serialization.Codec.INT.fieldOf("weight").forGetter(StructureSelectionEntry::weight)
        ).apply(i, StructureSelectionEntry::new));
    }
}
