/*
 * Builds one village landmark, a temple, market stall, granary tower or fountain, into a world-gen
 * level through a MegaKit drawing on a WorldCanvas limited to the clip box. build derives planks
 * and a dungeon palette from the tribe palette, clears and founds the plot with prepare, then runs
 * one landmark method. Those methods draw in local coordinates, which set, fill, clear and box
 * send through wx and wz, while dir turns facings by the same quarter turns; local y is an offset
 * from fy.
 */
package com.ixralia.world;

import com.ixralia.dungeon.DungeonKit;
import com.ixralia.mega.Builds;
import com.ixralia.mega.MegaKit;
import com.ixralia.mega.WorldCanvas;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Paletted single-room village landmarks: temple, market stall, granary, fountain.
 *  Entrances face local -Z; the layout is rotated by {@code rot} quarter turns. */
public final class VillageExtras {

    /**
     * Type codes for build, width and depth; all three treat any other code as the fountain.
     */
    public static final int TEMPLE = 7, MARKET = 8, SILO = 9, FOUNTAIN = 10;

    private final MegaKit g;
    private final TribePalette pal;
    /**
     * ox and oz are the plot's world corner, w and d its local x and z extents before rotation,
     * and fy the world y of local y 0.
     */
    private final int rot, ox, oz, w, d, fy;

    private VillageExtras(MegaKit g, TribePalette pal, int rot, int ox, int oz, int w, int d, int fy) {
        this.g = g;
        this.pal = pal;
        this.rot = rot;
        this.ox = ox;
        this.oz = oz;
        this.w = w;
        this.d = d;
        this.fy = fy;
    }

    public static int width(int b) {
        return switch (b) {
            case TEMPLE -> 13;
            case MARKET -> 15;
            case SILO -> 9;
            default -> 11;
        };
    }

    public static int depth(int b) {
        return switch (b) {
            case TEMPLE -> 17;
            case MARKET -> 9;
            case SILO -> 9;
            default -> 11;
        };
    }

    public static void build(WorldGenLevel level, BoundingBox clip, String tribe, TribePalette pal,
                             int type, int rot, int ox, int oz, int w, int d, int fy, long seed) {
        // Renames the stairs' registry path to find planks, e.g. "spruce_stairs" gives
        // minecraft:spruce_planks; the default namespace is always used, and a name with no
        // registered block, such as "stone_planks" from a stone stair, falls back to oak planks.
        String st = BuiltInRegistries.BLOCK.getKey(pal.stairs).getPath();
        var wid = ResourceLocation.withDefaultNamespace(st.replace("_stairs", "_planks"));
        Block woodPlank = BuiltInRegistries.BLOCK.containsKey(wid)
                ? BuiltInRegistries.BLOCK.get(wid) : Blocks.OAK_PLANKS;
        var dp = new DungeonKit.Pal(pal.wall, pal.floor, pal.accent, pal.pillar, pal.light, tribe);
        MegaKit g = new MegaKit(new WorldCanvas(level, clip), dp, woodPlank, seed, List.of(), "");
        VillageExtras v = new VillageExtras(g, pal, rot, ox, oz, w, d, fy);
        RandomSource r = RandomSource.create(seed);
        // The granary gets 24 blocks of cleared headroom and the rest get 16; prepare runs first
        // so each landmark draws into an emptied, founded plot.
        v.prepare(type == SILO ? 24 : 16);
        switch (type) {
            case TEMPLE -> v.temple();
            case MARKET -> v.market(r);
            case SILO -> v.silo(r);
            default -> v.fountain();
        }
    }

    // ---------- rotated coordinate helpers ----------

    private int wx(int x, int z) {
        // With w 13, d 17 and rot 1, local (0, 0) lands at ox + 16 and local (12, 16) at ox + 0,
        // so for rot 1 and 3 the world x span is d blocks and the z span is w.
        return switch (rot) {
            case 0 -> ox + x;
            case 1 -> ox + (d - 1 - z);
            case 2 -> ox + (w - 1 - x);
            default -> ox + z;
        };
    }

    private int wz(int x, int z) {
        return switch (rot) {
            case 0 -> oz + z;
            case 1 -> oz + x;
            case 2 -> oz + (d - 1 - z);
            default -> oz + (w - 1 - x);
        };
    }

    /**
     * With rot 1, local SOUTH becomes WEST, matching wx, where local +z then runs toward falling
     * world x.
     */
    private Direction dir(Direction local) {
        Direction out = local;
        for (int i = 0; i < rot; i++) out = out.getClockWise();
        return out;
    }

    private void set(int x, int y, int z, Block b) {
        g.set(wx(x, z), fy + y, wz(x, z), b);
    }

    /**
     * Rotation can make the first corner the larger one, so min and max reorder the world box
     * before g.fill.
     */
    private void fill(int x1, int y1, int z1, int x2, int y2, int z2, Block b) {
        int ax = wx(x1, z1), bx = wx(x2, z2), az = wz(x1, z1), bz = wz(x2, z2);
        g.fill(Math.min(ax, bx), fy + y1, Math.min(az, bz), Math.max(ax, bx), fy + y2, Math.max(az, bz), b);
    }

    private void clear(int x1, int y1, int z1, int x2, int y2, int z2) {
        int ax = wx(x1, z1), bx = wx(x2, z2), az = wz(x1, z1), bz = wz(x2, z2);
        g.clear(Math.min(ax, bx), fy + y1, Math.min(az, bz), Math.max(ax, bx), fy + y2, Math.max(az, bz));
    }

    /** Clears the footprint plus a one-block margin up to height h and lays a foundation under it. */
    private void prepare(int h) {
        int ax = wx(-1, -1), bx = wx(w, d), az = wz(-1, -1), bz = wz(w, d);
        int x1 = Math.min(ax, bx), x2 = Math.max(ax, bx), z1 = Math.min(az, bz), z2 = Math.max(az, bz);
        g.clear(x1, fy, z1, x2, fy + h, z2);
        g.foundation(x1, z1, x2, z2, fy, 10, pal.foundation);
    }

    /** World bbox of a local rectangle as {minX, minZ, maxX, maxZ}. */
    private int[] box(int x1, int z1, int x2, int z2) {
        int ax = wx(x1, z1), bx = wx(x2, z2), az = wz(x1, z1), bz = wz(x2, z2);
        return new int[]{Math.min(ax, bx), Math.min(az, bz), Math.max(ax, bx), Math.max(az, bz)};
    }

    private boolean ridgeAlongX() {
        // True for rot 1 or 3, when local z lies on world X, so the temple ridge follows its long
        // local z axis at any rotation.
        return dir(Direction.SOUTH).getAxis() == Direction.Axis.X;
    }

    // ---------- landmarks ----------

    private void temple() {
        fill(0, -1, 0, w - 1, 0, d - 1, pal.floor);            // terrace
        fill(1, 1, 3, w - 2, 1, d - 2, pal.floor);
        for (int x = 4; x <= w - 5; x++) g.stair(wx(x, 2), fy + 1, wz(x, 2), pal.stairBlock(), dir(Direction.SOUTH), false);
        fill(2, 2, 4, w - 3, 11, d - 2, pal.wall);              // hollow cella
        // Leaves one-block walls at x 2 and w - 3 and on rows 4 and d - 2, up to y 11; for a 13 by
        // 17 plot the room is x 3 to 9, z 5 to 14.
        clear(3, 2, 5, w - 4, 10, d - 3);
        fill(3, 1, 5, w - 4, 1, d - 3, pal.floor);              // nave floor
        fill(5, 1, 5, 7, 1, d - 3, pal.accent);                 // processional runner
        for (int z = 4; z <= d - 2; z += 4)
            for (int x : new int[]{2, w - 3}) { fill(x, 2, z, x, 11, z, pal.pillar); }
        for (int z = 7; z <= d - 5; z += 4)                     // tall side windows
            for (int x : new int[]{2, w - 3}) g.tallWindow(wx(x, z), fy + 5, wz(x, z), dir(x < w / 2 ? Direction.WEST : Direction.EAST));
        for (int x = 3; x <= w - 4; x += 2) {                   // front colonnade
            fill(x, 2, 3, x, 8, 3, pal.pillar);
            if (x % 2 == 1) set(x, 9, 3, pal.accent);
        }
        fill(3, 9, 3, w - 4, 9, 3, pal.accent);
        clear(w / 2 - 1, 2, 4, w / 2 + 1, 6, 4);                // tall doorway
        fill(w / 2 - 2, 2, d - 5, w / 2 + 2, 2, d - 3, pal.accent); // altar dais
        set(w / 2, 3, d - 4, pal.light);                        // altar light
        g.statue(wx(w / 2 - 3, d - 3), fy + 2, wz(w / 2 - 3, d - 3), dir(Direction.NORTH));
        g.statue(wx(w / 2 + 3, d - 3), fy + 2, wz(w / 2 + 3, d - 3), dir(Direction.NORTH));
        for (int z = 6; z <= d - 8; z += 3)                     // stair seats along the nave
            for (int x : new int[]{4, w - 5}) g.stair(wx(x, z), fy + 2, wz(x, z), pal.stairBlock(), dir(Direction.NORTH), false);
        g.chandelier(wx(w / 2, d / 2), fy + 10, wz(w / 2, d / 2), 2);
        int[] r = box(1, 3, w - 2, d - 1);
        g.gableRoof(r[0], r[1], r[2], r[3], fy + 12, ridgeAlongX(), pal.stairBlock(), pal.slabBlock(), pal.wall);
        // A solid three-by-three tower rises to y 19, then a one-block shaft hollowed down its
        // centre leaves room for the bell at y 17.
        fill(w / 2 - 1, 12, 5, w / 2 + 1, 19, 7, pal.wall); clear(w / 2, 14, 6, w / 2, 18, 6);
        set(w / 2, 17, 6, Blocks.BELL);                         // chapel bell
        int[] sp = box(w / 2 - 1, 5, w / 2 + 1, 7);             // short pyramid-spire above the bell
        g.hipRoof(sp[0], sp[1], sp[2], sp[3], fy + 20, pal.stairBlock(), pal.wall);
    }

    private void market(RandomSource r) {
        fill(0, -1, 0, w - 1, 0, d - 1, pal.floor);             // ground
        for (int x = 0; x < w; x += 2)
            for (int z : new int[]{0, d - 1}) fill(x, 1, z, x, 5, z, pal.pillar); // posts
        fill(0, 6, 0, w - 1, 6, d - 1, pal.wall);               // canopy base
        int[] rb = box(-1, -1, w, d);
        // True for rot 0 or 2, when local x stays on world X, so the ridge runs along the stall's
        // long side.
        g.gableRoof(rb[0], rb[1], rb[2], rb[3], fy + 7, dir(Direction.EAST).getAxis() == Direction.Axis.X,
                pal.stairBlock(), pal.slabBlock(), pal.wall);
        for (int x = 2; x <= w - 3; x += 4)                     // goods stands along both long sides
            for (int z : new int[]{2, d - 3}) {
                set(x, 1, z, Blocks.BARREL); set(x + 1, 1, z, Blocks.CRAFTING_TABLE);
                set(x, 2, z, Blocks.LANTERN);
                // The counter sits one row toward the middle: stands on row 2 put it on row 3, and
                // those on row d - 3 put it one row lower.
                fill(x - 1, 1, z + (z < 3 ? 1 : -1), x + 1, 1, z + (z < 3 ? 1 : -1), pal.slab); // counter
            }
        for (int x = 3; x <= w - 4; x += 4) {                   // produce down the middle
            set(x, 1, d / 2, Blocks.HAY_BLOCK); set(x + 1, 1, d / 2, Blocks.COMPOSTER);
        }
        for (int x = 1; x < w; x += 3) g.chandelier(wx(x, d / 2), fy + 5, wz(x, d / 2), 1);
        for (int x : new int[]{2, w - 3}) g.banner(wx(x, 0), fy + 4, wz(x, 0), dir(Direction.SOUTH));
    }

    private void silo(RandomSource r) {
        int[] r0 = box(0, 0, w - 1, d - 1);
        Builds.squareTower(g, r0[0], r0[1], r0[2], r0[3], fy, 15, 1, r);
        clear(w / 2, 1, 0, w / 2, 3, 0);
        for (int z = -1; z >= -2; z--) set(w / 2, 0, z, pal.path);
        for (int x : new int[]{2, w - 3}) {                     // hay piles beside the door
            set(x, 1, 2, Blocks.HAY_BLOCK); set(x, 2, 2, Blocks.HAY_BLOCK); set(x, 1, 3, Blocks.BARREL);
        }
    }

    private void fountain() {
        // Later shapes use world coordinates around this centre, since these round shapes need no
        // rotation.
        int cx = wx(w / 2, d / 2), cz = wz(w / 2, d / 2);
        g.cyl(cx, cz, fy - 1, fy - 1, 5.5, pal.path);
        g.ring(cx, cz, fy - 1, fy - 1, 5.5, 4.5, pal.accent);   // outer stone rim
        g.ring(cx, cz, fy, fy + 1, 4.0, 3.0, pal.wall);         // basin wall
        g.cyl(cx, cz, fy, fy, 3.0, Blocks.WATER);               // pool
        // The water at fy + 4, set afterwards, replaces the top block of this column to form the
        // spout.
        g.fill(cx, fy, cz, cx, fy + 4, cz, pal.pillar);
        g.set(cx, fy + 5, cz, pal.accent);
        g.cyl(cx, cz, fy + 3, fy + 3, 1.0, pal.wall);
        g.set(cx, fy + 4, cz, Blocks.WATER);                    // upper spout
        // For each side, one stair goes six out on the axis and one goes five out and three to the
        // clockwise side, both facing the centre; for NORTH these are (cx, cz - 6) and (cx + 3, cz
        // - 5).
        for (Direction d4 : Direction.Plane.HORIZONTAL) {       // steps on all four sides
            g.stair(cx + d4.getStepX() * 6, fy, cz + d4.getStepZ() * 6, pal.stairBlock(), d4.getOpposite(), false);
            g.stair(cx + d4.getStepX() * 5 + d4.getClockWise().getStepX() * 3, fy,
                    cz + d4.getStepZ() * 5 + d4.getClockWise().getStepZ() * 3, pal.stairBlock(), d4.getOpposite(), false);
        }
        // Posts use local corners, so they follow the rotated footprint; each flower pot sits one
        // block inward along local x.
        for (int[] c : new int[][]{{0, 0}, {w - 1, 0}, {0, d - 1}, {w - 1, d - 1}}) {  // corner lights on posts
            fill(c[0], 0, c[1], c[0], 3, c[1], pal.pillar);
            set(c[0], 4, c[1], pal.light);
            set(c[0] + (c[0] == 0 ? 1 : -1), 0, c[1], Blocks.FLOWER_POT);
        }
    }
}
