/*
 * Game tests for the giant dungeons. build() asks an archetype for a site on a synthetic probe,
 * assembles its MegaPlan, and paints every piece into an in-memory VoxelCanvas over layered flat
 * ground. The in-memory tests use that canvas to check sizes, chests, altars and the final piece.
 * They dump PNGs through MegaPreview when IXRALIA_PREVIEW names the structure. Two further tests
 * call MegaStructure.generate on real generators and check the bounding spans. Another samples
 * preset terrain and logs its relief. The preset-world tests run only when their environment
 * variable is set and otherwise succeed at once.
 */
package com.ixralia.test;

import com.ixralia.mega.Archetype;
import com.ixralia.mega.Archetypes;
import com.ixralia.mega.FactionFort;
import com.ixralia.mega.Loc;
import com.ixralia.mega.MegaKit;
import com.ixralia.mega.MegaPiece;
import com.ixralia.mega.MegaPlan;
import com.ixralia.mega.Terraform;
import com.ixralia.mega.VoxelCanvas;

import java.util.Collections;

import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Pruebas de las mazmorras gigantes.
 * Los volcados a PNG se activan con IXRALIA_PREVIEW=all o con una lista de
 * arquetipos separada por comas.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class MegaPreviewTests {
    /**
     * Height reported by the flat probe, and the ground level handed to FactionFort and Terraform.
     * Grass is painted at 99, so 100 is the first free layer above it.
     */
    public static final int GROUND = 100;

    /** Construye la mazmorra de un arquetipo en memoria y devuelve el lienzo. */
    public static VoxelCanvas build(String archetype, String dungeon, long seed, int dir, MegaPlan[] planOut) {
        Archetype a = Archetypes.get(archetype);
        // Only lm_port gets uneven terrain: for z above 10 the probe reports height 80, below its
        // sea level of 99, so that side reads as submerged.
        boolean port = archetype.equals("lm_port");
        RandomSource r = RandomSource.create(seed);
        // Every other archetype sees a constant height of GROUND everywhere, with sea level 62 and
        // a world bottom of -64.
        Archetype.Probe flat = new Archetype.Probe() {
            public int height(int x, int z) { return (port && z > 10) ? 80 : GROUND; }
            public int seaLevel() { return port ? 99 : 62; }
            public int minY() { return -64; }
        };
        // The site is searched around the origin using r; a null result means the archetype
        // rejected the flat terrain, and the test fails with an exception.
        Archetype.Site site = a.site(flat, 0, 0, r);
        if (site == null) throw new IllegalStateException("El arquetipo " + archetype
                + " no encuentra sitio en terreno llano");
        // The site is rebuilt only to override its direction: a negative dir keeps the archetype's
        // choice, while 0 or more forces it. megaStructuresBuildInMemory passes 0.
        site = new Archetype.Site(site.cx(), site.cz(), site.ground(), site.surface(), site.floorY(),
                dir < 0 ? site.dir() : dir);
        // Boss archetypes use the dungeon id as the plan name; the others get a "|lm" suffix, for
        // example "blade_marshal|lm".
        MegaPlan plan = new MegaPlan(a.boss() ? dungeon : dungeon + "|lm", seed);
        // Assembly gets a fresh generator from the same seed rather than r. Its random sequence
        // therefore does not depend on how many draws site() used.
        a.assemble(plan, site, RandomSource.create(seed));

        // The canvas is the plan's bounds plus 3 blocks on each side and on top. Its bottom is
        // lowered to at most 60 so the ground layers 94–99 fit, for example a plan starting at y
        // 95 gives a canvas starting at 60.
        BoundingBox pb = plan.bounds();
        BoundingBox box = new BoundingBox(pb.minX() - 3, Math.min(pb.minY(), 60), pb.minZ() - 3,
                pb.maxX() + 3, pb.maxY() + 3, pb.maxZ() + 3);
        VoxelCanvas cv = new VoxelCanvas(box);
        // Terreno plano: piedra, cuatro capas de tierra y hierba en la 99.
        cv.fillGround(94, Blocks.STONE.defaultBlockState());
        for (int y = 95; y <= 98; y++) cv.fillLayer(y, Blocks.DIRT.defaultBlockState());
        cv.fillLayer(99, Blocks.GRASS_BLOCK.defaultBlockState());

        // Each piece gets its own kit and random source, both seeded from piece.seed. tune runs
        // before build so the kit is adjusted before any blocks are placed.
        for (MegaPiece piece : plan.pieces) {
            MegaKit kit = MegaPiece.kitFor(cv, plan.dungeon, piece.seed);
            Archetypes.tune(piece, kit);
            Archetypes.build(piece, kit, RandomSource.create(piece.seed));
        }
        // planOut is a one-element out parameter used to return the plan alongside the canvas;
        // null skips it.
        if (planOut != null) planOut[0] = plan;
        return cv;
    }

    /**
     * Construye un fuerte de facción en memoria y, con IXRALIA_PREVIEW, lo
     * vuelca a PNG (exterior y corte por dentro).
     */
    @GameTest(template = "empty", timeoutTicks = 2000)
    public static void factionFortBuildsInMemory(GameTestHelper h) {
        // Half-width of the fort area. With the 8-block margin the canvas spans -34..34 in X and Z
        // and 86..130 in height, enough to hold the ground layers.
        int S = 26;
        BoundingBox box = new BoundingBox(-S - 8, 86, -S - 8, S + 8, 130, S + 8);
        VoxelCanvas cv = new VoxelCanvas(box);
        cv.fillGround(94, Blocks.STONE.defaultBlockState());
        for (int y = 95; y <= 98; y++) cv.fillLayer(y, Blocks.DIRT.defaultBlockState());
        cv.fillLayer(99, Blocks.GRASS_BLOCK.defaultBlockState());
        // The kit writes into cv, so the fort's blocks and the chest count are read back from the
        // canvas.
        MegaKit kit = MegaPiece.kitFor(cv, "blade_marshal", 99L);
        // The fort is centred on the origin facing south, standing on GROUND, with red wool, bed
        // and banner as its colour blocks.
        FactionFort.build(kit, new Loc(0, 0, Direction.SOUTH), GROUND,
                Blocks.RED_WOOL, Blocks.RED_BED, Blocks.RED_BANNER, RandomSource.create(5));
        // Lower bounds only: at least 6 chests and more than 60000 non-air blocks, which includes
        // the ground layers.
        h.assertTrue(cv.chests >= 6, "el fuerte debe tener cofres, tiene " + cv.chests);
        h.assertTrue(cv.countNonAir() > 60000, "fuerte demasiado pequeño: " + cv.countNonAir());
        String env = System.getenv("IXRALIA_PREVIEW");
        // Renders when the variable is "all" or a comma list containing faction_fort. The cut view
        // passes 0, the fort's centre X, where the exterior view passes Integer.MIN_VALUE.
        if (env != null && (env.equals("all") || java.util.Arrays.asList(env.split(",")).contains("faction_fort"))) {
            // Exterior y corte por dentro.
            MegaPreview.render(cv, "faction_fort_ext", Integer.MIN_VALUE, 0, -1, 4);
            MegaPreview.render(cv, "faction_fort_cut", 0, 0, -1, 4);
        }
        h.succeed();
    }

    /**
     * Muestrea el relieve del mundo del preset normal y saca por el log cuántos
     * puntos son tierra firme y el desnivel en 88x88 alrededor de cada uno.
     */
    @GameTest(template = "empty", timeoutTicks = 4000)
    public static void terrainStatsOfPresetWorld(GameTestHelper h) {
        // Opt-in con IXRALIA_TERRAINSTATS.
        if (System.getenv("IXRALIA_TERRAINSTATS") == null) {
            // Without the opt-in variable the test passes at once without touching world
            // generation.
            h.succeed();
            return;
        }
        // The generator comes from the normal world preset, not from the test level, with its own
        // RandomState seeded 31337. The cast assumes the overworld uses a noise-based generator.
        RegistryAccess access = h.getLevel().registryAccess();
        net.minecraft.world.level.levelgen.presets.WorldPreset presets =
                access.registryOrThrow(net.minecraft.core.registries.Registries.WORLD_PRESET)
                        .getOrThrow(net.minecraft.world.level.levelgen.presets.WorldPresets.NORMAL);
        ChunkGenerator gen = presets.createWorldDimensions().dimensions()
                .get(net.minecraft.world.level.dimension.LevelStem.OVERWORLD).generator();
        net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator ng =
                (net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator) gen;
        net.minecraft.world.level.levelgen.RandomState rs =
                net.minecraft.world.level.levelgen.RandomState.create(ng.generatorSettings().value(),
                        access.lookupOrThrow(net.minecraft.core.registries.Registries.NOISE), 31337L);

        // Height spreads, one per point whose whole grid is land.
        java.util.List<Integer> ranges = new java.util.ArrayList<>();
        int land = 0, total = 0;
        // Example for i = 1: cx = -20000 + 7919 = -12081 and cz = -20000 + 104729 % 40000 = 4729.
        // The largest product, 299 * 104729, still fits in an int.
        for (int i = 0; i < 300; i++) {
            // Puntos repartidos por ±20000 bloques; cada uno se mide en una rejilla de 5x5 cada 22 bloques.
            int cx = -20000 + (i * 7919) % 40000, cz = -20000 + (i * 104729) % 40000;
            int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE; boolean ok = true;
            // Offsets of -44..44 blocks in each axis give the 88x88 area named in the log.
            for (int a = -2; a <= 2; a++) for (int b = -2; b <= 2; b++) {
                int y = gen.getFirstFreeHeight(cx + a * 22, cz + b * 22,
                        net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR_WG, h.getLevel(), rs);
                lo = Math.min(lo, y); hi = Math.max(hi, y);
                // OCEAN_FLOOR_WG measures the seabed. One sample below sea level + 2 marks the
                // whole point as not land.
                if (y < gen.getSeaLevel() + 2) ok = false;
            }
            total++;
            // Only land points contribute their spread (highest minus lowest sample).
            if (ok) { land++; ranges.add(hi - lo); }
        }
        Collections.sort(ranges);
        StringBuilder sb = new StringBuilder();
        // The percentile index is size * p / 100, clamped to the last element; with 40 spreads,
        // 90% reads index 36. An empty list prints -1 for every percentile.
        for (int p : new int[]{5, 10, 25, 50, 75, 90})
            sb.append(p).append("%=").append(ranges.isEmpty() ? -1
                    : ranges.get(Math.min(ranges.size() - 1, ranges.size() * p / 100))).append(' ');
        com.ixralia.Ixralia.LOGGER.info("[mega] relieve: {} de {} puntos son tierra firme; desnivel en 88x88: {}",
                land, total, sb);
        h.succeed();
    }

    /**
     * Nivelar a 100 una rampa con ligera ondulación deja la superficie de la
     * huella uniforme y el terreno lejano sin tocar.
     */
    @GameTest(template = "empty", timeoutTicks = 1000)
    public static void terraformLevelsASlope(GameTestHelper h) {
        // The canvas reaches from y 40 to 200, so both the scans from 199 and the filled column
        // from 40 stay inside it.
        BoundingBox box = new BoundingBox(-70, 40, -70, 70, 200, 70);
        VoxelCanvas cv = new VoxelCanvas(box);
        // Rampa en X (0.125 b/b) con ondulación leve en Z.
        for (int x = -70; x <= 70; x++) for (int z = -70; z <= 70; z++) {
            // The ramp uses integer division, which truncates toward zero, so x = -65 gives -8.
            // The sine ripple adds up to ±3 along Z. At (-65, 0) the top is 100 - 8 + 0 = 92.
            int top = 100 + x / 8 + (int) Math.round(Math.sin(z / 5.0) * 3);
            for (int y = 40; y <= top; y++)
                cv.set(x, y, z, y == top ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.STONE.defaultBlockState());
        }
        MegaKit kit = MegaPiece.kitFor(cv, "blade_marshal", 1L);
        // Levels around the origin to 100. The checked points all lie within 26 blocks of the
        // origin on each axis.
        Terraform.run(kit, 0, 0, 26, 100);
        // Dentro de la huella, la superficie queda en 99.
        for (int[] p : new int[][]{{0, 0}, {20, -25}, {-24, 10}, {25, 25}}) {
            int top = -1;
            // Scans downward for the first non-air block. It stays -1 if the column is empty.
            for (int y = 199; y >= 40; y--) if (!cv.get(p[0], y, p[1]).isAir()) { top = y; break; }
            h.assertTrue(top == 99, "la huella debe quedar a 99 en " + p[0] + "," + p[1] + " y está a " + top);
        }
        // Lejos de la huella, el terreno sigue siendo el de la cuesta.
        int far = -1;
        // (-65, 0) lies well outside the footprint, so its top must still be the 92 computed by
        // the ramp formula.
        for (int y = 199; y >= 40; y--) if (!cv.get(-65, y, 0).isAir()) { far = y; break; }
        h.assertTrue(far == 92, "el terreno lejano no debe cambiar: " + far);
        h.succeed();
    }


    /**
     * Generación real en el preset normal: lanza MegaStructure.generate en una
     * línea de chunks, en el mundo normal y en el nether, hasta que cada
     * arquetipo encuentra sitio, y comprueba que no se sale de la zona permitida.
     */
    @GameTest(template = "empty", timeoutTicks = 4000)
    public static void megaStructuresGenerateInThePresetWorld(GameTestHelper h) {
        // Opt-in con IXRALIA_REALGEN.
        if (System.getenv("IXRALIA_REALGEN") == null) { h.succeed(); return; }
        // Elapsed time is logged with the results.
        long t0 = System.currentTimeMillis();
        RegistryAccess access = h.getLevel().registryAccess();
        net.minecraft.world.level.levelgen.presets.WorldPreset presets =
                access.registryOrThrow(net.minecraft.core.registries.Registries.WORLD_PRESET)
                        .getOrThrow(net.minecraft.world.level.levelgen.presets.WorldPresets.NORMAL);
        java.util.Map<net.minecraft.resources.ResourceKey<net.minecraft.world.level.dimension.LevelStem>,
                net.minecraft.world.level.dimension.LevelStem> dims = presets.createWorldDimensions().dimensions();
        net.minecraft.core.Registry<net.minecraft.world.level.levelgen.structure.Structure> reg =
                access.registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
        StructureTemplateManager tm = h.getLevel().getServer().getStructureManager();

        // TreeMaps keep the logged results sorted by key. found and tried are shared across both
        // dimension passes.
        java.util.Map<String, Integer> found = new java.util.TreeMap<>();
        java.util.Map<String, Integer> tried = new java.util.TreeMap<>();
        // The overworld pass comes first, then the nether. Each pass uses that dimension's
        // generator and a RandomState seeded 31337.
        for (boolean nether : new boolean[]{false, true}) {
            ChunkGenerator gen = dims.get(nether ? net.minecraft.world.level.dimension.LevelStem.NETHER
                    : net.minecraft.world.level.dimension.LevelStem.OVERWORLD).generator();
            var ng = (net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator) gen;
            var rs = net.minecraft.world.level.levelgen.RandomState.create(ng.generatorSettings().value(),
                    access.lookupOrThrow(net.minecraft.core.registries.Registries.NOISE), 31337L);
            // Un rodaje por arquetipo, de hasta 40 intentos.
            java.util.Map<String, Integer> perArch = new java.util.HashMap<>();
            // Only MegaStructures whose nether flag matches the current pass are tried.
            for (var e : reg.entrySet()) {
                if (!(e.getValue() instanceof com.ixralia.mega.MegaStructure ms) || ms.nether() != nether) continue;
                // Nether runs are keyed with a "nether:" prefix so the two dimensions are counted
                // apart.
                String key = (nether ? "nether:" : "") + ms.archetype();
                // merge returns the new count, so a second registration of the same archetype in
                // this pass is skipped.
                if (perArch.merge(key, 1, Integer::sum) > 1) continue;    // un rodaje por arquetipo
                if (found.getOrDefault(key, 0) > 0) continue;
                for (int i = 0; i < 40; i++) {
                    // The start chunk shifts with the key's length and hash, so archetypes probe
                    // different places. hashCode % 300 may be negative, for example i = 0 and a
                    // 7-letter key gives x = -900 + 77 + 0 = -823.
                    var cp = new net.minecraft.world.level.ChunkPos(-900 + i * 37 + key.length() * 11,
                            700 - i * 29 + key.hashCode() % 300);
                    // Every attempt is counted, including the successful one.
                    tried.merge(key, 1, Integer::sum);
                    // Each attempt uses seed 5000 + i and a biome predicate that accepts every
                    // biome.
                    var start = ms.generate(access, gen, gen.getBiomeSource(), rs, tm,
                            5000L + i, cp, 0, h.getLevel(), b -> true);
                    // The first valid start ends the attempts for this archetype; its horizontal
                    // span must be at most 232 blocks.
                    if (start.isValid()) {
                        found.merge(key, 1, Integer::sum);
                        var bb = start.getBoundingBox();
                        h.assertTrue(bb.getXSpan() <= 232 && bb.getZSpan() <= 232,
                                key + ": la estructura se sale de la zona permitida: "
                                        + bb.getXSpan() + "x" + bb.getZSpan());
                        break;
                    }
                }
            }
        }
        com.ixralia.Ixralia.LOGGER.info("[mega] generación real ({} ms): encontrados {} intentos {}",
                System.currentTimeMillis() - t0, found, tried);
        // Each known id must have succeeded in at least one dimension. lm_port is exempt.
        for (String id : com.ixralia.mega.Archetypes.ids()) {
            Archetypes.get(id);
            // Vale con que haya salido en el mundo normal o en el nether; el puerto queda exento.
            h.assertTrue(found.getOrDefault(id, 0) > 0
                            || found.getOrDefault("nether:" + id, 0) > 0
                            || id.equals("lm_port"),
                    "el arquetipo " + id + " no encontró sitio en el mundo real (intentos "
                            + tried.getOrDefault(id, 0) + ")");
        }
        h.succeed();
    }

    /**
     * Cada arquetipo de superficie encuentra sitio en el mundo de pruebas y, si
     * tiene jefe, la última pieza tiene tamaño de arena.
     */
    @GameTest(template = "empty", timeoutTicks = 2000)
    public static void megaStructuresFindARealSite(GameTestHelper h) {
        // Unlike the preset tests, this one uses the test level's own generator and random state.
        ServerLevel level = h.getLevel();
        net.minecraft.core.Registry<Structure> reg =
                level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        net.minecraft.world.level.levelgen.RandomState rs = level.getChunkSource().randomState();
        StructureTemplateManager tm = level.getServer().getStructureManager();
        // Overworld archetypes are tried once each, even if several structures share an archetype.
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (var e : reg.entrySet()) {
            if (!(e.getValue() instanceof com.ixralia.mega.MegaStructure ms) || ms.nether()) continue;
            if (!seen.add(ms.archetype())) continue;
            boolean found = false;
            // Up to 80 attempts, stepping 7 and 13 chunks from (1000, 2000), with seed 777 + i.
            // The loop stops at the first valid start.
            for (int i = 0; i < 80 && !found; i++) {
                var cp = new net.minecraft.world.level.ChunkPos(1000 + i * 7, 2000 + i * 13);
                var start = ms.generate(level.registryAccess(), gen, gen.getBiomeSource(), rs, tm,
                        777L + i, cp, 0, level, b -> true);
                if (start.isValid()) {
                    found = true;
                    // Con jefe la última pieza es la arena; sin jefe no hay restricción.
                    var last = start.getPieces().get(start.getPieces().size() - 1);
                    // Non-boss archetypes pass without a size check; boss ones need a final piece
                    // wider than 10 blocks in X.
                    h.assertTrue(!Archetypes.get(ms.archetype()).boss() || last.getBoundingBox().getXSpan() > 10,
                            ms.archetype() + ": arena sin tamaño");
                }
            }
            // Underground archetypes and lm_port may fail to find a site without failing the test.
            h.assertTrue(found || Archetypes.get(ms.archetype()).underground()
                            || ms.archetype().equals("lm_port"),
                    ms.archetype() + ": ningún sitio válido en 80 intentos"
                            + " (las subterráneas no caben en el mundo plano de pruebas)");
        }
        // The count of distinct overworld archetypes seen must equal the number of ids in
        // Archetypes.ids().
        h.assertTrue(seen.size() == (int) java.util.stream.StreamSupport
                        .stream(com.ixralia.mega.Archetypes.ids().spliterator(), false).count(),
                "faltan arquetipos en el registro: " + seen);
        h.succeed();
    }

    /**
     * Todos los arquetipos se montan completos en memoria. Con
     * {@code IXRALIA_PREVIEW=all} o una lista separada por comas se vuelcan a
     * PNG: exterior, cortes, losas y vista cenital.
     */
    @GameTest(template = "empty", timeoutTicks = 4000)
    public static void megaStructuresBuildInMemory(GameTestHelper h) {
        String env = System.getenv("IXRALIA_PREVIEW");
        // Every archetype is built with the same dungeon, seed 12345 and direction 0, so the
        // results are repeatable.
        for (String id : com.ixralia.mega.Archetypes.ids()) {
            String dungeon = "blade_marshal";
            MegaPlan[] pl = new MegaPlan[1];
            long t0 = System.currentTimeMillis();
            VoxelCanvas cv = build(id, dungeon, 12345, 0, pl);
            long ms = System.currentTimeMillis() - t0;

            // Con jefe, la última pieza es la arena y hay un altar.
            MegaPiece last = pl[0].pieces.get(pl[0].pieces.size() - 1);
            // Boss builds must end with a piece whose part name ends in "arena" and must contain
            // exactly one altar; all other builds must contain none.
            if (Archetypes.get(id).boss()) {
                h.assertTrue(last.part.endsWith("arena"), id + ": la última pieza debe ser la arena, es " + last.part);
                h.assertTrue(cv.altars == 1, id + ": debe haber un altar del jefe, hay " + cv.altars);
            } else {
                // Punto de interés: sin jefe, sin altar.
                h.assertTrue(cv.altars == 0, id + ": un punto de interés no lleva altar");
            }
            // The count includes the flat ground layers painted by build().
            h.assertTrue(cv.countNonAir() > 40000, id + ": demasiado pequeña (" + cv.countNonAir() + " bloques)");

            com.ixralia.Ixralia.LOGGER.info("[mega] {}: {} piezas, {} bloques, {} cofres, {} criaturas, {} ms",
                    id, pl[0].pieces.size(), cv.countNonAir(), cv.chests, cv.mobs, ms);

            // Unlike the fort test, an empty variable is rejected explicitly before matching "all"
            // or a comma list.
            if (env != null && !env.isEmpty() && (env.equals("all") || java.util.Arrays.asList(env.split(",")).contains(id))) {
                BoundingBox b = cv.bounds();
                // Integer midpoint of the canvas, used as the origin for the cut views and for the
                // crop offsets.
                int cx = (b.minX() + b.maxX()) / 2, cz = (b.minZ() + b.maxZ()) / 2;
                MegaPreview.render(cv, id + "_ext", Integer.MIN_VALUE, 0, -1, 4);
                String crop = System.getenv("IXRALIA_CROP");
                // The centre cut and the low cut differ only in the fourth argument: -1 versus
                // 112.
                MegaPreview.render(cv, id + "_cut", cx, cz, -1, 4);
                MegaPreview.render(cv, id + "_cutlow", cx, cz, 112, 4);
                // Cortes a 1 bloque del borde del lienzo.
                MegaPreview.render(cv, id + "_cut2", b.minX() - 1, cz - 19, -1, 4);
                // This cut and the one above start one block outside the canvas edge, at minZ - 1
                // and minX - 1 respectively.
                MegaPreview.render(cv, id + "_cut3", cx - 22, b.minZ() - 1, -1, 4);
                // The crop is dx,dz,radius relative to the centre. With the centre at (0,0),
                // "10,-5,12" gives a box from x -2..22 and z -17..7 at full height. A malformed
                // value throws during parsing.
                if (crop != null && !crop.isEmpty()) {
                    // IXRALIA_CROP=dx,dz,radio recorta un detalle a escala 8.
                    String[] cq = crop.split(",");
                    int ox = cx + Integer.parseInt(cq[0]), oz = cz + Integer.parseInt(cq[1]);
                    int rad = Integer.parseInt(cq[2]);
                    BoundingBox cb = new BoundingBox(ox - rad, b.minY(), oz - rad,
                            ox + rad, b.maxY(), oz + rad);
                    MegaPreview.render(cv, id + "_detail", Integer.MIN_VALUE, 0, -1, 8, cb);
                    MegaPreview.render(cv, id + "_detailcut", b.minX() - 1, oz, -1, 8, cb);
                    MegaPreview.render(cv, id + "_detaillow", b.minX() - 1, oz - rad / 2, 109, 8, cb);
                }
                // Losas completas (IXRALIA_SLICES=y,y); con CROP además una a escala 9 del detalle.
                String sl = System.getenv("IXRALIA_SLICES");
                // Each comma-separated y renders a full slice at scale 4; with a crop set, a
                // scale-9 slice of the crop box is rendered as well.
                if (sl != null && !sl.isEmpty()) {
                    for (String y : sl.split(",")) {
                        MegaPreview.render(cv, id + "_slice" + y, Integer.MIN_VALUE, 0, Integer.parseInt(y), 4);
                        if (crop != null && !crop.isEmpty()) {
                            String[] cq = crop.split(",");
                            int ox2 = cx + Integer.parseInt(cq[0]), oz2 = cz + Integer.parseInt(cq[1]);
                            int rad2 = Integer.parseInt(cq[2]);
                            MegaPreview.render(cv, id + "_sliceZ" + y, Integer.MIN_VALUE, 0, Integer.parseInt(y), 9,
                                    new BoundingBox(ox2 - rad2, b.minY(), oz2 - rad2, ox2 + rad2, b.maxY(), oz2 + rad2));
                        }
                    }
                }
                // The top-down view is rendered last, once per selected archetype.
                MegaPreview.top(cv, id + "_top", 4);
            }
        }
        h.succeed();
    }
}
