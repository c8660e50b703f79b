/*
 * Game tests for world generation in the "ixralia" namespace. They check how regions are laid out,
 * which biomes each region yields, village buildings, tribe wiring, floating islands, worked wood
 * and underground cave themes. Tests that sample biomes first get the Overworld noise generator
 * from generator(). Each one then builds its own RandomState with a fixed seed, so the climate
 * sampler gives the same results on every run. Tests share no mutable state. writeWorldOverview
 * does nothing unless an environment variable is set; otherwise it colours each sample through
 * color() and mix() and writes files under docs.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.rpg.RpgRegistries;
import com.ixralia.world.Region;
import com.ixralia.world.RegionBiomeSource;
import com.ixralia.world.RegionLayout;
import com.ixralia.world.TribePalette;
import com.ixralia.world.VillageExtras;
import com.ixralia.world.WorldBlocks;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests del mundo: reparto de regiones, biomas de cada región, edificios de
 * aldea, aldeas tribales, islas flotantes, maderas y cuevas.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class WorldGameTests {

    /**
     * Reads the generator from the registered NORMAL world preset, not from the test level's own
     * chunk source, so the tests check what that preset would generate. It throws if the preset
     * has no overworld stem or if the stem's generator is not noise-based.
     */
    private static NoiseBasedChunkGenerator generator(GameTestHelper h) {
        RegistryAccess registries = h.getLevel().registryAccess();
        WorldPreset preset = registries.registryOrThrow(Registries.WORLD_PRESET)
                .getOrThrow(WorldPresets.NORMAL);
        LevelStem stem = preset.overworld().orElseThrow();
        ChunkGenerator gen = stem.generator();
        if (gen instanceof NoiseBasedChunkGenerator noise) return noise;
        throw new IllegalStateException("El generador del Overworld no es de ruido: " + gen);
    }

    // ------------------------------------------------------------------
    // Las regiones se extienden donde deben
    // ------------------------------------------------------------------

    @GameTest(template = "empty")
    public static void regionsAreLaidOutAround(GameTestHelper h) {
        // RegionLayout.at takes block x and z. These probes sit 7000 blocks from the origin along
        // each axis.
        h.assertTrue(RegionLayout.at(0, 0) == Region.HEARTLANDS,
                "El centro debería ser la región central");
        h.assertTrue(RegionLayout.at(0, -7000) == Region.NORTH, "Norte: " + RegionLayout.at(0, -7000));
        h.assertTrue(RegionLayout.at(7000, 0) == Region.EAST, "Este: " + RegionLayout.at(7000, 0));
        h.assertTrue(RegionLayout.at(0, 7000) == Region.SOUTH, "Sur: " + RegionLayout.at(0, 7000));
        h.assertTrue(RegionLayout.at(-7000, 0) == Region.WEST, "Oeste: " + RegionLayout.at(-7000, 0));

        // Las franjas deben ocupar una parte real del mundo, no quedarse en
        // pocos bloques por todo el borde.
        Map<Region, Integer> count = new EnumMap<>(Region.class);
        // -12000 to 12000 in steps of 300 gives 81 values per axis, so 6561 samples. The central
        // band then needs about 197 to 525 samples, and each outer region needs about 984 to 1968.
        for (int x = -12000; x <= 12000; x += 300)
            for (int z = -12000; z <= 12000; z += 300)
                count.merge(RegionLayout.at(x, z), 1, Integer::sum);

        int total = count.values().stream().mapToInt(Integer::intValue).sum();
        // A region that never turns up has no map entry, so get returns null and unboxing throws
        // instead of reaching the message.
        h.assertTrue(count.get(Region.HEARTLANDS) > total * 0.03
                        && count.get(Region.HEARTLANDS) < total * 0.08,
                "Región central: " + count);

        // Region.overworld() is used both to skip the central region and to bound each remaining
        // region between 15% and 30% of all samples.
        for (Region r : Region.overworld())
            if (r != Region.HEARTLANDS) {
                h.assertTrue(count.get(r) > total * 0.15 && count.get(r) < total * 0.30,
                        r + " mal repartida: " + count);
            }
        h.succeed();
    }

    // ------------------------------------------------------------------
    // El selector de biomas: cada región solo genera sus propios biomas
    // ------------------------------------------------------------------

    @GameTest(template = "empty", timeoutTicks = 4000)
    public static void biomeSourceUsesEachRegionsOwnBiomes(GameTestHelper h) {
        // The cast further down relies on this generator's biome source being a RegionBiomeSource,
        // which the first assertion checks.
        NoiseBasedChunkGenerator gen = generator(h);
        BiomeSource source = gen.getBiomeSource();
        h.assertTrue(source instanceof RegionBiomeSource,
                "El selector de biomas no es el de regiones: " + source);
        RegionBiomeSource regions = (RegionBiomeSource) source;

        RegistryAccess registries = h.getLevel().registryAccess();
        // The sampler comes from the generator's own noise settings and the level's noise
        // registry, with fixed seed 12345, so the sampled biomes do not depend on the test world's
        // seed.
        RandomState state = RandomState.create(
                gen.generatorSettings().value(),
                registries.lookupOrThrow(Registries.NOISE),
                12345L);
        Climate.Sampler sampler = state.sampler();

        // The source must offer exactly 112 possible biomes, counted across all regions together.
        h.assertTrue(source.possibleBiomes().size() == 112,
                "Biomas posibles: " + source.possibleBiomes().size());

        // Tracks which distinct biome paths each region actually produced, for the variety check
        // at the end.
        Map<Region, Set<String>> seen = new EnumMap<>(Region.class);
        for (Region r : Region.overworld()) seen.put(r, new HashSet<>());
        for (int x = -11000; x <= 11000; x += 250)
            for (int z = -11000; z <= 11000; z += 250) {
                // Región en el centro de la celda de ruido de 4 bloques.
                Region region = RegionLayout.at((x >> 2) << 2 | 2, (z >> 2) << 2 | 2);
                // Four heights that become quart y -10, 5, 17 and 35 after >> 2, so cave, low,
                // surface and high biomes are all checked against the region.
                for (int y : new int[]{-40, 20, 70, 140}) {
                    Holder<Biome> biome = source.getNoiseBiome(x >> 2, y >> 2, z >> 2, sampler);
                    String id = biome.unwrapKey().orElseThrow().location().getPath();
                    // Only key paths are compared, so namespaces are ignored. The allowed set is
                    // rebuilt for every sample from the region's biome list.
                    HashSet<String> allowed = new HashSet<>();
                    regions.biomesOf(region).forEach(b -> allowed.add(b.unwrapKey()
                            .orElseThrow().location().getPath()));
                    h.assertTrue(allowed.contains(id),
                            "Bioma " + id + " en " + x + "," + z
                                    + " no es de la región " + region);
                    seen.get(region).add(id);
                }
            }
        // Each region must show at least 14 distinct biomes across the grid and the four heights.
        for (Region r : Region.overworld())
            h.assertTrue(seen.get(r).size() >= 14,
                    r + " solo muestra " + seen.get(r).size() + " biomas: " + seen.get(r));
        h.succeed();
    }

    // ------------------------------------------------------------------
    // Los edificios de tribu se construyen enteros
    // ------------------------------------------------------------------

    /**
     * Construye los edificios de tipo 7 a 10 de las tribus humana y orca en
     * las cuatro rotaciones y comprueba que no quedan casi vacíos.
     */
    @GameTest(template = "empty", timeoutTicks = 400)
    public static void villageExtrasBuild(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        // absolutePos turns the test-relative (1, 1, 1) into world coordinates. All 16 builds per
        // tribe go to this same origin.
        BlockPos base = h.absolutePos(new BlockPos(1, 1, 1));
        int n = 0;
        for (String tribe : List.of("human", "orc")) {
            // A tribe without a palette is skipped. Each present tribe adds 16 builds (4 kinds × 4
            // rotations), so the later n >= 8 check passes as long as at least one of the two
            // tribes exists.
            if (!TribePalette.tribes().contains(tribe)) continue;
            TribePalette pal = TribePalette.of(tribe);
            for (int kind = 7; kind <= 10; kind++)
                for (int rot = 0; rot < 4; rot++) {
                    int w = VillageExtras.width(kind), d = VillageExtras.depth(kind);
                    // The clip box handed to build reaches 4 blocks behind the origin and 24 ahead
                    // on x and z, and from 12 below to 40 above it.
                    BoundingBox clip = new BoundingBox(
                            base.getX() - 4, base.getY() - 12, base.getZ() - 4,
                            base.getX() + 24, base.getY() + 40, base.getZ() + 24);
                    // The seed depends only on the kind (1234 + kind), so every rotation and both
                    // tribes build a given kind from the same seed.
                    VillageExtras.build(level, clip, tribe, pal, kind, rot,
                            base.getX(), base.getZ(), w, d, base.getY(), 1234L + kind);
                    // Construido de verdad: tiene que haber bloques, no un
                    // montón de aire.
                    int solid = 0;
                    // Counts non-air blocks in the w × d footprint over the 10 layers from the
                    // origin up. Nothing is cleared between builds, so blocks left by earlier
                    // builds at the same origin are counted too.
                    for (int x = base.getX(); x < base.getX() + w; x++)
                        for (int z = base.getZ(); z < base.getZ() + d; z++)
                            for (int y = base.getY(); y < base.getY() + 10; y++)
                                if (!level.getBlockState(new BlockPos(x, y, z)).isAir())
                                    solid++;
                    // More than 30 solid blocks is the bar for "actually built".
                    h.assertTrue(solid > 30,
                            "edificio " + kind + " de " + tribe + " (rot " + rot + ") casi vacío: " + solid);
                    n++;
                }
        }
        h.assertTrue(n >= 8, "no se probó ningún edificio");
        h.succeed();
    }

    // ------------------------------------------------------------------
    // Las 17 aldeas tribales están cableadas a su raza
    // ------------------------------------------------------------------

    @GameTest(template = "empty")
    public static void everyRaceHasATribeVillage(GameTestHelper h) {
        RegistryAccess registries = h.getLevel().registryAccess();
        Registry<RaceDefinition> races = registries.registryOrThrow(RpgRegistries.RACE);
        Registry<Structure> structures = registries.registryOrThrow(Registries.STRUCTURE);

        // There must be exactly 17 tribes. Each tribe name must be both a race key and, with a
        // "village_" prefix, a structure key, both built through Ixralia.id.
        h.assertTrue(TribePalette.tribes().size() == 17,
                "Tribus: " + TribePalette.tribes().size());
        for (String tribe : TribePalette.tribes()) {
            h.assertTrue(races.containsKey(Ixralia.id(tribe)),
                    "La tribu " + tribe + " no es una raza");
            h.assertTrue(structures.containsKey(Ixralia.id("village_" + tribe)),
                    "Falta la estructura de la aldea " + tribe);
        }
        h.succeed();
    }

    // ------------------------------------------------------------------
    // Las islas flotantes están en los biomas de superficie
    // ------------------------------------------------------------------

    /**
     * Cuenta los biomas del mod que llevan la isla flotante en su paso de
     * generación 2 y los que no la llevan.
     */
    @GameTest(template = "empty")
    public static void floatingIslandsAreInSurfaceBiomes(GameTestHelper h) {
        var biomes = h.getLevel().registryAccess().registryOrThrow(Registries.BIOME);
        var placed = h.getLevel().registryAccess().registryOrThrow(Registries.PLACED_FEATURE);
        // getOrThrow throws if the placed feature is not registered, which fails the test with an
        // exception rather than an assertion message. The feature is later compared by identity
        // (==) with each biome's entries.
        PlacedFeature island = placed.getOrThrow(ResourceKey.create(
                Registries.PLACED_FEATURE, Ixralia.id("floating_island")));

        int with = 0, without = 0;
        for (var b : biomes.entrySet()) {
            // Only biomes whose key namespace is "ixralia" are counted. features().get(2) is the
            // third decoration-step list, which in vanilla step order is LOCAL_MODIFICATIONS; it
            // throws if a biome has fewer than three steps.
            if (!b.getKey().location().getNamespace().equals("ixralia")) continue;
            boolean has = b.getValue().getGenerationSettings().features().get(2)
                    .stream().anyMatch(f -> f.value() == island);
            if (has) with++; else without++;
        }
        // Most biomes (at least 80) must carry the island, while 7 to 20 must lack it.
        h.assertTrue(with >= 80 && without >= 7 && without <= 20,
                "Islas en " + with + " biomas, sin islas en " + without);
        h.succeed();
    }

    // ------------------------------------------------------------------
    // La madera trabajada es de verdad
    // ------------------------------------------------------------------

    /**
     * Cada especie de madera del mundo tiene sus bloques trabajados (tablones,
     * escaleras, losas, vallas, puertas, trampillas, pulsador, placa y brote)
     * con estados, botín y modelo de objeto, su tronco pelado, sus recetas,
     * sus etiquetas, su árbol, y sus tablones arden.
     */
    @GameTest(template = "empty")
    public static void workedWoodIsUsable(GameTestHelper h) {
        RecipeManager recipes = h.getLevel().getServer().getRecipeManager();
        RegistryAccess registries = h.getLevel().registryAccess();
        // For each species, the ten worked parts must exist as blocks. Each part must also have a
        // blockstate, a block loot table and an item model on the classpath; the leading slash
        // makes getResource look up each path from the classpath root.
        for (String s : WorldBlocks.SPECIES) {
            for (String part : new String[]{"planks", "stairs", "slab", "fence",
                    "fence_gate", "door", "trapdoor", "button", "pressure_plate",
                    "sapling"}) {
                String name = s + "_" + part;
                h.assertTrue(BuiltInRegistries.BLOCK.containsKey(Ixralia.id(name)),
                        "Bloque " + name);
                for (String res : new String[]{
                        "/assets/ixralia/blockstates/" + name + ".json",
                        "/data/ixralia/loot_table/blocks/" + name + ".json",
                        "/assets/ixralia/models/item/" + name + ".json"})
                    h.assertTrue(WorldGameTests.class.getResource(res) != null,
                            "Falta " + res);
            }
            // For the stripped log, only its blockstate file is checked.
            h.assertTrue(WorldGameTests.class.getResource("/assets/ixralia/blockstates/stripped_" + s + "_log.json") != null,
                    "Tronco pelado " + s);
            // Six recipe ids per species, for example "<species>_planks_from_<species>_log". byKey
            // returns an empty Optional when an id is absent.
            for (String recipe : new String[]{s + "_planks_from_" + s + "_log",
                    s + "_stairs", s + "_slab", s + "_fence", s + "_door", s + "_trapdoor"})
                h.assertTrue(recipes.byKey(Ixralia.id(recipe)).isPresent(), "Receta " + recipe);

            // BuiltInRegistries.ITEM is a defaulted registry, so a missing id gives air instead of
            // null, and the tag checks below fail rather than throw.
            Item planks = BuiltInRegistries.ITEM.get(Ixralia.id(s + "_planks"));
            h.assertTrue(planks.getDefaultInstance().is(ItemTags.PLANKS),
                    s + ": los tablones son tablones para las recetas");
            h.assertTrue(BuiltInRegistries.ITEM.get(Ixralia.id(s + "_sapling"))
                            .getDefaultInstance().is(ItemTags.SAPLINGS),
                    s + ": el brote es un brote");
            h.assertTrue(registries.registryOrThrow(Registries.CONFIGURED_FEATURE)
                            .containsKey(Ixralia.id("tree_" + s + "_blob")),
                    s + ": el brote crece en un árbol");
            // Burn time is asked through NeoForge's item hook, with SMELTING as the recipe type.
            // Any positive value passes.
            h.assertTrue(planks.getBurnTime(planks.getDefaultInstance(),
                            RecipeType.SMELTING) > 0,
                    s + ": los tablones arden");
        }
        h.succeed();
    }

    // ------------------------------------------------------------------
    // Estampa del mundo completo
    // ------------------------------------------------------------------

    /**
     * Pinta una rejilla de columnas del mundo con el color de su región y de
     * su bioma, y la guarda en {@code docs/world-overview.png}, junto con
     * cuántas columnas tocó cada bioma en
     * {@code docs/world-overview-biomes.txt}.
     *
     * <p>Solo corre con {@code IXRALIA_OVERVIEW} en el entorno.
     */
    @GameTest(template = "empty", timeoutTicks = 12000)
    public static void writeWorldOverview(GameTestHelper h) throws Exception {
        // Without the variable the test succeeds at once, so normal runs stay quick and write no
        // files.
        if (System.getenv("IXRALIA_OVERVIEW") == null) { h.succeed(); return; }
        NoiseBasedChunkGenerator gen = generator(h);
        RegistryAccess registries = h.getLevel().registryAccess();
        // Fixed seed 987654321, so repeated renders give the same image.
        RandomState state = RandomState.create(
                gen.generatorSettings().value(),
                registries.lookupOrThrow(Registries.NOISE),
                987654321L);
        Climate.Sampler sampler = state.sampler();
        BiomeSource source = gen.getBiomeSource();

        // n = 24000 / 48 = 500, giving a 500 × 500 image. Pixel (i, j) maps to block x = -12000 +
        // 48i and z = -12000 + 48j, so the last column is x = 11952.
        int half = 12000, step = 48;
        int n = half * 2 / step;
        BufferedImage img = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++) {
                int x = -half + i * step, z = -half + j * step;
                // El bioma en superficie: el primero con profundidad positiva
                // bajando desde arriba.
                Holder<Biome> biome = null;
                // Scans 43 heights from y 300 down to y -40 and takes the first whose climate
                // depth is positive. If none is, the biome at quart y 16 (block 64) is used
                // instead.
                for (int y = 300; y >= -40; y -= 8) {
                    if (sampler.sample(x >> 2, y >> 2, z >> 2).depth() > 0) {
                        biome = source.getNoiseBiome(x >> 2, y >> 2, z >> 2, sampler);
                        break;
                    }
                }
                if (biome == null) biome = source.getNoiseBiome(x >> 2, 16, z >> 2, sampler);
                String id = biome.unwrapKey().orElseThrow().location().getPath();
                counts.merge(id, 1, Integer::sum);
                img.setRGB(i, j, color(RegionLayout.at(x, z), biome));
            }

        // The path is relative, so the files land under the working directory of the test run.
        // mkdirs creates docs if needed.
        File out = new File("docs/world-overview.png");
        out.getParentFile().mkdirs();
        ImageIO.write(img, "png", out);
        try (PrintWriter w = new PrintWriter(new File("docs/world-overview-biomes.txt"))) {
            // Lines are written as "<biome path> <count>", most frequent first. Ties follow
            // HashMap order, which is not fixed.
            counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .forEach(e -> w.println(e.getKey() + " " + e.getValue()));
        }
        h.succeed();
    }

    /**
     * Tags are tested in order, so a biome tagged both deep ocean and ocean takes the deep branch.
     * Deep ocean darkens the water colour 45% toward 0x0820, rivers lighten it 25%, and beaches
     * blend the region colour 65% toward sand. Other land blends the grass override (or 0x79C05A
     * if none) 40% toward the region colour. Mountain is checked before hill.
     */
    private static int color(Region region, Holder<Biome> holder) {
        Biome biome = holder.value();
        int base = region.color;
        // Agua, ríos y playas con colores propios; el resto mezcla la hierba
        // con el color de la región.
        if (holder.is(BiomeTags.IS_DEEP_OCEAN)) return mix(biome.getSpecialEffects().getWaterColor(), 0x0820, 0.45f);
        if (holder.is(BiomeTags.IS_OCEAN)) return biome.getSpecialEffects().getWaterColor();
        if (holder.is(BiomeTags.IS_RIVER)) return mix(biome.getSpecialEffects().getWaterColor(), 0xFFFFFF, 0.25f);
        if (holder.is(BiomeTags.IS_BEACH)) return mix(base, 0xF4E8B8, 0.65f);
        int grass = biome.getSpecialEffects().getGrassColorOverride().orElse(0x79C05A);
        int land = mix(grass, base, 0.4f);
        if (holder.is(BiomeTags.IS_MOUNTAIN)) return mix(land, 0xE8E8EE, 0.55f);
        if (holder.is(BiomeTags.IS_HILL)) return mix(land, 0xFFFFFF, 0.12f);
        return land;
    }

    /**
     * Linear blend per RGB channel: t = 0 gives a and t = 1 gives b. Any bits above 24 are
     * dropped. Example: mix(0x000000, 0xFFFFFF, 0.25f) rounds 255 × 0.25 = 63.75 to 64 in each
     * channel, giving 0x404040.
     */
    private static int mix(int a, int b, float t) {
        int r = Math.round(((a >> 16) & 0xff) * (1 - t) + ((b >> 16) & 0xff) * t);
        int g = Math.round(((a >> 8) & 0xff) * (1 - t) + ((b >> 8) & 0xff) * t);
        int bl = Math.round((a & 0xff) * (1 - t) + (b & 0xff) * t);
        return (r << 16) | (g << 8) | bl;
    }

    // ------------------------------------------------------------------
    // El subsuelo son siete cuevas temáticas
    // ------------------------------------------------------------------

    /**
     * Muestrea el selector de biomas bajo tierra (cuarto de altura -5) a gran
     * distancia y comprueba que las siete cuevas temáticas se reparten el
     * subsuelo.
     */
    @GameTest(template = "empty", timeoutTicks = 4000)
    public static void sevenCaveThemesShareTheUnderground(GameTestHelper h) {
        NoiseBasedChunkGenerator gen = generator(h);
        RegistryAccess registries = h.getLevel().registryAccess();
        // Fixed seed 777, separate from the other tests' seeds.
        RandomState state = RandomState.create(
                gen.generatorSettings().value(),
                registries.lookupOrThrow(Registries.NOISE),
                777L);
        Climate.Sampler sampler = state.sampler();

        Map<String, Integer> counts = new TreeMap<>();
        int total = 0;
        // 121 × 121 = 14641 samples at quart y -5, which is blocks -20 to -17.
        for (int x = -12000; x <= 12000; x += 200)
            for (int z = -12000; z <= 12000; z += 200) {
                String id = gen.getBiomeSource().getNoiseBiome(x >> 2, -5, z >> 2, sampler)
                        .unwrapKey().orElseThrow().location().getPath();
                counts.merge(id, 1, Integer::sum);
                total++;
            }

        // The biome paths checked as the seven cave themes.
        String[] caves = {"ancient_jungle", "fungal_deep", "crystal_caverns",
                "volcanic_caverns", "frozen_caverns", "terracotta_caverns", "ruined_caverns"};
        int inCaves = 0;
        for (String c : caves) {
            // Integer checks keep each theme between 4% and 40% without using floats. With 14641
            // samples that means 586 to 5856 hits. The printed percentage is truncated by integer
            // division.
            int n = counts.getOrDefault(c, 0);
            inCaves += n;
            // Todas presentes y ninguna domina.
            h.assertTrue(n * 100 >= total * 4,
                    "La cueva " + c + " ocupa solo " + (100 * n / total) + "%: " + counts);
            h.assertTrue(n * 100 <= total * 40,
                    "La cueva " + c + " domina con " + (100 * n / total) + "%: " + counts);
        }
        // Together the seven themes must cover at least 90% of the samples, leaving at most 10%
        // for other biomes.
        h.assertTrue(inCaves * 100 >= total * 90,
                "El subsuelo son cuevas temáticas: " + counts);
        h.succeed();
    }
}
