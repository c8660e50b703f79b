/*
 * Runs an unattended client-side test pass chosen by the system property ixralia.autotest. init
 * fills ROUTE with position specs and sets mode flags, then registers onTick. onTick advances a
 * phase state machine on every client tick: it creates a fresh world, then for each route entry it
 * teleports the spectator player, waits for chunks and rendering, and saves a screenshot. After
 * the route, map mode captures the world map and HUD, while the single-point modes play a
 * story-board of Step records from buildNpcScript, each one running an action, waiting its delay
 * and optionally queuing a screenshot. World queries run on the integrated server through
 * submit(...).join(), all state sits in static fields, and a pass ends by stopping the client.
 */
package com.ixralia.client;

import com.ixralia.Ixralia;
import com.ixralia.mob.MobKind;
import com.ixralia.world.RegionBiomeSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Recorrido automático para pruebas visuales: crea un mundo, se coloca en
 * spectator en cada punto de la ruta, oculta la interfaz y guarda una
 * captura en cada punto, registrando en qué región está.
 *
 * Activo únicamente con la propiedad del sistema; en juego normal no hace nada.
 */
public final class AutoTest {

    /**
     * Save-folder name used by both deleteWorld and createFreshLevel, so each pass regenerates the
     * same world from seed 4242 instead of reusing old chunks.
     */
    private static final String WORLD = "autotest";

    /**
     * Listed in roughly the order onTick visits them; TELEPORT_HIGH through SHOT repeat once per
     * route entry before the run branches to the map, script or DONE phases.
     */
    private enum Phase { WAIT_TITLE, CREATING, TELEPORT_HIGH, WAIT_CHUNKS, TELEPORT_CAMERA, WAIT_RENDER, SHOT, MAP_OPEN, MAP_SHOT, HUD_TP, HUD_SHOT, SCRIPT, DONE }

    /**
     * Current state of the tick machine; every case ends by setting the next phase itself.
     */
    private static Phase phase = Phase.WAIT_TITLE;
    /**
     * Entries are "x,z" coordinates, "v:race" for a village lookup or "i:x,z" for an island search
     * around a point; only init adds to it.
     */
    private static final java.util.List<String> ROUTE = new java.util.ArrayList<>();
    /**
     * Position in ROUTE; it advances after a screenshot or when an entry fails to resolve, and it
     * also numbers the screenshot files.
     */
    private static int index = 0;
    /**
     * Per-phase tick counter; each phase resets it to 0 when handing over, and the waiting phases
     * compare it with their own thresholds (40, 100, 200, 160, 120, 30).
     */
    private static int wait = 0;
    /**
     * Counts every tick in every phase; past 48,000 ticks (about 40 minutes at 20 ticks per
     * second) onTick logs a timeout and stops the client.
     */
    private static int safety = 0;
    // Posición actual: [x, z] de una región/aldea/isla
    private static int[] cur;
    /**
     * "p" for plain coordinates, "v" for villages, "i" for islands; chooses the camera placement
     * in TELEPORT_CAMERA and prefixes the screenshot name.
     */
    private static String curKind = "p";
    /**
     * Region id, race name or "island", used in logs and in screenshot file names.
     */
    private static String curName = "";
    // modos que se fijan en la inicialización según la ruta pedida
    private static boolean mapMode = false;
    /**
     * Set by every single-point route; when the route ends, TELEPORT_HIGH builds a script and
     * switches to SCRIPT. The flags below pick which builder buildNpcScript uses, and "npcs" sets
     * none of them.
     */
    private static boolean npcMode = false;
    private static boolean buildingsMode = false;
    private static boolean mobsMode = false;
    private static boolean dungeonsMode = false;
    private static boolean factionsMode = false;
    private static boolean landmarksMode = false;
    private static boolean terrainMode = false;
    private static boolean netherMode = false;
    private static boolean megaMode = false;
    /** inicio y altar de la mazmorra que se está visitando */
    private static final int[] dgStart = new int[3];
    /**
     * dgStart holds x, a surface y and z of the structure being shown and is reused as the anchor
     * by the faction and landmark scripts; a y of Integer.MIN_VALUE marks a failed lookup. dgAltar
     * holds the altar x, y and z. Both are written on the server thread, and the client steps read
     * them after the submit has been joined.
     */
    private static final int[] dgAltar = new int[3];
    /** nivel de las colonias que pinta el showcase */
    private static int buildingsLevel = Integer.getInteger("ixralia.autotest.level", 3);

    /** Un paso del story-board: acción, espera en ticks y captura opcional. */
    private record Step(java.util.function.Consumer<Minecraft> action, int delay, String shot) {}

    /**
     * Steps played in order by the SCRIPT phase; screenshot steps are inserted into the list
     * during playback, so it grows while it runs.
     */
    private static final java.util.List<Step> SCRIPT = new java.util.ArrayList<>();
    /**
     * Index of the next step to run.
     */
    private static int scriptIndex = 0;
    /**
     * Ticks left before the next step runs; each step sets it to its own delay.
     */
    private static int scriptWait = 0;

    /**
     * Reads the property once; without it the method returns before registering the listener, so
     * normal play never sees onTick. Named routes fill ROUTE and set flags; any other value is
     * split on ';' and trimmed, e.g. "100,200; v:elf" gives the entries "100,200" and "v:elf".
     */
    public static void init() {
        String route = System.getProperty("ixralia.autotest");
        if (route == null) return;

        switch (route) {
            // recorrido por regiones: del centro hacia afuera
            case "tour" -> {
                for (String s : new String[]{
                        "0,0", "0,-4500", "4500,0", "0,4500", "-4500,0",
                        "0,-8000", "8000,0", "0,8000", "-8000,0",
                        "1900,-1900", "-2400,1500", "3200,1000"})
                    ROUTE.add(s);
            }
            // visita cada aldea en orden alfabético; "v:raza" teletransporta
            // por el localizador, no por coordenadas escritas a mano
            case "villages" -> {
                // Sorted by tribe name so the visiting order, and with it the screenshot
                // numbering, does not depend on the order the palette returns.
                for (String r : com.ixralia.world.TribePalette.tribes().stream().sorted().toList())
                    ROUTE.add("v:" + r);
            }
            // recorre varios puntos cercanos y al final captura el mapa
            case "map" -> {
                mapMode = true;
                for (String s : new String[]{
                        "0,0", "250,0", "250,250", "0,250", "-250,250",
                        "-250,0", "-250,-250", "0,-250", "250,-250",
                        "600,-200", "900,0"})
                    ROUTE.add(s);
            }
            // PNJ, diálogos, tienda, misiones y guía en el punto de partida
            case "npcs" -> {
                npcMode = true;
                ROUTE.add("0,0");
            }
            // cada mob en su fila, sin IA, para comprobar modelo y textura
            case "mobs" -> {
                npcMode = true;
                mobsMode = true;
                ROUTE.add("0,0");
            }
            // cada mazmorra de jefe: se localiza, se mira la entrada, el pozo,
            // la arena y el combate con el jefe, con capturas
            case "dungeons" -> {
                npcMode = true;
                dungeonsMode = true;
                ROUTE.add("0,0");
            }
            // cada base de facción: desde arriba, por dentro y desde detrás
            case "factions" -> {
                npcMode = true;
                factionsMode = true;
                ROUTE.add("0,0");
            }
            // landmarks: cada uno localizado y capturado desde lo alto
            case "landmarks" -> {
                npcMode = true;
                landmarksMode = true;
                ROUTE.add("0,0");
            }
            // mide el terreno alrededor de los centros indicados: alturas,
            // desviación y huecos bajo tierra
            case "terrain" -> {
                npcMode = true;
                terrainMode = true;
                ROUTE.add("0,0");
            }
            // las megaestructuras de mazmorra: búsqueda, generación y tiempos
            case "mega" -> {
                npcMode = true;
                megaMode = true;
                ROUTE.add("0,0");
            }
            // el Inframundo por dentro: biomas de la cuadrícula, densidad de
            // roca y las ciudadelas de los siete jefes
            case "nether" -> {
                npcMode = true;
                netherMode = true;
                ROUTE.add("0,0");
            }
            // el mundo de las colonias: un llano con el showcase de edificios,
            // una captura por edificio y el panel de la colonia por pestañas
            case "buildings" -> {
                npcMode = true;
                buildingsMode = true;
                ROUTE.add("0,0");
            }
            // una isla por continente, mirada de lado
            case "islands" -> {
                // Each entry keeps a continent centre; resolve then looks for the highest surface
                // within 240 blocks of it.
                for (String c : new String[]{"0,0", "0,-4500", "4500,0", "0,4500", "-4500,0"})
                    ROUTE.add("i:" + c);
            }
            // Entries are not validated here; resolve parses them when TELEPORT_HIGH reaches them.
            default -> {
                // lista manual de puntos
                for (String p : route.split(";")) ROUTE.add(p.trim());
            }
        }
        Ixralia.LOGGER.info("[AutoTest] {} puntos", ROUTE.size());
        // Listens to the post-tick client event, so each phase step runs after that tick's client
        // update.
        NeoForge.EVENT_BUS.addListener(AutoTest::onTick);
    }

    /** Borra el mundo de pruebas antes de crearlo. */
    private static void deleteWorld() {
        // Removes saves/autotest so createFreshLevel starts from a new save with the same name.
        java.io.File dir = new java.io.File(Minecraft.getInstance().gameDirectory, "saves/" + WORLD);
        if (!dir.exists()) return;

        // Paths are sorted in reverse order so every child comes before its parent, and each
        // folder is already empty when File.delete reaches it; the IOException catch only covers
        // walking the tree.
        try (var walk = java.nio.file.Files.walk(dir.toPath())) {
            walk.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(java.io.File::delete);
        } catch (java.io.IOException e) {
            Ixralia.LOGGER.warn("[AutoTest] no se pudo borrar el mundo anterior", e);
        }
    }

    /** Resuelve una posición por coordenadas, por el localizador de aldeas o buscando una isla. */
    private static boolean resolve(Minecraft mc, String spec) {
        // Returns false without a running integrated server; TELEPORT_HIGH then skips the entry.
        var server = mc.getSingleplayerServer();
        if (server == null) return false;

        if (spec.startsWith("v:")) {
            String race = spec.substring(2);
            // Runs on the server thread and blocks the client until done: finds the nearest
            // "ixralia:village_<race>" from the world origin with search radius 120.
            // getHolderOrThrow throws when no such structure is registered.
            var found = server.submit(() -> {
                var level = server.overworld();
                var reg = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
                var key = net.minecraft.resources.ResourceKey.create(Registries.STRUCTURE,
                        ResourceLocation.fromNamespaceAndPath("ixralia", "village_" + race));
                var holder = reg.getHolderOrThrow(key);
                var pair = level.getChunkSource().getGenerator()
                        .findNearestMapStructure(level, HolderSet.direct(holder), BlockPos.ZERO, 120, false);
                return pair == null ? null : pair.getFirst();
            }).join();
            // Kind and name are set before the null check, so the warning and the logs of the
            // point carry the race.
            curKind = "v";
            curName = race;
            if (found == null) {
                Ixralia.LOGGER.warn("[AutoTest] no hay aldea {} cerca del centro", race);
                return false;
            }
            // Only x and z are kept; TELEPORT_CAMERA reads the height again on the client.
            cur = new int[]{found.getX(), found.getZ()};
            return true;
        }
        if (spec.startsWith("i:")) {
            String[] xz = spec.substring(2).split(",");
            // For "i:4500,0", cx is 4500 and cz is 0.
            int cx = Integer.parseInt(xz[0]), cz = Integer.parseInt(xz[1]);
            curKind = "i";
            curName = "island";
            // el punto de superficie más alto entre y=135 e y=250
            var best = server.submit(() -> {
                var level = server.overworld();
                int[] top = null;
                // Covers a 481-block square in 16-block steps, one chunk per step (31 by 31
                // chunks, loaded or generated), sampling every second column in each chunk. A
                // column qualifies when its WORLD_SURFACE height is strictly between 135 and 250,
                // and the highest one wins, with ties keeping the first found. World x is rebuilt
                // from the chunk: cx+dx = -230 gives chunk -15, base -240, plus local x.
                for (int dx = -240; dx <= 240; dx += 16) {
                    for (int dz = -240; dz <= 240; dz += 16) {
                        var chunk = level.getChunk((cx + dx) >> 4, (cz + dz) >> 4);
                        for (int x = 0; x < 16; x += 2) {
                            for (int z = 0; z < 16; z += 2) {
                                int h = chunk.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, z);
                                if (h > 135 && h < 250 && (top == null || h > top[2]))
                                    top = new int[]{(((cx + dx) >> 4) << 4) + x, (((cz + dz) >> 4) << 4) + z, h};
                            }
                        }
                    }
                }
                return top;
            }).join();
            // No qualifying column skips this entry without a screenshot.
            if (best == null) {
                Ixralia.LOGGER.warn("[AutoTest] sin islas cerca de {},{}", cx, cz);
                return false;
            }
            // The found height is dropped; the camera height comes from the client heightmap.
            cur = new int[]{best[0], best[1]};
            return true;
        }
        // Plain "x,z", e.g. "0,-4500": the region id that RegionLayout reports at that point
        // becomes curName.
        String[] xz = spec.split(",");
        curKind = "p";
        curName = com.ixralia.world.RegionLayout.at(Integer.parseInt(xz[0]), Integer.parseInt(xz[1])).id;
        cur = new int[]{Integer.parseInt(xz[0]), Integer.parseInt(xz[1])};
        return true;
    }

    /**
     * One call per client tick; each case does a small piece of work and sets the next phase, so a
     * single route point spans hundreds of ticks.
     */
    private static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // safety is never reset, so the limit covers the whole run, including world creation and
        // the script.
        if (++safety > 48_000) { // ~40 min máximo
            Ixralia.LOGGER.error("[AutoTest] tiempo agotado");
            mc.stop();
            return;
        }

        switch (phase) {
            case WAIT_TITLE -> {
                // Waits until the title screen has shown for more than 40 ticks with no world
                // loaded, then deletes the old save and creates the new one.
                if (mc.screen instanceof TitleScreen && mc.level == null && ++wait > 40) {
                    deleteWorld();
                    phase = Phase.CREATING;
                    var settings = new net.minecraft.world.level.LevelSettings(
                            WORLD, GameType.CREATIVE, false, Difficulty.PEACEFUL, true,
                            new GameRules(), WorldDataConfiguration.DEFAULT);
                    // Creative, peaceful, not hardcore and with commands allowed (needed because
                    // every later step sends commands); WorldOptions gives seed 4242, structures
                    // on and no bonus chest. The buildings route uses the flat preset's
                    // dimensions, and every other route uses the normal ones.
                    mc.createWorldOpenFlows().createFreshLevel(
                            WORLD, settings,
                            new WorldOptions(4242L, true, false),
                            buildingsMode ? access -> access.registryOrThrow(Registries.WORLD_PRESET)
                                    .getHolderOrThrow(net.minecraft.world.level.levelgen.presets.WorldPresets.FLAT)
                                    .value().createWorldDimensions()
                                    : net.minecraft.world.level.levelgen.presets.WorldPresets::createNormalWorldDimensions,
                            mc.screen);
                    wait = 0;
                }
            }
            case CREATING -> {
                // Needs level, player and server all present, plus 100 more ticks, then hides the
                // GUI and forces first person so the route shots show only the world.
                if (mc.level != null && mc.player != null && mc.getSingleplayerServer() != null && ++wait > 100) {
                    mc.options.hideGui = true;
                    mc.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
                    phase = Phase.TELEPORT_HIGH;
                    wait = 0;
                }
            }
            case TELEPORT_HIGH -> {
                // Closes whatever screen is open so it does not cover the view.
                if (mc.screen != null) mc.setScreen(null);
                // Route finished: the script modes build and play their story-board, and otherwise
                // map mode goes to the map capture or the run ends.
                if (index >= ROUTE.size()) {
                    if (npcMode) {
                        buildNpcScript();
                        phase = Phase.SCRIPT;
                    } else {
                        phase = mapMode ? Phase.MAP_OPEN : Phase.DONE;
                    }
                    wait = 0;
                    break;
                }
                // "v:raza" por el localizador, "i:x,z" busca una isla, "x,z" por coordenadas
                String spec = ROUTE.get(index);
                // Spectator lets the player hang at y=260 and pass through terrain without falling
                // or taking damage.
                command(mc, "gamemode spectator");
                // A failed entry is skipped with no screenshot; the phase stays TELEPORT_HIGH, so
                // the next entry is tried on the next tick.
                if (!resolve(mc, spec)) {
                    index++;
                    break;
                }
                // High teleport at y=260 with pitch 90 (looking straight down) so the client
                // requests the chunks around the point before the camera drops.
                command(mc, "tp @s " + cur[0] + " 260 " + cur[1] + " 0 90");
                phase = Phase.WAIT_CHUNKS;
                wait = 0;
            }
            case WAIT_CHUNKS -> {
                if (mc.screen != null) mc.setScreen(null);
                // Waits until the client holds the chunk containing the point and then 200 more
                // ticks; if the chunk is missing again, the count restarts. For (-4500, 0) the
                // chunk is (-282, 0).
                boolean loaded = mc.level != null && mc.level.getChunkSource().hasChunk(cur[0] >> 4, cur[1] >> 4);
                if (loaded && ++wait > 200) {
                    phase = Phase.TELEPORT_CAMERA;
                } else if (!loaded) {
                    wait = 0;
                }
            }
            // The surface comes from the client level's MOTION_BLOCKING heightmap, so it reflects
            // the chunk WAIT_CHUNKS waited for.
            case TELEPORT_CAMERA -> {
                // baja por encima de la superficie del terreno
                int surface = mc.level.getHeight(
                        net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, cur[0], cur[1]);

                // censo de la aldea por rol y raza
                if (curKind.equals("v")) {
                    // Census on the server thread: TribeNpc entities in a 120 by 120 box over the
                    // full height, counted per "role/race" key in a TreeMap so the log lists them
                    // sorted, e.g. "12 {guard/elf=2, villager/elf=10}".
                    var server = mc.getSingleplayerServer();
                    int vx = cur[0], vz = cur[1];
                    String census = server.submit(() -> {
                        var list = server.overworld().getEntitiesOfClass(com.ixralia.npc.TribeNpc.class,
                                new net.minecraft.world.phys.AABB(vx - 60, -64, vz - 60, vx + 60, 320, vz + 60));
                        var byRole = new java.util.TreeMap<String, Integer>();
                        for (var n : list) byRole.merge(n.getRole().id + "/" + n.getRace(), 1, Integer::sum);
                        return list.size() + " " + byRole;
                    }).join();
                    Ixralia.LOGGER.info("[AutoTest] habitantes en la aldea {}: {}", curName, census);
                }
                // Villages are shot from 20 blocks up and 20 south, facing north (yaw 180) at
                // pitch 32; islands from 12 up and 26 south at pitch 14 for a side view;
                // coordinates from 28 straight above, facing south at pitch 28.
                switch (curKind) {
                    case "v" -> command(mc, "tp @s " + cur[0] + " " + (surface + 20) + " "
                            + (cur[1] + 20) + " 180 32");
                    // isla: vista de lado, a poca altura
                    case "i" -> command(mc, "tp @s " + cur[0] + " " + (surface + 12) + " "
                            + (cur[1] + 26) + " 180 14");
                    default -> command(mc, "tp @s " + cur[0] + " " + (surface + 28) + " "
                            + cur[1] + " 0 28");
                }
                // The log carries both the curName set by resolve and the region found at the
                // final position.
                Ixralia.LOGGER.info("[AutoTest] punto {} {} ({}, {}): región {}, superficie y={}",
                        index, curName, cur[0], cur[1], com.ixralia.world.RegionLayout.at(cur[0], cur[1]), surface);
                phase = Phase.WAIT_RENDER;
                wait = 0;
            }
            case WAIT_RENDER -> {
                // 160 ticks for the new view to load and render before the shot.
                if (++wait > 160) phase = Phase.SHOT;
            }
            case SHOT -> {
                // Name example: kind "p", index 3, coordinates (0, 4500) give
                // "p03_<region>_0_4500.png". The index is padded to two digits, and mkdirs creates
                // the autotest subfolder that the grab path writes into.
                String name = String.format("%s%02d_%s_%d_%d.png",
                        curKind, index, curName, cur[0], cur[1]);
                new java.io.File(mc.gameDirectory, "screenshots/autotest").mkdirs();
                Screenshot.grab(mc.gameDirectory, "autotest/" + name, mc.getMainRenderTarget(), msg -> {});
                // A finished shot is the only place, besides a failed resolve, where index
                // advances.
                index++;
                phase = Phase.TELEPORT_HIGH;
                wait = 0;
            }
            case MAP_OPEN -> {
                // el mapa necesita la interfaz visible
                mc.options.hideGui = false;
                // Opens WorldMapScreen once and keeps it up for 40 ticks; the GUI was turned back
                // on above because the map is part of the interface.
                if (!(mc.screen instanceof WorldMapScreen)) {
                    mc.setScreen(new WorldMapScreen());
                }
                if (++wait > 40) phase = Phase.MAP_SHOT;
            }
            case MAP_SHOT -> {
                // After the map shot the screen is closed and the player is moved to (0, 120,
                // -3300), facing south at pitch 20, for the HUD shot with the GUI still visible.
                Screenshot.grab(mc.gameDirectory, "autotest/map.png", mc.getMainRenderTarget(), msg -> {});
                mc.setScreen(null);
                command(mc, "tp @s 0 120 -3300 0 20");
                phase = Phase.HUD_SHOT;
                wait = 0;
            }
            case HUD_SHOT -> {
                // captura del HUD tras el teletransporte
                if (++wait > 120) {
                    Screenshot.grab(mc.gameDirectory, "autotest/hud.png", mc.getMainRenderTarget(), msg -> {});
                    phase = Phase.DONE;
                    wait = 0;
                }
            }
            case SCRIPT -> {
                // Counts down the delay of the last step; no step runs while it is positive.
                if (scriptWait > 0) {
                    scriptWait--;
                    break;
                }
                // wait is set past DONE's 30-tick threshold so DONE stops the client at once.
                if (scriptIndex >= SCRIPT.size()) {
                    phase = Phase.DONE;
                    wait = 100;
                    break;
                }
                // Runs the step and starts its delay. If the step names a shot, a grab step is
                // inserted at the next index, so it runs right after the delay and then waits 5
                // ticks. With delay 80, an action at tick t is followed by the grab at t+81.
                Step st = SCRIPT.get(scriptIndex++);
                st.action().accept(mc);
                scriptWait = st.delay();
                if (st.shot() != null) {
                    String name = st.shot();
                    // la captura se inserta como paso siguiente, tras la espera del actual
                    SCRIPT.add(scriptIndex, new Step(m -> Screenshot.grab(m.gameDirectory, "autotest/" + name + ".png",
                            m.getMainRenderTarget(), msg -> {}), 5, null));
                }
            }
            case DONE -> {
                // Only map mode waits here, giving the screenshot writes 30 ticks to finish.
                if (mapMode && ++wait < 30) break; // da tiempo a escribir los PNG
                Ixralia.LOGGER.info("[AutoTest] terminado");
                // The phase and index are reset before stopping; the listener stays registered
                // until the client closes.
                phase = Phase.WAIT_TITLE;
                index = Integer.MAX_VALUE;
                mc.stop();
            }
        }
    }

    /** Una fila de PNJ con roles y razas concretos. {roles} y {races} en paralelo. */
    private static void spawnRow(Minecraft mc, String[] roles, String[] races, int dz) {
        // One NPC per role through the mod's "ixralia npc spawn" command, placed relative to the
        // player. The x offset is (i - n/2) * 2, which gives -6 to 6 for seven entries and -8 to 6
        // for eight, all at z offset dz. races needs at least as many entries as roles, and
        // masters get an extra "paladin" argument.
        for (int i = 0; i < roles.length; i++) {
            int dx = (i - roles.length / 2) * 2;
            command(mc, "execute positioned ~" + dx + " ~ ~" + dz
                    + " run ixralia npc spawn " + roles[i] + " " + races[i]
                    + (roles[i].equals("master") ? " paladin" : ""));
        }
    }

    /**
     * Mob gallery: a setup step, then one step per row of up to seven MobKind values summoned
     * without AI, then a step that backs off and shoots "mobs".
     */
    private static void buildMobsScript() {
        // prado despejado; filas de siete mobs, cada una seis bloques más allá
        SCRIPT.add(new Step(mc -> {
            mc.options.hideGui = false;
            // Command feedback is turned off so chat lines stay out of the GUI-visible shots;
            // normal difficulty keeps hostile mobs from being removed as they would be on
            // peaceful.
            command(mc, "gamerule sendCommandFeedback false");
            command(mc, "difficulty normal");
            command(mc, "gamemode creative");
            command(mc, "time set day");
            // Stands just above the origin surface at z=-6, facing south (yaw 0) at pitch 6,
            // toward the rows.
            command(mc, "tp @s 0 " + (mc.level.getHeight(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0) + 1) + " -6 0 6");
            // abre un hueco despejado con suelo de hierba
            int y = mc.level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0);
            // Clears a box 33 wide, 13 tall and 45 deep (x -16..16, z -14..30) above the surface
            // and lays grass one block below it, so every row stands on the same flat floor.
            command(mc, "fill -16 " + y + " -14 16 " + (y + 12) + " 30 air");
            command(mc, "fill -16 " + (y - 1) + " -14 16 " + (y - 1) + " 30 grass_block");
        }, 60, null));
        // Row r holds kinds 7r to 7r+6; rows continue while row * 7 is below the count, so 23
        // kinds give rows 0 to 3, with 2 mobs in the last.
        var kinds = MobKind.values().toArray(new MobKind[0]);
        int per = 7;
        for (int row = 0; row * per < kinds.length; row++) {
            // Row number copied into a final local so the lambda can capture it.
            int r = row;
            SCRIPT.add(new Step(mc -> {
                // Mob i of row r goes at x offset (i-3)*4 (-12 to 12) and z offset 6+6r from the
                // player; with the player at z=-6, row 0 lands at z=0 and row 1 at z=6.
                for (int i = 0; i < per && r * per + i < kinds.length; i++) {
                    // sin IA: quietos en su sitio
                    command(mc, "execute positioned ~" + ((i - 3) * 4) + " ~ ~" + (6 + 6 * r)
                            + " run summon ixralia:" + kinds[r * per + i].id + " ~ ~ ~ {NoAI:1b}");
                }
            }, 10, null));
        }
        // retrocede para encuadrar todas las filas
        SCRIPT.add(new Step(mc -> command(mc, "tp @s 0 ~ -10 0 5"), 150, "mobs"));
    }

    /**
     * For each of five boss dungeons, each searched from its own start point, the script adds a
     * locate step with a gate shot, then shaft, arena and three fight shots, and a cleanup step.
     * The later steps read the positions the locate step left in dgStart and dgAltar.
     */
    private static void buildDungeonsScript() {
        // cada mazmorra se busca cerca de un punto de partida y se visita:
        // entrada, pozo, arena y combate con el jefe
        String[][] dungeons = {
                {"blade_marshal", "0", "0"},
                {"glacial_templar", "0", "-4500"},
                {"mirage_dancer", "4500", "0"},
                {"beastmother", "0", "4500"},
                {"soul_chorus", "-4500", "0"},
        };
        // Shared setup before the first dungeon; the GUI stays visible for every shot that
        // follows.
        SCRIPT.add(new Step(mc -> {
            mc.options.hideGui = false;
            command(mc, "gamerule sendCommandFeedback false");
            command(mc, "difficulty normal");
            command(mc, "gamemode creative");
            command(mc, "time set day");
        }, 20, null));
        // The steps for one dungeon run back to back, so dgStart and dgAltar always hold the
        // values of the dungeon whose steps are running.
        for (String[] d : dungeons) {
            String id = d[0];
            int ox = Integer.parseInt(d[1]), oz = Integer.parseInt(d[2]);
            // localiza la mazmorra y su altar; Integer.MIN_VALUE en dgStart[1]
            // marca que no se encontró y los pasos siguientes se saltan
            SCRIPT.add(new Step(mc -> {
                // Lookup on the server thread, blocking until done: nearest "dungeon_<id>" from
                // (ox, 0, oz) with radius 100. When found, the camera goes 9 east, 9 south and 6
                // up from the entrance, facing a point one block above it. The gate screenshot is
                // still taken when the lookup fails.
                var server = mc.getSingleplayerServer();
                server.submit(() -> {
                    var level = server.overworld();
                    var reg = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
                    var holder = reg.getHolderOrThrow(net.minecraft.resources.ResourceKey.create(
                            Registries.STRUCTURE, ResourceLocation.fromNamespaceAndPath("ixralia", "dungeon_" + id)));
                    var pair = level.getChunkSource().getGenerator()
                            .findNearestMapStructure(level, HolderSet.direct(holder), new BlockPos(ox, 0, oz), 100, false);
                    if (pair == null) {
                        Ixralia.LOGGER.warn("[AutoTest] no hay mazmorra {} cerca de ({}, {})", id, ox, oz);
                        // Failure mark; every following step of this dungeon checks it and returns
                        // early, though their screenshots are still inserted.
                        dgStart[1] = Integer.MIN_VALUE;
                        return;
                    }
                    BlockPos s = pair.getFirst();
                    // Loads the entrance chunk so its StructureStart can be read. The entrance y
                    // is the MOTION_BLOCKING surface at that column, not the structure's own y.
                    var chunk = level.getChunk(s.getX() >> 4, s.getZ() >> 4);
                    int sy = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                            s.getX(), s.getZ());
                    dgStart[0] = s.getX();
                    dgStart[1] = sy;
                    dgStart[2] = s.getZ();
                    var start = chunk.getStartForStructure(holder.value());
                    // A position with no valid start in its chunk counts as a failure, just like a
                    // missing structure.
                    if (start == null || !start.isValid()) {
                        Ixralia.LOGGER.warn("[AutoTest] la mazmorra {} no tiene inicio en {}", id, s);
                        dgStart[1] = Integer.MIN_VALUE;
                        return;
                    }
                    // The altar position comes from the start, and the 5 by 5 chunks around it are
                    // loaded so the arena exists before the camera teleports there.
                    BlockPos a = com.ixralia.mega.MegaStructure.altarPos(start);
                    // cargar los chunks alrededor del altar (±2)
                    for (int dx = -2; dx <= 2; dx++)
                        for (int dz = -2; dz <= 2; dz++)
                            level.getChunk((a.getX() >> 4) + dx, (a.getZ() >> 4) + dz);
                    dgAltar[0] = a.getX();
                    dgAltar[1] = a.getY();
                    dgAltar[2] = a.getZ();
                    Ixralia.LOGGER.info("[AutoTest] mazmorra {}: entrada {} altar {}", id, s, a);
                }).join();
                // vista de la entrada desde arriba
                if (dgStart[1] != Integer.MIN_VALUE)
                    command(mc, "tp @s " + (dgStart[0] + 9) + " " + (dgStart[1] + 6) + " " + (dgStart[2] + 9)
                            + " facing " + dgStart[0] + " " + (dgStart[1] + 1) + " " + dgStart[2]);
            }, 120, "dg_" + id + "_gate"));
            SCRIPT.add(new Step(mc -> {
                // Shaft view: above the entrance at altar height plus 4, looking down toward a
                // point 3 blocks east and south and 2 below the altar level.
                if (dgStart[1] == Integer.MIN_VALUE) return;
                // sobre la entrada, a la altura del altar, mirando hacia abajo
                command(mc, "tp @s " + dgStart[0] + " " + (dgAltar[1] + 4) + " " + dgStart[2]
                        + " facing " + (dgStart[0] + 3) + " " + (dgAltar[1] - 2) + " " + (dgStart[2] + 3));
            }, 80, "dg_" + id + "_shaft"));
            SCRIPT.add(new Step(mc -> {
                // Arena view from 11 east of the altar and 8 above, facing the altar block.
                if (dgStart[1] == Integer.MIN_VALUE) return;
                // por encima del altar, mirándolo
                command(mc, "tp @s " + (dgAltar[0] + 11) + " " + (dgAltar[1] + 8) + " " + dgAltar[2]
                        + " facing " + dgAltar[0] + " " + dgAltar[1] + " " + dgAltar[2]);
            }, 80, "dg_" + id + "_arena"));
            SCRIPT.add(new Step(mc -> {
                // Fight view in survival, with Resistance and Regeneration at amplifier 4 for 999
                // seconds and particles hidden, standing 8 east of the altar and 1 above at yaw 90
                // (facing west, toward it).
                if (dgStart[1] == Integer.MIN_VALUE) return;
                // en supervivencia, con resistencia y regeneración, junto al altar
                command(mc, "gamemode survival");
                command(mc, "effect give @s minecraft:resistance 999 4 true");
                command(mc, "effect give @s minecraft:regeneration 999 4 true");
                command(mc, "tp @s " + (dgAltar[0] + 8) + " " + (dgAltar[1] + 1) + " " + dgAltar[2] + " 90 8");
            }, 150, "dg_" + id + "_boss"));
            // dos capturas más del combate
            SCRIPT.add(new Step(mc -> {}, 40, "dg_" + id + "_boss2"));
            // Empty actions: these steps only wait 40 ticks each and yield the second and third
            // fight shots.
            SCRIPT.add(new Step(mc -> {}, 40, "dg_" + id + "_boss3"));
            // Back to creative and removes every non-player entity within 60 blocks, including the
            // boss and anything it spawned, before the next dungeon.
            SCRIPT.add(new Step(mc -> {
                command(mc, "gamemode creative");
                command(mc, "kill @e[type=!player,distance=..60]");
            }, 10, null));
        }
    }

    /**
     * For five faction bases, each searched from its own start point, the script adds a locate
     * step with an aerial shot, then an inside shot and a rear shot. dgStart serves as the shared
     * base anchor.
     */
    private static void buildFactionsScript() {
        // cada base se busca cerca de un punto de partida y se mira desde
        // el aire, por dentro y desde detrás
        String[][] bases = {
                {"bandit_clan", "0", "0"},
                {"frost_raiders", "0", "-4500"},
                {"dune_marauders", "4500", "0"},
                {"jungle_stalkers", "0", "4500"},
                {"grave_cult", "-4500", "0"},
        };
        SCRIPT.add(new Step(mc -> {
            mc.options.hideGui = false;
            command(mc, "gamerule sendCommandFeedback false");
            command(mc, "difficulty normal");
            command(mc, "gamemode creative");
            command(mc, "time set day");
        }, 20, null));
        for (String[] d : bases) {
            String id = d[0];
            int ox = Integer.parseInt(d[1]), oz = Integer.parseInt(d[2]);
            // Lookup of "faction_<id>" from (ox, 0, oz) with radius 100 loads the 5 by 5 chunks
            // around the base. The anchor height uses MOTION_BLOCKING_NO_LEAVES, so tree canopy
            // does not raise it. The log includes how many factions FactionManager has recorded at
            // that moment.
            SCRIPT.add(new Step(mc -> {
                var server = mc.getSingleplayerServer();
                server.submit(() -> {
                    var level = server.overworld();
                    var reg = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
                    var holder = reg.getHolderOrThrow(net.minecraft.resources.ResourceKey.create(
                            Registries.STRUCTURE,
                            ResourceLocation.fromNamespaceAndPath("ixralia", "faction_" + id)));
                    var pair = level.getChunkSource().getGenerator()
                            .findNearestMapStructure(level, HolderSet.direct(holder), new BlockPos(ox, 0, oz), 100, false);
                    if (pair == null) {
                        Ixralia.LOGGER.warn("[AutoTest] no hay base {} cerca de ({}, {})", id, ox, oz);
                        dgStart[1] = Integer.MIN_VALUE;
                        return;
                    }
                    BlockPos s = pair.getFirst();
                    // cargar los chunks alrededor de la base (±2)
                    for (int dx = -2; dx <= 2; dx++)
                        for (int dz = -2; dz <= 2; dz++)
                            level.getChunk((s.getX() >> 4) + dx, (s.getZ() >> 4) + dz);
                    dgStart[0] = s.getX();
                    dgStart[1] = level.getHeight(
                            net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            s.getX(), s.getZ());
                    dgStart[2] = s.getZ();
                    Ixralia.LOGGER.info("[AutoTest] base {} en {} (registradas: {})", id, s,
                            com.ixralia.faction.FactionManager.get(level).all().size());
                }).join();
                // desde el aire, mirando a la base
                if (dgStart[1] != Integer.MIN_VALUE)
                    command(mc, "tp @s " + dgStart[0] + " " + (dgStart[1] + 26) + " " + (dgStart[2] - 26)
                            + " facing " + dgStart[0] + " " + dgStart[1] + " " + dgStart[2]);
            }, 160, "fb_" + id + "_air"));
            SCRIPT.add(new Step(mc -> {
                // Inside view: 4 east, 4 south and 3 up from the anchor, at yaw 150 and pitch 12.
                if (dgStart[1] == Integer.MIN_VALUE) return;
                // por dentro del recinto
                command(mc, "tp @s " + (dgStart[0] + 4) + " " + (dgStart[1] + 3) + " " + (dgStart[2] + 4)
                        + " 150 12");
            }, 80, "fb_" + id + "_inside"));
            SCRIPT.add(new Step(mc -> {
                // Rear view: 8 west, 22 south and 8 up, at yaw -20 and pitch 25.
                if (dgStart[1] == Integer.MIN_VALUE) return;
                // desde detrás, algo elevado
                command(mc, "tp @s " + (dgStart[0] - 8) + " " + (dgStart[1] + 8) + " "
                        + (dgStart[2] + 22) + " -20 25");
            }, 80, "fb_" + id + "_back"));
        }
    }

    /**
     * For each listed landmark, the script adds one step that locates its "_heartlands" structure
     * from the origin and shoots it from above; only "port" is listed.
     */
    private static void buildLandmarksScript() {
        // cada landmark se localiza cerca del origen y se mira desde lo alto
        String[] kinds = {"port"};
        SCRIPT.add(new Step(mc -> {
            mc.options.hideGui = false;
            command(mc, "gamerule sendCommandFeedback false");
            command(mc, "gamemode creative");
            command(mc, "time set day");
        }, 20, null));
        for (String k : kinds) {
            // One step per kind, delay 140, shot "lm_<kind>".
            SCRIPT.add(new Step(mc -> {
                var server = mc.getSingleplayerServer();
                server.submit(() -> {
                    var level = server.overworld();
                    var reg = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
                    var holder = reg.getHolderOrThrow(net.minecraft.resources.ResourceKey.create(
                            Registries.STRUCTURE,
                            ResourceLocation.fromNamespaceAndPath("ixralia", "landmark_" + k + "_heartlands")));
                    var pair = level.getChunkSource().getGenerator()
                            .findNearestMapStructure(level, HolderSet.direct(holder), new BlockPos(0, 0, 0), 100, false);
                    // Failure leaves dgStart[1] at Integer.MIN_VALUE, and the camera move below is
                    // skipped.
                    if (pair == null) { Ixralia.LOGGER.warn("[AutoTest] no hay {}", k); dgStart[1] = Integer.MIN_VALUE; return; }
                    BlockPos p = pair.getFirst();
                    // Loads 7 by 7 chunks around the landmark, wider than for bases and dungeons.
                    for (int dx = -3; dx <= 3; dx++)
                        for (int dz = -3; dz <= 3; dz++)
                            level.getChunk((p.getX() >> 4) + dx, (p.getZ() >> 4) + dz);
                    dgStart[0] = p.getX();
                    // The anchor height is read 24 east and 24 north of the structure position,
                    // not at the position itself.
                    dgStart[1] = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            p.getX() + 24, p.getZ() - 24) ;
                    dgStart[2] = p.getZ();
                    Ixralia.LOGGER.info("[AutoTest] {} en {}", k, p);
                }).join();
                if (dgStart[1] != Integer.MIN_VALUE) {
                    // Camera height by kind: 70 for sky_temple, 34 for abandoned_city, 18 for
                    // mage_tower, otherwise 14. For "port", h = 14 puts the camera 14 up and 28
                    // north, facing a point 4 above the anchor (14/3 rounds down).
                    int h = k.equals("sky_temple") ? 70 : k.equals("abandoned_city") ? 34
                            : k.equals("mage_tower") ? 18 : 14;
                    // el templo del cielo se mira desde más alto y en diagonal
                    if (k.equals("sky_temple"))
                        command(mc, "tp @s " + (dgStart[0] + 30) + " " + (dgStart[1] + 66) + " "
                                + (dgStart[2] - 30) + " facing " + dgStart[0] + " " + (dgStart[1] + 60) + " " + dgStart[2]);
                    else
                        command(mc, "tp @s " + dgStart[0] + " " + (dgStart[1] + h) + " "
                                + (dgStart[2] - h * 2) + " facing " + dgStart[0] + " " + (dgStart[1] + h / 3) + " " + dgStart[2]);
                }
            }, 140, "lm_" + k));
        }
    }

    /**
     * A single step measures every registered "dungeon_*" structure that is a MegaStructure, all
     * inside one blocking server task. ixralia.mega, when set, keeps only entries whose archetype
     * equals it or whose path is "dungeon_" plus it.
     */
    private static void buildMegaScript() {
        // busca cada megaestructura de mazmorra (o solo la indicada en
        // ixralia.mega), genera los chunks de su caja y registra tiempos,
        // piezas, cofres, mobs y si el altar está en su sitio
        String only = System.getProperty("ixralia.mega", "");
        SCRIPT.add(new Step(mc -> {
            var server = mc.getSingleplayerServer();
            server.submit(() -> {
                var level = server.overworld();
                var reg = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
                // keySet covers every namespace, so only the path prefix filters here.
                for (var key : reg.keySet()) {
                    if (!key.getPath().startsWith("dungeon_")) continue;
                    var holder = reg.getHolderOrThrow(net.minecraft.resources.ResourceKey.create(
                            Registries.STRUCTURE, key));
                    if (!(holder.value() instanceof com.ixralia.mega.MegaStructure ms)) continue;
                    if (!only.isEmpty() && !ms.archetype().equals(only)
                            && !key.getPath().equals("dungeon_" + only)) continue;
                    // Timings: t2-t1 is the search, t3-t2 the start lookup, t4-t3 the generation
                    // of every chunk the bounding box touches.
                    long t1 = System.currentTimeMillis();
                    var pair = level.getChunkSource().getGenerator()
                            .findNearestMapStructure(level, HolderSet.direct(holder), new BlockPos(0, 64, 0), 80, false);
                    if (pair == null) {
                        Ixralia.LOGGER.warn("[AutoTest] mega: NO se encuentra {} ({})", key.getPath(), ms.archetype());
                        continue;
                    }
                    BlockPos p = pair.getFirst();
                    long t2 = System.currentTimeMillis();
                    var cp0 = level.getChunk(p.getX() >> 4, p.getZ() >> 4);
                    StructureStart start = cp0.getStartForStructure(holder.value());
                    if (start == null || !start.isValid()) {
                        Ixralia.LOGGER.warn("[AutoTest] mega: {} sin inicio en {}", key.getPath(), p);
                        continue;
                    }
                    var box = start.getBoundingBox();
                    long t3 = System.currentTimeMillis();
                    // generar cada chunk de la caja y medir lo que cuesta
                    int chunks = 0;
                    // Chunk ranges run from min>>4 to max>>4 inclusive: a box from x -40 to 90
                    // spans chunks -3 to 5, so 9 columns.
                    for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++)
                        for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                            level.getChunk(cx, cz);
                            chunks++;
                        }
                    long t4 = System.currentTimeMillis();
                    int chests = 0;
                    // Visits every block in the box, so its cost grows with the box volume.
                    for (var bp : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(),
                            box.maxX(), box.maxY(), box.maxZ()))
                        if (level.getBlockState(bp).is(net.minecraft.world.level.block.Blocks.CHEST)) chests++;
                    // mobs dentro de la caja
                    var mobs = level.getEntitiesOfClass(net.minecraft.world.entity.Mob.class,
                            new net.minecraft.world.phys.AABB(box.minX(), box.minY(), box.minZ(),
                                    box.maxX(), box.maxY(), box.maxZ()));
                    // altarOk is true only when the block at the altar position is the mod's boss
                    // altar.
                    var altar = com.ixralia.mega.MegaStructure.altarPos(start);
                    boolean altarOk = level.getBlockState(altar).is(
                            com.ixralia.dungeon.DungeonBlocks.BOSS_ALTAR.get());
                    Ixralia.LOGGER.info("[AutoTest] mega: {} ({}) en {} caja {}x{}x{} piezas={} cofres={} mobs={} altar={} | buscar {} ms, inicio {} ms, generar {} chunks {} ms",
                            key.getPath(), ms.archetype(), p,
                            box.getXSpan(), box.getYSpan(), box.getZSpan(), start.getPieces().size(), chests,
                            mobs.size(), altarOk, t2 - t1, t3 - t2, chunks, t4 - t3);
                }
            }).join();
        }, 20, null));
    }

    /**
     * A single blocking server task in the Nether: a biome count over a grid, rock, air and lava
     * shares in sample chunks, and a lookup of seven boss citadels.
     */
    private static void buildNetherScript() {
        SCRIPT.add(new Step(mc -> {
            var server = mc.getSingleplayerServer();
            server.submit(() -> {
                var nether = server.getLevel(net.minecraft.world.level.Level.NETHER);
                // biomas por la cuadrícula del Inframundo
                var biomes = new java.util.TreeMap<String, Integer>();
                // Grid from -3000 to 3000 in 120-block steps, 51 by 51 = 2601 samples at y=60;
                // biomes without a key count as "?".
                for (int x = -3000; x <= 3000; x += 120)
                    for (int z = -3000; z <= 3000; z += 120) {
                        String id = nether.getBiome(new BlockPos(x, 60, z)).unwrapKey()
                                .map(k -> k.location().getPath()).orElse("?");
                        biomes.merge(id, 1, Integer::sum);
                    }
                Ixralia.LOGGER.info("[AutoTest] nether biomas: {}", biomes);

                // proporción de roca, aire y lava en seis chunks de muestra
                long t0 = System.currentTimeMillis();
                long rock = 0, air = 0, lava = 0, total = 0;
                // Chunk coordinates, not blocks. Every second column in x and z and y from 1 to
                // 124 in steps of 3 gives 64 * 42 samples per chunk, 16,128 in all. Percentages
                // use integer division, so they may not add up to 100.
                for (int[] c : new int[][]{{0, 0}, {40, -30}, {-90, 70}, {200, 120}, {-250, -180}, {300, 300}}) {
                    var chunk = nether.getChunk(c[0], c[1]);
                    for (int x = 0; x < 16; x += 2) for (int z = 0; z < 16; z += 2)
                        for (int y = 1; y < 127; y += 3) {
                            total++;
                            var st = chunk.getBlockState(new BlockPos(x, y, z));
                            if (st.isAir()) air++;
                            else if (st.is(net.minecraft.world.level.block.Blocks.LAVA)) lava++;
                            else rock++;
                        }
                }
                Ixralia.LOGGER.info("[AutoTest] nether terreno: roca {}% aire {}% lava {}% | {} ms (6 chunks)",
                        rock * 100 / total, air * 100 / total, lava * 100 / total, System.currentTimeMillis() - t0);

                // las siete ciudadelas: ¿están en esta dimensión?
                var reg = nether.registryAccess().registryOrThrow(Registries.STRUCTURE);
                for (String boss : new String[]{"cinder_archduke", "soul_tyrant", "magma_colossus",
                        "obsidian_warden", "inferno_archmage", "crimson_hivemother", "warped_phantom"}) {
                    // Search from (0, 80, 0) with radius 60, then 9 by 9 chunks are loaded around
                    // the result before its start is read.
                    var holder = reg.getHolderOrThrow(net.minecraft.resources.ResourceKey.create(
                            Registries.STRUCTURE, ResourceLocation.fromNamespaceAndPath("ixralia", "dungeon_" + boss)));
                    long t1 = System.currentTimeMillis();
                    var pair = nether.getChunkSource().getGenerator()
                            .findNearestMapStructure(nether, HolderSet.direct(holder), new BlockPos(0, 80, 0), 60, false);
                    if (pair == null) {
                        Ixralia.LOGGER.warn("[AutoTest] nether: NO se encuentra la ciudadela de {}", boss);
                        continue;
                    }
                    BlockPos p = pair.getFirst();
                    // cargar los chunks alrededor de la ciudadela (±4)
                    for (int dx = -4; dx <= 4; dx++)
                        for (int dz = -4; dz <= 4; dz++)
                            nether.getChunk((p.getX() >> 4) + dx, (p.getZ() >> 4) + dz);
                    // Starts touching that chunk are matched by identity with this structure; only
                    // the first is measured for pieces, minimum y and chests, and with none the
                    // values stay 0.
                    var starts = nether.structureManager().startsForStructure(new ChunkPos(p),
                            s -> s == holder.value());
                    int chests = 0, pieces = 0, miny = 0;
                    if (!starts.isEmpty()) {
                        var st = starts.get(0);
                        pieces = st.getPieces().size();
                        var bb = st.getBoundingBox();
                        miny = bb.minY();
                        for (BlockPos bp : BlockPos.betweenClosed(bb.minX(), bb.minY(), bb.minZ(),
                                bb.maxX(), bb.maxY(), bb.maxZ()))
                            if (nether.getBlockState(bp).is(net.minecraft.world.level.block.Blocks.CHEST)) chests++;
                    }
                    Ixralia.LOGGER.info("[AutoTest] nether: ciudadela de {} en {} empieza={} piezas={} y minima={} cofres={} ({} ms)",
                            boss, p, !starts.isEmpty(), pieces, miny, chests, System.currentTimeMillis() - t1);
                }
            }).join();
        }, 20, null));
    }

    /**
     * The step submits measureTerrain for each centre without joining, so the client keeps
     * ticking, and the 1200-tick-per-centre delay is the only wait for those tasks.
     */
    private static void buildTerrainScript() {
        // mide el terreno alrededor de cada centro; 1200 ticks de espera por centro
        int[][] centers = {
                {0, 4500},
        };
        SCRIPT.add(new Step(mc -> {
            var server = mc.getSingleplayerServer();
            for (int[] c : centers) {
                server.submit(() -> measureTerrain(server.overworld(), c[0], c[1]));
            }
        }, 1200 * centers.length, null));
    }

    /**
     * Mide qué fracción del mundo tiene la máscara de megamontaña por encima
     * de 0.3 y dónde está su valor máximo.
     */
    private static void scanMega(ServerLevel level) {
        // Climate values are sampled in quart coordinates (block >> 2) at quart y 15, over a grid
        // from -6000 to 6000 in 250-block steps (49 by 49 = 2401 points). best starts at 0, so if
        // no mask value is positive, the reported point stays (0, 0).
        var rs = level.getChunkSource().randomState();
        int hits = 0, total = 0;
        double best = 0;
        int bx = 0, bz = 0;
        for (int x = -6000; x <= 6000; x += 250)
            for (int z = -6000; z <= 6000; z += 250) {
                var tp = rs.sampler().sample(x >> 2, 15, z >> 2);
                // Erosion and continentalness are unquantized back to floats before megaMask
                // combines them.
                double m = RegionBiomeSource.megaMask(
                        net.minecraft.world.level.biome.Climate.unquantizeCoord(tp.erosion()),
                        net.minecraft.world.level.biome.Climate.unquantizeCoord(tp.continentalness()));
                total++;
                if (m > 0.3) hits++;
                if (m > best) { best = m; bx = x; bz = z; }
            }
        // altura y bioma del punto con la máscara máxima
        level.getChunk(bx >> 4, bz >> 4);
        // Loads the chunk of the best point, reads its surface, and takes the biome one block
        // below it. The maximum is rounded to two decimals, e.g. 0.876 logs as 0.88.
        int h = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, bx, bz);
        Ixralia.LOGGER.info("[AutoTest] mega montanas: {}% del mundo (mascara>0.3), maximo {} en ({}, {}) altura {} bioma {}",
                hits * 100 / total, Math.round(best * 100) / 100.0, bx, bz, h,
                level.getBiome(new BlockPos(bx, h - 1, bz)).unwrapKey()
                        .map(k -> k.location().getPath()).orElse("?"));
    }

    private static void measureTerrain(ServerLevel level, int cx, int cz) {
        // The megamountain scan runs only for the (0, 4500) centre, which is the one
        // buildTerrainScript lists.
        if (cx == 0 && cz == 4500) scanMega(level);
        long t0 = System.currentTimeMillis();
        int n = 0, tall = 0, vtall = 0, low = 0;
        double sum = 0, sum2 = 0;
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        long air = 0, total = 0;
        // 3x3 alrededor del punto, con paso de tres chunks
        for (int gx = -1; gx <= 1; gx++) for (int gz = -1; gz <= 1; gz++) {
        // Nine points 48 blocks apart around the centre: for (0, 4500), x is -48, 0 or 48 and z
        // runs from 4452 to 4548. Each point's chunk is loaded before reading its height.
        int x = cx + gx * 48, z = cz + gz * 48;
        level.getChunk(x >> 4, z >> 4);
        int h = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, z);
        n++;
        sum += h;
        // Sum and sum of squares, in double, feed the mean and the population deviation sqrt(E[h²]
        // - mean²).
        sum2 += h * (double) h;
        min = Math.min(min, h);
        max = Math.max(max, h);
        if (h > 150) tall++;
        if (h > 200) vtall++;
        // Counted below sea level when the surface is strictly under the level's sea level.
        if (h < level.getSeaLevel()) low++;
        // huecos (aire o líquido) bajo el terreno
        for (int y = -50; y < Math.min(h - 6, 40); y += 3) {
            // Probes a column offset (3, 5) from each point, from y=-50 in steps of 3 while below
            // min(h-6, 40); for h=70 that is y = -50 to 37, 30 probes. Air or liquid both count as
            // a cavity.
            total++;
            if (level.getBlockState(new BlockPos(x + 3, y, z + 5)).isAir()
                    || level.getBlockState(new BlockPos(x + 3, y, z + 5)).liquid()) air++;
        }
        }
        // n is 9 here, since every grid point is counted.
        double mean = sum / n;
        double sd = Math.sqrt(sum2 / n - mean * mean);
        Ixralia.LOGGER.info("[AutoTest] terreno ({}, {}): altura min {} max {} media {} desv {} | >150: {}% >200: {}% bajo el mar: {}% | huecos bajo tierra: {}% | {} ms",
                cx, cz, min, max, Math.round(mean), Math.round(sd), tall * 100 / n, vtall * 100 / n, low * 100 / n,
                total == 0 ? 0 : air * 100 / total, System.currentTimeMillis() - t0);
    }

    private static void buildNpcScript() {
        // Starts from an empty list, then checks the flags in a fixed order and builds only the
        // first one set; with none set (the "npcs" route) the NPC showcase below is built.
        SCRIPT.clear();
        if (buildingsMode) { buildBuildingsScript(); return; }
        if (mobsMode) { buildMobsScript(); return; }
        if (dungeonsMode) { buildDungeonsScript(); return; }
        if (factionsMode) { buildFactionsScript(); return; }
        if (landmarksMode) { buildLandmarksScript(); return; }
        if (terrainMode) { buildTerrainScript(); return; }
        if (netherMode) { buildNetherScript(); return; }
        if (megaMode) { buildMegaScript(); return; }

        // preparación: interfaz visible, creativo, de día y con monedas
        SCRIPT.add(new Step(mc -> {
            // Setup: visible GUI, creative, daytime, standing on the origin surface facing south
            // at pitch 8, plus coins to spend in the shop shot.
            mc.options.hideGui = false;
            command(mc, "gamemode creative");
            command(mc, "time set day");
            command(mc, "tp @s 0 " + (mc.level.getHeight(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0) + 1) + " 0 0 8");
            command(mc, "give @s ixralia:coin 64");
            command(mc, "give @s ixralia:gold_coin 40");
        }, 60, null));

        // una fila de humanos con cada rol, y dos filas de aldeanos de cada raza
        SCRIPT.add(new Step(mc -> spawnRow(mc,
                new String[]{"villager", "elder", "general", "blacksmith", "alchemist", "master", "guard"},
                new String[]{"human", "human", "human", "human", "human", "human", "human"}, 5), 10, null));
        // Rows at z offsets 5, 9 and 13 from the player: the human row holds one NPC per role, and
        // the two villager rows cover sixteen races.
        SCRIPT.add(new Step(mc -> spawnRow(mc,
                new String[]{"villager", "villager", "villager", "villager", "villager", "villager", "villager", "villager"},
                new String[]{"dwarf", "giant", "golem", "goblin", "slime", "fairy", "merfolk", "dhampir"}, 9), 80, "npc_row"));
        // registra los marcadores de misión recibidos del servidor
        SCRIPT.add(new Step(mc -> Ixralia.LOGGER.info("[AutoTest] marcadores de misión recibidos: {}",
                com.ixralia.client.ClientPayloadHandlers.QUEST_MARKERS), 2, null));
        // The marker log sits between the two villager rows and runs after the first row's 80-tick
        // delay and screenshot.
        SCRIPT.add(new Step(mc -> spawnRow(mc,
                new String[]{"villager", "villager", "villager", "villager", "villager", "villager", "villager", "villager"},
                new String[]{"elf", "beastfolk", "draconid", "netherfolk", "taranta", "insectoid", "lycan", "monster"}, 13), 80, "npc_row2"));

        // diálogo con el general
        SCRIPT.add(new Step(mc -> {
            // On the server thread: the first player in the list, the TribeNpc entities within 30
            // blocks, and the first GENERAL among them. The player is moved 3 blocks north of it
            // and the "root" dialogue opens; with no general, nothing opens but the "dialogue"
            // shot is still taken.
            mc.options.hideGui = false;
            var server = mc.getSingleplayerServer();
            server.submit(() -> {
                var player = server.getPlayerList().getPlayers().get(0);
                var level = player.serverLevel();
                var list = level.getEntitiesOfClass(com.ixralia.npc.TribeNpc.class, player.getBoundingBox().inflate(30));
                for (var n : list)
                    if (n.getRole() == com.ixralia.npc.NpcRole.GENERAL) {
                        // el jugador se coloca delante del general
                        player.teleportTo(n.getX(), n.getY(), n.getZ() - 3);
                        com.ixralia.npc.DialogueService.open(player, n, "root");
                        break;
                    }
            }).join();
        }, 40, "dialogue"));

        SCRIPT.add(new Step(mc -> {
            // la tienda del general
            var server = mc.getSingleplayerServer();
            // Searches only 10 blocks, enough because the previous step left the player next to
            // the general.
            server.submit(() -> {
                var player = server.getPlayerList().getPlayers().get(0);
                var list = player.serverLevel().getEntitiesOfClass(
                        com.ixralia.npc.TribeNpc.class, player.getBoundingBox().inflate(10));
                for (var n : list)
                    if (n.getRole() == com.ixralia.npc.NpcRole.GENERAL) {
                        com.ixralia.npc.DialogueService.openShop(player, n);
                        break;
                    }
            }).join();
        }, 40, "shop"));
        SCRIPT.add(new Step(mc -> {
            // Closes the shop, sets the RPG level to 25, accepts five quests by id (unknown ids
            // are skipped), marks founder_3 finished with time 0, then syncs so the journal shot
            // shows the new state.
            mc.setScreen(null);
            var server = mc.getSingleplayerServer();
            server.submit(() -> {
                var player = server.getPlayerList().getPlayers().get(0);
                player.getData(com.ixralia.rpg.ModAttachments.RPG_DATA).setLevel(25);
                for (String id : new String[]{"founder_1", "founder_2", "human_intro", "north_guard_1", "heartlands_bounty_zombie"}) {
                    var q = com.ixralia.quest.Quests.get(id);
                    if (q != null) com.ixralia.quest.QuestService.accept(player, q);
                }
                // marca founder_3 como completada
                var log = com.ixralia.quest.QuestService.log(player);
                log.finish("founder_3", 0L);
                com.ixralia.quest.QuestService.sync(player);
            }).join();
        }, 20, null));

        // el libro de misiones, y luego la guía
        SCRIPT.add(new Step(mc -> mc.setScreen(new QuestBookScreen()), 20, "journal"));

        // cuenta los elementos de la guía de tecnología
        SCRIPT.add(new Step(mc -> {
            // Counts guide elements for a 200-pixel width: every tech device page, the gear and
            // parts pages and the tech recipes. The total is printed to standard output rather
            // than the mod logger.
            var ctx = new GuideScreen.Ctx(mc.font, 200);
            int n = 0;
            for (String id : com.ixralia.tech.Tech.DEVICES.keySet())
                n += GuideData.provide("tech:" + id, ctx).size();
            n += GuideData.provide("tech_gear", ctx).size() + GuideData.provide("tech_parts", ctx).size()
                    + GuideData.recipes("tech", ctx).size();
            System.out.println("[autotest] guía de tecnología: " + n + " elementos");
        }, 5, null));
        // The guide shot follows the count, and a final step closes the screen.
        SCRIPT.add(new Step(mc -> mc.setScreen(new GuideScreen()), 20, "guide"));
        SCRIPT.add(new Step(mc -> mc.setScreen(null), 5, null));
    }

    /**
     * La galería de edificios sobre un mundo llano: el showcase de colonias,
     * una captura por edificio, una vista general y el panel de la colonia
     * por pestañas.
     */
    private static void buildBuildingsScript() {
        // The GUI stays hidden for the building shots. The next step runs the showcase command for
        // the level set by ixralia.autotest.level (default 3) and waits 200 ticks for it to finish
        // placing.
        SCRIPT.add(new Step(mc -> {
            mc.options.hideGui = true; // grabación limpia, sin mano ni cruceta
            command(mc, "gamemode creative");
            command(mc, "time set day");
            command(mc, "tp @s 0 " + (mc.level.getHeight(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0) + 1) + " 0");
        }, 60, null));
        // coloca el showcase de colonias del nivel indicado
        SCRIPT.add(new Step(mc -> command(mc, "ixralia colony showcase " + buildingsLevel), 200, null));
        // una captura por edificio, en una cuadrícula de seis por fila
        String[] names = {"residence", "builder", "farm", "lumber", "mine", "fishery", "hunter",
                "smithy", "bakery", "weaver", "alchemy", "market", "library", "hospital",
                "temple", "barracks", "watchtower", "warehouse", "tavern", "stable", "embassy"};
        for (int i = 0; i < names.length; i++) {
            int idx = i;
            SCRIPT.add(new Step(mc -> {
                // Grid of six per row with 26-block spacing: i=7 (smithy) gives x=-39, z=50. The
                // camera goes to z-15 at 6 above the surface measured at z-14, facing south at
                // pitch 14; the 21 names fill three full rows and a fourth with three.
                int x = -65 + (idx % 6) * 26, z = 24 + (idx / 6) * 26;
                int y = mc.level.getHeight(
                        net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z - 14) + 6;
                command(mc, "tp @s " + x + " " + y + " " + (z - 15) + " 0 14");
            }, 70, "b" + String.format("%02d", i) + "_" + names[idx]));
        }
        // vista general desde arriba
        SCRIPT.add(new Step(mc -> command(mc, "tp @s 0 "
                + (mc.level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0) + 16)
                + " -22 0 22"), 70, "b_hall"));
        // el panel de la colonia y sus seis pestañas
        SCRIPT.add(new Step(mc -> {
            // The GUI comes back for the panel shots; the panel opens on the server side for the
            // player's own colony.
            mc.options.hideGui = false;
            var server = mc.getSingleplayerServer();
            server.submit(() -> {
                var player = server.getPlayerList().getPlayers().get(0);
                var c = com.ixralia.colony.ColonyManager.get(server).ofPlayer(player);
                // With no colony, no panel opens, and the tab steps below do nothing while their
                // screenshots are still taken.
                if (c != null) {
                    // Sets coins and renown directly on the colony before opening, so the panel
                    // shows those numbers.
                    c.coins = 1234;
                    c.renown = 87;
                    com.ixralia.colony.Colonies.openPanel(player, c);
                }
            }).join();
        }, 40, "panel0"));
        for (int t = 1; t <= 6; t++) {
            int tab = t;
            // Switches to tabs 1 to 6 only while a ColonyScreen is open, one shot per tab, 20
            // ticks apart.
            SCRIPT.add(new Step(mc -> { if (mc.screen instanceof ColonyScreen cs) cs.showTab(tab); }, 20, "panel" + t));
        }
        SCRIPT.add(new Step(mc -> mc.setScreen(null), 5, null));
    }

    /**
     * Sends the text as a player command over the connection, so the server runs it with the
     * player's permissions; without a player the command is dropped.
     */
    private static void command(Minecraft mc, String cmd) {
        if (mc.player != null) mc.player.connection.sendCommand(cmd);
    }

    /**
     * Holds only static members, so no instance is ever created.
     */
    private AutoTest() {}
}
