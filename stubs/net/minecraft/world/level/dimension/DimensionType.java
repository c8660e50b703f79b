// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.dimension.DimensionType (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/** Sky, ceiling and build range of a dimension. */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height) {
    private static final Map<ResourceLocation, Holder<DimensionType>> DEFAULTS = new HashMap<>();
    /** By id (registry entry, else a default: ceiling and 0..256 when the id names the nether). */
    public static final Codec<Holder<DimensionType>> CODEC = Biome.referenceCodec(Registries.DIMENSION_TYPE, DimensionType::byId);

    private static synchronized Holder<DimensionType> byId(ResourceLocation id) {
        return DEFAULTS.computeIfAbsent(id, k -> {
            boolean nether = k.getPath().contains("nether");
            return Holder.Reference.createStandAlone(ResourceKey.create(Registries.DIMENSION_TYPE, k),
                    nether ? new DimensionType(false, true, 0, 256) : new DimensionType(true, false, -64, 384));
        });
    }
}
