// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.presets.WorldPreset (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.presets;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;

public class WorldPreset {
    /**
     * This codec does not check that an overworld is present, unlike the game's, which rejects a
     * preset without one.
     */
    public static final com.mojang.serialization.Codec<WorldPreset> DIRECT_CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
            com.mojang.serialization.Codec.unboundedMap(ResourceKey.codec(net.minecraft.core.registries.Registries.LEVEL_STEM), LevelStem.CODEC)
                    .fieldOf("dimensions").forGetter(p -> p.dimensions)
    ).apply(i, WorldPreset::new));
    private final Map<ResourceKey<LevelStem>, LevelStem> dimensions;

    public WorldPreset(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
        this.dimensions = dimensions;
    }

    public WorldDimensions createWorldDimensions() { return new WorldDimensions(new LinkedHashMap<>(dimensions)); }

    public Optional<LevelStem> overworld() { return Optional.ofNullable(dimensions.get(LevelStem.OVERWORLD)); }
}
