/*
 * Plans and then builds an underground complex in two phases. assemble turns one site into named
 * pieces, each with a world box and an int parameter array, and build later sends each piece by
 * that name to the method that carves it. Ring cells get a door bitmask computed once in the
 * planner, and cell and shaft read it back so both sides of a passage agree. Cell and shaft pieces
 * rebuild their position frame from a stored centre and facing, so the planner's local u/w offsets
 * land on the same blocks at build time.
 */
package com.ixralia.mega;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;

/**
 * DELVE. A buried temple: a 5x5 grid of stone cells sunk deep under the surface. The sixteen
 * outer cells form a ring of rooms (halls, crypts, libraries, storerooms, shrines and
 * cave-ins), each opening onto its two ring neighbours; the four mid-side cells also open
 * inward through tunnels to the SANCTUM arena that fills the inner 3x3. A corner cell holds
 * the stairwell SHAFT that climbs to the ENTRANCE on the surface.
 */
public final class DelveArchetype implements Archetype {
    /** Cell pitch, grid size, cell room height, and the sanctum radius/height. */
    private static final int C = 12, N = 5, ROOM_H = 6, ARENA_R = 13, ARENA_H = 12;
    /**
     * Room kinds. The planner draws HALL + nextInt(CAVE_IN), which relies on HALL..CAVE_IN staying
     * consecutive 1..6; cell() sends any kind without its own case to the cave-in branch.
     */
    private static final int ENTRY = 0, HALL = 1, CRYPT = 2, LIBRARY = 3, STORAGE = 4, SHRINE = 5, CAVE_IN = 6;

    @Override public String id() { return "delve"; }
    @Override public int radius() { return 46; }
    @Override public boolean underground() { return true; }
    @Override public float chestRate() { return 0.7f; }
    @Override public float mobRate() { return 0.5f; }
    @Override public Site site(Probe pr, int cx, int cz, RandomSource r) { return Sites.deep(pr, cx, cz, 34, 4, r); }

    /**
     * True for the sixteen outer cells of the 5x5 grid; the centre 3x3 is left to the sanctum.
     */
    private static boolean ring(int i, int j) {
        return i == 0 || j == 0 || i == N - 1 || j == N - 1;
    }

    private static boolean inGrid(int i, int j) {
        return i >= 0 && j >= 0 && i < N && j < N;
    }

    // ---- planner ----

    @Override
    public void assemble(MegaPlan plan, Site s, RandomSource r) {
        int cx = s.cx(), cz = s.cz(), F = s.floorY(), dir = s.dir(), surface = s.surface();
        Loc l = new Loc(cx, cz, Direction.from2DDataValue(dir));
        // One ruin value is drawn per site and passed to every cell.
        int ruin = Archetypes.ruinOr(r.nextInt(16));
        int[][] steps = { {1, 0}, {-1, 0}, {0, 1}, {0, -1} };   // door bits 1,2,4,8 = +u,-u,+w,-w
        int entryMask = 0;
        for (int i = 0; i < N; i++) for (int j = 0; j < N; j++) {
            if (!ring(i, j)) continue;
            int mask = 0;
            for (int d = 0; d < 4; d++) {
                int ni = i + steps[d][0], nj = j + steps[d][1];
                // Inward opening: only for a mid-side cell (i or j equal to 2) stepping toward an
                // inner cell. For example, cell (0,2) gets bit 1 toward (1,2) besides its ring
                // bits 4 and 8, giving mask 13.
                boolean mid = (i == N / 2 || j == N / 2) && inGrid(ni, nj) && !ring(ni, nj);
                // Ring adjacency is symmetric, so each neighbour also sets the bit pointing back
                // and both cells carve their own half of the shared wall. Corner (0,0) ends with
                // mask 5 (+u, +w).
                if ((inGrid(ni, nj) && ring(ni, nj)) || mid) mask |= 1 << d;
            }
            int kind = i == 0 && j == 0 ? ENTRY : HALL + r.nextInt(CAVE_IN);
            // Kept for the shaft so it opens the same sides as the entry cell.
            if (kind == ENTRY) entryMask = mask;
            // Centre offsets from the site centre: i = 0 gives -24 and i = 4 gives 24.
            int u = (i - N / 2) * C, w = (j - N / 2) * C;
            // The box runs from centre-6 to centre+5, exactly 12 wide, so adjacent cells abut
            // without overlapping.
            int[] b = l.box(u - C / 2, w - C / 2, u + C / 2 - 1, w + C / 2 - 1);
            // cell() reads these back by index: p[0] floor, p[1..3] centre and facing, p[4] ruin,
            // p[5..6] u/w, p[7] kind, p[8] mask.
            plan.add("delve.cell", b[0], F - 3, b[1], b[2], F + ROOM_H + 2, b[3],
                    F, cx, cz, dir, ruin, u, w, kind, mask);
        }
        // entry corner: the surface entrance first, then the shaft that opens down into the cell
        int eu = -(N / 2) * C, ew = -(N / 2) * C;
        // World position of the entry cell's centre; the entrance and the shaft are both centred
        // on it.
        int sx = l.x(eu, ew), sz = l.z(eu, ew);
        // build() passes these on as p[1] style, p[3] x, p[0] surface, p[4] z, so this order must
        // stay in step with that call.
        plan.add("delve.entrance", sx - 17, surface - 12, sz - 17, sx + 17, surface + 25, sz + 17,
                surface, r.nextInt(Entrances.STYLES), dir, sx, sz);
        plan.add("delve.shaft", sx - 4, F - 2, sz - 4, sx + 4, surface + 8, sz + 4,
                F, surface, sx, sz, dir, eu, ew, entryMask);
        // the sanctum goes last: its middle is the altar
        int reach = 2 * C - C / 2;
        // reach = 24 - 6 = 18, the inner edge of the mid-side cells' boxes, which the sanctum
        // tunnels dig up to.
        plan.add("delve.arena", cx - reach, F - 4, cz - reach, cx + reach, F + ARENA_H + 2, cz + reach,
                F, cx, cz, r.nextInt(Arenas.STYLES));
    }

    // ---- build ----

    @Override
    public void build(MegaPiece p, MegaKit k, RandomSource r) {
        // Dispatch is by the part strings used in assemble; an unknown part builds nothing.
        switch (p.part) {
            case "delve.cell" -> cell(p, k, r);
            case "delve.entrance" -> Entrances.build(k, p.p[1], p.p[3], p.p[0], p.p[4],
                    Direction.from2DDataValue(p.p[2]), p.seed);
            case "delve.shaft" -> shaft(p, k);
            case "delve.arena" -> sanctum(p, k, r);
            default -> {}
        }
    }

    /**
     * Rebuilds the planner's frame from p[1..3] so the stored u/w offsets map to the same world
     * blocks.
     */
    private static Loc loc(MegaPiece p) {
        return new Loc(p.p[1], p.p[2], Direction.from2DDataValue(p.p[3]));
    }

    /** A cell: solid shell, hollow room, doorways to its open sides and the room's contents. */
    private void cell(MegaPiece p, MegaKit k, RandomSource r) {
        var b = p.getBoundingBox();
        int F = p.p[0], u = p.p[5], w = p.p[6], kind = p.p[7], mask = p.p[8];
        float ruin = p.p[4] / 100f;
        Loc l = loc(p);
        int x0 = b.minX(), z0 = b.minZ(), x1 = b.maxX(), z1 = b.maxZ();
        int top = F + ROOM_H;
        // Solid shell from F-2 up to F+7 over the whole box; the room is then hollowed inside it,
        // leaving a one-block wall on each side.
        k.fill(x0, F - 2, z0, x1, top + 1, z1, k.pal.wall);
        k.clear(x0 + 1, F, z0 + 1, x1 - 1, top - 1, z1 - 1);
        k.fill(x0 + 1, F - 1, z0 + 1, x1 - 1, F - 1, z1 - 1, k.pal.floor);
        k.fill(x0 + 1, top, z0 + 1, x1 - 1, top, z1 - 1, k.pal.wall);
        // doorways: 3 wide, 4 high, through this cell's own wall
        int lo = -C / 2, hi = C / 2 - 1;
        // Door offsets follow the planner's steps order, so bit d opens side d: +u at u+5, -u at
        // u-6.
        int[][] doors = { {hi, 0}, {lo, 0}, {0, hi}, {0, lo} };
        for (int d = 0; d < 4; d++) {
            if ((mask & (1 << d)) == 0) continue;
            int du = doors[d][0], dw = doors[d][1];
            // Carves a one-block-thick slice of this cell's own edge, three wide across the wall;
            // the neighbour carves the adjoining slice.
            int[] db = du != 0 ? l.box(u + du, w - 1, u + du, w + 1) : l.box(u - 1, w + dw, u + 1, w + dw);
            k.clear(db[0], F, db[1], db[2], F + 3, db[3]);
            k.fill(db[0], F - 1, db[1], db[2], F - 1, db[3], k.pal.floor);
            k.set(l.x(u + du, w + dw), F + 4, l.z(u + du, w + dw), k.pal.accent);   // keystone over the door
        }
        int mx = l.x(u, w), mz = l.z(u, w);
        // corner lights
        for (int[] c : new int[][] { {x0 + 1, z0 + 1}, {x1 - 1, z0 + 1}, {x0 + 1, z1 - 1}, {x1 - 1, z1 - 1} }) {
            k.set(c[0], top - 1, c[1], k.pal.light);
        }
        switch (kind) {
            case ENTRY -> k.fill(mx - 1, F - 1, mz - 1, mx + 1, F - 1, mz + 1, k.pal.accent);
            case HALL -> {
                for (int sx : new int[] { -3, 3 }) for (int sz : new int[] { -3, 3 }) {
                    k.column(mx + sx, F, mz + sz, ROOM_H - 1);
                }
                k.chandelier(mx, top - 1, mz, 1);
                k.fill(mx - 1, F, mz - 4, mx + 1, F, mz + 4, k.pal.carpet);
            }
            case CRYPT -> {
                // sz takes -3 and 2, giving four two-block sarcophagi at x ±3, spanning z -3..-2
                // and 2..3.
                for (int sx : new int[] { -3, 3 }) for (int sz = -3; sz <= 2; sz += 5) {
                    k.fill(mx + sx, F, mz + sz, mx + sx, F, mz + sz + 1, k.pal.accent);   // sarcophagus
                    k.slab(mx + sx, F + 1, mz + sz, k.pal.slab, false);
                    k.slab(mx + sx, F + 1, mz + sz + 1, k.pal.slab, false);
                }
                k.set(mx, F, mz, Blocks.SKELETON_SKULL);
                k.chest(mx, F, mz + 4, l.f.getOpposite(), r);
                k.cobweb(x0 + 1, top - 1, z1 - 1);
                k.cobweb(x1 - 1, top - 1, z0 + 1);
            }
            case LIBRARY -> Props.furnish("library", k, x0 + 1, z0 + 1, x1 - 1, z1 - 1, F, ROOM_H - 1, r);
            case STORAGE -> {
                Props.furnish("storage", k, x0 + 1, z0 + 1, x1 - 1, z1 - 1, F, ROOM_H - 1, r);
                k.chest(mx, F, mz, l.f, r);
            }
            case SHRINE -> {
                k.fill(mx - 2, F, mz - 2, mx + 2, F, mz + 2, k.pal.accent);             // dais
                k.set(mx, F + 1, mz, k.pal.light);
                k.statue(mx, F + 1, mz + 3, l.f.getOpposite());
                k.chest(mx, F + 1, mz - 2, l.f, r);
            }
            default -> {                                                            // cave-in
                for (int i = 0; i < 10; i++) {
                    // The bound is width minus 3, so for this 12-wide box (x1 - x0 = 11) rx falls
                    // in x0+2..x0+9, one block in from the interior edge. Math.max keeps nextInt's
                    // bound positive.
                    int rx = x0 + 2 + r.nextInt(Math.max(1, x1 - x0 - 3));
                    int rz = z0 + 2 + r.nextInt(Math.max(1, z1 - z0 - 3));
                    int h = 1 + r.nextInt(3);
                    k.fill(rx, F, rz, rx, F + h - 1, rz, r.nextBoolean() ? Blocks.GRAVEL : k.crackedWall);
                }
                k.vines(mx, top - 1, mz, 3);
            }
        }
        // The entry room, where the shaft lands, gets no spawns.
        if (kind != ENTRY) k.spawnSome(x0 + 1, z0 + 1, x1 - 1, z1 - 1, F, 2, r);
        // Weathering starts at F+2, so blocks below that height are left as built.
        k.weather(x0, F + 2, z0, x1, top + 1, z1, ruin, 0.15f);
    }

    /** The stairwell to the surface, opened at the bottom toward the entry cell's doorways. */
    private void shaft(MegaPiece p, MegaKit k) {
        int F = p.p[0], surface = p.p[1], sx = p.p[2], sz = p.p[3], mask = p.p[7];
        // This frame is centred on the entry cell, so local offsets here are measured from that
        // cell's centre.
        Loc l = new Loc(sx, sz, Direction.from2DDataValue(p.p[4]));
        Entrances.shaft(k, sx, sz, surface, F, 2);
        int lo = -C / 2, hi = C / 2 - 1;
        int[][] doors = { {hi, 0}, {lo, 0}, {0, hi}, {0, lo} };
        for (int d = 0; d < 4; d++) {
            if ((mask & (1 << d)) == 0) continue;
            int du = doors[d][0], dw = doors[d][1];
            // Carves a passage from three blocks off the centre out to the cell's edge on that
            // side (3..5 or -3..-6), three wide and four high, joining the stairwell to the entry
            // cell's doorways.
            int[] db = du != 0 ? l.box(Integer.signum(du) * 3, -1, du, 1) : l.box(-1, Integer.signum(dw) * 3, 1, dw);
            k.clear(db[0], F, db[1], db[2], F + 3, db[3]);
            k.fill(db[0], F - 1, db[1], db[2], F - 1, db[3], k.pal.floor);
        }
    }

    /** The sanctum arena in the inner 3x3, with tunnels out to the four mid-side cells. */
    private void sanctum(MegaPiece p, MegaKit k, RandomSource r) {
        int F = p.p[0], cx = p.p[1], cz = p.p[2], style = p.p[3];
        int reach = 2 * C - C / 2;
        Arenas.build(k, style, cx, F, cz, ARENA_R, ARENA_H, r);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // t runs from 11, two blocks inside the arena radius, out to reach 18, so each tunnel
            // overlaps the arena edge and ends at the mid-side cells' inner edge.
            for (int t = ARENA_R - 2; t <= reach; t++) {
                for (int s = -1; s <= 1; s++) {
                    // The sideways offset s uses the swapped step components. For east (stepX 1,
                    // stepZ 0) this gives x = cx + t and z = cz + s.
                    int x = cx + d.getStepX() * t + d.getStepZ() * s, z = cz + d.getStepZ() * t + d.getStepX() * s;
                    k.fill(x, F, z, x, F + 3, z, Blocks.AIR);
                    k.set(x, F - 1, z, k.pal.floor);
                    // Only t = 17 and 18 get a roof from this loop.
                    if (t > ARENA_R + 3) k.set(x, F + 4, z, k.pal.wall);           // tunnel roof
                }
            }
            // Light at distance 17 on the tunnel axis, at the top of the cleared height. It is set
            // after that direction's clearing loop, so the air fill cannot erase it.
            k.set(cx + d.getStepX() * (ARENA_R + 4), F + 3, cz + d.getStepZ() * (ARENA_R + 4), k.pal.light);
        }
    }
}
