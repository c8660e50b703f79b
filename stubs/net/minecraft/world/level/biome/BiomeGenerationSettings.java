// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.BiomeGenerationSettings (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Placed features per generation step (index = GenerationStep.Decoration ordinal). */
public class BiomeGenerationSettings {
    public static final BiomeGenerationSettings EMPTY = new BiomeGenerationSettings(List.of());
    private final List<HolderSet<PlacedFeature>> features;

    public BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) {
        this.features = features;
    }

    public List<HolderSet<PlacedFeature>> features() { return features; }
}
