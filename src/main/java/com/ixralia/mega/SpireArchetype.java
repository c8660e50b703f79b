/*
 * Lays out and builds a narrowing ring tower as a set of named pieces. assemble rolls a style, a
 * ruin level and a room seed, then adds boxes for one ground piece, four corner turrets, eight
 * storeys, a central stair and a roof arena, packing each piece's numbers into its parameter
 * array. build is handed one piece at a time, dispatches on its part name and reads the same array
 * positions back, so the value order passed to plan.add and the indexes read in build, ground and
 * floor must stay in step. The curtain gate, the outer steps and the ground-floor entrance all
 * face the site's direction.
 */
package com.ixralia.mega;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * A coliseum tower in eight storeys that narrow as they rise, joined by a
 * central spiral stair. Every storey is one piece.
 *
 *  ground   — terraced yard, curtain wall with one gate, statues and braziers
 *  turret   — four round towers at the corners of the yard
 *  floor[i] — ring-walled storeys split into four furnished quadrants; the
 *             ground floor opens toward the gate
 *  stair    — a spiral through the middle of the tower
 *  arena    — the final chamber on the roof: a low wall, the arena itself,
 *             and lit columns circling it
 */
public final class SpireArchetype implements Archetype {

    /**
     * Each storey is 9 blocks tall; rf gives radius 22 for storey 0 and one less per storey, so
     * storey 7 has radius 15.
     */
    private static final int FLOORS = 8, H = 9, R0 = 22;
    private static int rf(int f) { return R0 - f; }

    @Override public String id() { return "spire"; }
    /**
     * Every box planned in assemble stays within 34 blocks of the centre on x and z: ground ±34,
     * turrets ±29, storeys at most ±24, arena ±16.
     */
    @Override public int radius() { return 40; }
    @Override public boolean underground() { return false; }
    @Override public float chestRate() { return 0.6f; }
    @Override public float mobRate() { return 0.5f; }

    @Override
    public Site site(Probe pr, int cx, int cz, RandomSource r) {
        return Sites.flat(pr, cx, cz, 40, 10, r);
    }

    @Override
    public void assemble(MegaPlan plan, Site s, RandomSource r) {
        int cx = s.cx(), cz = s.cz(), G = s.ground(), dir = s.dir();
        // style is 0–4 and picks the arena layout; ruin is 3–12 and is read as hundredths
        // (0.03–0.12); roomSeed keeps 20 bits and drives quadrant furnishing.
        int style = r.nextInt(5), ruin = 3 + r.nextInt(10), roomSeed = r.nextInt(1 << 20);

        // Parameters are positional: ground reads p[0]..p[4], and each storey gets the same six
        // values with its storey index appended as p[6].
        int[] head = { G, cx, cz, dir, ruin, roomSeed };
        // Reaches down to G-14 for the dirt foundation and up to G+6 for the curtain wall, pillars
        // and their lights.
        plan.add("spire.ground", cx - 34, G - 14, cz - 34, cx + 34, G + 6, cz + 34, head);

        for (int sx : new int[] { -1, 1 }) for (int sz : new int[] { -1, 1 }) {
            // One turret per corner, 24 blocks out on both axes, its box spanning 5 either way.
            int tx = cx + sx * 24, tz = cz + sz * 24;
            plan.add("spire.turret", tx - 5, G - 12, tz - 5, tx + 5, G + 26, tz + 5,
                    G, tx, tz);
        }

        for (int f = 0; f < FLOORS; f++) {
            // Storey f starts at G+1+9f, and its box is two wider than its radius to take the
            // parapet at radius R+1; f=3 gives y0=G+28 and box radius 21.
            int y0 = G + 1 + f * H, R = rf(f) + 2;
            plan.add("spire.floor", cx - R, y0 - 1, cz - R, cx + R, y0 + H, cz + R,
                    G, cx, cz, dir, ruin, roomSeed, f);
        }

        // With 8 storeys of 9, top is G+73, one layer above storey 7's solid top at G+72; the
        // stair climbs to it and the arena is built on it.
        int top = G + 1 + FLOORS * H;
        // Stair parameters are (G+2, top, cx, cz); build hands them to spiral reordered as cx, cz,
        // G+2, top.
        plan.add("spire.stair", cx - 4, G, cz - 4, cx + 4, top + 1, cz + 4, G + 2, top, cx, cz);
        plan.add("spire.arena", cx - 16, top - 2, cz - 16, cx + 16, top + 18, cz + 16,
                top, cx, cz, style);
    }

    @Override
    public void build(MegaPiece p, MegaKit k, RandomSource r) {
        // Any other part name hits the empty default and places nothing.
        switch (p.part) {
            case "spire.ground" -> ground(p, k, r);
            // Turret parameters are (G, tx, tz) and are passed as tx, tz, G.
            case "spire.turret" -> Builds.roundTower(k, p.p[1], p.p[2], p.p[0], 4, 18, 1, r);
            case "spire.floor" -> floor(p, k, r);
            case "spire.stair" -> k.spiral(p.p[2], p.p[3], p.p[0], p.p[1], 2, k.planks, k.pal.accent);
            case "spire.arena" -> {
                int top = p.p[0], cx = p.p[1], cz = p.p[2];
                // a low wall around the dais
                k.cyl(cx, cz, top - 2, top - 1, rf(7) - 0.5, k.pal.wall);
                Arenas.build(k, p.p[3], cx, top, cz, 9, 13, r);
                // lit columns standing around it
                for (int i = 0; i < 8; i++) {
                    // Eight columns 45° apart, shifted 22.5° off the axes; at radius 13.5 the
                    // first rounds to offsets (12, 5), about 13 blocks out, inside the 14.5 disk.
                    double a = i * Math.PI / 4 + Math.PI / 8;
                    int x = cx + (int) Math.round(Math.cos(a) * 13.5);
                    int z = cz + (int) Math.round(Math.sin(a) * 13.5);
                    k.column(x, top, z, 6); k.set(x, top + 7, z, k.pal.light);
                }
            }
            default -> {}
        }
    }

    private void ground(MegaPiece p, MegaKit k, RandomSource r) {
        int G = p.p[0], cx = p.p[1], cz = p.p[2];
        Direction d = Direction.from2DDataValue(p.p[3]);
        // ruin arrives in hundredths, so 7 becomes 0.07.
        float ruin = p.p[4] / 100f;
        // The yard space is emptied first so existing terrain inside ±34 up to G+6 cannot poke
        // through it.
        k.clear(cx - 34, G, cz - 34, cx + 34, G + 6, cz + 34);
        k.foundationCyl(cx, cz, 33.0, G, 14, Blocks.DIRT);
        k.cyl(cx, cz, G - 1, G - 1, 33.0, k.pal.floor);
        k.ring(cx, cz, G - 1, G - 1, 33.0, 31.5, k.pal.accent);
        k.ring(cx, cz, G - 1, G - 1, 28.5, 27.5, k.pal.accent);

        // terraces, then the curtain wall with a gate on the approach side
        k.cyl(cx, cz, G, G, 26.0, k.pal.wall);
        k.ring(cx, cz, G, G, 26.0, 24.8, k.pal.accent);
        // Two terraces: a wall disk of radius 26 at G with a floor disk of radius 24 on it at G+1,
        // each edged with accent.
        k.cyl(cx, cz, G + 1, G + 1, 24.0, k.pal.floor);
        k.ring(cx, cz, G + 1, G + 1, 24.0, 22.8, k.pal.accent);
        // 128 samples at π/64 steps walk a full circle of radius 32; neighbouring samples often
        // round to the same block, which keeps the wall closed.
        for (int i = 0; i < 128; i++) {
            double a = i * Math.PI / 64;
            int x = cx + (int) Math.round(Math.cos(a) * 32), z = cz + (int) Math.round(Math.sin(a) * 32);
            // Samples within 3 blocks on both axes of the point 32 out along d are skipped,
            // leaving a gate about 7 wide.
            boolean gate = Math.abs(x - (cx + d.getStepX() * 32)) <= 3 && Math.abs(z - (cz + d.getStepZ() * 32)) <= 3;
            if (gate) continue;
            k.fill(x, G, z, x, G + 2, z, k.pal.wall);
            if (i % 2 == 0) k.set(x, G + 3, z, k.pal.wall);
        }
        for (int i = 0; i < 16; i++) {
            // The π/16 offset keeps every pillar out of the gate: the nearest, at 11.25°, rounds
            // to 31 along the gate axis and 6 across it, beyond the 3-block reach.
            double a = i * Math.PI / 8 + Math.PI / 16;
            int x = cx + (int) Math.round(Math.cos(a) * 32), z = cz + (int) Math.round(Math.sin(a) * 32);
            k.fill(x, G, z, x, G + 4, z, k.pal.pillar);
            k.set(x, G + 5, z, k.pal.light);
        }

        // statues and braziers around the yard
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4 + Math.PI / 8;
            int x = cx + (int) Math.round(Math.cos(a) * 28), z = cz + (int) Math.round(Math.sin(a) * 28);
            // getNearest picks the horizontal direction closest to the vector back toward the
            // centre, so statues face inward.
            Direction f = Direction.getNearest(cx - x, 0f, cz - z);
            if (i % 2 == 0) k.statue(x, G, z, f); else k.brazier(x, G, z);
        }

        // the steps up from the gate
        Direction side = d.getClockWise();
        // A five-wide flight on the gate axis: the lower step at distance 25 sits on the G
        // terrace, the upper at 24 on the G+1 terrace.
        for (int w = -2; w <= 2; w++) {
            k.stair(cx + d.getStepX() * 25 + side.getStepX() * w, G,
                    cz + d.getStepZ() * 25 + side.getStepZ() * w, k.pal.stairs, d.getOpposite(), false);
            k.stair(cx + d.getStepX() * 24 + side.getStepX() * w, G + 1,
                    cz + d.getStepZ() * 24 + side.getStepZ() * w, k.pal.stairs, d.getOpposite(), false);
            // A wall block at G under each upper step gives it support.
            k.fill(cx + d.getStepX() * 24 + side.getStepX() * w, G,
                    cz + d.getStepZ() * 24 + side.getStepZ() * w,
                    cx + d.getStepX() * 24 + side.getStepX() * w, G,
                    cz + d.getStepZ() * 24 + side.getStepZ() * w, k.pal.wall);
        }

        // moss scattered in the yard
        for (int i = 0; i < 12; i++) {
            // 628 hundredths of a radian is about one full turn; the radius is 29 plus the hash
            // modulo 4.
            double a = (MegaKit.hash(p.seed, i, 0, 0) % 628) / 100.0;
            double rad = 29 + MegaKit.hash(p.seed, i, 1, 0) % 4;
            k.set(cx + (int) Math.round(Math.cos(a) * rad), G, cz + (int) Math.round(Math.sin(a) * rad), Blocks.MOSS_CARPET);
        }

        // The yard gets 60% of the ruin level, so 0.07 becomes 0.042.
        k.weather(cx - 33, G - 1, cz - 33, cx + 33, G + 5, cz + 33, ruin * 0.6f, 0.2f);
        k.spawnSome(cx - 28, cz - 28, cx + 28, cz + 28, G + 1, 4, r);
    }

    private void floor(MegaPiece p, MegaKit k, RandomSource r) {
        // f is p[6], appended after the six shared values in assemble.
        int G = p.p[0], cx = p.p[1], cz = p.p[2], f = p.p[6];
        Direction d = Direction.from2DDataValue(p.p[3]);
        float ruin = p.p[4] / 100f;
        int R = rf(f), y0 = G + 1 + f * H;

        // the ring: outer wall, hollow interior, floor and trim rings
        k.cyl(cx, cz, y0, y0 + H - 1, R, k.pal.wall);
        // Hollowing radius R-2 from y0+1 to y0+H-2 leaves a two-block side wall, a solid floor at
        // y0 and a solid top at y0+H-1, under the next storey starting at y0+H.
        k.cylClear(cx, cz, y0 + 1, y0 + H - 2, R - 2);
        k.cyl(cx, cz, y0, y0, R - 2, k.pal.floor);
        k.ring(cx, cz, y0, y0, R - 2, R - 3.2, k.pal.accent);
        k.ring(cx, cz, y0, y0, 5.0, 3.8, k.pal.accent);            // trim around the middle
        // This trim hangs under that solid top, on the highest hollow layer.
        k.ring(cx, cz, y0 + H - 2, y0 + H - 2, R - 2, R - 2.8, k.pal.accent);
        // the parapet
        k.ring(cx, cz, y0 + H - 1, y0 + H - 1, R + 1, R, k.pal.accent);
        // Every other of R*4 steps gives 2R merlons, with a light every fourth one; R=22 gives 44
        // merlons and 11 lights, standing two blocks outside the next storey's wall at R-1.
        for (int i = 0; i < R * 4; i += 2) {
            double a = i * Math.PI * 2 / (R * 4);
            int x = cx + (int) Math.round(Math.cos(a) * (R + 1)), z = cz + (int) Math.round(Math.sin(a) * (R + 1));
            k.set(x, y0 + H, z, k.pal.wall);
            if (i % 8 == 0) k.set(x, y0 + H + 1, z, k.pal.light);
        }

        // windows on every side
        for (Direction w : Direction.Plane.HORIZONTAL) {
            // The ground floor leaves its gate-facing side for the entrance cut.
            if (f == 0 && w == d) continue; // the ground floor's entrance side
            // Three windows per side: one on the axis at R-1 and two offset 3 to either side.
            k.tallWindow(cx + w.getStepX() * (R - 1), y0 + 2, cz + w.getStepZ() * (R - 1), w);
            k.tallWindow(cx + w.getStepX() * (R - 1) + w.getClockWise().getStepX() * 3, y0 + 2,
                    cz + w.getStepZ() * (R - 1) + w.getClockWise().getStepZ() * 3, w);
            k.tallWindow(cx + w.getStepX() * (R - 1) - w.getClockWise().getStepX() * 3, y0 + 2,
                    cz + w.getStepZ() * (R - 1) - w.getClockWise().getStepZ() * 3, w);
        }
        for (int i = 0; i < 4; i++) {
            double a = i * Math.PI / 2 + Math.PI / 4;
            int x = cx + (int) Math.round(Math.cos(a) * (R - 1)), z = cz + (int) Math.round(Math.sin(a) * (R - 1));
            k.fill(x, y0 + 3, z, x, y0 + 5, z, k.glass);
        }

        // dividing walls along the cardinal axes, each with a doorway
        for (Direction w : Direction.Plane.HORIZONTAL) {
            // Each dividing wall runs from m=5 to R-3, inside the hollow's edge at R-2.
            for (int m = 5; m <= R - 3; m++) {
                int x = cx + w.getStepX() * m, z = cz + w.getStepZ() * m;
                // Doorway at m 7–9, three tall, with an accent lintel above.
                boolean door = m >= 7 && m <= 9;
                k.fill(x, y0 + 1, z, x, y0 + H - 2, z, k.pal.wall);
                if (door) { k.clear(x, y0 + 1, z, x, y0 + 3, z); k.set(x, y0 + 4, z, k.pal.accent); }
            }
            k.set(cx + w.getStepX() * 5, y0 + 1, cz + w.getStepZ() * 5, k.pal.pillar);
            // A pillar takes the wall's inner end at m=5 for the full hollow height.
            k.fill(cx + w.getStepX() * 5, y0 + 1, cz + w.getStepZ() * 5,
                    cx + w.getStepX() * 5, y0 + H - 2, cz + w.getStepZ() * 5, k.pal.pillar);
        }

        // furnished quadrants between the walls
        int e = (int) ((R - 2.5) / 1.41);
        // e=(int)((R-2.5)/1.41) keeps each quadrant's far corner (e, e) inside the hollow: 13 at
        // R=22 (about 18.4 out) and 8 at R=15 (about 11.3 out).
        for (int q = 0; q < 4; q++) {
            // The low bit of q picks the x side and the high bit the z side, so q 0..3 gives
            // (-,-), (+,-), (-,+), (+,+).
            int sx = (q & 1) == 0 ? -1 : 1, sz = (q & 2) == 0 ? -1 : 1;
            int ax = cx + sx * 6, bx = cx + sx * e, az = cz + sz * 6, bz = cz + sz * e;
            // Depends only on roomSeed, storey and quadrant; floorMod keeps the index non-negative
            // for negative hashes.
            String kind = Props.KINDS[Math.floorMod(MegaKit.hash(p.p[5], f, q, 3), Props.KINDS.length)];
            if (f == 0 && q == 0) kind = "armory";
            // min/max is needed because on a negative side ax is greater than bx.
            Props.furnish(kind, k, Math.min(ax, bx), Math.min(az, bz), Math.max(ax, bx), Math.max(az, bz), y0 + 1, 7, r);
            // sx*(6+e)/2 truncates toward zero, so both sides sit symmetrically, ±9 for e=13.
            k.chandelier(cx + sx * (6 + e) / 2, y0 + H - 2, cz + sz * (6 + e) / 2, 1);
        }

        if (f == 0) {
            // the entrance: a cut through the wall, flanking columns and a chest
            Direction side = d.getClockWise();
            // Cuts 3 wide and 4 tall from R-3 to R+1 (19 to 23 at R=22), through the dividing
            // wall's end and the outer wall.
            for (int w = -1; w <= 1; w++) for (int m = R - 3; m <= R + 1; m++)
                k.clear(cx + d.getStepX() * m + side.getStepX() * w, y0 + 1, cz + d.getStepZ() * m + side.getStepZ() * w,
                        cx + d.getStepX() * m + side.getStepX() * w, y0 + 4, cz + d.getStepZ() * m + side.getStepZ() * w);
            // These columns stand 2 either side of the axis, just outside the 3-wide cut.
            for (int sw : new int[] { -2, 2 })
                k.column(cx + d.getStepX() * (R - 1) + side.getStepX() * sw, y0 + 1, cz + d.getStepZ() * (R - 1) + side.getStepZ() * sw, 5);
            // Chest at R-4 inside the entrance, facing back toward the centre.
            k.chest(cx + d.getStepX() * (R - 4), y0 + 1, cz + d.getStepZ() * (R - 4), d.getOpposite(), r);
        }

        // Weathering grows with height as ruin·(f+1)/8: with ruin 0.08 storey 0 gets 0.01 and
        // storey 7 the full 0.08.
        k.weather(cx - R - 1, y0, cz - R - 1, cx + R + 1, y0 + H, cz + R + 1, ruin * (f + 1) / 8f, 0.12f);
        k.spawnSome(cx - R + 3, cz - R + 3, cx + R - 3, cz + R - 3, y0 + 1, 2, r);
    }

    private static BoundingBox unused() { return null; }
}
