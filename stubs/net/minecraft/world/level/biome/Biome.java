// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.Biome (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.resources.RegistryOps;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

/** Climate and colours of a biome (no features or spawns are generated in this stand-in). */
public final class Biome {
    private static final Map<ResourceKey<Biome>, Holder.Reference<Biome>> BY_KEY = new HashMap<>();
    /** A biome reference by id: the biome registry's entry when the host registered one, else a plain biome made from the id. */
    public static final Codec<Holder<Biome>> CODEC = referenceCodec(Registries.BIOME, Biome::holder);

    private final float temperature;
    private final float downfall;
    private final BiomeSpecialEffects specialEffects;
    private final BiomeGenerationSettings generationSettings;

    public Biome(float temperature, float downfall, BiomeSpecialEffects specialEffects, BiomeGenerationSettings generationSettings) {
        this.temperature = temperature;
        this.downfall = downfall;
        this.specialEffects = specialEffects;
        this.generationSettings = generationSettings;
    }

    public BiomeGenerationSettings getGenerationSettings() { return generationSettings; }

    /** No natural spawns are modelled: every category is empty. */
    public MobSpawnSettings getMobSettings() { return MobSpawnSettings.EMPTY; }

    public float getBaseTemperature() { return temperature; }

    public float getDownfall() { return downfall; }

    public BiomeSpecialEffects getSpecialEffects() { return specialEffects; }

    /** Base temperature, cooler with height above y=80. */
    public float getTemperature(BlockPos pos) {
        return temperature - Math.max(0, pos.getY() - 80) * 0.05F / 40.0F;
    }

    public boolean coldEnoughToSnow(BlockPos pos) { return getTemperature(pos) < 0.15F; }

    public boolean warmEnoughToRain(BlockPos pos) { return getTemperature(pos) >= 0.15F; }

    /**
     * An id codec for registry elements: the registry entry when the ops carry registries (RegistryOps) that have it,
     * else {@code fallback.apply(id)}.
     */
    public static <E> Codec<Holder<E>> referenceCodec(ResourceKey<? extends Registry<E>> registry, Function<ResourceLocation, Holder<E>> fallback) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ResourceLocation.CODEC.decode(ops, input).map(p -> {
                    ResourceLocation id = p.getFirst();
                    Holder<E> h = null;
                    if (ops instanceof RegistryOps<T> ro) {
                        h = ro.<E>getter(registry).flatMap(g -> g.get(ResourceKey.create(registry, id))).orElse(null);
                    }
                    return Pair.of(h != null ? h : fallback.apply(id), p.getSecond());
                });
            }

            @Override
            public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
                return input.unwrapKey().map(k -> ResourceLocation.CODEC.encode(k.location(), ops, prefix))
                        .orElseGet(() -> DataResult.error(() -> "Cannot encode an unregistered element"));
            }
        };
    }

    public static Holder<Biome> plainsHolder() { return holder(ResourceLocation.withDefaultNamespace("plains")); }

    /** Shared holder per id, tagged from the id's words (forest, ocean, river...). */
    public static synchronized Holder<Biome> holder(ResourceLocation id) {
        return BY_KEY.computeIfAbsent(ResourceKey.create(Registries.BIOME, id), key -> {
            String p = id.getPath();
            float t = p.matches(".*(snow|frozen|ice|cold|peaks).*") ? 0.0F
                    : p.matches(".*(desert|savanna|badlands|nether|ember|wastes).*") ? 2.0F : 0.8F;
            boolean water = p.contains("ocean") || p.contains("river");
            Biome b = new Biome(t, water ? 0.5F : 0.4F, new BiomeSpecialEffects(0x3F76E4, null), BiomeGenerationSettings.EMPTY);
            Holder.Reference<Biome> h = Holder.Reference.createStandAlone(key, b);
            tag(h, p, "forest", BiomeTags.IS_FOREST);
            tag(h, p, "jungle", BiomeTags.IS_JUNGLE);
            tag(h, p, "taiga", BiomeTags.IS_TAIGA);
            tag(h, p, "ocean", BiomeTags.IS_OCEAN);
            tag(h, p, "deep_ocean", BiomeTags.IS_DEEP_OCEAN);
            tag(h, p, "river", BiomeTags.IS_RIVER);
            tag(h, p, "beach", BiomeTags.IS_BEACH);
            tag(h, p, "peaks", BiomeTags.IS_MOUNTAIN);
            tag(h, p, "mountain", BiomeTags.IS_MOUNTAIN);
            tag(h, p, "hill", BiomeTags.IS_HILL);
            return h;
        });
    }

    private static void tag(Holder.Reference<Biome> h, String path, String word, TagKey<Biome> tag) {
        if (path.contains(word)) h.addTag(tag);
    }
}
