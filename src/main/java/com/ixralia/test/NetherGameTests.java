/*
 * Game tests that check the Nether as a new world would get it. The first two tests share
 * generator(), which builds the Nether chunk generator from the normal world preset. They then
 * sample it with fixed seeds: one through the biome source and climate sampler, the other through
 * the final density function. Both compare the counts they gather against ratio bounds. The third
 * test reads only registries and the mob and boss tables, and each test reaches succeed only after
 * all its assertions have passed.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.boss.BossKind;
import com.ixralia.mob.MobKind;
import com.ixralia.world.Region;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Pruebas de juego del Nether: biomas, relieve, cuevas y nivel de lava del
 * generador real, muestreados sobre terrenos amplios, más sus mobs, jefes y
 * ciudadelas.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class NetherGameTests {

    /**
     * Expected biome paths in the mod's namespace; the first test requires exactly twelve possible
     * biomes and a minimum share of samples for each name here.
     */
    private static final String[] BIOMES = {
            "ash_barrens", "soul_ash_valley", "bone_marsh", "ember_wastes",
            "glowstone_grottos", "warped_hollow", "basalt_spires", "crimson_thicket",
            "obsidian_barrens", "magma_caverns", "molten_coast", "quartz_ridges",
    };

    /**
     * Builds the dimensions anew from the normal preset instead of reading the level the test runs
     * in, so the result reflects the worldgen data itself. Throws when the Nether generator is not
     * noise-based, because both terrain tests need its settings and noise router.
     */
    private static NoiseBasedChunkGenerator generator(GameTestHelper helper) {
        WorldPreset preset = helper.getLevel().registryAccess()
                .registryOrThrow(Registries.WORLD_PRESET)
                .getOrThrow(WorldPresets.NORMAL);
        ChunkGenerator gen = preset.createWorldDimensions().dimensions()
                .get(LevelStem.NETHER).generator();
        if (gen instanceof NoiseBasedChunkGenerator ng) {
            return ng;
        }
        throw new IllegalStateException("El Nether no usa ruido: " + gen);
    }

    @GameTest(template = "empty", timeoutTicks = 4000)
    public static void netherUsesOurTwelveBiomesByClimate(GameTestHelper helper) {
        NoiseBasedChunkGenerator gen = generator(helper);
        BiomeSource source = gen.getBiomeSource();

        // Counts the distinct biomes the source can ever return, independent of the sampling
        // below.
        helper.assertTrue(source.possibleBiomes().size() == 12,
                "Biomas posibles del Nether: " + source.possibleBiomes().size()
                        + " fuente=" + source.getClass().getSimpleName()
                        + " ajustes=" + gen.generatorSettings().unwrapKey());

        // Terreno amplio (−4000..4000, cada 80 bloques) elegido por la misma
        // lógica de elección de biomas del motor, con el muestreador climático
        // de la dimensión real y una semilla fija.
        RandomState state = RandomState.create(gen.generatorSettings().value(),
                helper.getLevel().registryAccess().lookupOrThrow(Registries.NOISE), 4242L);
        Climate.Sampler sampler = state.sampler();
        Map<String, Integer> count = new HashMap<>();
        int total = 0;
        // Steps of 80 from −4000 to 4000 give 101 values per axis, so 10201 samples in total.
        for (int x = -4000; x <= 4000; x += 80) {
            for (int z = -4000; z <= 4000; z += 80) {
                // getNoiseBiome takes quarter-resolution coordinates, so block x is shifted right
                // by 2 (−4000 becomes −1000), and quart Y 15 matches block Y 60.
                Holder<Biome> biome = source.getNoiseBiome(x >> 2, 15, z >> 2, sampler);
                // orElseThrow fails the test when the holder has no registry key, before the
                // namespace check can run.
                ResourceKey<Biome> key = biome.unwrapKey().orElseThrow();
                helper.assertTrue(key.location().getNamespace().equals("ixralia"),
                        "Bioma que no es nuestro: " + key.location());
                count.merge(key.location().getPath(), 1, Integer::sum);
                total++;
            }
        }
        for (String b : BIOMES) {
            // With 10201 samples the threshold is 153.015, so each biome needs at least 154 hits;
            // a name never returned counts as zero and fails.
            helper.assertTrue(count.getOrDefault(b, 0) >= total * 0.015,
                    b + " casi no aparece: " + count);
        }
        helper.succeed();
    }

    @GameTest(template = "empty", timeoutTicks = 6000)
    public static void netherTerrainHasReliefCavernsAndLavaLevel(GameTestHelper helper) {
        NoiseBasedChunkGenerator gen = generator(helper);
        RandomState state = RandomState.create(gen.generatorSettings().value(),
                helper.getLevel().registryAccess().lookupOrThrow(Registries.NOISE), 777L);
        // A positive final density marks solid terrain, which is how each sample is classified
        // below.
        DensityFunction fd = state.router().finalDensity();

        // Cada columna se recorre de arriba abajo: roca total, roca en la
        // zona media (entre Y=30 y Y=100) y suelo bajo (donde quedaría el
        // mar de lava).
        int solid = 0, total = 0;
        // With 234423 samples overall, the rock share must lie strictly between 25% and 80%. The
        // middle band's 126514 samples must fall strictly between 12% and 70% rock.
        int solidMid = 0, totalMid = 0;
        int floorLow = 0, columns = 0;
        // 61 positions per axis give 3721 columns, each sampled at the 63 even heights from 126
        // down to 2.
        for (int x = -1500; x <= 1500; x += 50) {
            for (int z = -1500; z <= 1500; z += 50) {
                int floor = -1; // primer bloque sólido desde arriba por debajo de Y=100
                for (int y = 126; y >= 1; y -= 2) {
                    boolean rock = fd.compute(new DensityFunction.SinglePointContext(x, y, z)) > 0.0;
                    total++;
                    if (rock) solid++;
                    // Only the even heights 32 to 98 fall inside this band, 34 samples per column.
                    if (y > 30 && y < 100) {
                        totalMid++;
                        if (rock) solidMid++;
                    }
                    // Scanning from the top, the first rock under Y=100 is the highest solid
                    // sample of the lower region; later rock leaves floor unchanged.
                    if (rock && floor < 0 && y < 100) floor = y;
                }
                columns++;
                // A column with no rock under Y=100 keeps floor at −1 and is not counted;
                // otherwise a floor of 32 or lower counts as low. floorLow must exceed 148.84, so
                // at least 149 of the 3721 columns.
                if (floor >= 0 && floor < 34) floorLow++;
            }
        }
        // Ni paredes macizas del suelo a la bóveda ni todo hueco.
        helper.assertTrue(solid > total * 0.25 && solid < total * 0.8,
                "Proporción de roca extraña: " + solid + "/" + total);

        // La zona media no puede ser toda roca ni un cajón abierto.
        helper.assertTrue(solidMid > totalMid * 0.12 && solidMid < totalMid * 0.7,
                "Zona media con demasiada o muy poca roca: " + solidMid + "/" + totalMid);

        // Tiene que haber columnas cuyo suelo quede bajo, junto al mar de lava.
        helper.assertTrue(floorLow > columns * 0.04,
                "Casi no hay zonas bajas (mar de lava): " + floorLow + "/" + columns);
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void netherHasOwnMobsBossesAndCitadels(GameTestHelper helper) {
        RegistryAccess reg = helper.getLevel().registryAccess();

        // El Yermo de brasas genera sus propios cultistas.
        Biome biome = reg.lookupOrThrow(Registries.BIOME)
                .getOrThrow(ResourceKey.create(Registries.BIOME, Ixralia.id("ember_wastes"))).value();
        // Matches on the entity type's path only, so a spawner of that path in any namespace
        // passes.
        boolean cultist = biome.getMobSettings().getMobs(MobCategory.MONSTER).unwrap().stream()
                .anyMatch(spawner -> spawner.type.builtInRegistryHolder().key()
                        .location().getPath().equals("ember_cultist"));
        helper.assertTrue(cultist, "El Yermo de brasas tiene sus cultistas");

        long mobs = MobKind.values().stream().filter(m -> m.region == Region.NETHER).count();
        long bosses = BossKind.values().stream().filter(b -> b.region == Region.NETHER).count();
        // Requires at least fifteen Nether mobs but exactly seven bosses, the same count as the
        // citadel names checked next.
        helper.assertTrue(mobs >= 15 && bosses == 7, "Mobs del Nether: " + mobs + ", jefes: " + bosses);

        // Las siete ciudadelas registradas.
        HolderLookup.RegistryLookup<Structure> structures = reg.lookupOrThrow(Registries.STRUCTURE);
        for (String boss : new String[]{
                "cinder_archduke", "soul_tyrant", "magma_colossus", "obsidian_warden",
                "inferno_archmage", "crimson_hivemother", "warped_phantom"}) {
            // Keys are built as dungeon_ plus the boss name; get returns an empty Optional for an
            // unregistered structure rather than throwing, and the assertion reports which one is
            // absent.
            Optional<Holder.Reference<Structure>> s = structures.get(
                    ResourceKey.create(Registries.STRUCTURE, Ixralia.id("dungeon_" + boss)));
            helper.assertTrue(s.isPresent(), "Falta la ciudadela de " + boss);
        }
        helper.succeed();
    }
}
