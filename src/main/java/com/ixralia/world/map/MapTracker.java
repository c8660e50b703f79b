/*
 * Every 10 ticks, for each server player in the overworld, the nether or the redux dimension,
 * colours the unexplored cells within a circle around the player and stores them in that player's
 * ExploredMap. Only the cells added in that pass are sent to the client. Every 80 ticks it also
 * samples structures on a grid and records new points of interest, sending them the same way. Only
 * chunks that are already loaded are read, and a cell that gives no colour stays unexplored so a
 * later pass can retry it. On login the full map and the waypoint book are sent.
 */
package com.ixralia.world.map;

import static com.ixralia.world.map.ExploredMap.CELL;

import com.ixralia.network.MapSyncPayload;
import com.ixralia.quest.QuestService;
import com.ixralia.redux.Redux;
import com.ixralia.rpg.ModAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 探索地图累积器 — 服务端每 10 tick 一次，把玩家周围已加载区块的地表色扫进
 * {@link ExploredMap}，有新格子才同步。
 *
 * <p>颜色取地表顶（世界高度图）方块的 MapColor，明暗按与北侧的高差；水面按水深变暗。
 * 微缩世界(redux)跳过贴近世界底部的列；下界改为扫描玩家附近的地面。
 */
@EventBusSubscriber(modid = "ixralia")
public final class MapTracker {

    /** 扫描半径（方块）。 */
    public static final int RADIUS = 176;
    /** 单次扫描新上色格数上限。 */
    private static final int MAX_NEW_CELLS = 1600;

    private MapTracker() {}

    /** 允许累积的维度 id（null = 不探索，如末地）。 */
    public static String dimKey(Level level) {
        String k = level.dimension().location().toString();
        // The returned id also serves as the bucket key in ModAttachments.exploredIn; any other
        // dimension gets null and is not tracked.
        return (k.equals("minecraft:overworld") || k.equals("minecraft:the_nether") || k.equals("ixralia:redux")) ? k : null;
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // 80 is a multiple of 10, so the structure scan runs on every eighth reveal pass.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 10 != 0) return;
        if (dimKey(player.level()) == null) return;
        reveal(player);
        if (player.tickCount % 80 == 0) {
            discoverStructures(player);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MapSyncPayload.sendAll(player);
            WaypointService.sync(player);
        }
    }

    /** 扫描玩家周围未探索的格子并同步增量。
     *  @return 本次新上色的格子数（封顶 {@link #MAX_NEW_CELLS}） */
    public static int reveal(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        String dim = dimKey(level);
        if (dim == null) return 0;

        ExploredMap map = ModAttachments.exploredIn(player, dim);
        int px = player.getBlockX(), pz = player.getBlockZ();
        // floorDiv rounds toward negative infinity: px = -3 gives (-3 - 176) / 8 = -22.375,
        // floored to -23, where plain division would give -22.
        int c0x = Math.floorDiv(px - RADIUS, CELL), c1x = Math.floorDiv(px + RADIUS, CELL);
        int c0z = Math.floorDiv(pz - RADIUS, CELL), c1z = Math.floorDiv(pz + RADIUS, CELL);

        List<Long> keys = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // The cap is tested in both loops, so scanning stops after 1600 new cells; cells past that
        // point in west-to-east order are picked up on later passes.
        for (int cx = c0x; cx <= c1x && keys.size() < MAX_NEW_CELLS; cx++) {
            for (int cz = c0z; cz <= c1z && keys.size() < MAX_NEW_CELLS; cz++) {
                // Samples the centre of the cell: cx = -23 gives -184 + 4 = -180.
                int wx = cx * CELL + CELL / 2, wz = cz * CELL + CELL / 2;
                long dx = wx - px, dz = wz - pz;
                // The distance test uses the cell centre against the player's block position.
                if (dx * dx + dz * dz > (long) RADIUS * RADIUS) continue;   // 只扫圆形范围
                long key = ExploredMap.key(cx, cz);
                if (map.has(key)) continue;
                int color = colorAt(level, wx, wz, player.getBlockY());
                if (color == 0) continue;                        // 无色（如区块未加载）—— 不记录，下次扫描再试
                map.put(key, color);
                keys.add(key);
                colors.add(color);
            }
        }
        if (!keys.isEmpty()) {
            // Sends only the cells added in this pass and no points of interest.
            MapSyncPayload.send(player, dim, keys.stream().mapToLong(Long::longValue).toArray(),
                    colors.stream().mapToInt(Integer::intValue).toArray(), List.of());
        }
        return keys.size();
    }

    /** 世界 (x, z) 处地表色；0 = 不染色（区块未加载等）。 */
    public static int colorAt(ServerLevel level, int x, int z, int playerY) {
        LevelChunk chunk = level.getChunkSource().getChunkNow(x >> 4, z >> 4);
        if (chunk == null) return 0;   // 只读已加载区块，不触发生成
        boolean nether = level.dimension() == Level.NETHER;
        boolean redux = Redux.in(level);
        int y;   // 表面方块的 y
        if (nether) {
            y = netherSurface(chunk, x, z, playerY);
            if (y < 0) return 0;
        } else {
            // The heightmap gives the first free y above the column, so subtracting 1 lands on the
            // top block; x & 15 is the position inside the chunk.
            y = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15) - 1;
            if (redux) {
                if (y <= level.getMinBuildHeight() + 2) return 0;    // 贴近世界底部的列不染色
            } else if (y > playerY + 40) {
                return 0;                                            // 远高于玩家的表面不进地图
            }
        }

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
        BlockState state = chunk.getBlockState(pos);
        if (state.isAir()) return 0;   // 空气列不染色

        MapColor mc;
        MapColor.Brightness brightness;
        // Covers any block whose fluid is water, including waterlogged blocks.
        if (!state.getFluidState().isEmpty() && state.getFluidState().is(FluidTags.WATER)) {
            // 水面：按水深变暗（最多向下数 24 格）
            int depth = 0;
            // Checks the block below before moving down, so depth counts the water blocks under
            // the surface block. Depth 0–2 gives HIGH, 3–8 NORMAL, 9–15 LOW and 16–24 LOWEST; for
            // example, depth 10 gives LOW.
            while (depth < 24 && chunk.getBlockState(pos.below()).getFluidState().is(FluidTags.WATER)) {
                pos.move(0, -1, 0);
                depth++;
            }
            mc = MapColor.WATER;
            brightness = depth < 3 ? MapColor.Brightness.HIGH : depth < 9 ? MapColor.Brightness.NORMAL
                    : depth < 16 ? MapColor.Brightness.LOW : MapColor.Brightness.LOWEST;
        } else {
            mc = state.getMapColor(level, pos);
            // Only pos moves down; y keeps the surface height for the shading below.
            for (int i = 0; mc == MapColor.NONE && i < 8; i++) {   // 无色方块向下最多找 8 层
                pos.move(0, -1, 0);
                mc = chunk.getBlockState(pos).getMapColor(level, pos);
            }
            if (mc == MapColor.NONE) return 0;
            // 明暗：按与北侧 8 格处的高差；下界不比较，恒为 NORMAL。
            int northY = y;
            // Compares with the column 8 blocks north. If that chunk is not loaded, or the level
            // is the nether, northY stays y, so the diff is 0 and the brightness is NORMAL.
            LevelChunk north = level.getChunkSource().getChunkNow(x >> 4, (z - CELL) >> 4);
            if (north != null && !nether) northY = north.getHeight(Heightmap.Types.WORLD_SURFACE, x & 15, (z - CELL) & 15) - 1;
            int diff = y - northY;
            // A diff of 2 or more gives HIGH (y 70 against north 67 gives 3), -2 or less gives
            // LOW, and -1..1 gives NORMAL.
            brightness = diff > 1 ? MapColor.Brightness.HIGH : diff < -1 ? MapColor.Brightness.LOW : MapColor.Brightness.NORMAL;
        }
        return mc.calculateRGBColor(brightness);
    }

    /** 下界：从玩家上方 12 格（至多 124）向下找第一个上方是空气的非流体实心方块；找不到返回 -1。 */
    private static int netherSurface(LevelChunk chunk, int x, int z, int playerY) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, 0, z);
        // Scans from min(playerY + 12, 124) down to 31: a player at y 70 starts at 82, and one at
        // y 120 starts at 124.
        for (int y = Math.min(playerY + 12, 124); y > 30; y--) {
            p.setY(y);
            // Air and any fluid block, such as lava, are not ground; only a block with air
            // directly above it counts.
            if (chunk.getBlockState(p).isAir() || !chunk.getBlockState(p).getFluidState().isEmpty()) continue;
            p.setY(y + 1);
            if (chunk.getBlockState(p).isAir()) return y;   // 地面（上方是空气）
        }
        return -1;   // 未找到地面 —— 不染色
    }

    // —— 结构发现 → 兴趣点 ——

    /** 结构采样的步长与范围（方块）；去重由 ExploredMap 负责。 */
    private static final int SCAN_STEP = 48;
    private static final int SCAN_RANGE = 192;

    /**
     * Called only from onTick after dimKey has passed, so dim is never null here.
     */
    private static void discoverStructures(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        String dim = dimKey(level);
        ExploredMap map = ModAttachments.exploredIn(player, dim);
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        List<ExploredMap.Poi> found = new ArrayList<>();
        BlockPos base = player.blockPosition();
        // Offsets run from -192 to 192 in steps of 48, so 9 × 9 = 81 positions are sampled at the
        // player's y.
        for (int dx = -SCAN_RANGE; dx <= SCAN_RANGE; dx += SCAN_STEP) {
            for (int dz = -SCAN_RANGE; dz <= SCAN_RANGE; dz += SCAN_STEP) {
                BlockPos at = new BlockPos(base.getX() + dx, base.getY(), base.getZ() + dz);
                // Unloaded positions are skipped so that sampling never loads chunks.
                if (!level.isLoaded(at)) continue;
                for (var e : level.structureManager().getAllStructuresAt(at).entrySet()) {
                    ResourceLocation key = registry.getKey(e.getKey());
                    // Only structures in the "ixralia" namespace whose path starts with one of the
                    // four prefixes below become points of interest.
                    if (key == null || !key.getNamespace().equals("ixralia")) continue;
                    String path = key.getPath();
                    boolean village = path.startsWith("village_");
                    boolean dungeon = path.startsWith("dungeon_");
                    boolean landmark = path.startsWith("landmark_");
                    boolean faction = path.startsWith("faction_");
                    if (!village && !dungeon && !landmark && !faction) continue;
                    for (var chunk : e.getValue()) {
                        // The point is placed at the middle block of each chunk position listed
                        // for the structure.
                        ChunkPos cp = new ChunkPos(chunk);
                        ExploredMap.Poi poi = village
                                ? new ExploredMap.Poi(cp.getMiddleBlockX(), cp.getMiddleBlockZ(),
                                        path.substring("village_".length()), "village")
                                // 非村落：tribe 存完整结构路径
                                : new ExploredMap.Poi(cp.getMiddleBlockX(), cp.getMiddleBlockZ(), path,
                                        "structure");
                        // Because addPoi refuses duplicate coordinates, only new points trigger
                        // the quest visit and are sent to the client.
                        if (map.addPoi(poi)) {
                            found.add(poi);
                            // The tribe here is the path with "village_" removed, so the quest id
                            // is "village:" plus that suffix.
                            if (village) QuestService.onVisit(player, "village:" + poi.tribe());   // 发现村落=踏入村落
                        }
                    }
                }
            }
        }
        if (!found.isEmpty()) {
            // Sends points only, with empty cell arrays.
            MapSyncPayload.send(player, dim, new long[0], new int[0], found);
        }
    }
}
