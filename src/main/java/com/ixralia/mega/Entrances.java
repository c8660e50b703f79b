package com.ixralia.mega;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Aboveground entrances in four styles (temple, ruined tower, mound, menhir ring),
 * plus the stairwell shaft that links grade to the depth below.
 */
public final class Entrances {
    private Entrances() {}

    /**
     * build() takes the style modulo this value.
     */
    public static final int STYLES = 4;

    private static Block unused(RandomSource r) { return Blocks.AIR; }

    /** A 35x25x35 entrance piece at grade Y. */
    public static void build(MegaKit k, int style, int cx, int Y, int cz, Direction facing, long seed) {
        // common shell: clear the site, lay a foundation and a turf floor
        k.clear(cx - 17, Y, cz - 17, cx + 17, Y + 24, cz + 17);
        k.foundation(cx - 17, cz - 17, cx + 17, cz + 17, Y, 12, Blocks.DIRT);
        k.fill(cx - 17, Y - 1, cz - 17, cx + 17, Y - 1, cz + 17, Blocks.GRASS_BLOCK);
        // A negative style leaves a negative remainder (-1 % 4 = -1) and falls to menhirs. The 7x7
        // shaft opening is cleared after the style, so nothing the style places can close it. Its
        // size matches shaft()'s default half of 2.
        switch (style % STYLES) {
            case 0 -> temple(k, cx, Y, cz, seed);
            case 1 -> towerStub(k, cx, Y, cz, seed);
            case 2 -> mound(k, cx, Y, cz, facing, seed);
            default -> menhirs(k, cx, Y, cz, seed);
        }
        // grade-level shaft opening on top of the generated entrance
        k.clear(cx - 3, Y, cz - 3, cx + 3, Y + 24, cz + 3);
    }

    /** Style 0: temple platform with stair approaches, a pillar ring and four lit corner posts. */
    private static void temple(MegaKit k, int cx, int Y, int cz, long seed) {
        // Gives a 23x23 platform.
        int R = 11;
        for (int x = -R; x <= R; x++)
            for (int z = -R; z <= R; z++) {
                int d = Math.max(Math.abs(x), Math.abs(z));
                k.fill(cx + x, Y - 5, cz + z, cx + x, Y - 2, cz + z, k.pal.wall);
                // d 10..11 forms the accent border and d == 7 the inner path.
                k.set(cx + x, Y - 1, cz + z, d >= R - 1 ? k.pal.accent
                        : d == 7 ? k.pal.wall : k.pal.floor); // inner ring path
            }
        for (Direction d : Direction.Plane.HORIZONTAL) {
            for (int i = -3; i <= 3; i++) {
                // Each approach is 7 stairs wide, placed 12 out just past the platform edge.
                int px = cx + d.getStepX() * (R + 1) + (d.getStepZ() != 0 ? i : 0);
                int pz = cz + d.getStepZ() * (R + 1) + (d.getStepX() != 0 ? i : 0);
                k.stair(px, Y - 1, pz, k.pal.stairs, d.getOpposite(), false);
            }
            // a statue and a brazier beside each approach
            Direction side = d.getClockWise();
            k.statue(cx + d.getStepX() * 9 + side.getStepX() * 3, Y,
                    cz + d.getStepZ() * 9 + side.getStepZ() * 3, d.getOpposite());
            k.brazier(cx + d.getStepX() * 9 - side.getStepX() * 3, Y,
                    cz + d.getStepZ() * 9 - side.getStepZ() * 3);
        }
        // a ring of pillars (some broken); the whole ones carry a chandelier
        for (int i = 0; i < 16; i++) {
            double ang = i * Math.PI / 8.0;
            int px = cx + (int) Math.round(Math.cos(ang) * 8);
            int pz = cz + (int) Math.round(Math.sin(ang) * 8);
            // Broken pillars are 2..4 tall and never 7, so the h == 7 test picks out the whole
            // ones.
            int h = MegaKit.hash(seed, px, 0, pz) % 4 == 0 ? 2 + MegaKit.hash(seed, px, 1, pz) % 3 : 7;
            k.column(px, Y, pz, h);
            if (h == 7) k.chandelier(px, Y + 7, pz, 1);
        }
        // four tall corner posts with lights, joined by a broken lintel ring
        for (int sx : new int[]{-5, 5})
            for (int sz : new int[]{-5, 5}) {
                k.fill(cx + sx, Y, cz + sz, cx + sx, Y + 10, cz + sz, k.pal.pillar);
                k.set(cx + sx, Y + 11, cz + sz, k.pal.accent);
                k.set(cx + sx, Y + 12, cz + sz, k.pal.light);
            }
        for (int i = -4; i <= 4; i++)
            for (int e : new int[]{-5, 5}) {
                // One hash serves both sides for each (i, e), so gaps come in pairs mirrored
                // across the diagonal.
                if (MegaKit.hash(seed, i, e, 3) % 5 != 0) {
                    k.set(cx + i, Y + 11, cz + e, k.pal.accent);
                    k.set(cx + e, Y + 11, cz + i, k.pal.accent);
                }
            }
        // The top at Y + 13 covers the post lights at Y + 12.
        k.weather(cx - R, Y, cz - R, cx + R, Y + 13, cz + R, 0.25f, 0.15f);
    }

    /** Style 1: the ruined stump of a round tower. */
    private static void towerStub(MegaKit k, int cx, int Y, int cz, long seed) {
        int R = 7;
        // stump: foundation, floor and a thick ring wall
        k.foundationCyl(cx, cz, R + 1, Y, 10, k.pal.wall);
        k.cyl(cx, cz, Y - 1, Y - 1, R, k.pal.floor);
        k.ring(cx, cz, Y, Y + 11, R, R - 2, k.pal.wall);
        // jagged broken top
        for (int x = -R; x <= R; x++)
            for (int z = -R; z <= R; z++) {
                double d = Math.sqrt(x * x + z * z);
                // Keeps the annulus with d from 4.5 to 7.5, which covers the ring wall.
                if (d > R + 0.5 || d < R - 2.5) continue;
                // cut ranges 3..11. For example, a cut of 3 leaves Y..Y+2 standing.
                int cut = 3 + MegaKit.hash(seed, cx + x, 7, cz + z) % 9;
                // most of the facade is gone: cut deeper on the big-x side
                if (x > 0 && z > -2) cut = 1 + MegaKit.hash(seed, cx + x, 8, cz + z) % 4;
                for (int y = Y + cut; y <= Y + 12; y++) k.air(cx + x, y, cz + z);
            }
        // scattered debris around the stump
        for (int i = 0; i < 40; i++) {
            // The angle spans 0..6.27 rad, about a full turn. The radius of 8..14 stays inside the
            // cleared ±17.
            double ang = MegaKit.hash(seed, i, 0, 0) % 628 / 100.0;
            double rad = R + 1 + MegaKit.hash(seed, i, 1, 0) % 7;
            int px = cx + (int) Math.round(Math.cos(ang) * rad);
            int pz = cz + (int) Math.round(Math.sin(ang) * rad);
            k.set(px, Y, pz, MegaKit.hash(seed, i, 2, 0) % 3 == 0 ? k.pal.wall : k.crackedWall);
            if (i % 3 == 0) k.slab(px + 1, Y, pz, k.pal.slab, false);
        }
        // a short spiral stair + vines
        k.spiral(cx, cz, Y, Y + 6, 3, k.planks, k.pal.accent);
        // Vine offsets range over -4..4 on each axis.
        for (int i = 0; i < 6; i++)
            k.vines(cx + MegaKit.hash(seed, i, 3, 0) % 9 - 4, Y + 8,
                    cz + MegaKit.hash(seed, i, 4, 0) % 9 - 4, 3);
    }

    /** Style 2: a grass mound with a framed doorway and a ring of standing stones. */
    private static void mound(MegaKit k, int cx, int Y, int cz, Direction f, long seed) {
        // f must be horizontal, because getClockWise throws for UP and DOWN.
        k.ellipsoid(cx, Y - 1, cz, 14, 8, 14, Blocks.DIRT.defaultBlockState());
        k.ellipsoid(cx, Y - 1, cz, 14.8, 8.8, 14.8, Blocks.GRASS_BLOCK.defaultBlockState());
        k.ellipsoid(cx, Y - 1, cz, 14, 8, 14, Blocks.DIRT.defaultBlockState());
        // refill the ground below grade
        k.fill(cx - 17, Y - 12, cz - 17, cx + 17, Y - 2, cz + 17, Blocks.AIR);
        k.fill(cx - 17, Y - 12, cz - 17, cx + 17, Y - 2, cz + 17, Blocks.DIRT);
        k.fill(cx - 17, Y - 1, cz - 17, cx + 17, Y - 1, cz + 17, Blocks.GRASS_BLOCK);
        // the mound
        k.ellipsoid(cx, Y, cz, 12, 7, 12, Blocks.GRASS_BLOCK.defaultBlockState());
        // doorway: a pillar frame around a 3-deep opening on the facing side
        Direction side = f.getClockWise();
        int fx = cx + f.getStepX() * 11, fz = cz + f.getStepZ() * 11;
        for (int w = -3; w <= 3; w++)
            for (int h = 0; h <= 4; h++) {
                // The frame is 7 wide and 5 tall, leaving a 5x4 opening. It is 3 deep, stepping
                // inward from 11 out.
                boolean frame = Math.abs(w) == 3 || h == 4;
                for (int d = 0; d <= 2; d++) {
                    int x = fx - f.getStepX() * d + side.getStepX() * w;
                    int z = fz - f.getStepZ() * d + side.getStepZ() * w;
                    if (frame) k.set(x, Y + h, z, k.pal.pillar);
                    else k.set(x, Y + h, z, Blocks.AIR);
                }
            }
        // standing stones around the mound
        for (int i = 0; i < 6; i++) {
            // The 0.4 rad offset keeps the stones off the axes. Radius 15 puts them just outside
            // the 12-radius mound.
            double ang = i * Math.PI / 3.0 + 0.4;
            int px = cx + (int) Math.round(Math.cos(ang) * 15);
            int pz = cz + (int) Math.round(Math.sin(ang) * 15);
            // The tops stand 4..7 above Y.
            k.fill(px, Y, pz, px, Y + 4 + MegaKit.hash(seed, i, 0, 0) % 4, pz, k.pal.pillar);
        }
        k.set(cx, Y + 7, cz, Blocks.AIR); // a hole in the roof lets light down
    }

    /** Style 3: a ring of menhirs with lintels around a paved centre. */
    private static void menhirs(MegaKit k, int cx, int Y, int cz, long seed) {
        for (int i = 0; i < 8; i++) {
            double ang = i * Math.PI / 4.0;
            int px = cx + (int) Math.round(Math.cos(ang) * 10);
            int pz = cz + (int) Math.round(Math.sin(ang) * 10);
            // h ranges 6..10, and the shaft fills h + 1 blocks.
            int h = 6 + MegaKit.hash(seed, i, 0, 0) % 5;
            k.fill(px, Y, pz, px, Y + h, pz, k.pal.pillar);
            // The foot band overwrites the lowest two blocks.
            k.fill(px, Y, pz, px, Y + 1, pz, k.pal.accent); // foot band
            k.set(px, Y + h + 1, pz, k.pal.light); // light on top
            // lintel stone to the next menhir (most gaps)
            double ang2 = (i + 1) * Math.PI / 4.0;
            // For i = 7, ang2 is 2π, the position of menhir 0, so the ring closes.
            if (MegaKit.hash(seed, i, 1, 0) % 3 != 0) {
                int qx = cx + (int) Math.round(Math.cos(ang2) * 10);
                int qz = cz + (int) Math.round(Math.sin(ang2) * 10);
                for (int s = 1; s < 9; s++) {
                    // s runs 1..8 of 9 integer steps, which leaves out both menhir cells.
                    int lx = px + (qx - px) * s / 9, lz = pz + (qz - pz) * s / 9;
                    // Y + 6 is the top of the shortest menhir.
                    k.set(lx, Y + 6, lz, k.pal.accent);
                }
            }
        }
        // paved centre with a border
        for (int x = -6; x <= 6; x++)
            for (int z = -6; z <= 6; z++) {
                int d = Math.max(Math.abs(x), Math.abs(z));
                k.set(cx + x, Y - 1, cz + z, d == 6 ? k.pal.accent : d >= 4 ? k.pal.floor : k.pal.wall);
            }
        for (int i = 0; i < 4; i++) {
            // round(cos 45° * 5) = round(3.54) = 4, so the braziers stand at (±4, ±4).
            double ang = i * Math.PI / 2.0 + Math.PI / 4.0;
            k.brazier(cx + (int) Math.round(Math.cos(ang) * 5), Y, cz + (int) Math.round(Math.sin(ang) * 5));
        }
    }

    /**
     * The stairwell from grade down to the shaft bottom: a clad square well
     * with a spiral stair.
     */
    public static void shaft(MegaKit k, int cx, int cz, int yTop, int yBottom) {
        shaft(k, cx, cz, yTop, yBottom, 2);
    }

    public static void shaft(MegaKit k, int cx, int cz, int yTop, int yBottom, int half) {
        // For half = 2, c = 3 gives a 7x7 open well and w = 4 a 9x9 cladding.
        int c = half + 1;
        int w = half + 2;
        // The cladding goes in first. The clear then leaves a one-block shell, and its reach to
        // yTop + 6 opens the top.
        k.fill(cx - w, yBottom - 1, cz - w, cx + w, yTop + 1, cz + w, k.pal.wall); // solid clad
        k.clear(cx - c, yBottom, cz - c, cx + c, yTop + 6, cz + c);
        k.fill(cx - c, yBottom - 1, cz - c, cx + c, yBottom - 1, cz + c, k.pal.floor); // landing
        // Lights go every 8 blocks from yBottom + 4, in the outermost open cell at ±c. The axis is
        // emptied after the spiral, so nothing it placed there remains.
        k.spiral(cx, cz, yBottom, yTop, half, k.pal.floor, k.pal.accent);
        // lights on all four walls
        for (int y = yBottom + 4; y < yTop; y += 8)
            for (Direction d : Direction.Plane.HORIZONTAL)
                k.set(cx + d.getStepX() * c, y, cz + d.getStepZ() * c, k.pal.light);
        // keep the centre column open
        k.fill(cx, yBottom, cz, cx, yTop, cz, Blocks.AIR);
    }
}
