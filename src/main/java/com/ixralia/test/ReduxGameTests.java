package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.mob.MobData;
import com.ixralia.mob.MobLeveling;
import com.ixralia.redux.ReduxBlocks;
import com.ixralia.redux.ReduxPortals;
import com.ixralia.redux.ReduxTraits;
import com.ixralia.rpg.ModAttachments;
import com.mojang.serialization.JsonOps;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * El Reverso: el terreno (islas sobre el vacío y biomas propios), los portales y las criaturas del reverso (más
 * vida, otro tamaño y rarezas propias).
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class ReduxGameTests {

    /**
     * Builds the generator from the dimension JSON without creating a real dimension.
     * Registry-aware ops let references in the JSON resolve against this level's registries.
     */
    private static NoiseBasedChunkGenerator generator(GameTestHelper h) {
        LevelStem stem;
        try (InputStream in = ReduxGameTests.class.getResourceAsStream("/data/ixralia/dimension/redux.json")) {
            var json = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            var ops = RegistryOps.create(JsonOps.INSTANCE, h.getLevel().registryAccess());
            stem = LevelStem.CODEC.parse(ops, json)
                    .getOrThrow(m -> new IllegalStateException("El JSON de la dimensión no es válido: " + m));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ChunkGenerator gen = stem.generator();
        // assertTrue throws on failure, so the cast below only runs on a noise generator.
        h.assertTrue(gen instanceof NoiseBasedChunkGenerator, "Usa ruido");
        return (NoiseBasedChunkGenerator) gen;
    }

    /**
     * El reverso tiene ISLAS: tierra flotando sobre VACÍO y en lo alto. Se muestrea columna a columna.
     */
    @GameTest(template = "empty", timeoutTicks = 4000)
    public static void reduxTerrainIsFloatingIslandsWithMirrorBiomes(GameTestHelper h) {
        NoiseBasedChunkGenerator gen = generator(h);
        RandomState state = RandomState.create(gen.generatorSettings().value(),
                h.getLevel().registryAccess().lookupOrThrow(Registries.NOISE), 2468L);
        // The range is y -64 to 319. Heights the loops read above 319 fall outside the column and
        // read as air.
        LevelHeightAccessor acc = LevelHeightAccessor.create(-64, 384);

        int columns = 0, withLand = 0, hanging = 0, high = 0;
        // A step of 60 from -3000 to 3000 gives 101 × 101 = 10201 columns.
        for (int x = -3000; x <= 3000; x += 60) {
            for (int z = -3000; z <= 3000; z += 60) {
                columns++;
                NoiseColumn col = gen.getBaseColumn(x, z, acc, state);
                int solidTop = -999, firstSolid = 999;
                boolean air = false;
                for (int y = 380; y >= -60; y--) {
                    boolean solid = !col.getBlock(y).isAir();
                    if (solid && solidTop == -999) solidTop = y;
                    if (solid) firstSolid = y;
                    // Any air below the topmost solid block counts, including the void under an
                    // island's underside. A column that stays solid down to -60 is not hanging.
                    if (!solid && solidTop != -999) air = true; // hay aire BAJO tierra: está flotando
                }
                if (solidTop != -999) {
                    withLand++;
                    if (air) hanging++;
                    // Land only counts as high when its top block is above y 100.
                    if (solidTop > 100) high++;
                }
            }
        }
        // Con IXRALIA_REDUX_PREVIEW se guarda una vista previa en PNG en esa ruta
        String preview = System.getenv("IXRALIA_REDUX_PREVIEW");
        // The preview is written before the assertions, so it exists even when they fail.
        if (preview != null) {
            dump(gen, state, acc, preview);
        }
        double ratio = (double) withLand / columns;
        // Land must cover more than 20% and less than 85% of the sampled columns.
        h.assertTrue(ratio > 0.2 && ratio < 0.85,
                "Hay islas pero no todo es tierra: " + (int) (ratio * 100) + "% de columnas con suelo");
        // Over 90% of land columns must have air below them, and over 80% must top out above y
        // 100.
        h.assertTrue(hanging > withLand * 0.9, "Las islas flotan sobre el vacío: " + hanging + " de " + withLand);
        h.assertTrue(high > withLand * 0.8, "Las islas están en lo alto: " + high + " de " + withLand);

        // Los BIOMAS: todos deben ser del reverso (redux_). Se muestrea de 200 en 200.
        Climate.Sampler sampler = state.sampler();
        int mirror = 0, total = 0;
        // A step of 200 from -4000 to 4000 gives 41 × 41 = 1681 biome samples.
        for (int x = -4000; x <= 4000; x += 200) {
            for (int z = -4000; z <= 4000; z += 200) {
                // getNoiseBiome takes quarter-block coordinates. x >> 2 turns block x into quarter
                // x, and quarter y 37 is block y 148.
                ResourceLocation key = gen.getBiomeSource().getNoiseBiome(x >> 2, 37, z >> 2, sampler)
                        .unwrapKey().orElseThrow().location();
                total++;
                if (key.getPath().startsWith("redux_")) mirror++;
            }
        }
        h.assertTrue(mirror == total, "Todos los biomas son del reverso: " + mirror + "/" + total);
        h.succeed();
    }

    /**
     * Guarda como PNG el mapa de altura visto desde arriba y, debajo, un corte vertical.
     */
    private static void dump(NoiseBasedChunkGenerator gen, RandomState state, LevelHeightAccessor acc, String file) {
        try {
            // 512 pixels at a step of 8 cover 4096 blocks, from -2048 to 2040 on each axis.
            int size = 512, step = 8;
            // The extra 400 rows under the top view hold the vertical slice.
            BufferedImage top = new BufferedImage(size, size + 400, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    NoiseColumn col = gen.getBaseColumn(-2048 + i * step, -2048 + j * step, acc, state);
                    int t = -999;
                    for (int y = 380; y >= -60; y--) if (!col.getBlock(y).isAir()) { t = y; break; }
                    // Brightness follows height: top y 150 gives 40 + 90 = 130. It is clamped to
                    // 40 at or below y 60 and to 255 from y 275 up.
                    int v = t == -999 ? 20 : Math.max(40, Math.min(255, 40 + (t - 60)));
                    // Red and green scale with height while blue stays 200. Empty columns get a
                    // fixed dark colour.
                    top.setRGB(i, j, t == -999 ? 0x101018 : (v << 16) | (v << 8) | 200);
                }
            }
            // Debajo, un corte vertical por el medio del mapa: ahí se VEN las islas flotando y el vacío de DEBAJO.
            for (int i = 0; i < size; i++) {
                NoiseColumn col = gen.getBaseColumn(-2048 + i * step, 0, acc, state);
                for (int y = 0; y < 400; y++) {
                    // Pixel row y shows block y - 20, flipped so higher blocks appear higher.
                    // Block -20 lands on the last row, size + 399.
                    top.setRGB(i, size + 399 - y, col.getBlock(y - 20).isAir() ? 0x181830 : 0xC8C8E8);
                }
            }
            javax.imageio.ImageIO.write(top, "png", new java.io.File(file));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * El portal: un marco completo se enciende y se llena de portal, uno incompleto no, y la puerta de llegada
     * es un marco válido.
     */
    @GameTest(template = "empty", timeoutTicks = 1200)
    public static void portalLightsAndTheArrivalGateIsAValidFrame(GameTestHelper h) {
        ServerLevel over = h.getLevel();
        // The frame is raised 24 blocks and pushed 6 inward so it stands in open air inside the
        // test area.
        BlockPos base = h.absolutePos(new BlockPos(2, 2, 2)).offset(6, 24, 6);
        over.getChunk(base);

        // Un marco de 2 de ancho por 3 de alto, como una puerta de verdad
        var frame = ReduxBlocks.FRAME.get().defaultBlockState();
        // The bottom (y -1) and top (y 3) rows run from x -1 to 2. Together with the sides at x -1
        // and 2, this leaves a 2 × 3 interior at x 0..1, y 0..2.
        for (int i = -1; i <= 2; i++) {
            over.setBlock(base.offset(i, -1, 0), frame, 3);
            over.setBlock(base.offset(i, 3, 0), frame, 3);
        }
        for (int j = 0; j < 3; j++) {
            over.setBlock(base.offset(-1, j, 0), frame, 3);
            over.setBlock(base.offset(2, j, 0), frame, 3);
        }

        // Un bloque SUELTO no enciende nada
        h.assertTrue(!ReduxPortals.light(over, base.offset(5, 5, 5)), "Un bloque suelto no enciende nada");
        // El marco entero, sí: y el interior se llena de portal
        h.assertTrue(ReduxPortals.light(over, base.offset(-1, 0, 0)), "Un marco completo se enciende: interior="
                + over.getBlockState(base) + " suelo=" + over.getBlockState(base.below())
                + " izq=" + over.getBlockState(base.west()) + " der2=" + over.getBlockState(base.east(2))
                + " arriba=" + over.getBlockState(base.above(3)) + " techo2=" + over.getBlockState(base.above(2)));
        // The opposite interior corners (0,0) and (1,2) are checked, so the whole interior must be
        // filled.
        h.assertTrue(over.getBlockState(base).is(ReduxBlocks.PORTAL.get())
                && over.getBlockState(base.offset(1, 2, 0)).is(ReduxBlocks.PORTAL.get()), "El interior se llena de portal");
        // From the top-right interior block, anchor must return the bottom-left interior block.
        h.assertTrue(ReduxPortals.anchor(over, base.offset(1, 2, 0)).equals(base),
                "La esquina baja identifica el portal: " + ReduxPortals.anchor(over, base.offset(1, 2, 0)));

        // Un marco INCOMPLETO (solo la base) no enciende
        BlockPos base2 = base.offset(0, 0, 8);
        // This second frame sits 8 blocks away along z, so it cannot touch the first one.
        for (int i = -1; i <= 2; i++) over.setBlock(base2.offset(i, -1, 0), frame, 3);
        h.assertTrue(!ReduxPortals.light(over, base2.offset(0, -1, 0)), "Un marco incompleto no enciende");

        // La puerta de llegada construida a 40 bloques tiene portal
        over.getChunk(base.offset(40, 0, 40));
        // Clearing below assumes build returns the bottom-left interior block of a frame running
        // along x.
        BlockPos gate = ReduxPortals.build(over, base.getX() + 40, base.getZ() + 40, false);
        h.assertTrue(over.getBlockState(gate).is(ReduxBlocks.PORTAL.get()), "La puerta de llegada tiene portal");
        // Vaciando el interior, el marco de llegada vuelve a encenderse
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 3; j++) over.setBlock(gate.offset(i, j, 0), Blocks.AIR.defaultBlockState(), 3);
        h.assertTrue(ReduxPortals.light(over, gate.offset(-1, 0, 0)), "El marco de llegada es válido");
        h.succeed();
    }

    /** Las criaturas del reverso se notan: más vida, otro tamaño y rarezas propias. */
    @GameTest(template = "empty", timeoutTicks = 400)
    public static void reduxMobsAreBiggerStrongerAndTwisted(GameTestHelper h) {
        Mob mob = h.spawnWithNoFreeWill(EntityType.ZOMBIE, 2, 2, 2);
        // These calls differ only in the last argument; with true, the mob must come out marked as
        // from the reverse.
        MobLeveling.apply(h.getLevel(), mob, h.getLevel().random, false, false);
        h.assertTrue(!ReduxTraits.isRedux(mob), "En el mundo normal no es del reverso");
        double normalHp = mob.getMaxHealth();

        // Marcado como del reverso y vuelto a calcular: tiene MÁS vida que el mismo zombi normal
        MobData data = mob.getData(ModAttachments.MOB_DATA);
        // The flag is written to persistent data, and applyAttributes then recalculates. A 20
        // health zombie should reach about 30, inside the 1.4× to 1.6× window.
        mob.getPersistentData().putBoolean("ixralia_redux", true);
        MobLeveling.applyAttributes(mob, data);
        h.assertTrue(mob.getMaxHealth() > normalHp * 1.4 && mob.getMaxHealth() < normalHp * 1.6,
                "El reverso da un 50% más de vida: " + normalHp + " -> " + mob.getMaxHealth());

        // Un esqueleto nacido en el reverso: marcado, con rarezas, propiedades, otro tamaño y nivel
        Skeleton skeleton = h.spawnWithNoFreeWill(EntityType.SKELETON, 3, 2, 3);
        MobData d = MobLeveling.apply(h.getLevel(), skeleton, h.getLevel().random, false, true);
        h.assertTrue(ReduxTraits.isRedux(skeleton), "Marcado como criatura del reverso");
        h.assertTrue(!ReduxTraits.traitsOf(skeleton).isEmpty(), "Tiene alguna rareza del reverso");
        h.assertTrue(!d.affixes().isEmpty(), "Casi siempre con alguna propiedad");
        // El tamaño (escala) se aparta de 1 en más de un 5%
        var scale = skeleton.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.SCALE);
        // The attribute may be absent, so it is checked for null first. Values from 0.95 to 1.05
        // fail.
        h.assertTrue(scale != null && Math.abs(scale.getValue() - 1.0) > 0.05,
                "Su tamaño cambia: " + (scale == null ? "?" : scale.getValue()));
        h.assertTrue(d.level() >= 1, "Tiene nivel");
        h.succeed();
    }

    /**
     * Las estructuras del Reverso: cada una se PIDE al generador en 60 puntos distintos y al menos el 70% debe
     * encontrar algún sitio. Solo se ejecuta con IXRALIA_REALGEN.
     */
    @GameTest(template = "empty", timeoutTicks = 9000)
    public static void reduxStructuresFindSitesOnIslands(GameTestHelper h) {
        // Without IXRALIA_REALGEN the test passes at once without generating anything.
        if (System.getenv("IXRALIA_REALGEN") == null) { h.succeed(); return; }
        NoiseBasedChunkGenerator gen = generator(h);
        var access = h.getLevel().registryAccess();
        RandomState rs = RandomState.create(gen.generatorSettings().value(),
                access.lookupOrThrow(Registries.NOISE), 31337L);
        Registry<net.minecraft.world.level.levelgen.structure.Structure> reg = access.registryOrThrow(Registries.STRUCTURE);
        var tm = h.getLevel().getServer().getStructureManager();

        java.util.Map<String, String> report = new java.util.TreeMap<>();
        int ok = 0, total = 0;
        for (var e : reg.entrySet()) {
            // Only MegaStructure entries flagged as redux are counted.
            if (!(e.getValue() instanceof com.ixralia.mega.MegaStructure ms) || !ms.redux()) continue;
            total++;
            int found = 0;
            for (int i = 0; i < 60; i++) {
                // 60 chunks along a diagonal: x runs from -1500 to 1627 in steps of 53. The z
                // start moves by 7 per character of the archetype name, so archetypes of different
                // lengths probe different rows.
                ChunkPos cp = new ChunkPos(-1500 + i * 53, 900 - i * 41 + ms.archetype().length() * 7);
                // Each attempt uses its own seed, 99 + i, and the predicate accepts every biome.
                if (ms.generate(access, gen, gen.getBiomeSource(), rs, tm, 99L + i, cp, 0, h.getLevel(), b -> true).isValid()) found++;
            }
            report.put(e.getKey().location().getPath(), found + "/60");
            if (found > 0) ok++;
        }
        // La tabla de sitios por estructura sale al log
        Ixralia.LOGGER.info("[redux] sitios en islas: {} de {} estructuras con algún sitio: {}", ok, total, report);
        // The rule is that at least 70% of structures find at least one site. With no redux
        // structures, total is 0 and the check passes.
        h.assertTrue(ok >= total * 0.7, "Demasiadas estructuras del reverso sin sitio: " + ok + "/" + total + " " + report);
        h.succeed();
    }
}
