/*
 * Plans and then builds an abandoned walled city around a site centre. assemble runs first: it
 * draws a ruin level and a lot seed from r, then registers ground, four walls, four corner towers,
 * quadrant lots and a plaza as named pieces, each with a world box and an int parameter array.
 * build later gets one piece at a time, picks a routine by the part name and reads the parameters
 * back by position. The array layouts written in assemble and read in build must therefore stay in
 * step. Local (u, w) offsets become world x, z through a Loc built from the site direction.
 */
package com.ixralia.mega;

import java.util.Arrays;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Abandoned-city landmark: a gated square wall with corner towers, lots of houses,
 * rubble and watchtowers in four quadrants, and a plaza at the centre. The ruin
 * percentage travels in every piece's parameters so all pieces weather alike.
 */
final class CityArchetype extends LmBase {
    /**
     * Half-size of the walled square in local units: wall faces sit at ±S, corner towers at (±S,
     * ±S), and the ground and ring-road extents derive from it.
     */
    private static final int S = 46;

    CityArchetype() { super("lm_abandoned_city", 58, 7, 0.55f, 0.35f); }

    @Override
    public void assemble(MegaPlan plan, Archetype.Site s, RandomSource r) {
        int cx = s.cx(), cz = s.cz(), G = s.ground(), dir = s.dir();
        Loc l = new Loc(cx, cz, Direction.from2DDataValue(dir));
        // nextInt(25) yields 0..24, so ruin is 25..49.
        int ruin = 25 + r.nextInt(25); // % ruined
        // Shared layout: p[0] ground Y, p[1] and p[2] site centre, p[3] direction value, p[4]
        // ruin; walls append their side as p[5].
        int[] head = {G, cx, cz, dir, ruin};

        int[] b = l.box(-50, -50, 50, 50);
        plan.add("lm_abandoned_city.ground",
                b[0], G - 12, b[1], b[2], G + 6, b[3], head);

        // four ring walls with a gate gap each
        for (int side = 0; side < 4; side++) {
            // Side encoding must match wall(): sides 0 and 1 run along u at w = -S and +S, sides 2
            // and 3 run along w at u = -S and +S. For example, side 0 spans w -48..-43 around the
            // faces at -46..-44.
            int[] wb = switch (side) {
                case 0 -> l.box(-S - 2, -S - 2, S + 2, -S + 3);
                case 1 -> l.box(-S - 2, S - 3, S + 2, S + 2);
                case 2 -> l.box(-S - 2, -S - 2, -S + 3, S + 2);
                default -> l.box(S - 3, -S - 2, S + 2, S + 2);
            };
            plan.add("lm_abandoned_city.wall",
                    wb[0], G - 8, wb[1], wb[2], G + 14, wb[3],
                    concat(head, side));
        }

        // corner towers at the ring's corners
        for (int su : new int[]{-1, 1})
            for (int sw : new int[]{-1, 1}) {
                int tx = l.x(su * S, sw * S), tz = l.z(su * S, sw * S);
                // Towers get only G and their own world centre, so build reads p[1], p[2] as the
                // tower position, not the city centre.
                plan.add("lm_abandoned_city.tower",
                        tx - 6, G - 14, tz - 6, tx + 6, G + 26, tz + 6,
                        G, tx, tz);
            }

        // building lots: a 3x3 grid of plots per quadrant around the plaza
        long lotSeed = r.nextLong();
        for (int qu : new int[]{-1, 1})
            for (int qw : new int[]{-1, 1}) {
                for (int i = 0; i < 3; i++)
                    for (int j = 0; j < 3; j++) {
                        // The inner plot (6..15) would overlap the plaza box -13..13, so each
                        // quadrant keeps eight plots.
                        if (i == 0 && j == 0) continue; // plaza corner
                        // Origins step by 13 from 6, giving 6, 19 and 32. Each plot spans ten
                        // cells, so the outermost ends at 41, inside the wall faces at 44.
                        int u0 = 6 + j * 13, w0 = 6 + i * 13;
                        // qu * 3 + qw gives -4, -2, 2, 4, so each quadrant hashes apart for the
                        // same i, j.
                        int h = MegaKit.hash(lotSeed, qu * 3 + qw, i, j) % 100;
                        // Negative quadrants mirror the plot: with u0 = 19 and qu = -1, ua = -28
                        // and ub = -19, the reflection of 19..28.
                        int ua = qu > 0 ? u0 : -u0 - 9;
                        int ub = ua + 9;
                        int wa = qw > 0 ? w0 : -w0 - 9;
                        int wEnd = wa + 9;
                        int[] lot = l.box(ua, wa, ub, wEnd);
                        if (i == 2 && j == 2) {
                            // the outer corner plot becomes a watchtower
                            int[] tb = l.box(ua + 1, wa + 1, ub - 1, wEnd - 1);
                            plan.add("lm_abandoned_city.watch",
                                    tb[0], G - 12, tb[1], tb[2], G + 26, tb[3], head);
                        } else if (h < 78) {
                            // The local vector (-qu, 0) points from the quadrant back toward u =
                            // 0.
                            Direction door = l.dir(-qu, 0);
                            // build reads these back as p[0] G, p[1..4] lot x0, z0, x1, z1, p[5]
                            // door value, p[6] Props.KINDS index and p[7] ruin. The piece box is
                            // the lot grown by one on each side.
                            plan.add("lm_abandoned_city.house",
                                    lot[0] - 1, G - 8, lot[1] - 1, lot[2] + 1, G + 12, lot[3] + 1,
                                    G, lot[0], lot[1], lot[2], lot[3],
                                    door.get2DDataValue(), h % Props.KINDS.length, ruin);
                        } else {
                            plan.add("lm_abandoned_city.rubble",
                                    lot[0], G - 2, lot[1], lot[2], G + 6, lot[3],
                                    head);
                        }
                    }
            }

        // the central plaza
        int[] pb = l.box(-13, -13, 13, 13);
        plan.add("lm_abandoned_city.plaza",
                pb[0], G - 6, pb[1], pb[2], G + 24, pb[3], head);
    }

    /**
     * Returns a copy one longer with value at the end, so each wall gets its own array and head
     * stays unchanged.
     */
    private static int[] concat(int[] base, int value) {
        int[] out = Arrays.copyOf(base, base.length + 1);
        out[base.length] = value;
        return out;
    }

    @Override
    public void build(MegaPiece p, MegaKit k, RandomSource r) {
        // Takes the text after the first dot, so "lm_abandoned_city.wall" gives "wall"; unmatched
        // names reach the empty default.
        String part = p.part.substring(p.part.indexOf('.') + 1);
        switch (part) {
            case "ground" -> ground(p, k, r);
            case "wall" -> wall(p, k, r);
            case "tower" -> {
                Builds.roundTower(k, p.p[1], p.p[2], p.p[0], 4, 22, 0, r);
                k.weather(p.p[1] - 5, p.p[0], p.p[2] - 5,
                        p.p[1] + 5, p.p[0] + 24, p.p[2] + 5, 0.5f, 0.2f);
            }
            case "watch" -> {
                BoundingBox b = p.getBoundingBox();
                // The tower footprint is inset one cell from the piece box, and that box was
                // already the plot inset by one.
                Builds.squareTower(k, b.minX() + 1, b.minZ() + 1, b.maxX() - 1, b.maxZ() - 1,
                        p.p[0], 18, 1, r);
                k.weather(b.minX(), p.p[0], b.minZ(), b.maxX(), p.p[0] + 22, b.maxZ(), 0.55f, 0.2f);
            }
            case "house" -> {
                Direction door = Direction.from2DDataValue(p.p[5]);
                int G = p.p[0];
                Builds.house(k, p.p[1], p.p[2], p.p[3], p.p[4], G, door, Props.KINDS[p.p[6]], r);
                k.chest((p.p[1] + p.p[3]) / 2, G, p.p[2] + 1, Direction.SOUTH, r);
                BoundingBox b = p.getBoundingBox();
                // Weathering scales with ruin: 25 gives 0.325 and 49 gives about 0.64.
                k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 12, b.maxZ(), (p.p[7] / 100f) * 1.3f, 0.18f);
                k.vines(p.p[1], G + 5, p.p[2], 4);
            }
            case "rubble" -> {
                // scattered wall stubs, planks and cobwebs
                BoundingBox b = p.getBoundingBox();
                int G = p.p[0];
                for (int x = b.minX(); x <= b.maxX(); x++)
                    for (int z = b.minZ(); z <= b.maxZ(); z++) {
                        // A per-column roll splits cells. h 0..29 gets a stub one to three high (h
                        // % 3), with material chosen by parity. h 30..35 gets planks, 36..39 gets
                        // cobwebs, and the rest stays bare.
                        int h = MegaKit.hash(p.seed, x, 0, z) % 100;
                        if (h < 30) {
                            k.fill(x, G, z, x, G + h % 3, z, h % 2 == 0 ? k.pal.wall : k.crackedWall);
                        } else if (h < 36) {
                            k.set(x, G, z, k.planks);
                        } else if (h < 40) {
                            k.set(x, G, z, Blocks.COBWEB);
                        }
                    }
                k.spawn((b.minX() + b.maxX()) / 2, G, (b.minZ() + b.maxZ()) / 2, r);
            }
            case "plaza" -> plaza(p, k, r);
            default -> { }
        }
    }

    private void ground(MegaPiece p, MegaKit k, RandomSource r) {
        Loc l = loc(p, 0);
        int G = p.p[0];
        BoundingBox b = p.getBoundingBox();
        k.clear(b.minX(), G, b.minZ(), b.maxX(), G + 6, b.maxZ());
        k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), G, 12, Blocks.DIRT);
        for (int u = -S - 4; u <= S + 4; u++)
            for (int w = -S - 4; w <= S + 4; w++) {
                int h = MegaKit.hash(p.seed, u, 1, w) % 100;
                // Avenues form the 7-wide cross |u| <= 3 or |w| <= 3. The ring is a square band
                // where the Chebyshev distance is 24..26.
                boolean ave = Math.abs(u) <= 3 || Math.abs(w) <= 3;
                double d = Math.max(Math.abs(u), Math.abs(w));
                boolean ring = d >= S - 22 && d <= S - 20;
                Block bl;
                // Checks run in priority order: the disc of radius under 12 beats avenues and
                // ring, which beat grass. The (u + w) % 2 test still works for negative sums,
                // since odd sums give ±1.
                if (Math.hypot(u, w) < 12) {
                    bl = (u + w) % 2 == 0 ? k.pal.floor : k.pal.wall;
                } else if (ave || ring) {
                    // Path mix: 22% cobblestone, 13% gravel, 10% coarse dirt and 55% dirt path.
                    bl = h < 22 ? Blocks.COBBLESTONE : h < 35 ? Blocks.GRAVEL
                            : h < 45 ? Blocks.COARSE_DIRT : Blocks.DIRT_PATH;
                } else {
                    bl = h < 8 ? Blocks.COARSE_DIRT : Blocks.GRASS_BLOCK;
                }
                ls(k, l, u, G - 1, w, bl);
                if (bl == Blocks.GRASS_BLOCK && h > 93) {
                    ls(k, l, u, G, w, Blocks.SHORT_GRASS);
                }
            }
        // lamp posts along the avenues
        for (int i = -40; i <= 40; i += 8) {
            // i runs -40..40 in steps of 8, and the guard drops only i = 0, the crossing. Posts
            // stand at ±4, one past the avenue edge, and the hash keeps about two of three.
            if (Math.abs(i) > 5) {
                for (int[] a : new int[][]{{i, 4}, {i, -4}, {4, i}, {-4, i}}) {
                    if (MegaKit.hash(p.seed, a[0], 2, a[1]) % 3 != 0) {
                        ls(k, l, a[0], G, a[1], k.pal.pillar);
                        ls(k, l, a[0], G + 1, a[1], k.pal.pillar);
                        ls(k, l, a[0], G + 2, a[1], Blocks.LANTERN);
                    }
                }
            }
        }
        // braziers at the corners of the ring road
        for (int[] c : new int[][]{{S - 20, S - 20}, {-(S - 20), S - 20},
                {S - 20, -(S - 20)}, {-(S - 20), -(S - 20)}}) {
            // Braziers go at (±26, ±26), the outer corners of the ring band.
            k.brazier(l.x(c[0], c[1]), G, l.z(c[0], c[1]));
        }
        k.spawnSome(b.minX() + 4, b.minZ() + 4, b.maxX() - 4, b.maxZ() - 4, G, 8, r);
    }

    private void wall(MegaPiece p, MegaKit k, RandomSource r) {
        Loc l = loc(p, 0);
        int G = p.p[0];
        int side = p.p[5];
        float ruin = p.p[4] / 100f;
        boolean alongU = side < 2;
        for (int t = -S - 2; t <= S + 2; t++)
            for (int th = 0; th < 3; th++) { // 3-thick wall faces
                // off moves inward as th grows: for side 0, th 0..2 gives w = -46, -45, -44.
                int off = (side & 1) == 0 ? -S + th : S - th;
                int u = alongU ? t : off, w = alongU ? off : t;
                // The gate covers t -4..4. Its cells are hollowed ten high over a floor, and the
                // middle layer at t = ±4 becomes the posts.
                boolean gate = Math.abs(t) <= 4; // 9-wide gate at the side midpoint
                int x = l.x(u, w), z = l.z(u, w);
                if (gate) {
                    k.clear(x, G, z, x, G + 9, z);
                    k.set(x, G - 1, z, k.pal.floor);
                    if (th == 1 && Math.abs(t) == 4) {
                        k.fill(x, G, z, x, G + 10, z, k.pal.pillar); // gate posts
                    }
                } else {
                    int top = 8;
                    // Solid wall runs from G - 6 to G + 8. Merlons top the th = 2 layer at even t,
                    // and the middle layer's block at G + 6 is swapped to floor as the walkway.
                    k.fill(x, G - 6, z, x, G + top, z, k.pal.wall);
                    if (th == 2 && (t & 1) == 0) k.set(x, G + top + 1, z, k.pal.wall); // merlon
                    if (th == 1) k.set(x, G + top - 2, z, k.pal.floor); // walkway
                }
            }
        // lintel over the gate
        int off = (side & 1) == 0 ? -S + 1 : S - 1;
        // Only |t| <= 3 is set, leaving t = ±4 to the posts whose tops reach G + 10. Odd t gives
        // ±1, so it stays wall.
        for (int t = -4; t <= 4; t++) {
            int u = alongU ? t : off, w = alongU ? off : t;
            if (Math.abs(t) <= 3) {
                k.set(l.x(u, w), G + 10, l.z(u, w), t % 2 == 0 ? k.pal.accent : k.pal.wall);
            }
        }
        BoundingBox b = p.getBoundingBox();
        // ruin * 1.4 gives 0.35 to about 0.69.
        k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 14, b.maxZ(), ruin * 1.4f, 0.2f);
        // t visits -46, -39, ... 45. The guard skips -4 and 3, which fall in the gate, and vines
        // hang from the outer face at ±S.
        for (int t = -S; t <= S; t += 7) {
            if (Math.abs(t) > 6) { // avoid the gate
                int edge = (side & 1) == 0 ? -S : S;
                int u = alongU ? t : edge, w = alongU ? edge : t;
                k.vines(l.x(u, w), G + 8, l.z(u, w), 5);
            }
        }
    }

    private void plaza(MegaPiece p, MegaKit k, RandomSource r) {
        int G = p.p[0];
        int cx = p.p[1], cz = p.p[2];
        // fountain
        k.cyl(cx, cz, G, G + 1, 3.5, k.pal.wall);
        // The radius-2.5 water overwrites the middle of the basin's top layer, leaving a rim.
        k.cyl(cx, cz, G + 1, G + 1, 2.5, Blocks.WATER);
        // four pillars carrying a canopy with a light on top
        for (int sx : new int[]{-3, 3})
            for (int sz : new int[]{-3, 3}) {
                k.fill(cx + sx, G + 2, cz + sz, cx + sx, G + 5, cz + sz, k.pal.pillar);
            }
        k.fill(cx - 3, G + 6, cz - 3, cx + 3, G + 6, cz + 3, k.pal.accent);
        k.set(cx, G + 7, cz, k.pal.light);
        // four statues facing inward + braziers between them
        for (Direction d : Direction.Plane.HORIZONTAL) {
            k.statue(cx + d.getStepX() * 9, G, cz + d.getStepZ() * 9, d.getOpposite());
            // Adding the clockwise step puts each brazier on a diagonal: for north (0, -1) plus
            // east (1, 0), times 6, the brazier lands at (6, -6).
            k.brazier(cx + d.getStepX() * 6 + d.getClockWise().getStepX() * 6, G,
                    cz + d.getStepZ() * 6 + d.getClockWise().getStepZ() * 6);
        }
        k.chest(cx + 4, G, cz + 4, Direction.WEST, r);
        BoundingBox b = p.getBoundingBox();
        // Plaza weathering is fixed at 0.25 instead of following ruin.
        k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 8, b.maxZ(), 0.25f, 0.2f);
    }
}
