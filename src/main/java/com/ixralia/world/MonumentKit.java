package com.ixralia.world;

import com.ixralia.dungeon.DungeonKit;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Builders for large ruined monuments: a stepped temple mound, a ziggurat, a cathedral nave, a titan gate
 * and an amphitheater. Each lays a ceremonial silhouette and then breaks it up with random gaps, toppled
 * columns and hanging vines.
 */
public final class MonumentKit {

    /**
     * True with probability p, since nextFloat is in [0, 1): p = 0 never breaks and p >= 1 always
     * does. Each call draws one float, so callers that skip the call draw fewer numbers.
     */
    private static boolean broke(RandomSource random, float p) { return random.nextFloat() < p; }

    /**
     * Fills a square of side 2 * half + 1 (half = 14 gives 29 x 29). Only the outermost ring gets
     * edge.
     */
    private static void platform(DungeonKit kit, int cx, int y, int cz, int half, Block top, Block edge) {
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                boolean rim = Math.abs(x) == half || Math.abs(z) == half;
                kit.set(cx + x, y, cz + z, rim ? edge : top);
            }
        }
    }

    // ---------- stairs for stepped monuments ----------

    private static void stairs4(DungeonKit kit, int cx, int y, int cz, int half, int width) {
        // Lays a row of 2 * width + 1 stairs on each of the four sides. The grand temple uses
        // width 2, which gives five treads per side.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            for (int i = -width; i <= width; i++) {
                // Steps half + 1 out along dir, then spreads i along the perpendicular axis. A
                // north or south row varies x, and an east or west row varies z.
                int px = cx + dir.getStepX() * (half + 1) + (dir.getStepZ() != 0 ? i : 0);
                int pz = cz + dir.getStepZ() * (half + 1) + (dir.getStepX() != 0 ? i : 0);
                // placed one block outside the rim, facing inward so the player climbs toward the centre
                kit.stair(px, y, pz, kit.pal.stairs, dir.getOpposite(), false);
            }
        }
    }

    // ---------- stepped pyramid / jungle temple mound ----------

    /** Stepped masonry mound of three tiers, each with stairs on all four sides, crowned by a colonnaded
     *  court with a shrine room, an altar and statues, then left ruined with fallen columns and vines. */
    public static void grandTemple(DungeonKit kit, int cx, int y, int cz, RandomSource random, boolean chests) {
        // three tiers, each one block higher and three blocks narrower
        int[] halves = {14, 11, 8};
        // Tier t has its surface at y + t with halves 14, 11, 8. Floor and wall alternate between
        // tiers, and every tier has an accent rim.
        for (int t = 0; t < 3; t++) {
            platform(kit, cx, y + t, cz, halves[t], t % 2 == 0 ? kit.pal.floor : kit.pal.wall, kit.pal.accent);
            // retaining wall up the riser of this tier so the mound has mass, not gaps
            for (int x = -halves[t]; x <= halves[t]; x++) {
                for (int z = -halves[t]; z <= halves[t]; z++) {
                    // Walls the rim from y - 4 up to just below this tier's surface. Tier 0 is
                    // therefore lined only below y.
                    for (int yy = y - 4; yy < y + t; yy++) {
                        if (Math.abs(x) == halves[t] || Math.abs(z) == halves[t])
                            kit.lining(cx + x, yy, cz + z, kit.pal.wall);
                    }
                }
            }
            stairs4(kit, cx, y + t, cz, halves[t], 2);
        }
        // One above the top tier's surface at y + 2, so columns and the shrine stand on it.
        int top = y + 3;
        // crown: small court on the top tier
        for (int x = -7; x <= 7; x++) {
            for (int z = -7; z <= 7; z++) {
                // Overwrites the top tier inside ±7, leaving its ±8 accent rim. The checkerboard
                // comes from the parity of x + z.
                kit.set(cx + x, y + 2, cz + z, Math.abs(x) == 7 || Math.abs(z) == 7 ? kit.pal.accent
                        : ((x + z) & 1) == 0 ? kit.pal.floor : kit.pal.wall);
            }
        }
        kit.mosaic(cx - 6, cz - 6, cx + 6, cz + 6, y + 2); // mosaic on the court floor
        // i runs -7, -4, -1, 2, 5, which gives five column spots along each side of the court.
        for (int i = -7; i <= 7; i += 3) {
            for (int[] pos : new int[][]{{i, -7}, {i, 7}, {-7, i}, {7, i}}) {
                // A fallen column is 2 to 6 tall and an intact one is 9. Only intact columns may
                // carry a chandelier at top + 8, under the lintel course at top + 10.
                int h = broke(random, 0.22f) ? 2 + random.nextInt(5) : 9; // some columns have fallen
                kit.column(cx + pos[0], top, cz + pos[1], h);
                if (h == 9 && random.nextInt(3) == 0) kit.chandelier(cx + pos[0], top + 8, cz + pos[1], 1);
            }
        }
        // crumbling lintel of the portico roof
        for (int i = -7; i <= 7; i++) {
            for (int[] pos : new int[][]{{i, -7}, {i, 7}, {-7, i}, {7, i}}) {
                // Java's remainder keeps the sign, so i % 3 == 1 holds only for i = 1, 4, 7.
                // Negative positions never get the accent.
                if (!broke(random, 0.30f)) kit.set(cx + pos[0], top + 10, cz + pos[1], i % 3 == 1 ? kit.pal.accent : kit.pal.wall);
            }
        }
        // small shrine room in the middle of the court, its upper walls partly crumbled
        int cy = top;
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                for (int h = 0; h <= 7; h++) {
                    boolean wall = Math.abs(x) == 4 || Math.abs(z) == 4;
                    // Three wide (|x| <= 1) and four high (h 0 to 3) in the +z wall.
                    boolean door = z == 4 && Math.abs(x) <= 1 && h <= 3; // open south doorway
                    // broke is drawn for every wall block, but rows 0 to 4 always stand. Only rows
                    // 5 to 7 can crumble, at 12% each. Interior rows below 7 are cleared.
                    if (wall && !door && (!broke(random, 0.12f) || h <= 4))
                        kit.set(cx + x, cy + h, cz + z, h == 7 ? kit.pal.accent : (h % 4 == 3 ? kit.pal.accent : kit.pal.wall));
                    else if (!wall && h < 7) kit.air(cx + x, cy + h, cz + z);
                }
            }
        }
        // The roof covers only the interior ±3, one above the wall tops at cy + 7.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) kit.set(cx + x, cy + 8, cz + z, kit.pal.wall);
        kit.set(cx, cy + 8, cz, kit.pal.light);
        // altar dais and floor
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) kit.set(cx + x, cy - 1, cz + z, kit.pal.floor);
        kit.carpetRunner(cx - 3, cz - 3, cx + 3, cz + 3, cy, false);
        // Altar just inside the north wall at z = -4, topped by a slab.
        kit.set(cx, cy, cz - 3, kit.pal.accent);
        kit.set(cx, cy + 1, cz - 3, kit.pal.floorSlab);
        kit.statue(cx - 3, cy, cz - 3, Direction.SOUTH);
        kit.statue(cx + 3, cy, cz - 3, Direction.SOUTH);
        kit.brazier(cx - 2, cy, cz + 2);
        kit.brazier(cx + 2, cy, cz + 2);
        if (chests) {
            kit.chest(cx - 1, cy + 1, cz - 3, Direction.SOUTH, random);
            kit.chest(cx + 1, cy + 1, cz - 3, Direction.SOUTH, random);
        }

        // statues and braziers at the mound's corners, and overgrowth
        for (int sx : new int[]{-12, 12}) for (int sz : new int[]{-12, 12}) {
            // Corner spots at ±12 lie on tier 0 outside tier 1's rim. Statues and braziers face
            // along x toward the mound.
            kit.statue(cx + sx, y + 1, cz + sz, sx < 0 ? Direction.EAST : Direction.WEST);
            kit.brazier(cx + sx + (sx < 0 ? 2 : -2), y + 1, cz + sz);
        }
        // x and z span cx ± 14 (nextInt(29) gives 0 to 28), at heights top + 4 to top + 9.
        for (int i = 0; i < 40; i++) kit.vines(cx - 14 + random.nextInt(29), top + 4 + random.nextInt(6), cz - 14 + random.nextInt(29), random);
    }

    // ---------- ziggurat ----------

    /** Five-tier stepped pyramid with a long climbing staircase up its south face to a roofed summit shrine. */
    public static void ziggurat(DungeonKit kit, int cx, int y, int cz, RandomSource random, boolean chests) {
        int tiers = 5;
        for (int t = 0; t < tiers; t++) {
            // Halves are 16, 13, 10, 7 and 4, and tier t spans y + 3t to y + 3t + 2.
            int half = 16 - 3 * t;
            int h = 3; // each tier steps up 3 blocks
            for (int yy = 0; yy < h; yy++) {
                int ly = y + t * 3 + yy;
                for (int x = -half; x <= half; x++) for (int z = -half; z <= half; z++) {
                    boolean edge = Math.abs(x) == half || Math.abs(z) == half;
                    // Rims are full height with an accent cap. Only tier 0 has a solid core;
                    // higher tiers fill their interior only on the top layer.
                    if (edge) kit.set(cx + x, ly, cz + z, yy == h - 1 ? kit.pal.accent : (t % 2 == 0 ? kit.pal.wall : kit.pal.pillar));
                    else if (yy == h - 1) kit.set(cx + x, ly, cz + z, t % 2 == 0 ? kit.pal.floor : kit.pal.wall);
                    else if (t == 0) kit.set(cx + x, ly, cz + z, kit.pal.wall);
                }
            }
            // solid foundation below the base
            kit.fill(cx - half, y - 6, cz - half, cx + half, y - 1, cz + half, kit.pal.wall);
        }
        // climbing staircase on the south (+z) face
        for (int i = 0; i < tiers * 3; i++) {
            for (int w = -2; w <= 2; w++) {
                // Step i sits at height y + i and z = cz + 17 - i. It starts one block outside the
                // base rim at 16 and ends at i = 14, z = cz + 3, on the summit layer y + 14.
                kit.stair(cx + w, y + i, cz + 17 - i, kit.pal.stairs, Direction.NORTH, false);
                // headroom above the treads
                for (int h = 1; h <= 3; h++) kit.air(cx + w, y + i + h, cz + 17 - i);
                // Support under each tread, since higher tiers are hollow.
                kit.set(cx + w, y + i - 1, cz + 17 - i, kit.pal.wall);
            }
        }
        // braziers at tier corners, top shrine on the flat summit
        for (int t = 0; t < tiers; t++) {
            int half = 16 - 3 * t;
            // One block inside each tier's corners, standing on that tier's top layer.
            for (int sx : new int[]{-half + 1, half - 1}) for (int sz : new int[]{-half + 1, half - 1})
                kit.brazier(cx + sx, y + t * 3 + 3, cz + sz);
        }
        // y + 15, one above the summit layer at y + 14.
        int top = y + tiers * 3;
        for (int sx : new int[]{-3, 3}) for (int sz : new int[]{-3, 3}) kit.column(cx + sx, top, cz + sz, 6);
        // roof over the summit, with a light at its centre
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) {
            int d = Math.max(Math.abs(x), Math.abs(z));
            // Rings at d <= 1 rise to top + 9 as a light and d = 2 to 3 sit at top + 8. The d = 4
            // edge drops to top + 7 as eaves.
            kit.set(cx + x, top + 8 - (d > 3 ? 1 : 0) + (d <= 1 ? 1 : 0), cz + z, d <= 1 ? kit.pal.light : kit.pal.accent);
        }
        kit.set(cx, top, cz, kit.pal.accent); kit.set(cx, top + 1, cz, kit.pal.floorSlab);
        kit.statue(cx, top, cz - 2, Direction.SOUTH);
        if (chests) { kit.chest(cx - 1, top, cz + 1, Direction.NORTH, random); kit.chest(cx + 1, top, cz + 1, Direction.NORTH, random); }
        for (int i = 0; i < 30; i++) kit.vines(cx - 16 + random.nextInt(33), y + 1 + random.nextInt(14), cz - 16 + random.nextInt(33), random);
    }

    // ---------- ruined cathedral nave ----------

    /** Long nave along the z axis: crumbling side walls with barred windows, a carpeted aisle between broken
     *  columns, a rounded apse with an altar at the -z end and twin towers at the +z end. */
    public static void cathedral(DungeonKit kit, int cx, int y, int cz, RandomSource random, boolean chests) {
        int L = 15; // half-length
        int W = 5;  // nave half-width
        // nave floor
        for (int x = -W - 2; x <= W + 2; x++) {
            for (int z = -L; z <= L; z++) {
                // & 3 gives 0 to 3 even for negative sums, so the accent diagonal repeats every
                // fourth step on both sides of cz.
                kit.set(cx + x, y, cz + z, Math.abs(x) > W ? kit.pal.accent : ((x + z) & 3) == 0 ? kit.pal.accent : kit.pal.floor);
            }
        }
        kit.carpetRunner(cx - 1, cz - L, cx + 1, cz + L, y + 1, false);
        // side walls with barred window bays, crumbling toward the top and at the +z end
        for (int z = -L; z <= L; z++) {
            for (int side : new int[]{-(W + 1), W + 1}) {
                for (int h = 1; h <= 14; h++) {
                    // The absolute value keeps negative z working. Bays fall at z = ±2, ±6, ±10,
                    // ±14, rows 4 to 11, with bars only on even rows.
                    boolean window = Math.abs((z) % 4) == 2 && h >= 4 && h <= 11; // clerestory bays
                    // Above row 7 each block falls at 35%. For the last three slices (z >= 13),
                    // rows above 5 also fall at 40%.
                    boolean fallen = (h > 7 && broke(random, 0.35f)) || (z > L - 4 && h > 5 && broke(random, 0.4f));
                    if (!window && !fallen) kit.set(cx + side, y + h, cz + z, h % 5 == 0 ? kit.pal.accent : kit.pal.wall);
                    else if (window && !fallen && h % 2 == 0) kit.set(cx + side, y + h, cz + z, Blocks.IRON_BARS);
                }
                // Buttress pillars one block outside each wall where z is a multiple of 4. -4 % 4
                // == 0, so negative z is included.
                if (z % 4 == 0) for (int h = 1; h <= 12; h++) kit.set(cx + side + (side < 0 ? -1 : 1), y + h, cz + z, kit.pal.pillar);
            }
        }
        // nave colonnade pillars along the aisle, some broken to stumps
        for (int z = -L + 2; z <= L - 2; z += 4) {
            for (int s : new int[]{-3, 3}) {
                // Stumps are 3 to 7 tall, and intact pillars are 11.
                int h = broke(random, 0.20f) ? 3 + random.nextInt(5) : 11;
                kit.column(cx + s, y + 1, cz + z, h);
            }
        }
        // rounded apse beyond the -z end
        int az = cz - L;
        // Half-disc of radius W + 0.5 behind the -z end. Only the ring with d > W - 1 (4 < d <=
        // 5.5) gets walls.
        for (int x = -W; x <= W; x++) for (int dz = 0; dz <= 5; dz++) {
            double d = Math.sqrt(x * x + dz * dz);
            if (d > W + 0.5) continue;
            kit.set(cx + x, y, az - dz, kit.pal.accent);
            // The wall crumbles at 5% up to row 8 and at 40% above.
            if (d > W - 1) for (int h = 1; h <= 13; h++) if (!broke(random, h > 8 ? 0.4f : 0.05f)) kit.set(cx + x, y + h, az - dz, kit.pal.wall);
        }
        // altar, braziers and statues in the apse
        kit.set(cx, y + 1, az - 2, kit.pal.accent); kit.set(cx, y + 2, az - 2, kit.pal.floorSlab);
        kit.brazier(cx - 3, y + 1, az - 1); kit.brazier(cx + 3, y + 1, az - 1);
        kit.statue(cx - 4, y + 1, az + 2, Direction.SOUTH); kit.statue(cx + 4, y + 1, az + 2, Direction.SOUTH);
        // hollow twin towers at the +z end, their tops crumbling
        for (int sx : new int[]{-(W + 2), W + 2}) {
            int tz = cz + L;
            // 5 x 5 hollow shafts centred at x = ±7 on the +z end, with their interiors cleared to
            // air. Above row 18 each rim block is lost at 45%.
            for (int h = 1; h <= 24; h++) {
                for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
                    boolean edge = Math.abs(x) == 2 || Math.abs(z) == 2;
                    if (!edge) { kit.air(cx + sx + x, y + h, tz + z); continue; }
                    if (h > 18 && broke(random, 0.45f)) continue;
                    kit.set(cx + sx + x, y + h, tz + z, h % 6 == 0 ? kit.pal.accent : kit.pal.wall);
                }
            }
            kit.set(cx + sx, y + 25, tz, kit.pal.light); // light at the top
        }
        // pews along the aisle, leaving a gap at the middle
        for (int z = -L + 6; z <= L - 6; z += 2) {
            // z runs -9 to 9 in steps of 2, and the guard skips -1 and 1 to leave the central gap.
            // Pews face the aisle.
            for (int s : new int[]{-2, 2}) if (z <= -3 || z >= 3)
                kit.stair(cx + s, y + 1, cz + z, kit.pal.stairs, s < 0 ? Direction.EAST : Direction.WEST, false);
        }
        // chandeliers strung through the nave overhead
        for (int z = -L + 4; z <= L - 4; z += 6) kit.chandelier(cx, y + 12, cz + z, 3);
        if (chests) { kit.chest(cx - 1, y + 3, az - 2, Direction.SOUTH, random); kit.chest(cx + 1, y + 3, az - 2, Direction.SOUTH, random); }

        for (int i = 0; i < 50; i++) kit.vines(cx - W + random.nextInt(2 * W + 1), y + 6 + random.nextInt(8), cz - L + random.nextInt(2 * L + 1), random);
    }

    // ---------- titan gate ----------

    /** A pair of colossal square gate towers on a paved plaza, joined by an arched lintel whose top is
     *  partly broken, with statues and braziers at their feet. */
    public static void titanGate(DungeonKit kit, int cx, int y, int cz, RandomSource random) {
        // approach plaza through the gate
        for (int x = -12; x <= 12; x++) for (int z = -5; z <= 5; z++)
            kit.set(cx + x, y, cz + z, Math.abs(x) <= 4 ? (((x + z) & 1) == 0 ? kit.pal.floor : kit.pal.wall) : kit.pal.accent);
        kit.mosaic(cx - 4, cz - 4, cx + 4, cz + 4, y);
        // two gate towers straddling the passage
        for (int side : new int[]{-1, 1}) {
            // Towers span x ±5 to ±9, leaving the passage x -4 to 4 open.
            int px = cx + side * 7;
            // each tower: a solid 5x5 shaft whose top courses are partly broken
            for (int h = 1; h <= 22; h++) {
                for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
                    boolean edge = Math.abs(x) == 2 || Math.abs(z) == 2;
                    // Towers are solid. Above row 17 any block may be missing at 18%.
                    if (h > 17 && broke(random, 0.18f)) continue;
                    kit.set(px + x, y + h, cz + z, edge ? (h % 5 == 0 ? kit.pal.accent : kit.pal.pillar) : kit.pal.wall);
                }
            }
            // upside-down stair cornice around the top of the tower
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                for (int w = -2; w <= 2; w++) {
                    // A ring three out from the tower centre, one block beyond the shaft. The (±3,
                    // ±3) corners stay empty.
                    kit.stair(px + dir.getStepX() * 3 + (dir.getStepZ() != 0 ? w : 0), y + 22,
                            cz + dir.getStepZ() * 3 + (dir.getStepX() != 0 ? w : 0), kit.pal.accentStairs, dir.getOpposite(), true);
                }
            }
            kit.statue(px + side * 4, y + 1, cz, side < 0 ? Direction.EAST : Direction.WEST);
            kit.brazier(px, y + 1, cz + 4); kit.brazier(px, y + 1, cz - 4);
        }
        // arched lintel spanning between the towers, its top course broken in places
        for (int x = -5; x <= 5; x++) {
            for (int z = -2; z <= 2; z++) {
                // The underside rises from 18 at |x| >= 4 to 19 at |x| 2 to 3 and 20 at the
                // centre. At x = ±5 it fills into the tower shafts.
                int arc = Math.abs(x) >= 4 ? 18 : (Math.abs(x) >= 2 ? 19 : 20);
                for (int h = arc; h <= 22; h++) {
                    if (h == 22 && broke(random, 0.2f)) continue;
                    kit.set(cx + x, y + h, cz + z, h >= 21 ? kit.pal.accent : kit.pal.wall);
                }
            }
        }
        // At x = -3, 0, 3, hung at y + 18 below the arch underside.
        for (int x = -3; x <= 3; x += 3) kit.chandelier(cx + x, y + 18, cz, 6);
        kit.set(cx, y + 23, cz, kit.pal.light);
        for (int i = 0; i < 30; i++) kit.vines(cx - 10 + random.nextInt(21), y + 8 + random.nextInt(12), cz - 3 + random.nextInt(7), random);
    }

    // ---------- amphitheater ----------

    /** Round arena floor with a statue at its centre, ringed by rising seating tiers, a colonnade of partly
     *  broken columns around the rim, and braziers. */
    public static void amphitheater(DungeonKit kit, int cx, int y, int cz, RandomSource random) {
        int R = 14;
        for (int x = -R; x <= R; x++) for (int z = -R; z <= R; z++) {
            double d = Math.sqrt(x * x + z * z);
            if (d > R + 0.5) continue;
            // arena floor central disc, stepped rings outward
            if (d <= 6.5) { kit.set(cx + x, y, cz + z, d > 5.5 ? kit.pal.accent : ((int) d % 2 == 0 ? kit.pal.floor : kit.pal.wall)); continue; }
            // Rings are 2.5 wide. d = 7 is tier 0 (height 1) and d = 14.5 is tier 3 (height 4).
            int tier = (int) ((d - 6.5) / 2.5); // seating tier, rising one block per ring
            int h = 1 + tier;
            for (int yy = 0; yy <= h; yy++)
                kit.set(cx + x, y + yy, cz + z, yy == h ? (((x + z) & 3) == 0 ? kit.pal.accent : kit.pal.floor) : kit.pal.wall);
            // tread facing inward along the inner edge of each ring
            double inner = 6.5 + tier * 2.5;
            // Only the inner metre of each ring gets a stair. It faces the centre along whichever
            // axis dominates.
            if (d < inner + 1.0) kit.stair(cx + x, y + h, cz + z, kit.pal.stairs,
                    Math.abs(x) > Math.abs(z) ? (x > 0 ? Direction.WEST : Direction.EAST) : (z > 0 ? Direction.NORTH : Direction.SOUTH), false);
        }
        // light and statue at the centre
        kit.set(cx, y, cz, kit.pal.light);
        kit.statue(cx, y + 1, cz, Direction.SOUTH);
        // colonnade ringing the top of the seats, some toppled to stumps
        for (int i = 0; i < 12; i++) {
            // Twelve columns 30° apart at radius 13. That radius is tier 2, whose seat top is y +
            // 3, so the columns start at y + 4. Stumps are 2 to 4 tall.
            double a = Math.PI * i / 6.0;
            int px = cx + (int) Math.round(Math.cos(a) * (R - 1));
            int pz = cz + (int) Math.round(Math.sin(a) * (R - 1));
            int h = broke(random, 0.25f) ? 2 + random.nextInt(3) : 7;
            kit.column(px, y + 4, pz, h);
        }
        // Rounding 5·cos 45° gives 4, so the braziers stand at (±4, ±4) on the arena's accent
        // ring.
        for (int i = 0; i < 4; i++) kit.brazier(cx + (int) Math.round(Math.cos(Math.PI * i / 2 + Math.PI / 4) * 5), y + 1,
                cz + (int) Math.round(Math.sin(Math.PI * i / 2 + Math.PI / 4) * 5));
        for (int i = 0; i < 25; i++) kit.vines(cx - R + random.nextInt(2 * R + 1), y + 8, cz - R + random.nextInt(2 * R + 1), random);
    }

    private MonumentKit() {}
}
