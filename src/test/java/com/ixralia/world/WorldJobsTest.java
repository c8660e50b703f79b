/*
 * Boots one shared host and checks world generation end to end: the overworld's biomes by region
 * and the Redux dimension's mirrored source, structures found through each structure set's
 * random-spread placement, flood searches through a generated keep and a preview-built labyrinth,
 * and feature placement with axe stripping. Most tests work in one lazily created second level
 * that reuses the overworld's generator object, so blocks and entities generated by one test stay
 * there for the next. The tests keep apart by using different placement cells and coordinates.
 * Small helpers turn biome holders into id strings and count non-air blocks in a box.
 */
package com.ixralia.world;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.ixralia.mega.Loc;
import com.ixralia.mega.MegaPiece;
import com.ixralia.mega.MegaPlan;
import com.ixralia.mega.VoxelCanvas;
import com.ixralia.npc.TribeNpc;
import com.ixralia.redux.Redux;
import com.ixralia.test.MegaPreviewTests;
import com.mojang.serialization.JsonOps;
import host.IxraliaHost;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 13.x: the world's regions, structures, features and woods, as the world is created and generated. */
class WorldJobsTest {
    /**
     * Booted once when the class loads and shared by every test; tests reach the server, the
     * overworld and logins through it.
     */
    static final IxraliaHost host = IxraliaHost.boot();
    /** A second world made like the overworld (same generator) but with its flat ground 20 blocks above the sea. */
    static ServerLevel highlands;

    /**
     * Built on first call and cached in the static field; synchronized so two callers can't each
     * build a level. The tests treat sea level + 21 as the first height above the flat ground: the
     * axe test puts its log there and the structure test counts blocks only from there up.
     */
    static synchronized ServerLevel highlands() {
        if (highlands == null) {
            highlands = new ServerLevel(host.server, ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("ixralia", "test_highlands")));
            highlands.setFlatGround(highlands.getSeaLevel() + 21);
            highlands.getChunkSource().setGenerator(host.overworld.getChunkSource().getGenerator());
        }
        return highlands;
    }

    private static String biomeAt(ServerLevel level, int x, int z) {
        // Samples at the fixed height 70 and reads the biome's registry key as an id string;
        // orElseThrow fails if the holder has no key.
        return level.getBiome(new BlockPos(x, 70, z)).unwrapKey().orElseThrow().location().toString();
    }

    private static List<String> biomesOf(RegionBiomeSource src, Region r) {
        // Turns the region's biome holders into id strings, so they can be compared directly with
        // biomeAt results.
        return src.biomesOf(r).map(h -> h.unwrapKey().orElseThrow().location().toString()).toList();
    }

    /**
     * Counts non-air positions with x and z over the whole inclusive box but y only from fromY to
     * maxY, so a caller can skip ground below a build. For a box 4985..5015 by 150..200, fromY
     * 150, that is 31 × 51 × 31 = 49011 positions tested.
     */
    private static int solidBlocks(ServerLevel level, BoundingBox box, int fromY) {
        int n = 0;
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int z = box.minZ(); z <= box.maxZ(); z++)
                for (int y = fromY; y <= box.maxY(); y++)
                    if (!level.getBlockState(new BlockPos(x, y, z)).isAir()) n++;
        return n;
    }

    /** Generates the structure where its structure set places it, trying the set's cells from (cell, cell) outward. */
    private static StructureStart generate(String id, int cell) {
        var set = host.server.registryAccess().registryOrThrow(Registries.STRUCTURE_SET).get(ResourceLocation.fromNamespaceAndPath("ixralia", id));
        // The cast assumes the set uses random-spread placement; any other placement type throws
        // ClassCastException here.
        RandomSpreadStructurePlacement rs = (RandomSpreadStructurePlacement) set.placement();
        for (int i = cell; i < cell + 8; i++) {
            // getPotentialStructureChunk takes chunk coordinates and floor-divides them by the
            // spacing, so i * spacing names grid cell i. With spacing 32 and cell 3 the calls ask
            // for cells (3,3), (4,3) … (10,3): the walk moves east only, with z fixed.
            ChunkPos at = rs.getPotentialStructureChunk(highlands().getSeed(), i * rs.spacing(), cell * rs.spacing());
            StructureStart s = host.generateStructure(highlands(), ResourceLocation.fromNamespaceAndPath("ixralia", id), at);
            // A start that is not valid did not generate at that chunk, so the next cell is tried.
            if (s.isValid()) return s;
        }
        // fail always throws; its generic return type only lets the call stand as the return
        // value.
        return fail(id + " never generated");
    }

    // 13.1: the world is created with the ixralia:regions biome source; its biomes come by region.
    @Test
    void worldCreationLaysOutBiomesByRegion() throws Exception {
        ServerLevel ow = host.overworld;
        RegionBiomeSource src = (RegionBiomeSource) ow.getChunkSource().getGenerator().getBiomeSource();
        // Points 7000 blocks out along each axis are checked against the region lying in that
        // direction; the origin belongs to the heartlands.
        assertTrue(biomesOf(src, Region.HEARTLANDS).contains(biomeAt(ow, 0, 0)), biomeAt(ow, 0, 0));
        assertTrue(biomesOf(src, Region.NORTH).contains(biomeAt(ow, 0, -7000)), biomeAt(ow, 0, -7000));
        assertTrue(biomesOf(src, Region.EAST).contains(biomeAt(ow, 7000, 0)), biomeAt(ow, 7000, 0));
        assertTrue(biomesOf(src, Region.SOUTH).contains(biomeAt(ow, 0, 7000)), biomeAt(ow, 0, 7000));
        assertTrue(biomesOf(src, Region.WEST).contains(biomeAt(ow, -7000, 0)), biomeAt(ow, -7000, 0));
        // Rules out a heartlands list so broad that it would pass the north check above.
        assertFalse(biomesOf(src, Region.HEARTLANDS).contains(biomeAt(ow, 0, -7000)));

        // F3's line: the region and the danger level (1 at the centre, +1 each 130 blocks, at most 100).
        List<String> info = new java.util.ArrayList<>();
        // 1300 blocks from the centre gives 1 + 1300 / 130 = 1 + 10 = 11, the level in the
        // expected line.
        src.addDebugInfo(info, new BlockPos(1300, 64, 0), null);
        assertEquals(List.of("Región: heartlands · nivel recomendado 11"), info);
        // 50000 / 130 is 384, so 1 + 384 would be 385; the result is capped at 100.
        assertEquals(100, RegionLayout.levelAt(50000, 0));

        // The Redux's source has "mirror": each spot answers with the region of the opposite spot.
        ServerLevel redux = host.server.getLevel(Redux.DIMENSION);
        RegionBiomeSource mirror = (RegionBiomeSource) redux.getChunkSource().getGenerator().getBiomeSource();
        // Comparing with a one-element list also requires the north region's biome list to hold
        // exactly that one biome; the sample is taken at the south point.
        assertEquals(biomesOf(mirror, Region.NORTH), List.of(biomeAt(redux, 0, 7000)));
        assertEquals(biomesOf(mirror, Region.SOUTH), List.of(biomeAt(redux, 0, -7000)));
        // The preset's Nether and End, as the game defines them.
        assertEquals("minecraft:the_end", biomeAt(host.server.getLevel(Level.END), 0, 0));
        // The Nether's biome at the origin is not fixed here, so any of the five vanilla Nether
        // biomes passes.
        assertTrue(biomeAt(host.server.getLevel(Level.NETHER), 0, 0).matches("minecraft:(nether_wastes|soul_sand_valley|crimson_forest|warped_forest|basalt_deltas)"));

        // Reads the world preset from the classpath and walks down to the overworld generator's
        // biome_source object, the same data the codec sees at world creation.
        var json = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/data/minecraft/worldgen/world_preset/normal.json")))
                .getAsJsonObject().getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld").getAsJsonObject("generator").getAsJsonObject("biome_source");

        // A region missing from the data is refused.
        json.getAsJsonObject("regions").remove("west");
        // errorMessage is empty when parsing succeeds, so orElseThrow fails the test if the data
        // without west is accepted.
        String err = RegionBiomeSource.CODEC.codec().parse(JsonOps.INSTANCE, json).errorMessage().orElseThrow();
        assertTrue(err.contains("Falta la región west"), err);
    }

    // 13.2: a chunk generated where the village set places one gets a tribe village: buildings and its villagers.
    @Test
    void chunkGenerationBuildsATribeVillage() {
        StructureStart s = generate("village_human", 3);
        BoundingBox box = s.getBoundingBox();
        // Counting from the box's bottom, more than 2000 non-air blocks must lie inside the
        // village's box.
        assertTrue(solidBlocks(highlands(), box, box.minY()) > 2000);
        // BoundingBox bounds are inclusive block coordinates, while an AABB's maximum is an outer
        // edge; + 1 makes the search cover the last row of blocks.
        List<TribeNpc> npcs = highlands().getEntitiesOfClass(TribeNpc.class, new AABB(box.minX(), box.minY(), box.minZ(), box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1), e -> true);
        assertTrue(npcs.size() >= 10, "villagers: " + npcs.size());
        // The message argument calls npcs.get(0) before the check runs; it relies on the assert
        // above having found at least ten villagers.
        assertTrue(npcs.stream().allMatch(n -> n.getVillage().startsWith("human")), npcs.get(0).getVillage());
    }

    // 13.2: landmarks, dungeons, faction bases and mega builds generate through their own structure code; StructureSpacing
    // keeps a lower-priority structure away from a village's chunk.
    @Test
    void otherStructuresGenerateAndKeepApart() {
        for (String id : List.of("landmark_watchtower_heartlands", "dungeon_grave_king", "faction_bandit_clan", "mega_grave_king")) {
            StructureStart s = generate(id, 12);
            // Counting only from sea level + 21 up leaves out the flat ground, so the blocks
            // counted must come from the structure itself.
            assertTrue(solidBlocks(highlands(), s.getBoundingBox(), highlands().getSeaLevel() + 21) > 200, id);
        }
        StructureStart village = generate("village_human", 20);
        // Asks for a bandit base on the exact chunk that holds a village; it must come back
        // invalid.
        StructureStart base = host.generateStructure(highlands(), ResourceLocation.fromNamespaceAndPath("ixralia", "faction_bandit_clan"), village.getChunkPos());
        assertFalse(base.isValid(), "a faction base right on a village");
    }

    // 13.2: the keep's stairwells go down into its undercroft: open space from the crypt comes up to the keep's ground floor.
    @Test
    void keepUndercroftOpensToTheStairwells() {
        StructureStart s = generate("mega_grave_king", 16);
        // Every piece is cast to MegaPiece, so a start holding any other piece type would throw
        // here.
        MegaPiece body = s.getPieces().stream().map(MegaPiece.class::cast).filter(p -> p.part.equals("keep.body")).findFirst().orElseThrow();
        int y = body.p[0], w0 = body.p[6], w1 = body.p[7];
        Loc l = new Loc(body.p[1], body.p[2], Direction.from2DDataValue(body.p[3]));
        // Breadth-first flood through blocks that don't block motion, started 11 blocks below
        // body.p[0] at l.x(0, w1 - 6), l.z(0, w1 - 6); the start block itself is not tested for
        // being open.
        Set<BlockPos> seen = new HashSet<>(List.of(new BlockPos(l.x(0, w1 - 6), y - 11, l.z(0, w1 - 6))));
        Deque<BlockPos> open = new ArrayDeque<>(seen);
        boolean up = false;
        // The loop ends as soon as a block at body.p[0]'s height is taken off the queue; an
        // emptied queue leaves up false.
        while (!open.isEmpty() && !up) {
            BlockPos c = open.poll();
            up = c.getY() == y;
            for (Direction d : Direction.values()) {
                BlockPos n = c.relative(d);
                int u = l.u(n.getX(), n.getZ()), w = l.w(n.getX(), n.getZ());
                // A neighbour is queued only once (seen.add), only if it does not block motion,
                // never above body.p[0]'s height, and only within |l.u| ≤ 18 and l.w from p[6] to
                // p[7]. All six directions are tried, so the flood can climb.
                if (Math.abs(u) <= 18 && w >= w0 && w <= w1 && n.getY() <= y && !highlands().getBlockState(n).blocksMotion() && seen.add(n)) open.add(n);
            }
        }
        assertTrue(up, "the undercroft is walled off from the keep");
    }

    // 13.2: the labyrinth's maze is one walkway across its tiles: from the lobby's exit, the corner cells of the four corner
    // tiles and the shell edge of both arena doors (with this seed the west and the east one) are reached on the floor.
    @Test
    void labyrinthIsWalkableFromTheLobby() {
        MegaPlan[] plan = new MegaPlan[1];
        // The one-element array is an out-parameter: build stores the plan it used in plan[0], and
        // the canvas it returns holds the built blocks.
        VoxelCanvas cv = MegaPreviewTests.build("labyrinth", "blade_marshal", 2, 0, plan);
        List<MegaPiece> pieces = plan[0].pieces;
        int y = pieces.get(0).p[0], ox = pieces.get(0).p[1], oz = pieces.get(0).p[2];
        MegaPiece lobby = pieces.stream().filter(p -> p.part.equals("labyrinth.lobby")).findFirst().orElseThrow();
        MegaPiece arena = pieces.get(pieces.size() - 1);
        Set<BlockPos> reached = new HashSet<>();
        // Starts six blocks east of the lobby piece's p[5], p[6] position on the floor height y.
        ArrayDeque<BlockPos> next = new ArrayDeque<>(List.of(new BlockPos(lobby.p[5] + 6, y, lobby.p[6])));
        while (!next.isEmpty()) {
            BlockPos c = next.poll();
            // A spot counts as walkable when it lies in the canvas and neither its floor-height
            // block nor the one above blocks motion. reached.add comes last, so blocked spots are
            // never recorded; they may be queued many times but are dropped each time.
            if (!cv.bounds().isInside(c) || cv.get(c.getX(), y, c.getZ()).blocksMotion()
                    || cv.get(c.getX(), y + 1, c.getZ()).blocksMotion() || !reached.add(c)) continue;
            for (Direction d : Direction.Plane.HORIZONTAL) next.add(c.relative(d));
        }
        // With cells 4 blocks wide, cell index 20 lands at ox + 20 × 4 + 1 = ox + 81, and index 0
        // at ox + 1.
        for (int[] cell : new int[][]{{0, 0}, {20, 0}, {0, 20}, {20, 20}})
            assertTrue(reached.contains(new BlockPos(ox + cell[0] * 4 + 1, y, oz + cell[1] * 4 + 1)), "cell " + cell[0] + "," + cell[1]);
        // Door positions are read from the last piece's p in groups of four starting at index 4:
        // (p[4], p[5]), (p[8], p[9]) and so on. i + 3 < length keeps only whole groups, so a
        // length of 12 gives two doors.
        for (int i = 4; i + 3 < arena.p.length; i += 4)
            assertTrue(reached.contains(new BlockPos(arena.p[i], y, arena.p[i + 1])), "arena door at " + arena.p[i] + "," + arena.p[i + 1]);
    }

    // 13.3: features place through Feature.place; axes strip the mod's logs (BlockToolModificationEvent).
    @Test
    void featuresPlaceAndLogsStrip() {
        ServerLevel level = highlands();
        var gen = level.getChunkSource().getGenerator();
        BlockPos sky = new BlockPos(5000, 180, 5000);
        Feature<NoneFeatureConfiguration> island = (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.get(ResourceLocation.fromNamespaceAndPath("ixralia", "floating_island"));
        assertTrue(island.place(NoneFeatureConfiguration.INSTANCE, level, gen, level.getRandom(), sky));
        // The island must leave more than 100 non-air blocks in a 31 × 51 × 31 box around the sky
        // point.
        assertTrue(solidBlocks(level, new BoundingBox(4985, 150, 4985, 5015, 200, 5015), 150) > 100);
        for (String f : List.of("dino_nest", "cave_ruin")) {
            BlockPos under = new BlockPos(5200 + f.length() * 50, 20, 5200);
            Feature<NoneFeatureConfiguration> feature = (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.get(ResourceLocation.fromNamespaceAndPath("ixralia", f));
            // A cave: an air room whose floor is at y 19.
            for (BlockPos c : BlockPos.betweenClosed(under.offset(-8, 0, -8), under.offset(8, 9, 8))) level.setBlock(c, Blocks.AIR.defaultBlockState(), 2);
            int before = solidBlocks(level, new BoundingBox(under.getX() - 12, 5, under.getZ() - 12, under.getX() + 12, 40, under.getZ() + 12), 5);
            assertTrue(feature.place(NoneFeatureConfiguration.INSTANCE, level, gen, level.getRandom(), under), f);
            int after = solidBlocks(level, new BoundingBox(under.getX() - 12, 5, under.getZ() - 12, under.getX() + 12, 40, under.getZ() + 12), 5);
            // The features are only required to change the solid count in the 25 × 36 × 25 box
            // around the cave, in either direction.
            assertNotEquals(before, after, f);
        }

        ServerPlayer p = host.login("Lumberjack");
        BlockPos log = new BlockPos(5400, level.getSeaLevel() + 21, 5400);
        // The log lies along X so the check below can see that stripping keeps the axis.
        level.setBlockAndUpdate(log, WorldBlocks.LOGS.get("amber").get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
        ItemStack axe = new ItemStack(Items.IRON_AXE);
        p.setItemInHand(InteractionHand.MAIN_HAND, axe);
        // The hit is at the log's centre on its top face; the same context is reused for the stone
        // check, so both uses hit the same position.
        UseOnContext ctx = new UseOnContext(level, p, InteractionHand.MAIN_HAND, axe, new BlockHitResult(Vec3.atCenterOf(log), Direction.UP, log, false));
        assertEquals(InteractionResult.CONSUME, axe.getItem().useOn(ctx));
        assertEquals(WorldBlocks.STRIPPED.get("amber").get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), level.getBlockState(log));
        // One successful strip costs the axe exactly one point of durability.
        assertEquals(1, axe.getDamageValue());
        // Stone is not stripped.
        level.setBlockAndUpdate(log, Blocks.STONE.defaultBlockState());
        // With stone at the hit position, the axe returns PASS; damage and block are not checked
        // again here.
        assertEquals(InteractionResult.PASS, axe.getItem().useOn(ctx));
    }
}
