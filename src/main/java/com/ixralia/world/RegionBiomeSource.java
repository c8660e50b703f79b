/*
 * Picks a biome per quart cell: the cell's block position, mirrored through the origin when mirror
 * is set, selects a region through RegionLayout. The region then supplies either a height-banded
 * mega biome, if it has one and the climate sample passes megaMask, or the nearest match in its
 * climate parameter list. The codec reads per-region lists keyed by region id, an optional mega
 * map and a mirror flag.
 */
package com.ixralia.world;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.Climate.ParameterList;

public class RegionBiomeSource extends BiomeSource {
    /**
     * Each climate entry carries its biome under "biome", and the whole list sits under "biomes".
     */
    private static final MapCodec<ParameterList<Holder<Biome>>> ENTRY_LIST = ParameterList.codec(
            Biome.CODEC.fieldOf("biome")).fieldOf("biomes");

    /**
     * Decoding fails unless every region from Region.overworld() has a list, and keys for any
     * other id are dropped; encoding writes back whatever regions the map holds.
     */
    private static final MapCodec<Map<Region, ParameterList<Holder<Biome>>>> LISTS = Codec
            .unboundedMap(Codec.STRING, ENTRY_LIST.codec())
            .fieldOf("regions")
            .flatXmap(RegionBiomeSource::fromStrings, RegionBiomeSource::toStrings);

    public static final MapCodec<RegionBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    LISTS.forGetter(s -> s.lists),
                    Codec.unboundedMap(Codec.STRING, Biome.CODEC.listOf())
                            .optionalFieldOf("mega", java.util.Map.of())
                            .forGetter(s -> s.megaStrings),
                    Codec.BOOL.optionalFieldOf("mirror", false).forGetter(s -> s.mirror))
            .apply(instance, RegionBiomeSource::new));
    private final Map<Region, ParameterList<Holder<Biome>>> lists;
    /**
     * Kept exactly as decoded so encoding reproduces the mega data, including lists the
     * constructor skipped.
     */
    private final Map<String, List<Holder<Biome>>> megaStrings;
    private final Map<Region, List<Holder<Biome>>> mega = new EnumMap<>(Region.class);
    private final boolean mirror;

    public RegionBiomeSource(Map<Region, ParameterList<Holder<Biome>>> lists,
                             Map<String, List<Holder<Biome>>> megaStrings,
                             boolean mirror) {
        this.mirror = mirror;
        this.lists = lists;
        this.megaStrings = megaStrings;
        for (Region r : Region.overworld()) {
            List<Holder<Biome>> l = megaStrings.get(r.id);
            // A region gets mega biomes only with exactly four entries, one per height band in
            // getNoiseBiome; lists of other lengths are ignored without error.
            if (l != null && l.size() == 4) this.mega.put(r, l);
        }
    }

    /**
     * Product of a flatness factor and a land factor, each clamped to 0..1. For erosion -0.5 and
     * continents 0.3: (-0.2+0.5)*2.2=0.66 and (0.3-0.05)*3=0.75, giving 0.495, above the 0.3 cut
     * in getNoiseBiome.
     */
    public static double megaMask(double erosion, double continents) {
        double pFlat   = Math.max(0, Math.min(1, (-0.20 - erosion) * 2.2));
        double pLand4  = Math.max(0, Math.min(1, (continents - 0.05) * 3.0));
        return pFlat * pLand4;
    }

    private static DataResult<Map<Region, ParameterList<Holder<Biome>>>> fromStrings(
            Map<String, ParameterList<Holder<Biome>>> map) {
        Map<Region, ParameterList<Holder<Biome>>> out = new java.util.EnumMap<>(Region.class);

        for (Region r : Region.overworld()) {
            ParameterList<Holder<Biome>> list = map.get(r.id);
            if (list == null)
                return DataResult.error(() -> "Falta la región " + r.id);
            out.put(r, list);
        }
        return DataResult.success(out);
    }

    private static DataResult<Map<String, ParameterList<Holder<Biome>>>> toStrings(
            Map<Region, ParameterList<Holder<Biome>>> source) {
        Map<String, ParameterList<Holder<Biome>>> out = new java.util.LinkedHashMap<>();
        source.forEach((r, l) -> out.put(r.id, l));
        return DataResult.success(out);
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected java.util.stream.Stream<Holder<Biome>> collectPossibleBiomes() {
        return java.util.stream.Stream
                .concat(lists.values().stream()
                        .flatMap(l -> l.values().stream().map(Pair::getSecond)),
                        mega.values().stream().flatMap(java.util.Collection::stream))
                .distinct();
    }

    @Override
    public Holder<Biome> getNoiseBiome(int qx, int qy, int qz, Climate.Sampler sampler) {
        // Quart index times four plus two is the block at the centre of the 4-block cell; mirror
        // negates both axes before the region lookup.
        Region region = mirror
                ? RegionLayout.at(-((qx << 2) + 2), -((qz << 2) + 2))
                : RegionLayout.at((qx << 2) + 2, (qz << 2) + 2);
        Climate.TargetPoint tp = sampler.sample(qx, qy, qz);
        List<Holder<Biome>> m = mega.get(region);
        // Mega biomes need a four-entry region list, a block height of at least 60 and an
        // unquantized depth below 0.6.
        if (m != null && (qy << 2) >= 60
                && net.minecraft.world.level.biome.Climate.unquantizeCoord(tp.depth()) < 0.6) {
            double mask = megaMask(
                    net.minecraft.world.level.biome.Climate.unquantizeCoord(tp.erosion()),
                    net.minecraft.world.level.biome.Climate.unquantizeCoord(tp.continentalness()));
            if (mask > 0.3) {
                int y = (qy << 2);
                // Height bands: below 105 gives entry 0, 105–154 gives 1, 155–214 gives 2, and 215
                // and up gives 3; qy 30 is y 120, so entry 1.
                return m.get(y < 105 ? 0 : y < 155 ? 1 : y < 215 ? 2 : 3);
            }
        }
        return lists.get(region).findValue(tp);
    }

    /**
     * Same union as collectPossibleBiomes but for one region, using an empty mega list when the
     * region has none.
     */
    public java.util.stream.Stream<Holder<Biome>> biomesOf(Region region) {
        return java.util.stream.Stream
                .concat(lists.get(region).values().stream()
                        .map(Pair::getSecond),
                        mega.getOrDefault(region, java.util.List.of()).stream())
                .distinct();
    }

    @Override
    public void addDebugInfo(List<String> info, BlockPos pos, Climate.Sampler sampler) {
        info.add("Región: " + RegionLayout.at(pos.getX(), pos.getZ()).id
                + " · nivel recomendado " + RegionLayout.levelAt(pos.getX(), pos.getZ()));
    }
}
