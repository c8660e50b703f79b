/*
 * Lays out and then builds an underground cavern megastructure in two phases. assemble makes every
 * random choice and records named pieces in a MegaPlan, each with a bounding box and a positional
 * int array of parameters. build later receives each piece, dispatches on its part name and reads
 * those parameters back by index, so the order written in assemble must match the indices each
 * builder reads. The hollow's outline comes from nd and edge, driven by a shape seed carried in
 * the shell's parameters, and ceilTop turns it into roof heights, so the shell, the stair and the
 * waterfalls agree. Bridge decks and island tops share the height floor plus four.
 */
package com.ixralia.mega;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVinesBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * CAVERN. One giant underground hollow with a wavy rim and a domed roof. The
 * basin floor holds water (or lava in fiery palettes); a walled citadel island
 * sits at the core with seven smaller islands around it, joined by bridges on
 * pylons. A spiral STAIR near the rim climbs to the roof, where a shaft leads
 * up to the ENTRANCE on the surface. The shell is dressed with dripstone,
 * crystals, cave vines, lights and waterfalls; an arena sits over the core.
 */
public final class CavernArchetype implements Archetype {
    /**
     * RX is the base horizontal radius of the hollow in blocks, H the roof height above the floor
     * at the exact centre, and N the number of ring islands.
     */
    private static final int RX = 46, H = 38, N = 7;

    @Override public String id() { return "cavern"; }
    /**
     * 58 blocks, which covers the shell box that reaches RX + 8 = 54 blocks from the centre.
     */
    @Override public int radius() { return RX + 12; }
    @Override public boolean underground() { return true; }
    @Override public float chestRate() { return 0.6f; }
    @Override public float mobRate() { return 0.45f; }
    @Override public Site site(Probe pr, int cx, int cz, RandomSource rr) { return Sites.deep(pr, cx, cz, 66, 14, rr); }

    /** Angular edge modulation: seeded harmonics at 3/5/11. */
    private static double edge(double ang, long seed) {
        // Each of the seed's three low bytes (0..255) divided by 40 gives a phase offset of 0 to
        // 6.375 radians.
        double s1 = (seed & 255) / 40.0, s2 = ((seed >> 8) & 255) / 40.0, s3 = ((seed >> 16) & 255) / 40.0;
        // The amplitudes sum to 0.23, so the rim factor lies between 0.77 and 1.23, i.e. a rim
        // radius of roughly 35 to 57 blocks.
        return 1.0 + 0.12 * Math.sin(3 * ang + s1) + 0.07 * Math.sin(5 * ang + s2)
                + 0.04 * Math.sin(11 * ang + s3);
    }
    /**
     * Normalised distance: 0 at the centre, 1.0 exactly on the wavy rim and above 1 outside it;
     * for example, 23 blocks out where edge() is 1 gives 0.5.
     */
    private static double nd(int x, int z, int cx, int cz, long seed) {
        double dx = x - cx, dz = z - cz;
        return Math.hypot(dx, dz) / (RX * edge(Math.atan2(dz, dx), seed));
    }
    /** Roof over column (x,z) at normalised distance d, F the floor: high in the core,
     *  sinking toward the wavy rim. Shared by the ceiling fill and the stair so they agree. */
    private static int ceilTop(int F, double d, int x, int z) {
        // Elliptical profile: d = 0 gives F + 38, and d = 0.6 gives sqrt(0.64) = 0.8, so 38 * 0.8
        // = 30.4, which truncates to F + 30. A small per-column hash term is then added to roughen
        // the roof.
        return F + (int) (H * Math.sqrt(Math.max(0, 1 - d * d))) + (MegaKit.hash(5L, x, 9, z) % 3);
    }

    /**
     * All random draws happen here in a fixed order, so reordering or adding a draw changes every
     * layout produced from the same RandomSource seed.
     */
    @Override public void assemble(MegaPlan plan, Site s, RandomSource r) {
        int cx = s.cx(), cz = s.cz(), F = s.floorY(), surface = s.surface();
        // Masked to 31 bits so it survives the int cast in head unchanged; shell() widens p[3]
        // back to long and gets the same edge() phases that nd() uses here.
        long shape = r.nextLong() & 0x7fffffffL;
        int style = r.nextInt(5), entr = r.nextInt(4);
        int[] head = {F, cx, cz, (int)(shape & 0x7fffffffL), s.dir()};
        // The shell box extends 8 blocks past RX on each side and runs from 5 below the floor to 6
        // above the tallest roof.
        plan.add("cavern.shell", cx - RX - 8, F - 5, cz - RX - 8, cx + RX + 8, F + H + 6, cz + RX + 8, head);
        // Stair site near the rim at a random angle; islands near that angle are pushed aside.
        double a0 = r.nextDouble() * Math.PI * 2;
        // The stair stands RX - 6 = 40 blocks from the centre along a0.
        int sx = cx + (int) Math.round(Math.cos(a0) * (RX - 6));
        int sz = cz + (int) Math.round(Math.sin(a0) * (RX - 6));
        // Where the rim dips inward this distance can exceed 1, so the next line clamps it to
        // 0.97. That keeps the square root positive and gives a minimum roof of about H * 0.243,
        // or 9 blocks.
        double dEdge = nd(sx, sz, cx, cz, shape);
        int top = ceilTop(F, Math.min(0.97, dEdge), sx, sz);
        List<int[]> isl = new ArrayList<>();
        for (int i = 0; i < N; i++) {
            // Evenly spaced at 2π/7, about 0.9 radians apart, plus up to ±0.175 radians of jitter.
            double ang = (i * 2 * Math.PI / N) + (r.nextDouble() - 0.5) * 0.35;
            // Wraps the angle difference into [-π, π), so islands just either side of a0 are
            // measured as close regardless of where 0 falls.
            double da = ((ang - a0 + 3 * Math.PI) % (2 * Math.PI)) - Math.PI;
            // An island within 0.5 radians of the stair is pushed a further 0.45 radians away on
            // the same side; for example, da = 0.2 becomes 0.65, and da = 0 goes to the positive
            // side.
            if (Math.abs(da) < 0.5) ang += Math.copySign(0.45, da);
            int rad = 6 + r.nextInt(3);
            int dist = 28 + r.nextInt(5);
            // Each entry holds x, z, radius (6..8) and ring index; the centre lies 28..32 blocks
            // from the core.
            isl.add(new int[]{cx + (int) Math.round(Math.cos(ang) * dist),
                    cz + (int) Math.round(Math.sin(ang) * dist), rad, i});
        }
        // Bridges: island → centre, every second island → its neighbour,
        // and the stair → nearest island.
        int plat = F + 4;
        for (int[] a : isl) bridge(plan, plat, cx, cz, a[0], a[1], head);
        // With N = 7 this links pairs (0,1), (2,3), (4,5) and (6,0), so island 0 gets two
        // neighbour bridges.
        for (int i = 0; i < N; i += 2) bridge(plan, plat, isl.get(i)[0], isl.get(i)[1],
                isl.get((i + 1) % N)[0], isl.get((i + 1) % N)[1], head);
        // Linear search by straight-line distance; on a tie the earlier island wins because only a
        // strictly smaller distance replaces it.
        int[] nearest = isl.get(0);
        double best = 1e9;
        for (int[] a : isl) {
            double d = Math.hypot(a[0] - sx, a[1] - sz);
            if (d < best) { best = d; nearest = a; }
        }
        bridge(plan, plat, sx, sz, nearest[0], nearest[1], head);
        // Radius 17 and kind 0 route this piece to citadel() in island().
        plan.add("cavern.island", cx - 22, F - 5, cz - 22, cx + 22, F + 34, cz + 22,
                F, cx, cz, 17, 0, style);                              // central citadel island
        // The index 0..6 yields kinds 1..7; kinds 6 and 7 both fall to the camp branch.
        for (int[] a : isl)                                            // ring islands, kind from their index
            plan.add("cavern.island", a[0] - a[2] - 3, F - 5, a[1] - a[2] - 3, a[0] + a[2] + 3, F + 26, a[1] + a[2] + 3,
                    F, a[0], a[1], a[2], 1 + (a[3] % 7), style);
        plan.add("cavern.stair", sx - 8, F - 4, sz - 8, sx + 8, top + 3, sz + 8, F, top, sx, sz);
        // The shaft overlaps the stair top by 2 blocks and rises 8 above the surface, with its
        // parameters stored as top, surface, sx, sz.
        plan.add("cavern.shaft", sx - 6, top - 2, sz - 6, sx + 6, surface + 8, sz + 6,
                top, surface, sx, sz);
        // The parameters are stored as surface, entrance variant, direction, sx, sz; build()
        // passes them to Entrances.build in a different order. The arena below stores deck + 1,
        // style, radius 11 and height 16, and its box is centred on the core.
        plan.add("cavern.entrance", sx - 19, surface - 12, sz - 19, sx + 19, surface + 26, sz + 19,
                surface, entr, s.dir(), sx, sz);
        // The arena sits over the core.
        plan.add("cavern.arena", cx - 15, plat - 1, cz - 15, cx + 15, plat + 36, cz + 15,
                plat + 1, style, 11, 16);
    }
    /**
     * The box spans both endpoints with a 4-block margin and reaches from 4 below the floor to 6
     * above the deck, so the pylons down to the floor fit inside it. Parameters: deck y, the two
     * endpoints and the floor.
     */
    private void bridge(MegaPlan plan, int y, int ax, int az, int bx, int bz, int[] head) {
        plan.add("cavern.bridge", Math.min(ax, bx) - 4, head[0] - 4, Math.min(az, bz) - 4,
                Math.max(ax, bx) + 4, y + 6, Math.max(az, bz) + 4,
                y, ax, az, bx, bz, head[0]);
    }

    /**
     * A part name that matches no case places nothing.
     */
    @Override public void build(MegaPiece p, MegaKit k, RandomSource r) {
        switch (p.part) {
            case "cavern.shell" -> shell(p, k);
            case "cavern.bridge" -> bridgePiece(p, k);
            case "cavern.island" -> island(p, k, r);
            case "cavern.stair" -> stair(p, k);
            // Rearranges the stored top, surface, sx, sz into the argument order Entrances.shaft
            // takes.
            case "cavern.shaft" -> Entrances.shaft(k, p.p[2], p.p[3], p.p[1], p.p[0], 3);
            case "cavern.entrance" -> Entrances.build(k, p.p[1], p.p[3], p.p[0], p.p[4],
                    Direction.from2DDataValue(p.p[2]), p.seed);
            case "cavern.arena" -> arena(p, k, r);
        }
    }

    /**
     * Can run once per generation region. Every column is derived from its own coordinates and
     * hashes, so separate calls produce a seamless result.
     */
    private void shell(MegaPiece p, MegaKit k) {
        int F = p.p[0], cx = p.p[1], cz = p.p[2]; long shape = p.p[3];
        BoundingBox b = p.getBoundingBox(), clip = k.c.bounds();
        // Only columns inside both the piece box and the kit's clip bounds are touched.
        int x0 = Math.max(b.minX(), clip.minX()), x1 = Math.min(b.maxX(), clip.maxX());
        int z0 = Math.max(b.minZ(), clip.minZ()), z1 = Math.min(b.maxZ(), clip.maxZ());
        boolean fiery = k.pal.fiery;

        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            double d = nd(x, z, cx, cz, shape);
            if (d >= 1.0) continue;                                    // beyond the wavy rim
            int top = ceilTop(F, d, x, z);
            // Clears the column first, so the floor and liquid set below overwrite the lowest
            // cleared blocks.
            k.fill(x, F - 3, z, x, top, z, Blocks.AIR);
            k.set(x, F - 4, z, Blocks.DEEPSLATE);
            int h = MegaKit.hash(shape, x, 0, z) % 1000;
            // Inside 0.78 of the rim the floor is a basin: a clay or gravel bed at F - 3 (hash
            // below 120 gives clay) under three blocks of liquid from F - 2 to F.
            if (d < 0.78) {                                            // basin floor: clay/gravel under water or lava
                k.set(x, F - 3, z, h < 120 ? Blocks.CLAY : Blocks.GRAVEL);
                k.fill(x, F - 2, z, x, F, z, fiery ? Blocks.LAVA : Blocks.WATER);
            } else {                                                   // rock collars keep a little cap relief
                // Outside the basin the rock rises to F (lift 1) or, past 0.9, to F + 1 (lift 2);
                // decorations sit on the block above.
                int lift = d > 0.9 ? 2 : 1;
                Block rock = h < 150 ? Blocks.ANDESITE : h < 260 ? Blocks.TUFF
                        : (h < 340 && k.pal.overgrown ? Blocks.MOSS_BLOCK : Blocks.STONE);
                k.fill(x, F - 3, z, x, F + lift - 1, z, rock);
                // The checks run in order, so dripstone takes 941 and above; azalea gets only
                // 901..940, and only on overgrown palettes.
                if (h > 940)      Builds.dripstone(k, x, F + lift, z, 2 + h % 3, Direction.UP);
                else if (h > 900 && k.pal.overgrown) k.set(x, F + lift, z, Blocks.AZALEA);
                else if (h < 25)  k.set(x, F + lift, z, Blocks.AMETHYST_CLUSTER);
                else if (h > 880 && h <= 900) k.set(x, F + lift, z, Blocks.GLOW_LICHEN);
            }
            // Uses hash row 1 so roof decoration is independent of the floor choice made from row
            // 0.
            int c = MegaKit.hash(shape, x, 1, z) % 1000;
            // Top is the highest cleared block, so dripstone hangs from it, while the light
            // replaces the first roof block above it.
            if (c < 22 && top > F + 8) Builds.dripstone(k, x, top, z, 2 + c % 8, Direction.DOWN);
            else if (c > 975) k.set(x, top + 1, z, k.pal.light);
            else if (c > 940 && d < 0.9) {                             // vines hang from the dome
                // Vines of 3 to 9 blocks hang down from the roof; every third hash value bears
                // berries.
                int len = 3 + c % 7;
                for (int i = 0; i < len; i++) k.set(x, top - i, z,
                        c % 3 == 0 ? Blocks.CAVE_VINES.defaultBlockState().setValue(CaveVinesBlock.BERRIES, true)
                                : Blocks.CAVE_VINES.defaultBlockState());
            }
        }
        // Three waterfall columns from the floor up to the roof near the rim.
        if (!fiery) for (int i = 0; i < 3; i++) {
            // The three angles are 2.1 radians apart, offset by the shape seed's low six bits
            // divided by 10; each fall sits 38 blocks from the centre.
            double ang = i * 2.1 + (shape & 63) / 10.0;
            int wx = cx + (int) Math.round(Math.cos(ang) * (RX - 8)), wz = cz + (int) Math.round(Math.sin(ang) * (RX - 8));
            double d = nd(wx, wz, cx, cz, shape);
            // Skipped when that point lies at or beyond 0.97 of the rim, so the fall stays under
            // the dome.
            if (d >= 0.97) continue;
            int top = ceilTop(F, d, wx, wz);
            k.fill(wx, F + 1, wz, wx, top, wz, Blocks.WATER);
        }
    }

    private void bridgePiece(MegaPiece p, MegaKit k) {
        int y = p.p[0], ax = p.p[1], az = p.p[2], bx = p.p[3], bz = p.p[4], F = p.p[5];
        // The bridge is an L: first along x on row az, then along z on column bx, meeting at the
        // corner (bx, az).
        k.bridge(ax, az, bx, az, y, 2);
        k.bridge(bx, az, bx, bz, y, 2);
        int sx = Integer.signum(bx - ax), sz = Integer.signum(bz - az);
        // Pylons reach from the floor to just under the deck at every seventh block, offset 3 from
        // the start; for example, ax = 0 and bx = 20 gives pylons at x = 3, 10 and 17.
        for (int x = ax; x != bx; x += (sx == 0 ? 1 : sx)) {
            if (Math.floorMod(x - ax, 7) == 3) k.fill(x, F - 3, az, x, y - 1, az, k.pal.wall);
            if (sx == 0) break;
        }
        for (int z = az; z != bz; z += (sz == 0 ? 1 : sz)) {
            if (Math.floorMod(z - az, 7) == 3) k.fill(bx, F - 3, z, bx, y - 1, z, k.pal.wall);
            if (sz == 0) break;
        }
        // The corner of the L always gets a 3×3 pylon, whatever the leg lengths.
        k.fill(bx - 1, F - 3, az - 1, bx + 1, y - 1, az + 1, k.pal.wall);   // pylon to the floor
        k.set(bx, y + 1, az, k.pal.pillar);                                 // capstone column
        k.set(bx, y + 2, az, Blocks.LANTERN);
    }

    private void island(MegaPiece p, MegaKit k, RandomSource r) {
        int F = p.p[0], cx = p.p[1], cz = p.p[2], rad = p.p[3], kind = p.p[4];
        // Top = F + 4 equals the deck height plat used in assemble, so bridges meet the island
        // surface level.
        int top = F + 4, feet = top + 1;
        Builds.island(k, cx, cz, rad, top, F - 3);
        // The citadel returns early, so it gets no spawnSome call.
        if (kind == 0) { citadel(k, cx, cz, rad, feet, r); return; }
        switch (kind) {
            case 1 -> {   // three houses
                Builds.house(k, cx - rad + 2, cz - 3, cx - 1, cz + 3, feet, Direction.EAST, "bedroom", r);
                Builds.house(k, cx + 1, cz - rad + 2, cx + 4, cz - 1, feet, Direction.SOUTH, "kitchen", r);
                Builds.house(k, cx + 1, cz + 2, cx + rad - 2, cz + 5, feet, Direction.WEST, "treasury", r);
            }
            case 2 -> Builds.roundTower(k, cx, cz, feet, 4, 16, 1, r);
            case 3 -> {   // enchanting circle with crystals
                for (int i = 0; i < 8; i++) {
                    double a = i * Math.PI / 4;
                    k.column(cx + (int) Math.round(Math.cos(a) * 4), feet, cz + (int) Math.round(Math.sin(a) * 4), 6);
                }
                k.fill(cx - 1, feet, cz - 1, cx + 1, feet, cz + 1, k.pal.accent);
                k.set(cx, feet + 1, cz, Blocks.ENCHANTING_TABLE);
                k.chest(cx, feet, cz + 3, Direction.NORTH, r);
                // r.nextInt(rad * 2 - 3) - rad + 2 spans -rad + 2 to rad - 2; with rad 6 that is
                // nextInt(9), giving offsets -4 to 4.
                for (int i = 0; i < 6; i++)
                    k.set(cx + r.nextInt(rad * 2 - 3) - rad + 2, feet,
                            cz + r.nextInt(rad * 2 - 3) - rad + 2, Blocks.AMETHYST_CLUSTER);
            }
            case 4 -> {   // tiny overgrown grove
                for (int x = -rad + 1; x <= rad - 1; x++) for (int z = -rad + 1; z <= rad - 1; z++) {
                    // Keeps a disc of radius rad - 1 so the moss stays inside the island's edge.
                    if (Math.sqrt((double) x * x + z * z) > rad - 1) continue;
                    k.set(cx + x, top, cz + z, Blocks.MOSS_BLOCK);
                    int h = MegaKit.hash(p.seed, cx + x, 0, cz + z) % 100;
                    if (h < 14) k.set(cx + x, feet, cz + z, Blocks.AZALEA);
                    else if (h < 24) k.set(cx + x, feet, cz + z, Blocks.FLOWERING_AZALEA);
                    else if (h < 40) k.set(cx + x, feet, cz + z, Blocks.MOSS_CARPET);
                    else if (h < 44) k.set(cx + x, feet, cz + z, Blocks.GLOW_LICHEN);
                }
                // The pond replaces the central moss at top, and a thin accent ring between radii
                // 1.8 and 2.8 borders it one block higher.
                k.cyl(cx, cz, top, top, 2.0, Blocks.WATER);
                k.ring(cx, cz, top + 1, top + 1, 2.8, 1.8, k.pal.accent);
            }
            case 5 -> {   // lookout spike
                Builds.squareTower(k, cx - 3, cz - 3, cx + 3, cz + 3, feet, 22, 0, r);
                // Caps the 22-high tower with a 3×3×2 lantern block two blocks above its stated
                // height.
                k.fill(cx - 1, feet + 24, cz - 1, cx + 1, feet + 25, cz + 1, Blocks.SEA_LANTERN);
            }
            default -> {   // camp: four canopied tables with barrels + chest
                for (int i = 0; i < 4; i++) {
                    double a = i * Math.PI / 2 + 0.4;
                    // Four tables at quarter turns offset 0.4 radians, 3 blocks from the centre.
                    // The fences at two opposite corners hold a 3×3 carpet canopy at feet + 4.
                    int sx = cx + (int) Math.round(Math.cos(a) * 3), sz = cz + (int) Math.round(Math.sin(a) * 3);
                    Props.table(k, sx, feet, sz);
                    k.fill(sx - 1, feet, sz - 1, sx - 1, feet + 3, sz - 1, k.fence);
                    k.fill(sx + 1, feet, sz + 1, sx + 1, feet + 3, sz + 1, k.fence);
                    for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
                        k.set(sx + dx, feet + 4, sz + dz, k.pal.carpet);
                    k.set(sx, feet, sz + 1, Blocks.BARREL);
                }
                k.chest(cx, feet, cz, Direction.SOUTH, r);
            }
        }
        // Spawns are spread over the island's inner square at walking level.
        k.spawnSome(cx - rad + 1, cz - rad + 1, cx + rad - 1, cz + rad - 1, feet, 2, r);
    }

    /** Island 0 — the CITADEL: crenellated ring wall, a gate with arch and
     *  brazier on each side, and six round towers along the wall. */
    private void citadel(MegaKit k, int cx, int cz, int rad, int feet, RandomSource r) {
        // The wall is 10 high, filling the band between radius rad - 1.6 and rad.
        k.ring(cx, cz, feet, feet + 9, rad, rad - 1.6, k.pal.wall);       // wall
        // rad * 8 steps around the circle with step 2 give rad * 4 merlons, for example 68 for the
        // citadel's radius of 17.
        for (int i = 0; i < rad * 8; i += 2) {                            // crenellation
            double a = i * 2 * Math.PI / (rad * 8);
            k.set(cx + (int) Math.round(Math.cos(a) * rad), feet + 10,
                    cz + (int) Math.round(Math.sin(a) * rad), k.pal.wall);
        }
        // Each gate cuts a passage 5 wide and 6 high, running from rad - 3 to rad + 1 outward
        // along the direction; w offsets it sideways using the swapped step components.
        for (Direction d : Direction.Plane.HORIZONTAL) {                  // a gate on each side
            for (int w = -2; w <= 2; w++) for (int h = 0; h <= 5; h++)
                for (int i = rad - 3; i <= rad + 1; i++) {
                    int x = cx + d.getStepX() * i + d.getStepZ() * w;
                    int z = cz + d.getStepZ() * i + d.getStepX() * w;
                    k.set(x, feet + h, z, Blocks.AIR);
                }
            k.arch(cx + d.getStepX() * (rad - 1), feet + 5,
                    cz + d.getStepZ() * (rad - 1), d.getClockWise(), 2);
            // The brazier stands 3 blocks inside the wall line and 4 blocks to the clockwise side
            // of the gate axis.
            k.brazier(cx + d.getStepX() * (rad - 3) + d.getClockWise().getStepX() * 4,
                    feet, cz + d.getStepZ() * (rad - 3) + d.getClockWise().getStepZ() * 4);
        }
        for (int i = 0; i < 6; i++) {                                     // six towers
            // The towers sit every 60° starting at 30° (π/6) on radius rad - 0.5; heights
            // alternate 14 and 18.
            double a = i * Math.PI / 3 + 0.5235987755982988;
            Builds.roundTower(k, cx + (int) Math.round(Math.cos(a) * (rad - 0.5)),
                    cz + (int) Math.round(Math.sin(a) * (rad - 0.5)), feet, 3, 14 + (i & 1) * 4, 1, r);
        }
    }

    private void stair(MegaPiece p, MegaKit k) {
        int F = p.p[0], top = p.p[1], sx = p.p[2], sz = p.p[3];
        // The newel and its base both reach down to F - 3, into the basin bed, so they rest on the
        // floor.
        k.fill(sx, F - 3, sz, sx, top, sz, k.pal.pillar);               // central newel column
        k.fill(sx - 1, F - 3, sz - 1, sx + 1, F + 1, sz + 1, k.pal.wall); // base landing support
        k.spiral(sx, sz, F + 1, top, 3, k.pal.floor, k.pal.accent);
        // Standing lanterns every 6 blocks, 4 out in each horizontal direction; for example, F =
        // 60 and top = 75 gives rows at 62, 68 and 74.
        for (int y = F + 2; y < top; y += 6)
            for (Direction d : Direction.Plane.HORIZONTAL)
                k.set(sx + d.getStepX() * 4, y, sz + d.getStepZ() * 4,
                        Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, false));
    }

    private void arena(MegaPiece p, MegaKit k, RandomSource r) {
        BoundingBox b = p.getBoundingBox();
        int y = p.p[0], style = p.p[1], R = p.p[2], H = p.p[3];
        // The arena box is symmetric about the core, so its midpoint is the cavern centre.
        int cx = (b.minX() + b.maxX()) / 2, cz = (b.minZ() + b.maxZ()) / 2;
        Arenas.build(k, style, cx, y, cz, R, H, r);
        // The cone starts 2 blocks above the arena height, with a radius 3 wider than the arena:
        // 14 for the stored 11.
        k.coneRoof(cx, cz, y + H + 2, R + 3, k.pal.accent, k.pal.light);   // cone roof over the arena
    }
}
