/*
 * Stores one player's explored map for one dimension: a hash map from packed cell coordinates to
 * colour, plus a list of points of interest kept unique by position. MapTracker fills cells
 * through has and put, and points through addPoi. Each change through put or addPoi raises a
 * version counter. The codec saves cells as two parallel arrays, keys and colours, both taken from
 * the same key set, and rebuilds them pair by pair on load.
 */
package com.ixralia.world.map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

/**
 * 玩家"探索地图"数据 — 通过 {@code ModAttachments.exploredIn} 按维度 id 分桶取得。
 *
 * <p>由 {@link MapTracker} 在服务端按已加载区块的地表累积。
 *
 * <p>只存"可见色 0x00RRGGBB"（0 = 尚未探索）。
 */
public class ExploredMap {

    /** 8×8 方块 = 1 个图块。 */
    public static final int CELL = 8;

    /** 地图上的兴趣点（村落/结构）。 */
    public record Poi(int x, int z, String tribe, String kind) {
        public static final Codec<Poi> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.INT.fieldOf("x").forGetter(Poi::x),
                        Codec.INT.fieldOf("z").forGetter(Poi::z),
                        Codec.STRING.fieldOf("tribe").forGetter(Poi::tribe),
                        // 缺少 kind 字段时默认按村落处理。
                        Codec.STRING.optionalFieldOf("kind", "village").forGetter(Poi::kind))
                .apply(i, Poi::new));

        /**
         * Gives the same "village" kind that the codec uses when the field is absent.
         */
        public Poi(int x, int z, String tribe) {
            this(x, z, tribe, "village");
        }
    }

    /**
     * Index i of "colors" is the colour of index i of "keys", because colors() looks up each key
     * from keys() in order.
     */
    public static final Codec<ExploredMap> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG_STREAM.fieldOf("keys").forGetter(m -> LongStream.of(m.keys())),
            Codec.INT_STREAM.fieldOf("colors").forGetter(m -> IntStream.of(m.colors())),
            Poi.CODEC.listOf().fieldOf("pois").forGetter(m -> m.pois))
            .apply(i, ExploredMap::fromArrays));

    /** key(cellX,cellZ) → 0x00RRGGBB，0 = 未探索。 */
    private final Long2IntOpenHashMap cells = new Long2IntOpenHashMap();
    private final List<Poi> pois = new ArrayList<>();
    /** 每次变更 +1。 */
    private int version = 0;

    /**
     * A lookup of a missing key then returns 0, the marker for an unexplored cell, so color()
     * needs no containment check.
     */
    public ExploredMap() { cells.defaultReturnValue(0); }

    private static ExploredMap fromArrays(LongStream keys, IntStream colors,
                                          List<Poi> pois) {
        ExploredMap m = new ExploredMap();
        long[] k = keys.toArray();
        int[] c = colors.toArray();
        // Pairs up only as many entries as the shorter array holds, so arrays of different lengths
        // drop their extra tail instead of throwing.
        for (int i = 0; i < Math.min(k.length, c.length); i++) m.cells.put(k[i], c[i]);
        m.pois.addAll(pois);
        return m;
    }

    // —— 单元格键 ——

    public static long key(int cellX, int cellZ) {
        // cellX fills the high 32 bits and cellZ the low 32. The mask stops a negative cellZ from
        // sign-extending over cellX: key(1, -1) is 0x00000001FFFFFFFF, and cellX/cellZ turn it
        // back into 1 and -1.
        return ((long) cellX << 32) | (cellZ & 0xFFFFFFFFL);
    }

    public static int cellX(long key) { return (int) (key >> 32); }

    public static int cellZ(long key) { return (int) key; }

    public int color(int cellX, int cellZ) { return cells.get(key(cellX, cellZ)); }

    public boolean has(long key) { return cells.containsKey(key); }

    public void put(long key, int rgb) {
        cells.put(key, rgb);
        version++;
    }

    /** @return 是否是新的兴趣点（按坐标去重）。 */
    public boolean addPoi(Poi p) {
        // Linear scan on x and z only, so a second poi at the same spot is refused even if its
        // tribe or kind differs.
        for (Poi e : pois) if (e.x == p.x && e.z == p.z) return false;
        pois.add(p);
        version++;
        return true;
    }

    /**
     * Returns the live list; adding to it directly does not raise version.
     */
    public List<Poi> pois() { return pois; }

    public int size() { return cells.size(); }

    public int version() { return version; }

    public long[] keys() { return cells.keySet().toLongArray(); }

    public int[] colors() {
        // keys() is read once so colour i matches key i.
        long[] ks = keys();
        int[] out = new int[ks.length];
        for (int i = 0; i < ks.length; i++) out[i] = cells.get(ks[i]);
        return out;
    }
}
