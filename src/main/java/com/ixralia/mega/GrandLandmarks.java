/*
 * Builds three one-of-a-kind landmarks (a floating sky temple, a ruined library and a titan gate)
 * in two phases that must agree on a parameter layout. Each assemble takes a site and lays out
 * local offsets around its centre through a Loc turned by the site's direction. It then adds named
 * parts to the plan, each with a bounding box and an int array of parameters. Each build receives
 * one piece, strips its part name after the dot and switches on it. It reads the parameters back
 * by fixed index: 0 ground height, 1 to 3 centre and direction, 4 ruin percentage, and 5 onward
 * the part's own values.
 */
package com.ixralia.mega;

import java.util.Arrays;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** GRAND mode landmarks — one-of-a-kind world wonders. Each is a self-contained structure stitched from its own parts, every part added to the
    plan with its own bounding box and anchored to the site's computed ground. */
final class GrandLandmarks {

    private GrandLandmarks() {}

    /**
     * Returns the part name after the first dot, e.g. "lm_sky_temple.tower" gives "tower"; a name
     * without a dot comes back whole, since indexOf gives -1 and the substring starts at 0.
     */
    private static String part(MegaPiece p) { return p.part.substring(p.part.indexOf('.') + 1); }

    /**
     * Packs the header that every build reads by fixed index: ground height at 0, centre x and z
     * at 1 and 2, direction at 3 and ruin at 4 as a percentage that build divides by 100.
     */
    private static int[] head(Archetype.Site s, int ruin) {
        return new int[] {s.ground(), s.cx(), s.cz(), s.dir(), ruin};
    }

    /**
     * Copies the values after the existing ones into a new, longer array, leaving the input
     * untouched, so a part's extras begin at index 5 after the header.
     */
    private static int[] cat(int[] a, int... v) {
        int[] o = Arrays.copyOf(a, a.length + v.length);
        System.arraycopy(v, 0, o, a.length, v.length);
        return o;
    }

    /** Layered floating island: tapering strata below {@code top}, scattered grass tufts, vines. */
    static void island(MegaKit k, int cx, int cz, int top, int R, int depth, RandomSource r) {
        for (int d = 0; d <= depth; d++) {
            double t = (double) d / (depth + 1);
            // Where the hash is a multiple of three the disc gains 0.6 blocks, roughening the
            // otherwise smooth taper.
            double rad = R * Math.pow(1 - t, 0.75) + (MegaKit.hash(k.seed, cx, d, cz) % 3 == 0 ? 0.6 : 0);
            // Grass on the top layer, dirt for the next three, then stone with a cobblestone band
            // every fifth layer (d = 4, 9, 14, 19).
            Block b = d == 0 ? Blocks.GRASS_BLOCK : d <= 3 ? Blocks.DIRT : (d % 5 == 4 ? Blocks.COBBLESTONE : Blocks.STONE);
            k.cyl(cx, cz, top - d, top - d, rad, b);
        }
        // surface tufts + a few vine drapes
        for (int i = 0; i < R; i++) {
            // The hash modulo 628 is read as hundredths of a radian, so a non-negative hash gives
            // an angle of 0 to 6.27; the radius falls between 40% and 99% of R - 1.
            double a = (MegaKit.hash(k.seed, cx, i, cz) % 628) / 100.0;
            double rd = (R - 1) * (0.4 + (MegaKit.hash(k.seed, i, cx, cz) % 60) / 100.0);
            int x = cx + (int) Math.round(Math.cos(a) * rd), z = cz + (int) Math.round(Math.sin(a) * rd);
            // Only every third sample gets a tuft, one block above the grass layer.
            if (i % 3 == 0) k.set(x, top + 1, z, Blocks.SHORT_GRASS);
        }
        for (int i = 0; i < 5; i++) {
            // Five drapes at half the radius, 1.3 radians apart and offset by the centre x,
            // hanging from one layer below the top.
            double a = i * 1.3 + cx;
            int x = cx + (int) Math.round(Math.cos(a) * (R * 0.5)), z = cz + (int) Math.round(Math.sin(a) * (R * 0.5));
            k.vines(x, top - 1, z, 2);
        }
    }

    // ===================================================== SKY TEMPLE ===================================================================================================================================
    /** A floating citadel: a tall tower rising from the ground, a large main island with a domed temple, three satellite islands,
        bridges between them and a few small rock islands. */
    static final class SkyTemple extends LmBase {
        /**
         * Height of the floating level above the site's ground; assemble sets T = ground + H.
         */
        private static final int H = 56;
        SkyTemple() { super("lm_sky_temple", H, 9, 0.7f, 0.3f); }
        @Override public void assemble(MegaPlan plan, Archetype.Site s, RandomSource rnd) {
            Loc l = new Loc(s.cx(), s.cz(), Direction.from2DDataValue(s.dir()));
            int G = s.ground(), T = G + H;
            // Ruin amount of 15 to 39 percent, stored at index 4.
            int[] h = head(s, 15 + rnd.nextInt(25));
            int[] b;
            // the tower is the only part standing on the terrain; the rest floats at height T
            b = l.box(-8, -44, 8, -28); plan.add("lm_sky_temple.tower", b[0], G - 14, b[1], b[2], T + 8, b[3], cat(h, l.x(0, -36), l.z(0, -36), T));
            // The main box is ±18 around the centre and reaches 22 below T to hold the island's
            // underside; its only extra is T.
            b = l.box(-18, -18, 18, 18); plan.add("lm_sky_temple.main", b[0], T - 22, b[1], b[2], T + 34, b[3], cat(h, T));
            // Satellites sit 32 blocks to either side and 34 behind; extras are T and the world
            // centre at indices 5 to 7.
            for (int[] a : new int[][] {{32, 0}, {-32, 0}, {0, 34}}) {
                b = l.box(a[0] - 9, a[1] - 9, a[0] + 9, a[1] + 9);
                plan.add("lm_sky_temple.satellite", b[0], T - 16, b[1], b[2], T + 18, b[3], cat(h, T, l.x(a[0], a[1]), l.z(a[0], a[1]), a[0] != 0 ? 1 : 0));
            }
            // bridges: tower -> main deck, and main deck -> each satellite
            int[] br;
            // Each bridge passes T and world start and end points at indices 6 to 9. The tower
            // bridge runs from w -34, near the tower centre at -36, to w -17, inside the main
            // deck's 18-block edge. The satellite bridges end at 24 and 26, the rims of radius-8
            // islands centred at 32 and 34.
            br = l.box(-2, -34, 2, -17); plan.add("lm_sky_temple.bridge", br[0], T - 2, br[1], br[2], T + 6, br[3], cat(h, T, l.x(0, -34), l.z(0, -34), l.x(0, -17), l.z(0, -17)));
            br = l.box(18, -2, 24, 2);  plan.add("lm_sky_temple.bridge", br[0], T - 2, br[1], br[2], T + 6, br[3], cat(h, T, l.x(17, 0), l.z(17, 0), l.x(24, 0), l.z(24, 0)));
            br = l.box(-24, -2, -18, 2); plan.add("lm_sky_temple.bridge", br[0], T - 2, br[1], br[2], T + 6, br[3], cat(h, T, l.x(-17, 0), l.z(-17, 0), l.x(-24, 0), l.z(-24, 0)));
            br = l.box(-2, 18, 2, 26);  plan.add("lm_sky_temple.bridge", br[0], T - 2, br[1], br[2], T + 6, br[3], cat(h, T, l.x(0, 17), l.z(0, 17), l.x(0, 26), l.z(0, 26)));
            // small rock islands around the main island
            for (int[] a : new int[][] {{-24, -26}, {24, -26}, {-22, 24}, {22, 24}}) {
                b = l.box(a[0] - 5, a[1] - 5, a[0] + 5, a[1] + 5);
                // A rock's index 5 holds its own deck height: T + 6 for the two rocks at positive
                // w, T - 4 for the two at negative w.
                plan.add("lm_sky_temple.rock", b[0], T - 12, b[1], b[2], T + 8, b[3], cat(h, T + (a[1] > 0 ? 6 : -4), l.x(a[0], a[1]), l.z(a[0], a[1])));
            }
        }
        @Override public void build(MegaPiece p, MegaKit k, RandomSource r) {
            // Ruin becomes a fraction, e.g. a stored 30 gives 0.30.
            int G = p.p[0]; float ruin = p.p[4] / 100f; var b = p.getBoundingBox();
            switch (part(p)) {
                case "tower" -> {
                    int tx = p.p[5], tz = p.p[6], T = p.p[7];
                    // The tower spans G to T, which is H = 56 blocks, and a radius-6 floor disc
                    // then caps it at deck level.
                    Builds.roundTower(k, tx, tz, G, 6, T - G, 0, r);
                    k.cyl(tx, tz, T, T, 6.0, k.pal.floor);
                    k.chest(tx + 3, T + 1, tz, Direction.WEST, r);
                    // Weathers a box ±7 around the tower from the ground to just above the cap, at
                    // 60% of the ruin amount.
                    k.weather(tx - 7, G, tz - 7, tx + 7, T + 2, tz + 7, ruin * 0.6f, 0.15f);
                    // base plinth: a dirt foundation drum under the tower, then a floor ring at G-1
                    k.foundationCyl(tx, tz, 12.0, G, 8, Blocks.DIRT);
                    k.cyl(tx, tz, G - 1, G - 1, 11.0, k.pal.floor);
                }
                case "main" -> {
                    int T = p.p[5];
                    // The piece box is symmetric about the site centre, so its midpoint is the
                    // deck centre.
                    int cx = (b.minX() + b.maxX()) / 2, cz = (b.minZ() + b.maxZ()) / 2;
                    // a large layered island carries the citadel; on it a colonnaded deck and a conic dome
                    island(k, cx, cz, T, 17, 20, r);
                    k.cyl(cx, cz, T, T, 14.0, k.pal.floor);
                    k.ring(cx, cz, T, T, 14.0, 12.8, k.pal.accent);            // deck rim band
                    k.ring(cx, cz, T, T, 8.0, 6.8, k.pal.accent);              // inner ring
                    // Twelve columns every 30° at radius 10 stand between the inner ring (radius
                    // 8) and the rim band, below the entablature at T + 12.
                    for (int i = 0; i < 12; i++) {                             // colonnade
                        double a = i * Math.PI / 6;
                        int x = cx + (int) Math.round(Math.cos(a) * 10), z = cz + (int) Math.round(Math.sin(a) * 10);
                        k.column(x, T + 1, z, 10);
                    }
                    // entablature ring, upper floor, then dome shoulder
                    k.ring(cx, cz, T + 12, T + 12, 11.5, 8.5, k.pal.accent);
                    k.cyl(cx, cz, T + 13, T + 13, 11.0, k.pal.floor);
                    k.ring(cx, cz, T + 14, T + 15, 6.5, 5.5, k.pal.wall);
                    k.coneRoof(cx, cz, T + 14, 10, k.pal.wall, k.pal.light);   // crown dome
                    // hollow the dome core
                    k.cylClear(cx, cz, T + 14, T + 22, 4.0);
                    k.cyl(cx, cz, T + 1, T + 1, 3.0, k.pal.accent);            // central dais
                    k.statue(cx, T + 2, cz, Direction.SOUTH);
                    // on each side of the dais: a brazier, a guaranteed chest and a chandelier
                    for (Direction d : Direction.Plane.HORIZONTAL) {
                        k.brazier(cx + d.getStepX() * 5, T + 1, cz + d.getStepZ() * 5);
                        k.chestAlways(cx + d.getStepX() * 7 + d.getClockWise().getStepX() * 3, T + 1,
                                cz + d.getStepZ() * 7 + d.getClockWise().getStepZ() * 3, d.getOpposite(), r);
                        k.chandelier(cx + d.getStepX() * 3, T + 11, cz + d.getStepZ() * 3, 2);
                    }
                    // rim posts, every other one lit
                    for (int i = 0; i < 16; i++) {
                        double a = i * Math.PI / 8 + 0.2;
                        int x = cx + (int) Math.round(Math.cos(a) * 14), z = cz + (int) Math.round(Math.sin(a) * 14);
                        k.fill(x, T + 1, z, x, T + 2, z, k.pal.wall);
                        if (i % 2 == 0) k.set(x, T + 3, z, k.pal.light);
                    }
                    // wide weathering so the huge deck reads as old stone
                    k.weather(b.minX(), T, b.minZ(), b.maxX(), T + 30, b.maxZ(), ruin * 0.6f, 0.12f);
                    k.spawnSome(cx - 10, cz - 10, cx + 10, cz + 10, T + 1, 3, r);
                }
                case "satellite" -> {
                    int T = p.p[5], cx = p.p[6], cz = p.p[7];
                    // each satellite sits on its own island
                    island(k, cx, cz, T, 8, 11, r);
                    k.cyl(cx, cz, T, T, 6.5, k.pal.floor);
                    k.ring(cx, cz, T, T, 6.5, 5.5, k.pal.accent);
                    // Four columns on the diagonals at radius 4 carry the roof floor at T + 7,
                    // under a cone starting at T + 8.
                    for (int i = 0; i < 4; i++) {
                        double a = i * Math.PI / 2 + Math.PI / 4;
                        k.column(cx + (int) Math.round(Math.cos(a) * 4), T + 1, cz + (int) Math.round(Math.sin(a) * 4), 5);
                    }
                    k.cyl(cx, cz, T + 7, T + 7, 5.5, k.pal.floor);
                    k.coneRoof(cx, cz, T + 8, 5, k.pal.accent, k.pal.light);
                    k.brazier(cx, T + 1, cz);
                    k.chest(cx + 2, T + 1, cz + 1, Direction.WEST, r);
                    k.weather(cx - 8, T, cz - 8, cx + 8, T + 16, cz + 8, ruin * 0.6f, 0.12f);
                }
                case "rock" -> {
                    int T = p.p[5], cx = p.p[6], cz = p.p[7];
                    // Here T is the rock's own offset height from assemble, not the main deck
                    // level; a four-high amethyst spire with a cluster on each x side tops it.
                    island(k, cx, cz, T, 4, 9, r);
                    k.fill(cx, T + 1, cz, cx, T + 4, cz, Blocks.AMETHYST_BLOCK);
                    k.set(cx + 1, T + 1, cz, Blocks.AMETHYST_CLUSTER);
                    k.set(cx - 1, T + 1, cz, Blocks.AMETHYST_CLUSTER);
                }
                case "bridge" -> {
                    int T = p.p[5];
                    k.bridge(p.p[6], p.p[7], p.p[8], p.p[9], T, 1);
                }
                default -> { }
            }
        }
    }

    // ===================================================== LIBRARY RUIN =================================================================================================================================
    /** An ancient great library in ruins: a long reading hall, a domed rotunda behind it and two side wings, all weathered. */
    static final class LibraryRuin extends LmBase {
        LibraryRuin() { super("lm_library_ruin", 44, 7, 0.9f, 0.3f); }
        @Override public void assemble(MegaPlan plan, Archetype.Site s, RandomSource rnd) {
            Loc l = new Loc(s.cx(), s.cz(), Direction.from2DDataValue(s.dir()));
            int G = s.ground();
            // Ruin of 30 to 59 percent, which build further scales by 1.2.
            int[] h = head(s, 30 + rnd.nextInt(30));
            int[] b;
            // The ground box covers local u -40 to 40 and w -34 to 40, enclosing hall, rotunda and
            // both wings; it carries only the header.
            b = l.box(-40, -34, 40, 40);  plan.add("lm_library_ruin.ground", b[0], G - 12, b[1], b[2], G + 6, b[3], h);
            b = l.box(-15, -30, 15, 4);   plan.add("lm_library_ruin.hall", b[0], G - 2, b[1], b[2], G + 22, b[3], h);
            // The rotunda centre (0, 20) is passed as world x and z at indices 5 and 6.
            b = l.box(-12, 8, 12, 32);    plan.add("lm_library_ruin.rotunda", b[0], G - 2, b[1], b[2], G + 26, b[3], cat(h, l.x(0, 20), l.z(0, 20)));
            for (int s2 : new int[] {-1, 1}) {
                // s2 = -1 and 1 put the wings at u -39 to -21 and 21 to 39; s2 is stored at index
                // 5 so build can mirror the wing.
                b = l.box(s2 * 30 - 9, -20, s2 * 30 + 9, 10);
                plan.add("lm_library_ruin.wing", b[0], G - 2, b[1], b[2], G + 14, b[3], cat(h, s2));
            }
        }
        @Override public void build(MegaPiece p, MegaKit k, RandomSource r) {
            Loc l = loc(p, 0); int G = p.p[0]; float ruin = p.p[4] / 100f; var b = p.getBoundingBox();
            switch (part(p)) {
                case "ground" -> {
                    // Clears six blocks above ground over the whole site before laying the dirt
                    // foundation, so terrain inside the box is removed first.
                    k.clear(b.minX(), G, b.minZ(), b.maxX(), G + 6, b.maxZ());
                    k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), G, 12, Blocks.DIRT);
                    for (int u = -40; u <= 40; u++) for (int w = -34; w <= 40; w++) {
                        // central path to the door (|u| <= 3)
                        int hh = MegaKit.hash(p.seed, u, 8, w) % 100;
                        // The path covers |u| ≤ 3 for w -34 to -31, in front of the hall's front
                        // wall at w -29. Every other cell at G - 1 is about 10% coarse dirt by
                        // hash, else grass.
                        boolean path = Math.abs(u) <= 3 && w < -30;
                        k.set(l.x(u, w), G - 1, l.z(u, w), path ? k.pal.floor : (hh < 10 ? Blocks.COARSE_DIRT : Blocks.GRASS_BLOCK));
                    }
                    // Pillars four high, each topped by a lantern, flank the path at u = ±4.
                    for (int w = -34; w <= -31; w++) for (int s2 : new int[] { -1, 1 }) {
                        k.fill(l.x(s2 * 4, w), G, l.z(s2 * 4, w), l.x(s2 * 4, w), G + 3, l.z(s2 * 4, w), k.pal.pillar);
                        k.set(l.x(s2 * 4, w), G + 4, l.z(s2 * 4, w), Blocks.LANTERN);
                        w += 2;
                    }
                    k.spawnSome(b.minX() + 3, b.minZ() + 3, b.maxX() - 3, b.maxZ() - 3, G, 4, r);
                }
                case "hall" -> {
                    // reading hall shell
                    lf(k, l, -14, G - 1, -29, 14, G + 17, 3, k.pal.wall);
                    // Clearing from u -12 to 12 and w -27 to 1 inside the u ±14, w -29 to 3 shell
                    // leaves walls two blocks thick, which the door slot at w -29 to -28 cuts
                    // through.
                    lc(k, l, -12, G, -27, 12, G + 16, 1);
                    lf(k, l, -12, G - 1, -27, 12, G - 1, 1, k.pal.floor);
                    lf(k, l, -2, G - 1, -27, 2, G - 1, 1, k.pal.accent);     // central carpet
                    lc(k, l, -2, G, -29, 2, G + 5, -28);                     // door slot
                    k.arch(l.x(0, -28), G + 6, l.z(0, -28), l.r, 3);
                    // bookshelf bays, windows and chandeliers along both sides
                    for (int w = -24; w <= 0; w += 4) {
                        for (int s2 : new int[] { -1, 1 }) {
                            Props.furnish("library", k,
                                    Math.min(l.x(s2 * 11, w), l.x(s2 * 7, w + 2)), Math.min(l.z(s2 * 11, w), l.z(s2 * 7, w + 2)),
                                    Math.max(l.x(s2 * 11, w), l.x(s2 * 7, w + 2)), Math.max(l.z(s2 * 11, w), l.z(s2 * 7, w + 2)), G, 8, r);
                            k.tallWindow(l.x(s2 * 14, w + 1), G + 8, l.z(s2 * 14, w + 1), l.dir(s2, 0));
                            k.chandelier(l.x(s2 * 4, w), G + 15, l.z(s2 * 4, w), 2);
                        }
                    }
                    // Two rows of seven columns at u ±3, w -26 to -2, flank the carpet.
                    for (int w = -26; w <= 0; w += 4) for (int s2 : new int[] { -1, 1 }) k.column(l.x(s2 * 3, w), G, l.z(s2 * 3, w), 12);
                    int[] rb = l.box(-14, -29, 14, 3);
                    // The roof sits at G + 18, one above the shell top at G + 17; the flag tests
                    // the facing's axis so the ridge follows the site's rotation.
                    k.gableRoof(rb[0], rb[1], rb[2], rb[3], G + 18, l.f.getAxis() == Direction.Axis.X, k.woodStairs, k.woodSlab, k.planks);
                    // A guaranteed chest at the back of the nave, w = 1, facing toward the door.
                    k.chestAlways(l.x(0, 1), G, l.z(0, 1), l.dir(0, -1), r);
                    // lecterns
                    for (int u = -9; u <= 9; u += 3) k.set(l.x(u, -15), G, l.z(u, -15), Blocks.LECTERN);
                    // Weathering at 1.2 times ruin, e.g. 50 percent becomes 0.6.
                    k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 28, b.maxZ(), ruin * 1.2f, 0.18f);
                    k.spawnSome(b.minX() + 3, b.minZ() + 3, b.maxX() - 3, b.maxZ() - 3, G, 3, r);
                }
                case "rotunda" -> {
                    int cx = p.p[5], cz = p.p[6];
                    // A wall cylinder of radius 11 hollowed to radius 9 leaves a two-block wall
                    // from G - 1 to G + 18, then a radius-9 floor.
                    k.cyl(cx, cz, G - 1, G + 18, 11.0, k.pal.wall);
                    k.cylClear(cx, cz, G, G + 17, 9.0);
                    k.cyl(cx, cz, G - 1, G - 1, 9.0, k.pal.floor);
                    k.ring(cx, cz, G - 1, G - 1, 5.0, 3.8, k.pal.accent);
                    // clerestory windows
                    for (int i = 0; i < 6; i++) {
                        double a = i * Math.PI / 3;
                        k.tallWindow(cx + (int) Math.round(Math.cos(a) * 10), G + 8, cz + (int) Math.round(Math.sin(a) * 10),
                                Math.abs(Math.cos(a)) > 0.7 ? (Math.cos(a) > 0 ? Direction.EAST : Direction.WEST) : (Math.sin(a) > 0 ? Direction.SOUTH : Direction.NORTH));
                    }
                    // two rings of shelf columns
                    for (int ring = 0; ring < 2; ring++) for (int i = 0; i < 12; i++) {
                        double a = i * Math.PI / 6 + ring * 0.26;
                        int x = cx + (int) Math.round(Math.cos(a) * (7 - ring * 2)), z = cz + (int) Math.round(Math.sin(a) * (7 - ring * 2));
                        k.fill(x, G, z, x, G + (7 - ring * 2), z, Blocks.BOOKSHELF);
                    }
                    // dais with enchanting table
                    k.cylClear(cx, cz, G, G + 8, 3.0);
                    k.cyl(cx, cz, G, G, 2.0, k.pal.accent);
                    k.set(cx, G + 1, cz, Blocks.ENCHANTING_TABLE);
                    // Two guaranteed chests at x ± 2, three south of centre, facing north; these
                    // use world directions rather than the site's facing.
                    for (int i2 : new int[] { -1, 1 }) k.chestAlways(cx + i2 * 2, G + 1, cz + 3, Direction.NORTH, r);
                    // conic dome + chandelier
                    k.coneRoof(cx, cz, G + 18, 10, k.pal.accent, k.pal.light);
                    k.chandelier(cx, G + 17, cz, 4);
                    k.weather(cx - 12, G, cz - 12, cx + 12, G + 28, cz + 12, ruin * 1.2f, 0.18f);
                    // the rotunda door back into the hall
                    lc(k, l, -2, G, 3, 2, G + 4, 9);
                }
                case "wing" -> {
                    int s2 = p.p[5];
                    // Min and max order the bounds because for s2 = -1, u0 = -21 exceeds u1 = -39.
                    int u0 = s2 * 21, u1 = s2 * 39;
                    lf(k, l, Math.min(u0, u1), G - 1, -19, Math.max(u0, u1), G + 9, 9, k.pal.wall);
                    // Clearing one block in from the shell leaves single-thick walls around u 22
                    // to 38, w -18 to 8.
                    lc(k, l, Math.min(u0, u1) + 1, G, -18, Math.max(u0, u1) - 1, G + 8, 8);
                    lf(k, l, Math.min(u0, u1) + 1, G - 1, -18, Math.max(u0, u1) - 1, G - 1, 8, k.pal.floor);
                    lf(k, l, s2 * 29, G, -19, s2 * 31, G + 8, -19, k.pal.wall);
                    // two furnished rooms: library stacks, then alchemy or treasury
                    Props.furnish("library", k, Math.min(l.x(s2 * 22, -17), l.x(s2 * 28, -4)), Math.min(l.z(s2 * 22, -17), l.z(s2 * 28, -4)),
                            Math.max(l.x(s2 * 22, -17), l.x(s2 * 28, -4)), Math.max(l.z(s2 * 22, -17), l.z(s2 * 28, -4)), G, 8, r);
                    // The outer room's type depends on side: s2 < 0 gets alchemy, the other wing
                    // treasury, over u 32 to 38, w -17 to -4.
                    Props.furnish(s2 < 0 ? "alchemy" : "treasury", k, Math.min(l.x(s2 * 32, -17), l.x(s2 * 38, -4)), Math.min(l.z(s2 * 32, -17), l.z(s2 * 38, -4)),
                            Math.max(l.x(s2 * 32, -17), l.x(s2 * 38, -4)), Math.max(l.z(s2 * 32, -17), l.z(s2 * 38, -4)), G, 8, r);
                    lc(k, l, s2 * 28, G, 0, s2 * 30, G + 3, 0); // doorway in the wing interior
                    int[] rb = l.box(Math.min(u0, u1), -19, Math.max(u0, u1), 9);
                    k.gableRoof(rb[0], rb[1], rb[2], rb[3], G + 10, l.f.getAxis() == Direction.Axis.Z, k.woodStairs, k.woodSlab, k.planks);
                    // A chest near the back at |u| 35, w 6, facing toward the hall side.
                    k.chest(l.x(s2 * 35, 6), G, l.z(s2 * 35, 6), l.dir(-s2, 0), r);
                    k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 16, b.maxZ(), ruin * 1.2f, 0.18f);
                }
                default -> { }
            }
        }
    }

    // ===================================================== TITAN GATE ===================================================================================================================================
    /** A colossal ruined gate with twin titan effigies flanking the road, curtain walls to either side and a lintel spanning between them. */
    static final class TitanGate extends LmBase {
        TitanGate() { super("lm_titan_gate", 46, 8, 0.0f, 0.35f); }
        @Override public void assemble(MegaPlan plan, Archetype.Site s, RandomSource rnd) {
            Loc l = new Loc(s.cx(), s.cz(), Direction.from2DDataValue(s.dir()));
            int G = s.ground();
            // Ruin of 20 to 49 percent.
            int[] h = head(s, 20 + rnd.nextInt(30));
            int[] b;
            // The ground box, u -44 to 44 and w -16 to 16, spans both titans and both curtain
            // walls.
            b = l.box(-44, -16, 44, 16);    plan.add("lm_titan_gate.ground", b[0], G - 12, b[1], b[2], G + 6, b[3], h);
            for (int s2 : new int[] { -1, 1 }) {
                // Each titan box is 15 blocks wide around u = ±15 and runs from G - 8 to G + 54,
                // above the crown light at G + 52; extras are the side, then the world centre x
                // and z.
                b = l.box(s2 * 15 - 7, -7, s2 * 15 + 7, 7);
                plan.add("lm_titan_gate.titan", b[0], G - 8, b[1], b[2], G + 54, b[3], cat(h, s2, l.x(s2 * 15, 0), l.z(s2 * 15, 0)));
                // Walls run from |u| 22, the titan box's outer edge, to 43.
                int a = s2 * 22, c = s2 * 43;
                b = l.box(Math.min(a, c), -3, Math.max(a, c), 3);
                plan.add("lm_titan_gate.wall", b[0], G - 8, b[1], b[2], G + 16, b[3], cat(h, s2));
            }
            // The lintel box floats from G + 28 to G + 42, over the gap between the titans.
            b = l.box(-9, -4, 9, 4);        plan.add("lm_titan_gate.lintel", b[0], G + 28, b[1], b[2], G + 42, b[3], h);
        }
        @Override public void build(MegaPiece p, MegaKit k, RandomSource r) {
            Loc l = loc(p, 0); int G = p.p[0]; float ruin = p.p[4] / 100f; var b = p.getBoundingBox();
            switch (part(p)) {
                case "ground" -> {
                    k.clear(b.minX(), G, b.minZ(), b.maxX(), G + 6, b.maxZ());
                    k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), G, 12, Blocks.DIRT);
                    for (int u = -44; u <= 44; u++) for (int w = -16; w <= 16; w++) {
                        int hh = MegaKit.hash(p.seed, u, 3, w) % 100;
                        // Within |u| ≤ 12 the |w| ≤ 5 strip is paved, with an accent stripe at |w|
                        // ≤ 1; farther out the same strip is dirt path, and off it about 8% of
                        // cells are coarse dirt.
                        boolean road = Math.abs(w) <= 5;
                        k.set(l.x(u, w), G - 1, l.z(u, w), road && Math.abs(u) <= 12
                                ? (Math.abs(w) <= 1 ? k.pal.accent : k.pal.floor)
                                : (road ? Blocks.DIRT_PATH : (hh < 8 ? Blocks.COARSE_DIRT : Blocks.GRASS_BLOCK)));
                    }
                    k.spawnSome(b.minX() + 3, b.minZ() + 3, b.maxX() - 3, b.maxZ() - 3, G, 4, r);
                }
                case "titan" -> {
                    // All body offsets centre on u = s2 * 15, so one branch draws either titan; cx
                    // and cz are that centre in world coordinates for the round features.
                    int s2 = p.p[5], cx = p.p[6], cz = p.p[7];
                    // One titan: a colossus bored through at its base — plinth, legs, hip, torso with arms, neck and head.
                    lf(k, l, s2 * 15 - 6, G - 1, -6, s2 * 15 + 6, G + 3, 6, k.pal.wall);           // buried plinth
                    lf(k, l, s2 * 15 - 6, G + 4, -6, s2 * 15 + 6, G + 4, 6, k.pal.accent);
                    // two legs
                    for (int leg : new int[] { -3, 2 }) lf(k, l, s2 * 15 + leg - 1, G + 5, -3, s2 * 15 + leg + 1, G + 22, 3, k.pal.wall);
                    lf(k, l, s2 * 15 - 5, G + 23, -4, s2 * 15 + 5, G + 26, 4, k.pal.accent);       // hip band
                    // torso
                    lf(k, l, s2 * 15 - 5, G + 27, -4, s2 * 15 + 5, G + 40, 4, k.pal.wall);
                    // Arms at ±7, three wide, run from G + 30 to G + 40 beside the torso; the
                    // inner arm sits at |u| 7 to 9.
                    for (int arm : new int[] { -7, 7 }) lf(k, l, s2 * 15 + arm - 1, G + 30, -2, s2 * 15 + arm + 1, G + 40, 2, k.pal.wall);
                    // neck + head
                    lf(k, l, s2 * 15 - 2, G + 41, -2, s2 * 15 + 2, G + 42, 2, k.pal.accent);
                    // The head spans w -3 to 3, so the face band, eyes and studs at w -4 stand one
                    // block proud of it.
                    lf(k, l, s2 * 15 - 3, G + 43, -3, s2 * 15 + 3, G + 50, 3, k.pal.wall);
                    lf(k, l, s2 * 15 - 2, G + 47, -4, s2 * 15 + 2, G + 49, -4, k.pal.accent);     // face band
                    ls(k, l, s2 * 15 - 2, G + 46, -4, k.pal.light); ls(k, l, s2 * 15 + 2, G + 46, -4, k.pal.light); // eyes
                    lf(k, l, s2 * 15 - 3, G + 51, -3, s2 * 15 + 3, G + 51, 3, k.pal.accent);       // brow
                    k.set(cx, G + 52, cz, k.pal.light);                                            // crown light
                    // accent studs up the front of the torso
                    for (int dy = G + 6; dy < G + 40; dy += 8) k.set(l.x(s2 * 15, -4), dy, l.z(s2 * 15, -4), k.pal.accent);
                    lc(k, l, s2 * 15 - 1, G, -6, s2 * 15 + 1, G + 3, -6);                          // the bored mouth
                    // Hollows a radius-3 chamber from G to G + 2 round the centre, where the
                    // spiral stair starts.
                    k.cylClear(cx, cz, G, G + 2, 3.0);
                    // a spiral stair wound up inside the body
                    k.spiral(cx, cz, G, G + 29, 2, k.pal.floor, k.pal.accent);
                    k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 54, b.maxZ(), ruin * 0.8f, 0.14f);
                    k.spawn(cx + 1, G, cz + 1, r);                                                 // a guardian in the gate
                }
                case "wall" -> {
                    int s2 = p.p[5];
                    // The sorted bounds are 22 to 43 for s2 = 1 and -43 to -22 for s2 = -1.
                    int u0 = Math.min(s2 * 22, s2 * 43), u1 = Math.max(s2 * 22, s2 * 43);
                    // The wall is solid from six below ground to G + 12; clearing w -2 to 2 in the
                    // top three rows leaves the w ±3 rows standing as parapets.
                    lf(k, l, u0, G - 6, -3, u1, G + 12, 3, k.pal.wall);
                    lc(k, l, u0, G + 10, -2, u1, G + 12, 2);                                      // parapet walk
                    // Merlons every second block on both faces, eleven per face for u 22 to 42.
                    for (int u = u0; u <= u1; u += 2) { ls(k, l, u, G + 13, -3, k.pal.wall); ls(k, l, u, G + 13, 3, k.pal.wall); }
                    // Pilasters on the w = 3 face every six blocks, e.g. u 25, 31 and 37 for the
                    // s2 = 1 wall.
                    for (int u = u0 + 3; u <= u1 - 2; u += 6) k.fill(l.x(u, 3), G + 4, l.z(u, 3), l.x(u, 3), G + 12, l.z(u, 3), k.pal.pillar);
                    k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 16, b.maxZ(), ruin, 0.2f);
                }
                case "lintel" -> {
                    // The beam reaches u ±10, overlapping the titans' inner arms (|u| 7 to 9, G +
                    // 30 to G + 40), so it reads as held between them.
                    lf(k, l, -10, G + 30, -3, 10, G + 36, 3, k.pal.wall);                          // the great cross-beam
                    lf(k, l, -9, G + 37, -4, 9, G + 38, 4, k.pal.accent);
                    // Five merlons per face, u -8 to 8 in steps of 4.
                    for (int u = -8; u <= 8; u += 4) { ls(k, l, u, G + 39, -4, k.pal.wall); ls(k, l, u, G + 39, 4, k.pal.wall); }
                    // Emptying the row under the beam at G + 29 leaves room for the chandelier
                    // hung there.
                    lc(k, l, -8, G + 29, -2, 8, G + 29, 2);                                       // clearance under the beam
                    k.chandelier(l.x(0, 0), G + 29, l.z(0, 0), 1);                                // hanging light over the road
                    k.weather(b.minX(), G + 28, b.minZ(), b.maxX(), G + 42, b.maxZ(), ruin * 0.6f, 0.14f);
                }
                default -> { }
            }
        }
    }
}
