package com.ixralia.mega;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** The great pyramid: a sand plaza with four obelisks and a sphinx avenue,
 *  a stepped shell with a stair up the middle of each face, a capstone
 *  shrine at the apex, corner storerooms and ring galleries inside, and a
 *  boss arena at the centre. */
public final class PyramidArchetype implements Archetype {
    /**
     * Chessboard rings 0..HALF get shell; hOf drops to 0 from HALF + 1, so the solid footprint is
     * 61 x 61.
     */
    private static final int HALF = 30;   // shell base half-width
    private static final int TIER = 3;    // each tier is three rings wide and three blocks high

    public String id() { return "pyramid"; }
    public int radius() { return 62; }
    public boolean underground() { return false; }
    public float chestRate() { return 0.7f; }
    public float mobRate() { return 0.5f; }

    /**
     * Only 14 blocks of relief are accepted across the 44-radius sample grid. A null from
     * Sites.flat means no site here.
     */
    public Site site(Probe pr, int cx, int cz, RandomSource r) {
        return Sites.flat(pr, cx, cz, 44, 14, r);   // prefer the flattest nearby ground
    }

    /** Solid shell height at ring m (chessboard distance from the centre):
     *  full height within the inner {@link #TIER} rings, zero beyond
     *  {@link #HALF}, and stepping down by {@link #TIER} every {@link #TIER} rings. */
    private static int hOf(int m) {
        // Worked values: m = 0..3 gives 30, m = 4..6 gives 27, m = 7 gives 24, m = 27 gives 6, m =
        // 28..30 gives 3, and m = 31 gives 0.
        return m >= HALF + 1 ? 0 : m < TIER ? HALF : (HALF - m) / TIER * TIER + TIER;
    }

    public void assemble(MegaPlan plan, Site s, RandomSource r) {
        int cx = s.cx(), cz = s.cz(), g = s.ground();
        int dir = s.dir();
        Loc l = new Loc(cx, cz, Direction.from2DDataValue(dir));
        int style = r.nextInt(5);   // boss arena dressing
        int ruin = Archetypes.ruinOr(4 + r.nextInt(14));
        // Piece parameter layout read back by build: p[0] ground, p[1..3] centre and direction
        // (see loc), p[4] ruin percent. The arena appends style as p[5].
        int[] head = {g, cx, cz, dir, ruin};

        // plaza ground around the pyramid and the avenue
        int[] gb = l.box(-44, -44, 44, 82);
        plan.add("pyramid.ground", gb[0], g - 14, gb[1], gb[2], g + 44, gb[3], head);

        // the pyramid itself: footprint ±32
        int[] sh = l.box(-HALF - 2, -HALF - 2, HALF + 2, HALF + 2);
        // ±32 leaves two blocks beyond the last shell ring. The top, g + 46, clears the crown
        // finial at g + 39.
        plan.add("pyramid.shell", sh[0], g - 8, sh[1], sh[2], g + HALF + 16, sh[3], head);

        // processional avenue in front, starting at the shell's edge
        int[] av = l.box(-9, HALF + 3, 9, 80);
        // Starts at w = HALF + 3 and spans u ±9, which matches the lane and the end-row clearing
        // in avenue().
        plan.add("pyramid.avenue", av[0], g - 8, av[1], av[2], g + 20, av[3], head);

        // four obelisks, one per plaza quadrant
        for (int su : new int[] {-1, 1}) for (int sw : new int[] {-1, 1}) {
            // Obelisks sit at ±38, outside the ±32 shell and the ±9 avenue, and inside the ±44
            // plaza.
            int[] ob = l.box(su * 38 - 3, sw * 38 - 3, su * 38 + 3, sw * 38 + 3);
            plan.add("pyramid.obelisk", ob[0], g - 6, ob[1], ob[2], g + 24, ob[3], head);
        }

        // inside: entrance passage, storerooms and ring galleries
        int[] iv = l.box(-25, -25, 25, 31);
        // The corner storerooms reach ±25. The passage runs to w = 31, through the front face.
        plan.add("pyramid.inside", iv[0], g - 2, iv[1], iv[2], g + 20, iv[3], head);

        // boss arena at the centre
        plan.add("pyramid.arena", cx - 15, g - 2, cz - 15, cx + 15, g + 18, cz + 15, concat(head, style));
    }

    private static int[] concat(int[] head, int... more) {
        int[] o = new int[head.length + more.length];
        System.arraycopy(head, 0, o, 0, head.length);
        System.arraycopy(more, 0, o, head.length, more.length);
        return o;
    }

    public void build(MegaPiece p, MegaKit k, RandomSource r) {
        // An unrecognised part name builds nothing.
        switch (p.part) {
            case "pyramid.ground" -> ground(p, k);
            case "pyramid.shell" -> shell(p, k);
            case "pyramid.avenue" -> avenue(p, k, r);
            case "pyramid.obelisk" -> obelisk(p, k);
            case "pyramid.inside" -> inside(p, k, r);
            case "pyramid.arena" -> arena(p, k, r);
        }
    }

    private Loc loc(MegaPiece p) {
        return new Loc(p.p[1], p.p[2], Direction.from2DDataValue(p.p[3]));
    }

    /* ---------------- plaza ---------------- */

    private void ground(MegaPiece p, MegaKit k) {
        BoundingBox b = p.getBoundingBox();
        int g = p.p[0];
        // Clears from g up, and a 16-deep sandstone foundation holds up the plaza.
        k.clear(b.minX(), g, b.minZ(), b.maxX(), b.maxY(), b.maxZ());
        k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), g, 16, Blocks.SANDSTONE);
        for (int x = b.minX(); x <= b.maxX(); x++)
            for (int z = b.minZ(); z <= b.maxZ(); z++) {
                // Surface mix per column: 0..7 coarse dirt, 8..11 gravel, and sand or grass
                // otherwise. 98..99 also get a dead bush, about 2%.
                int h = MegaKit.hash(p.seed, x, 0, z) % 100;
                k.set(x, g - 1, z, h < 8 ? Blocks.COARSE_DIRT : h < 12 ? Blocks.GRAVEL
                        : k.pal.overgrown ? Blocks.GRASS_BLOCK : Blocks.SAND);
                if (h > 97) k.set(x, g, z, Blocks.DEAD_BUSH);
            }
    }

    /* ---------------- the shell ---------------- */

    private void shell(MegaPiece p, MegaKit k) {
        BoundingBox b = p.getBoundingBox();
        BoundingBox clip = k.c.bounds();
        int g = p.p[0], cx = p.p[1], cz = p.p[2];
        float ruin = p.p[4] / 100f;
        Loc l = loc(p);

        // Intersect with k.c.bounds() so the loop only walks columns inside both boxes.
        int x0 = Math.max(b.minX(), clip.minX()), x1 = Math.min(b.maxX(), clip.maxX());
        int z0 = Math.max(b.minZ(), clip.minZ()), z1 = Math.min(b.maxZ(), clip.maxZ());

        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                int dx = x - cx, dz = z - cz, m = Math.max(Math.abs(dx), Math.abs(dz));
                int h = hOf(m);
                if (h <= 0) continue;
                l.u(x, z); l.w(x, z);

                // A 7-wide band (|minor axis| <= 3) on each face. m > 2 keeps the stair off the
                // flat top.
                boolean stairBand = m > 2 && Math.min(Math.abs(dx), Math.abs(dz)) <= TIER;
                if (stairBand) {
                    // stair up the middle of each face, one step per ring
                    int hh = HALF - m;
                    k.fill(x, g - 1, z, x, g + hh, z, k.pal.wall);
                    // Stairs face back toward the centre. The corner tie |dx| == |dz| (only at m =
                    // 3) takes the z branch.
                    Direction face = Math.abs(dx) > Math.abs(dz)
                            ? (dx > 0 ? Direction.WEST : Direction.EAST)
                            : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
                    k.stair(x, g + hh + 1, z, k.pal.stairs, face, false);
                } else {
                    boolean top = m < TIER;
                    k.fill(x, g - 1, z, x, g + h - 1, z, k.pal.wall);
                    // 0 marks the outer row of a tier (m = 30, 27, ...). TIER - 1 marks the inner
                    // row (m = 28, 25, ...), which gets accent.
                    int tierEdge = (HALF - m) % TIER;   // 0 = outer row of its tier
                    k.set(x, g + h - 1, z, tierEdge == TIER - 1 ? k.pal.accent : k.pal.floor);
                    // Outer rows with even m are multiples of 6 (30, 24, ..., 6), so each other
                    // tier rim gets slabs.
                    if (tierEdge == 0 && m % 2 == 0) k.set(x, g + h, z, k.pal.slab);   // crenellated rims
                    // ruin: knock out the top two blocks
                    if (MegaKit.hash(p.seed, x, 3, z) % 1000 < ruin * 600.0f && h > 6) {
                        k.fill(x, g + h - 2, z, x, g + h - 1, z, Blocks.AIR);
                    }
                }
            }

        // capstone shrine at the apex
        int T = g + HALF;
        k.fill(cx - 3, T, cz - 3, cx + 3, T, cz + 3, k.pal.accent);
        for (int su : new int[] {-3, 3}) for (int sw : new int[] {-3, 3}) k.column(cx + su, T + 1, cz + sw, 5);
        k.fill(cx - 3, T + 7, cz - 3, cx + 3, T + 7, cz + 3, k.pal.floor);
        k.set(cx, T + 8, cz, k.pal.light);   // lantern in the capstone
        k.brazier(cx, T + 1, cz);
        k.set(cx, T + 9, cz, Blocks.GOLD_BLOCK);   // crown finial

        k.weather(b.minX(), g + 3, b.minZ(), b.maxX(), g + HALF + 1, b.maxZ(), ruin, 0.12f);
    }

    /* ---------------- avenue + obelisks ---------------- */

    private void avenue(MegaPiece p, MegaKit k, RandomSource r) {
        BoundingBox b = p.getBoundingBox();
        int g = p.p[0];
        Loc l = loc(p);
        // paved lane with an accent centre stripe
        for (int u = -4; u <= 4; u++)
            for (int w = HALF + 3; w <= 80; w++)
                k.set(l.x(u, w), g - 1, l.z(u, w), Math.abs(u) <= 1 ? k.pal.accent : k.pal.floor);

        // sphinxes and braziers lining the avenue
        for (int w = HALF + 8; w <= 76; w += 8)
            for (int s : new int[] {-1, 1}) {
                int sx = l.x(s * 6, w), sz = l.z(s * 6, w);
                sphinx(k, sx, g, sz, l.f.getOpposite(), l);
                k.brazier(l.x(s * 4, w + 4), g, l.z(s * 4, w + 4));
            }

        // two pillars at the far end of the avenue
        for (int s : new int[] {-1, 1}) {
            int px = l.x(s * 8, 78), pz = l.z(s * 8, 78);
            k.fill(px - 1, g, pz - 1, px + 1, g + 12, pz + 1, k.pal.wall);
            k.fill(px, g + 13, pz, px, g + 14, pz, k.pal.accent);
            k.set(px, g + 15, pz, k.pal.light);
        }
        // clear both ends of the avenue
        for (int u = -9; u <= 9; u++)
            for (int w : new int[] {HALF + 3, 80}) {
                k.fill(l.x(u, w), g, l.z(u, w), l.x(u, w), g + 1, l.z(u, w), Blocks.AIR);
            }
        k.spawnSome(b.minX() + 2, b.minZ() + 2, b.maxX() - 2, b.maxZ() - 2, g, 3, r);
    }

    private void sphinx(MegaKit k, int x, int y, int z, Direction facing, Loc l) {
        Direction side = facing.getClockWise();
        // body
        for (int i = -2; i <= 2; i++) {
            // The body runs five blocks centred on (x, z) along the facing axis. The head is 3
            // ahead and the beard 4 ahead.
            k.fill(x - facing.getStepX() * i, y, z - facing.getStepZ() * i,
                    x - facing.getStepX() * i, y + 1, z - facing.getStepZ() * i, k.pal.wall);
            k.slab(x - facing.getStepX() * i, y + 2, z - facing.getStepZ() * i, k.pal.slab, false);
        }
        // head + nemes flaps
        int hx = x + facing.getStepX() * 3, hz = z + facing.getStepZ() * 3;
        k.fill(hx, y, hz, hx, y + 3, hz, k.pal.wall);
        k.set(hx, y + 4, hz, k.pal.accent);
        k.set(hx + side.getStepX(), y + 3, hz + side.getStepZ(), k.pal.accent);
        k.set(hx - side.getStepX(), y + 3, hz - side.getStepZ(), k.pal.accent);
        k.set(hx + facing.getStepX(), y + 2, hz + facing.getStepZ(), k.pal.pillar);   // the beard
    }

    private void obelisk(MegaPiece p, MegaKit k) {
        BoundingBox b = p.getBoundingBox();
        int g = p.p[0];
        int cx = (b.minX() + b.maxX()) / 2, cz = (b.minZ() + b.maxZ()) / 2;
        k.fill(cx - 2, g - 1, cz - 2, cx + 2, g, cz + 2, k.pal.accent);
        // The shaft is 3 x 3 for the first six layers, then 1 x 1. Accent bands fall at y = 4, 9,
        // 14, and the shaft tops out at g + 16 under the gold.
        for (int y = 0; y < 16; y++) {
            int w = y < 6 ? 1 : 0;
            k.fill(cx - w, g + 1 + y, cz - w, cx + w, g + 1 + y, cz + w,
                    y % 5 == 4 ? k.pal.accent : k.pal.pillar);
        }
        k.set(cx, g + 17, cz, Blocks.GOLD_BLOCK);
        k.set(cx, g + 18, cz, k.pal.light);
    }

    /* ---------------- interior: passage + storerooms + galleries ---------------- */

    private void inside(MegaPiece p, MegaKit k, RandomSource r) {
        int g = p.p[0], cx = p.p[1], cz = p.p[2];
        Loc l = loc(p);

        /* --- processional passage from the front face into the hall --- */
        carve(k, l, -2, 15, 2, 31, g, 5);
        for (int w = 15; w <= 30; w++)
            for (int u = -2; u <= 2; u++) k.set(l.x(u, w), g - 1, l.z(u, w), Math.abs(u) <= 0 ? k.pal.accent : k.pal.floor);
        k.arch(l.x(0, 30), g + 5, l.z(0, 30), l.r, 3);
        // Braziers go at w = 18, 22, 26.
        for (int w = HALF - 12; w <= HALF - 2; w += 4) {
            k.brazier(l.x(-2, w), g, l.z(-2, w));
            k.brazier(l.x(2, w), g, l.z(2, w));
        }

        /* --- four storerooms in the corners of the hall --- */
        String[] kinds = {"treasury", "storage", "alchemy", "library"};
        for (int su : new int[] {-1, 1}) for (int sw : new int[] {-1, 1}) {
            int ccx = cx + su * 21, ccz = cz + sw * 21;
            // A 9 x 9 wall block with a 7 x 7, five-high room inside.
            k.fill(ccx - 4, g - 1, ccz - 4, ccx + 4, g + 6, ccz + 4, k.pal.wall);
            k.clear(ccx - 3, g, ccz - 3, ccx + 3, g + 4, ccz + 3);
            k.fill(ccx - 3, g - 1, ccz - 3, ccx + 3, g - 1, ccz + 3, k.pal.floor);
        }

        // ground-floor gallery ring, cutting through the storerooms
        ring(k, l, cx, cz, g, 16, 20, 5);
        // corridors from the arena out to the gallery on all four sides
        for (Direction d : Direction.Plane.HORIZONTAL)
            for (int i = 11; i <= 16; i++)
                for (int wdt = -2; wdt <= 2; wdt++) {
                    int x = cx + d.getStepX() * i + d.getStepZ() * wdt;
                    int z = cz + d.getStepZ() * i + d.getStepX() * wdt;
                    k.fill(x, g, z, x, g + 4, z, Blocks.AIR);
                    k.set(x, g - 1, z, k.pal.accent);
                }

        int idx = 0;
        // Furnishing comes after the ring and corridors so they cannot carve it out. The area lies
        // 1..3 blocks outward from each room's centre, beyond the ring.
        for (int su : new int[] {-1, 1}) for (int sw : new int[] {-1, 1}) {
            int ccx = cx + su * 21, ccz = cz + sw * 21;
            // idx gives each of the four kinds to exactly one corner.
            Props.furnish(kinds[idx++ % kinds.length], k, ccx + su * 1, ccz + sw * 1,
                    ccx + su * 3, ccz + sw * 3, g, 5, r);
            k.spawn(ccx + su * 2, g, ccz + sw * 2, r);
        }

        // upper gallery ring, reached by two stair flights
        ring(k, l, cx, cz, g + 9, 16, 20, 5);
        for (int su : new int[] {-1, 1}) {
            int sx = cx + su * 18, sz = cz + 18;
            k.flight(sx, g, sz, Direction.NORTH, 9, 1, k.pal.stairs);
            k.clear(sx - 1, g + 9, sz - 9, sx + 1, g + 13, sz - 9);
        }
        // a skull-lined chest shrine on each side of the upper gallery
        for (Direction d : Direction.Plane.HORIZONTAL) {
            int mx = cx + d.getStepX() * 18, mz = cz + d.getStepZ() * 18;
            Direction side = d.getClockWise();
            for (int i = -1; i <= 1; i++) {
                int x = mx + side.getStepX() * i, z = mz + side.getStepZ() * i;
                k.set(x, g + 9, z, k.pal.accent);
                k.set(x, g + 10, z, k.pal.slab);
                k.set(x + d.getStepX(), g + 10, z + d.getStepZ(), Blocks.SKELETON_SKULL);
            }
            // The chest sits two blocks outward from mid-gallery and faces the centre.
            k.chest(mx + d.getStepX() * 2, g + 9, mz + d.getStepZ() * 2, d.getOpposite(), r);
        }
        k.spawnSome(cx - 22, cz - 22, cx + 22, cz + 22, g + 9, 3, r);
    }

    /** Clear rows [w0..w1] × [u0..u1] at g..g+h-1. */
    private void carve(MegaKit k, Loc l, int u0, int w0, int u1, int w1, int g, int h) {
        int[] b = l.box(u0, w0, u1, w1);
        k.clear(b[0], g, b[1], b[2], g + h - 1, b[3]);
    }

    /** Clear a square ring band m0..m1 around (cx,cz), floor it, and light its edges. */
    private void ring(MegaKit k, Loc l, int cx, int cz, int y, int m0, int m1, int h) {
        for (int x = -m1; x <= m1; x++)
            for (int z = -m1; z <= m1; z++) {
                int m = Math.max(Math.abs(x), Math.abs(z));
                // Only cells with m0 <= m <= m1 are touched. The inner and outer edge rows get
                // accent floors.
                if (m < m0 || m > m1) continue;
                k.fill(cx + x, y, cz + z, cx + x, y + h - 1, cz + z, Blocks.AIR);
                k.set(cx + x, y - 1, cz + z, m == m0 || m == m1 ? k.pal.accent : k.pal.floor);
                // (x + z) % 4 is 0 for negative multiples too, so lights repeat evenly on all
                // sides.
                if ((x + z) % 4 == 0 && (m == m0 || m == m1)) k.set(cx + x, y + h - 1, cz + z, k.pal.light);
            }
    }

    private void arena(MegaPiece p, MegaKit k, RandomSource r) {
        BoundingBox b = p.getBoundingBox();
        int g = p.p[0], style = p.p[5];
        // The arena box is ±15 around the centre, so this gives back cx, cz.
        int cx = (b.minX() + b.maxX()) / 2, cz = (b.minZ() + b.maxZ()) / 2;
        Arenas.build(k, style, cx, g, cz, 11, 15, r);
    }

    private static Block unused() {
        return Blocks.AIR;
    }
}
