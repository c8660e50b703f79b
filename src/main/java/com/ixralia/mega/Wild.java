/*
 * Builds open-air wilderness landmarks as two planned pieces. assemble draws a ruin value and
 * registers a ".ground" box and a ".main" box around the site, both carrying the same five-int
 * head {ground y, centre x, centre z, direction, ruin}. build tells the pieces apart by name
 * suffix: the ground piece resurfaces a square, and the main piece runs the archetype's design
 * function and then spawns mobs. Ctx unpacks the head and turns local (u, w) offsets into world
 * coordinates through its Loc, so each design is written once in local terms. monuments() pairs
 * each archetype name and size with one design method.
 */
package com.ixralia.mega;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Open-air landmark: optional cleared ground square plus a plugged-in design for the main part. */
final class Wild extends LmBase {

    /** Ruin factor 0-100 is passed in piece params[4]. */
    static final class Ctx {
        /**
         * Filled once from the piece head: G is p[0], cx and cz are p[1] and p[2]. k and r are the
         * kit and random handed to build.
         */
        final MegaKit k; final RandomSource r; final int G, cx, cz;
        /**
         * ruin is p[4] scaled from a percent to a fraction, so the 20 to 59 drawn in assemble
         * becomes 0.20 to 0.59. box is the piece's own bounding box, which weatherAll covers.
         */
        final float ruin; final Loc l; final long seed; final BoundingBox box;

        Ctx(MegaPiece piece, MegaKit kit, RandomSource random) {
            this.k = kit; this.r = random;
            G = piece.p[0]; cx = piece.p[1]; cz = piece.p[2]; ruin = piece.p[4] / 100f;
            // p[3] becomes a horizontal Direction through from2DDataValue, in the same slot order
            // assemble writes.
            l = new Loc(cx, cz, Direction.from2DDataValue(piece.p[3]));
            seed = piece.seed;
            box = piece.getBoundingBox();
        }

        /**
         * The conversions take the whole (u, w) pair; y is never converted and passes straight to
         * the kit.
         */
        int x(int u, int w) { return l.x(u, w); }
        int z(int u, int w) { return l.z(u, w); }
        Direction dir(int du, int dw) { return l.dir(du, dw);}

        void fill(int u0, int y0, int w0, int u1, int y1, int w1, Block b) { lf(k, l, u0, y0, w0, u1, y1, w1, b); }
        void clear(int u0, int y0, int w0, int u1, int y1, int w1) { lc(k, l, u0, y0, w0, u1, y1, w1); }
        void set(int u, int y, int w, Block b) { ls(k, l, u, y, w, b); }
        /**
         * Does the same as the Block overload but for a prepared state, converting (u, w) through
         * the Loc and writing directly to the kit.
         */
        void set(int u, int y, int w, BlockState state) { k.set(l.x(u, w), y, l.z(u, w), state); }

        /** Deterministic hash mod 100 for scattering decoration by area. */
        int h(int a, int b, int c) { return MegaKit.hash(seed, a, b, c) % 100; }

        /**
         * disc is a single-layer cyl at height y. Only the centre is converted, so the radius is
         * the same whatever the facing.
         */
        void disc(int u, int y, int w, double rad, Block b) {
            k.cyl(l.x(u, w), l.z(u, w), y, y, rad, b); }
        void cyl(int u, int y0, int y1, int w, double rad, Block b) {
            k.cyl(l.x(u, w), l.z(u, w), y0, y1, rad, b); }
        void cone(int u, int y, int w, double rBase, int height, Block b) {
            // Stacks height one-layer discs whose radius falls linearly. rBase 6 and height 3 give
            // radii 6, 4 and 2, so the top layer keeps rBase/height rather than reaching zero.
            for (int i = 0; i < height; i++)
                k.cyl(l.x(u, w), l.z(u, w), y + i, y + i, rBase * (1 - (double) i / height), b); }

        /** Straight line of blocks from one spot to another. */
        void line(int u0, int y0, int w0, int u1, int y1, int w1, Block b) {
            // n is the largest of the three axis spans, so the line places n + 1 blocks, one per
            // step along its longest axis, with no gaps.
            int n = Math.max(Math.abs(u1 - u0), Math.max(Math.abs(y1 - y0), Math.abs(w1 - w0)));
            for (int i = 0; i <= n; i++) {
                // n == 0 means both ends are the same spot; t stays 0 and one block is placed
                // instead of dividing by zero. For example, (0,0,0) to (4,0,2) gives n 4 and w
                // values 0, 1, 1, 2, 2 after rounding.
                double t = n == 0 ? 0 : (double) i / n;
                // u and w are rounded first and only then converted, so the line is drawn in local
                // space.
                k.set(l.x((int) Math.round(u0 + (u1 - u0) * t), (int) Math.round(w0 + (w1 - w0) * t)),
                        (int) Math.round(y0 + (y1 - y0) * t),
                        l.z((int) Math.round(u0 + (u1 - u0) * t), (int) Math.round(w0 + (w1 - w0) * t)), b);
            }
        }

        /** Leaf blob kept from decaying so it never pops. */
        void leaves(int u, int y, int w, double rx, double ry, double rz, Block leaf) {
            BlockState state = leaf.defaultBlockState();
            // A block without the PERSISTENT property is used as is, because setValue throws for a
            // property the state lacks.
            if (state.hasProperty(LeavesBlock.PERSISTENT)) state = state.setValue(LeavesBlock.PERSISTENT, true);
            k.ellipsoid(l.x(u, w), y, l.z(u, w), rx, ry, rz, state);
        }

        /** Ruin decay over a footprint rectangle. */
        void weather(int u0, int y0, int w0, int u1, int y1, int w1, float frac) {
            // Both corners are converted before taking min and max, because a turned Loc can put
            // the (u1, w1) corner at the smaller world x or z.
            int xa = l.x(u0, w0), xb = l.x(u1, w1), za = l.z(u0, w0), zb = l.z(u1, w1);
            k.weather(Math.min(xa, xb), y0, Math.min(za, zb), Math.max(xa, xb), y1, Math.max(za, zb),
                    frac, 0.18f);
        }

        /** Ruin decay over the whole piece box. */
        void weatherAll(int top, float mult) {
            // Covers the whole piece box from G up to top, with fraction ruin times mult. For
            // example, ruin 0.40 with mult 0.7 gives 0.28.
            k.weather(box.minX(), G, box.minZ(), box.maxX(), top, box.maxZ(), ruin * mult, 0.18f);
        }
    }

    /** The designer run for the main part. */
    private final Consumer<Ctx> design;
    /** Footprint radius and build height above ground. */
    private final int R, top;
    /** Whether the ground part clears and resurfaces the footprint. */
    private final boolean cleared;

    /**
     * R is the footprint radius around the site centre and top is how far above ground the main
     * box reaches. LmBase receives the id with an lm_ prefix, together with R + 4.
     */
    Wild(String kind, int R, int top, float chest, float mob, int flatness, boolean cleared, Consumer<Ctx> design) {
        super("lm_" + kind, R + 4, flatness, chest, mob);
        this.R = R;
        this.top = top;
        this.cleared = cleared;
        this.design = design;
    }

    @Override public void assemble(MegaPlan plan, Archetype.Site s, RandomSource r) {
        // Drawn once per landmark and placed in the shared head, so both pieces receive the same
        // value.
        int ruin = 20 + r.nextInt(40);
        // The order must match Ctx: ground, cx, cz, dir, ruin at indices 0 to 4.
        int[] head = { s.ground(), s.cx(), s.cz(), s.dir(), ruin };
        // The ground box reaches R + 3 around the centre, 12 below and 6 above ground. With R 22
        // and centre x 100 it spans x 77 to 125.
        plan.add(id() + ".ground", s.cx() - R - 3, s.ground() - 12, s.cz() - R - 3,
                s.cx() + R + 3, s.ground() + 6, s.cz() + R + 3, head);
        // The main box is R around the centre, from 14 below ground up to top. With R 22 and
        // centre x 100 it spans x 78 to 122.
        plan.add(id() + ".main", s.cx() - R, s.ground() - 14, s.cz() - R,
                s.cx() + R, s.ground() + top, s.cz() + R, head);
    }

    @Override public void build(MegaPiece piece, MegaKit kit, RandomSource r) {
        // Built for both parts, because the ground branch also reads G, cx, cz and box from it.
        Ctx c = new Ctx(piece, kit, r);
        /*
         * ground piece: clear above ground, lay a foundation below, and resurface the footprint square by hash
         */
        if (piece.part.endsWith(".ground")) {
            // With cleared false, the ground piece leaves the terrain untouched.
            if (!cleared) return;
            BoundingBox b = c.box;
            // Empties the ground box from G up to G + 6, the same height the ground box reaches
            // above ground.
            kit.clear(b.minX(), c.G, b.minZ(), b.maxX(), c.G + 6, b.maxZ());
            boolean hell = kit.pal.fiery;
            // The depth of 12 matches how far the ground box reaches below G.
            kit.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), c.G, 12,
                    hell ? Blocks.NETHERRACK : Blocks.DIRT);
            for (int x = b.minX(); x <= b.maxX(); x++) for (int z = b.minZ(); z <=  b.maxZ(); z++) {
                // d is the Chebyshev distance from the centre, so the resurfaced area is a square
                // rather than a disc. With R 22, columns with |dx| and |dz| up to 23 are kept, and
                // the box's outer two columns are left as they are.
                double d = Math.max(Math.abs(x - c.cx), Math.abs(z - c.cz));
                if (d > R + 1) continue;
                // The hash takes the column and a fixed 3, so the pattern follows seed and
                // position rather than the random.
                int h = MegaKit.hash(piece.seed, x, 3, z) % 100;
                // The surface goes at G - 1. Overworld: h below 8 gives coarse dirt, 8 to 11
                // podzol, otherwise grass. Nether: below 12 magma, 12 to 39 blackstone, 40 to 54
                // soul soil, otherwise netherrack.
                kit.set(x, c.G - 1, z,
                        hell ? (h < 12 ? Blocks.MAGMA_BLOCK : h < 40 ? Blocks.BLACKSTONE :
                                h < 55 ? Blocks.SOUL_SOIL : Blocks.NETHERRACK) :
                                (h < 8 ? Blocks.COARSE_DIRT : h < 12 ? Blocks.PODZOL : Blocks.GRASS_BLOCK));
                // Plants sit one block above the new surface. Overworld h 94 to 97 gives short
                // grass and above 97 a fern; nether h above 96 gives sprouts. For example, h 95 on
                // grass gives short grass.
                if (h > 93 && !hell) kit.set(x, c.G, z, h > 97 ? Blocks.FERN : Blocks.SHORT_GRASS);
                else if (h > 96 && hell) kit.set(x, c.G, z, Blocks.NETHER_SPROUTS);
            }
            // The return keeps the ground piece from running the design or spawning mobs.
            return;
        }

        // Any part not ending in .ground is treated as the main part: the design runs first, then
        // spawnSome works over the box inset by 3 on each side at G.
        design.accept(c);
        // populate the inner area of the part's own box with mobs
        kit.spawnSome(c.box.minX() + 3, c.box.minZ() + 3, c.box.maxX() - 3, c.box.maxZ() - 3,
                c.G, 3, r);
    }

    /** Wilderness archetypes: towers, spires, shrines, stone circles and statues. */
    static List<Archetype> monuments() {
        // Every entry passes chest 0, mob 0.9, flatness 8 and cleared true; only the kind name, R,
        // top and design differ.
        List<Archetype> l = new ArrayList<>();
        l.add(new Wild("watchtower",      22, 26, 0.0f, 0.9f, 8, true,  Wild::watchtower));
        l.add(new Wild("mage_tower",      24, 46, 0.0f, 0.9f, 8, true,  Wild::mageTower));
        l.add(new Wild("watch_beacon",    18, 24, 0.0f, 0.9f, 8, true,  Wild::beacon));
        l.add(new Wild("collapsed_tower", 22, 34, 0.0f, 0.9f, 8, true,  Wild::collapsedTower));
        l.add(new Wild("obelisk",         18, 38, 0.0f, 0.9f, 8, true,  Wild::obelisk));
        l.add(new Wild("rune_monolith",   18, 20, 0.0f, 0.9f, 8, true,  Wild::monolith));
        // Both spires share spire() and differ only in the five blocks passed: body, glow bands,
        // inner floor disc, liquid spots and outer base disc.
        l.add(new Wild("obsidian_spire",  18, 42, 0.0f, 0.9f, 8, true,
                c -> spire(c, Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN, Blocks.MAGMA_BLOCK, Blocks.LAVA, Blocks.BLACKSTONE)));
        l.add(new Wild("ice_spire",       18, 42, 0.0f, 0.9f, 8, true,
                c -> spire(c, Blocks.PACKED_ICE, Blocks.BLUE_ICE, Blocks.SNOW_BLOCK, Blocks.WATER, Blocks.ICE)));
        l.add(new Wild("shrine",          18, 22, 0.0f, 0.9f, 8, true,  Wild::shrine));
        l.add(new Wild("ruined_chapel",   22, 26, 0.0f, 0.9f, 8, true,  Wild::chapel));
        l.add(new Wild("stone_circle",    26, 16, 0.0f, 0.9f, 8, true,  Wild::stoneCircle));
        l.add(new Wild("ancient_well",    16, 14, 0.0f, 0.9f, 8, true,  Wild::well));
        l.add(new Wild("totem_pole",      18, 34, 0.0f, 0.9f, 8, true,  Wild::totem));
        l.add(new Wild("giant_statue",    26, 62, 0.0f, 0.9f, 8, true,  Wild::giant));
        return l;
    }

    /** Rugged timber palisade wall around the plot's perimeter. */
    private static void palisade(Wild.Ctx c, int half, int h) {
        // For each t, places one post on each of the four sides. Corners come up twice here and
        // are then replaced by the taller corner posts below.
        for (int t = -half; t <= half; t++) {
            for (int[] a : new int[][] {{t, -half}, {t, half}, {-half, t}, {half, t}}) {
                if (Math.abs(a[0]) <= 1 && a[1] == -half) continue; // main gate opening
                // Posts at odd t are one lower, giving a ragged top: with h 5 they span 6 and 5
                // blocks from G. Air goes just above each post.
                int hh = h - (Math.abs(t) % 2);
                c.fill(a[0], c.G, a[1], a[0], c.G + hh, a[1], c.k.log);
                c.set(a[0], c.G + hh + 1, a[1], Blocks.AIR);
            }
        }
        // Corner posts rise two blocks above the wall's h and carry a lantern on top.
        for (int[] a : new int[][] {{-half, -half}, {half, -half}, {-half, half}, {half, half}}) {
            c.fill(a[0], c.G, a[1], a[0], c.G + h + 2, a[1], c.k.log);
            c.set(a[0], c.G + h + 3, a[1], Blocks.LANTERN);
        }
        // gate lintel and posts
        c.fill(-2, c.G + h, -half, 2, c.G + h, -half, c.k.planks);
        // Gate posts stand above the lintel ends at u -2 and 2, one column outside the three-wide
        // gap.
        c.fill(-2, c.G + h + 1, -half, -2, c.G + h + 2, -half, c.k.log);
        c.fill(2, c.G + h + 1, -half, 2, c.G + h + 2, -half, c.k.log);
    }

    /**
     * A palisade of half size 14 encloses a square tower on local -3..3, with log piles,
     * platforms, a chest, an armory shed and a spawn.
     */
    private static void watchtower(Wild.Ctx c) {
        palisade(c, 14, 5);
        int gy = c.G;
        // Tower corners are converted and then sorted with min and max, because squareTower takes
        // ordered world bounds.
        int x0 = c.x(-3, -3), z0 = c.z(-3, -3), x1 = c.x(3, 3), z1 = c.z(3, 3);
        Builds.squareTower(c.k, Math.min(x0, x1), Math.min(z0, z1), Math.max(x0, x1), Math.max(z0, z1),
                gy, 20, 1, c.r);
        for (int s : new int[] {-1, 1}) c.set(s * 10, gy, 6, c.k.pal.accent);
        // brazier, log piles and plank platforms
        c.k.brazier(c.x(0, -8), gy, c.z(0, -8));
        for (int bx = -1; bx <= 1; bx += 2) {
            // bx * 9 to bx * 9 + bx keeps each log pile on its own side, two wide: u 9..10 for bx
            // 1 and -10..-9 for bx -1, across w -2..2, two high.
            c.fill(bx * 9, gy, -2, bx * 9 + bx, gy + 1, 2, c.k.log);
            c.fill(bx * 8, gy, 8, bx * 11, gy, 11, c.k.planks);
        }
        c.k.chest(c.x(8, 8), gy, c.z(8, 8), Direction.NORTH, c.r);
        // small armory shed
        Builds.house(c.k, Math.min(c.x(6, 6), c.x(11, 11)), Math.min(c.z(6, 6), c.z(11, 11)),
                Math.max(c.x(6, 6), c.x(11, 11)), Math.max(c.z(6, 6), c.z(11, 11)),
                gy, c.dir(-1, 0), "armory", c.r);
        c.k.spawn(c.x(-8, 6), gy, c.z(-8, 6), c.r);
        // mult 0.7 scales ruin down; a ruin of 0.5 becomes 0.35.
        c.weatherAll(gy + 30, 0.7f);
    }

    /**
     * Builds a ritual floor of rings and a star around a round tower with three crown rings, four
     * cardinal obelisks and an alchemy house.
     */
    private static void mageTower(Wild.Ctx c) {
        int gy = c.G;
        // ritual circle floor
        c.disc(0, gy - 1, 0, 20, c.k.pal.wall);
        // Steps of 3 degrees place 120 points on each ring. On the radius-14 ring, each 30 degrees
        // (12 points) becomes a light.
        for (int a = 0; a < 360; a += 3) {
            double ang = Math.toRadians(a);
            c.set((int) Math.round(Math.cos(ang) * 19), gy - 1, (int) Math.round(Math.sin(ang) * 19), c.k.pal.accent);
            c.set((int) Math.round(Math.cos(ang) * 14), gy - 1, (int) Math.round(Math.sin(ang) * 14), a % 30 == 0 ? c.k.pal.light : c.k.pal.accent);
        }
        for (int k = 0; k < 6; k++) { // star lines
            // a2 lies about 120 degrees (2.09 rad) past a1, so the six chords join alternate
            // points of six points 60 degrees apart and form two overlapping triangles on the
            // radius-14 ring.
            double a1 = Math.toRadians(k * 60 + 30), a2 = a1 + 2.09;
            c.line((int) Math.round(Math.cos(a1) * 14), gy - 1, (int) Math.round(Math.sin(a1) * 14),
                    (int) Math.round(Math.cos(a2) * 14), gy - 1, (int) Math.round(Math.sin(a2) * 14), c.k.pal.accent);
        }
        // round tower with crown
        int cx = c.x(0, 0), cz = c.z(0, 0);
        // The tower and crown use world offsets from the converted centre. The layout is round, so
        // the facing does not change it.
        Builds.roundTower(c.k, cx, cz, gy, 6, 34, 1, c.r);
        for (int i = 0; i < 3; i++) {
            // Rings sit at gy + 20, 28 and 36, and each radius pair drops by one per level: 11/10,
            // then 10/9, then 9/8.
            c.k.ring(cx, cz, gy + 20 + i * 8, gy + 20 + i * 8, 11 - i, 10 - i, c.k.pal.light);
            for (int a = 0; a < 6; a++) {
                // Each level's six posts are turned by i radians, so posts on different levels do
                // not line up.
                double ang = a * Math.PI / 3 + i;
                // Posts run from two below their ring up to the ring's own height, at radius 10.5
                // - i.
                c.k.fill(cx + (int) Math.round(Math.cos(ang) * (10.5 - i)), gy + 18 + i * 8, cz + (int) Math.round(Math.sin(ang) * (10.5 - i)),
                        cx + (int) Math.round(Math.cos(ang) * (10.5 - i)), gy + 20 + i * 8, cz + (int) Math.round(Math.sin(ang) * (10.5 - i)), c.k.pal.accent);
            }
        }
        // ritual obelisks at cardinals
        for (int[] p : new int[][] {{16, 0}, {-16, 0}, {0, 16}, {0, -16}}) {
            // Each obelisk is a 3x3 base three high, topped by a six-high pillar and a light at gy
            // + 9.
            c.fill(p[0] - 1, gy, p[1] - 1, p[0] + 1, gy + 2, p[1] + 1, c.k.pal.wall);
            c.fill(p[0], gy + 3, p[1], p[0], gy + 8, p[1], c.k.pal.pillar);
            c.set(p[0], gy + 9, p[1], c.k.pal.light);
        }
        // alchemy outbuilding
        Builds.house(c.k, Math.min(c.x(9, -8), c.x(15, -4)), Math.min(c.z(9, -8), c.z(15, -4)),
                Math.max(c.x(9, -8), c.x(15, -4)), Math.max(c.z(9, -8), c.z(15, -4)),
                gy, c.dir(-1, 0), "alchemy", c.r);
        c.k.spawn(c.x(5, 8), gy, c.z(5, 8), c.r);
        c.weatherAll(gy + 40, 0.3f);
    }

    /**
     * Builds a raised round platform and a walled spiral mast up to a landing, with a brazier at
     * gy + 16 ringed by campfires and lights.
     */
    private static void beacon(Wild.Ctx c) {
        int gy = c.G;
        c.disc(0, gy, 0, 9, c.k.pal.wall);
        c.disc(0, gy + 1, 0, 7, c.k.pal.floor);
        int cx = c.x(0, 0), cz = c.z(0, 0);
        // spiral mast
        c.k.ring(cx, cz, gy + 2, gy + 14, 4, 3, c.k.pal.wall);
        c.k.spiral(cx, cz, gy + 2, gy + 15, 1, c.k.planks, c.k.pal.accent);
        c.k.cyl(cx, cz, gy + 15, gy + 15, 6, c.k.pal.floor); // landing
        c.k.ring(cx, cz, gy + 16, gy + 17, 6, 5, c.k.pal.wall); // brazier base
        c.k.brazier(cx, gy + 16, cz);
        // campfires around the brazier, lights further out
        for (int i = 0; i < 4; i++) {
            // from2DDataValue 0 to 3 yields the four horizontal directions. The offsets are world
            // steps that the Loc does not turn.
            Direction d = Direction.from2DDataValue(i);
            // Campfires sit two out from the centre on the brazier's level; the lights sit five
            // out and two higher.
            c.k.set(cx + d.getStepX() * 2, gy + 16, cz + d.getStepZ() * 2, Blocks.CAMPFIRE);
            c.k.set(cx + d.getStepX() * 5, gy + 18, cz + d.getStepZ() * 5, c.k.pal.light);
        }
        // doorway, log piles and hay
        c.clear(-1, gy + 2, -4, 1, gy + 4, -4);
        // Four log piles at u 7..8, with w stepping by 4 from -6. Odd i piles are two high and
        // even ones one high.
        for (int i = 0; i < 4; i++) c.fill(7, gy + 2, -6 + i * 4, 8, gy + 2 + (i % 2), -5 + i * 4, c.k.log);
        c.k.set(c.x(-8, 4), gy + 1, c.z(-8, 4), Blocks.HAY_BLOCK);
        c.weatherAll(gy + 22, 0.5f);
    }

    /**
     * Builds a round tower broken open, with heavy weathering, a carved notch, base rubble, vines
     * and two spawns. It calls weather directly and does not call weatherAll.
     */
    private static void collapsedTower(Wild.Ctx c) {
        int gy = c.G;
        int cx = c.x(0, 0), cz = c.z(0, 0);
        Builds.roundTower(c.k, cx, cz, gy, 6, 30, 0, c.r);
        // heavy weathering on the upper tower
        c.weather(-8, gy + 6, -8, 8, gy + 34, 8, 0.95f);
        // For angles -40 to 40 degrees, clears a run along u from radius 4 to 7 at w = sin * 6. a
        // 0 starts at gy + 8 and a ±40 at gy + 13, since |a| / 8 is integer division, so the break
        // dips in the middle on the +u side.
        for (int a = -40; a <= 40; a += 4) { // jagged break line high on the wall
            double ang = Math.toRadians(a);
            c.fill((int) Math.round(Math.cos(ang) * 4), gy + 8 + Math.abs(a) / 8,
                    (int) Math.round(Math.sin(ang) * 6), (int) Math.round(Math.cos(ang) * 7), gy + 34,
                    (int) Math.round(Math.sin(ang) * 6), Blocks.AIR);
        }
        for (int i = 0; i < 110; i++) { // rubble around the base
            // The angle comes from the hash scaled to about a full turn. The distance is 6 plus
            // the hash over 7, so rubble lies from about 6 out.
            double ang = c.h(i, 1, 0) / 100.0 * 6.28, dd = 6 + c.h(i, 2, 0) / 7.0;
            int rx = (int) Math.round(Math.cos(ang) * dd), rz = (int) Math.round(Math.sin(ang) * dd);
            // Column height is 1 + h % 3; h 7 gives 2.
            int h = 1 + c.h(i, 3, 0) % 3;
            c.fill(rx, gy, rz, rx, gy + h - 1, rz, c.h(i, 4, 0) % 3 == 0 ? c.k.pal.wall : c.k.crackedWall);
            // Every ninth piece (13 of the 110, i = 0, 9, ..., 108) adds a 2x2x2 chunk.
            if (i % 9 == 0) c.fill(rx, gy, rz, rx + 1, gy + 1, rz + 1, c.k.pal.wall);
        }
        for (int i = 0; i < 5; i++) c.k.vines(c.x(-4 + i * 2, 5), gy + 14, c.z(-4 + i * 2, 5), 5);
        c.k.spawn(c.x(0, 3), gy, c.z(0, 3), c.r);
        c.k.spawn(c.x(10, 6), gy, c.z(10, 6), c.r);
    }

    /**
     * Builds a four-tier stepped base, a tapering shaft with gold and a light at the tip, four
     * flanking columns with braziers, and accent lines on both axes.
     */
    private static void obelisk(Wild.Ctx c) {
        int gy = c.G;
        // Tier t is one up and one in on each side: t 0 spans -10..10 at gy and t 3 spans -7..7 at
        // gy + 3. Tiers alternate wall and floor.
        for (int t = 0; t < 4; t++)
            c.fill(-10 + t, gy + t, -10 + t, 10 - t, gy + t, 10 - t, (t % 2 == 0) ? c.k.pal.wall : c.k.pal.floor);
        for (int y = 0; y < 30; y++) {
            // The half width steps down every 10 layers: y 0..9 gives 3 (7x7), 10..19 gives 2
            // (5x5), 20..29 gives 1 (3x3). max holds it at 1 or more.
            int hw = Math.max(1, 3 - y / 10);
            // Accent goes on layers 5, 11, 17, 23 and 29. The shaft starts at gy + 4, on top of
            // the last tier, and ends at gy + 33.
            c.fill(-hw, gy + 4 + y, -hw, hw, gy + 4 + y, hw, (y % 6 == 5) ? c.k.pal.accent : c.k.pal.pillar);
        }
        c.fill(0, gy + 34, 0, 0, gy + 35, 0, Blocks.GOLD_BLOCK);
        c.set(0, gy + 36, 0, c.k.pal.light);
        // four flanking light columns with braziers
        for (int[] p : new int[][] {{8, 8}, {-8, 8}, {8, -8}, {-8, -8}}) {
            c.fill(p[0], gy + 4, p[1], p[0], gy + 14, p[1], c.k.pal.pillar);
            c.fill(p[0], gy + 15, p[1], p[0], gy + 15, p[1], Blocks.GOLD_BLOCK);
            // Each brazier sits halfway to its column in u and 3 further out in w: column (8, 8)
            // gives (4, 7), and (8, -8) gives (4, -7).
            c.k.brazier(c.x(p[0] / 2, p[1] / 2 + (p[1] > 0 ? 3 : -3)), gy + 3, c.z(p[0] / 2, p[1] / 2 + (p[1] > 0 ? 3 : -3)));
        }
        for (int i = -16; i <= 16; i++) { // arcane lines along both axes
            // Only |i| from 11 to 16 are set, so the lines start just past the base's outer edge
            // at 10.
            if (Math.abs(i) > 10) { c.set(i, gy - 1, 0, c.k.pal.accent); c.set(0, gy - 1, i, c.k.pal.accent); }
        }
        c.weatherAll(gy + 38, 0.5f);
    }

    /**
     * Builds a paved ring floor, a 3x3 rune pillar with light bands, and a ring of eight standing
     * stones.
     */
    private static void monolith(Wild.Ctx c) {
        int gy = c.G;
        c.disc(0, gy - 1, 0, 13, c.k.pal.wall);
        // Steps of 4 degrees give 90 points per ring. On the radius-9 ring, each 40 degrees (9
        // points) becomes a light.
        for (int a = 0; a < 360; a += 4) {
            double ang = Math.toRadians(a);
            c.set((int) Math.round(Math.cos(ang) * 12), gy - 1, (int) Math.round(Math.sin(ang) * 12), c.k.pal.accent);
            c.set((int) Math.round(Math.cos(ang) * 9), gy - 1, (int) Math.round(Math.sin(ang) * 9), a % 40 == 0 ? c.k.pal.light : c.k.pal.floor);
        }
        // rune monolith with glowing rune bands
        c.fill(-1, gy, -1, 1, gy + 13, 1, c.k.pal.pillar);
        for (int y = gy + 2; y <= gy + 12; y += 3) {
            // Clears the block two out from the centre in each horizontal direction, just past the
            // face of the 3x3 pillar, in front of the band's lights. Bands sit at gy + 2, 5, 8 and
            // 11.
            for (Direction d : Direction.Plane.HORIZONTAL) c.k.set(c.x(0, 0) + d.getStepX() * 2, y, c.z(0, 0) + d.getStepZ() * 2, Blocks.AIR);
            c.set(0, y, -1, c.k.pal.light); c.set(0, y, 1, c.k.pal.light);
            c.set(-1, y, 0, c.k.pal.light); c.set(1, y, 0, c.k.pal.light);
        }
        c.fill(-1, gy + 14, -1, 1, gy + 14, 1, c.k.pal.accent); // capstone
        // ring of standing stones
        for (int i = 0; i < 8; i++) {
            // Stones stand at radius 10, 45 degrees apart, turned by 0.3 rad.
            double ang = i * Math.PI / 4 + 0.3;
            int sx = (int) Math.round(Math.cos(ang) * 10), sz = (int) Math.round(Math.sin(ang) * 10);
            // The same h(i, 0, 0) sets both the stone's top and its light, so the light lands
            // right on top. With h % 4 of 2, the stone ends at gy + 8 and the light is at gy + 9.
            c.fill(sx, gy, sz, sx, gy + 6 + c.h(i, 0, 0) % 4, sz, c.k.pal.pillar);
            c.set(sx, gy + 7 + c.h(i, 0, 0) % 4, sz, c.k.pal.light);
            // Even stones get an amethyst cluster one step toward +u.
            if (i % 2 == 0) c.set(sx + 1, gy, sz, Blocks.AMETHYST_CLUSTER);
        }
        c.weatherAll(gy + 20, 0.4f);
        c.k.spawn(c.x(5, 5), gy, c.z(5, 5), c.r);
    }

    /**
     * Builds a tapering main spire with glow bands, seven smaller spires around it, a two-disc
     * base and four liquid spots. The five blocks set the theme.
     */
    private static void spire(Wild.Ctx c, Block main, Block glow, Block side, Block liquid, Block base) {
        int gy = c.G;
        c.disc(0, gy - 1, 0, 14, base);
        c.disc(0, gy - 1, 0, 8, side);
        for (int y = 0; y < 38; y++) {
            // The radius shrinks along a power curve: y 0 gives 5.9, y 19 about 2.6, y 37 about
            // 0.45. The + 0.4 keeps a thin core up to the top.
            double r = 5.5 * Math.pow(1.0 - y / 38.0, 1.3) + 0.4;
            // Where the hash mod 3 is 0, the layer widens by 0.7 for a rough outline. Every ninth
            // layer (y 8, 17, 26, 35) is glow.
            c.cyl(0, gy + y, gy + y, 0, r + ((c.h(y, 7, 0) % 3 == 0) ? 0.7 : 0), (y % 9 == 8) ? glow : main);
        }
        // A glow tip goes one above the last layer, which is at gy + 37.
        c.set(0, gy + 38, 0, glow);
        for (int b = 0; b < 7; b++) { // smaller spires around the main one
            // Seven satellites are spread evenly at radius 9, turned by 0.4 rad, each 8 plus hash
            // mod 12 high.
            double ang = b * 6.28 / 7 + 0.4;
            int sx = (int) Math.round(Math.cos(ang) * 9), sz = (int) Math.round(Math.sin(ang) * 9);
            int h = 8 + c.h(b, 1, 1) % 12;
            for (int y = 0; y < h; y++) {
                // A linear taper from 2.5 at the base down toward 0.3, with glow on layers 6 and
                // 13.
                double r = 2.2 * (1.0 - y / (double) h) + 0.3;
                c.cyl(sx, gy + y, gy + y, sz, r, (y % 7 == 6) ? glow : main);
            }
        }
        // Liquid goes at radius 5, at angles 0, 1.6, 3.2 and 4.8 rad, set into gy - 1 inside the
        // side disc of radius 8.
        for (int p = 0; p < 4; p++) c.set((int) Math.round(Math.cos(p * 1.6) * 5), gy - 1, (int) Math.round(Math.sin(p * 1.6) * 5), liquid);
        c.weatherAll(gy + 40, 0.2f);
        c.k.spawn(c.x(8, 8), gy, c.z(8, 8), c.r);
    }

    /**
     * Builds a stepped round platform with a four-pillar canopy and a statue, plus braziers, a
     * gateway on the -w side, a path and a small pool.
     */
    private static void shrine(Wild.Ctx c) {
        int gy = c.G;
        // Tiers of radius 11, 9 and 7 rise from gy - 1 to gy + 1; the middle tier is accent.
        for (int t = 0; t < 3; t++) // stepped base
            c.disc(0, gy - 1 + t, 0, 11 - t * 2, (t == 1) ? c.k.pal.accent : c.k.pal.wall);
        c.disc(0, gy + 2, 0, 5, c.k.pal.floor);
        for (int p = 0; p < 4; p++) {
            double ang = p * Math.PI / 2 + Math.PI / 4;
            // 45 degrees plus quarter turns at radius 4.2 round to (±3, ±3), inside the roof disc
            // of radius 6.
            int sx = (int) Math.round(Math.cos(ang) * 4.2), sz = (int) Math.round(Math.sin(ang) * 4.2);
            c.fill(sx, gy + 3, sz, sx, gy + 8, sz, c.k.pal.pillar);
        }
        c.disc(0, gy + 9, 0, 6, c.k.pal.floor); // roof
        c.k.coneRoof(c.x(0, 0), c.z(0, 0), gy + 10, 5, c.k.pal.accent, c.k.pal.light);
        // The statue faces c.dir(0, -1), toward the gate and path at negative w.
        c.k.statue(c.x(0, 0), gy + 3, c.z(0, 0), c.dir(0, -1));
        // braziers and entrance gate
        for (int s : new int[] {-1, 1}) {
            c.k.brazier(c.x(s * 3, -5), gy + 3, c.z(s * 3, -5));
            // Gate posts stand at u ±4, w -15, with accent on their top two blocks. The lintel and
            // wall cap below span between them.
            c.fill(s * 4, gy, -15, s * 4, gy + 7, -15, c.k.pal.pillar);
            c.fill(s * 4, gy + 7, -15, s * 4, gy + 8, -15, c.k.pal.accent);
        }
        c.fill(-4, gy + 8, -15, 4, gy + 8, -15, c.k.pal.accent);
        c.fill(-5, gy + 9, -15, 5, gy + 9, -15, c.k.pal.wall);
        // The path runs from w -14 to -10 along the centre line, between the gate and the base.
        for (int w = -14; w <= -10; w++) c.set(0, gy - 1, w, c.k.pal.floor);
        // The pool is centred at (10, 6), one layer below the level the other discs start from.
        c.disc(10, gy - 2, 6, 3, Blocks.WATER);
        c.weatherAll(gy + 14, 0.4f);
    }

    /**
     * Builds a walled nave with a door, windows, a gable roof, furnishings and pews, a corner bell
     * tower, and a fenced graveyard.
     */
    private static void chapel(Wild.Ctx c) {
        int gy = c.G;
        // nave floor and walls
        c.fill(-5, gy - 1, -10, 5, gy - 1, 10, c.k.pal.floor);
        // Side walls stand at u ±5 and end walls at w ±10, ten blocks high from gy to gy + 9.
        for (int w = -10; w <= 10; w++)
            for (int s : new int[] {-5, 5}) c.fill(s, gy, w, s, gy + 9, w, c.k.pal.wall);
        for (int u = -5; u <= 5; u++)
            for (int w : new int[] {-10, 10}) c.fill(u, gy, w, u, gy + 9, w, c.k.pal.wall);
        c.clear(-4, gy, -9, 4, gy + 8, 9); // hollow out
        // The door is three wide and five high, in the -w end wall.
        c.clear(-1, gy, -10, 1, gy + 4, -10); // door
        // Windows sit at w -7, -3, 1 and 5 on both side walls, each passed c.dir(s, 0) for its
        // side.
        for (int w = -7; w <= 7; w += 4)
            for (int s : new int[] {-5, 5}) c.k.tallWindow(c.x(s, w), gy + 3, c.z(s, w), c.dir(s, 0));
        // gable roof
        int[] rb = c.l.box(-5, -10, 5, 10);
        // The roof base is at gy + 10, one above the top of the walls.
        c.k.gableRoof(rb[0], rb[1], rb[2], rb[3], gy + 10, c.l.f.getAxis() == Direction.Axis.X,
                c.k.woodStairs, c.k.woodSlab, c.k.planks);
        // Furnishes the back half of the nave, w 0 to 9.
        Props.furnish("chapel", c.k, Math.min(c.x(-4, 0), c.x(4, 9)), Math.min(c.z(-4, 0), c.z(4, 9)),
                Math.max(c.x(-4, 0), c.x(4, 9)), Math.max(c.z(-4, 0), c.z(4, 9)),
                gy, 8, c.r);
        // Pews at w -7, -5, -3 and -1, two on each side of an aisle from u -1 to 1.
        for (int w = -7; w <= -1; w += 2) // pew rows
            for (int u : new int[] {-3, -2, 2, 3})
                c.k.stair(c.x(u, w), gy, c.z(u, w), c.k.woodStairs, c.dir(0, -1), false);
        // bell tower at a corner
        c.fill(7, gy - 1, -10, 11, gy + 22, -6, c.k.pal.wall);
        // The tower shell spans u 7..11 and w -10..-6 up to gy + 22; the hollow leaves one-block
        // walls.
        c.clear(8, gy, -9, 10, gy + 21, -7);
        // The opening spans the full w depth at gy + 17..20, cutting through both the -10 and -6
        // faces.
        c.clear(8, gy + 17, -10, 10, gy + 20, -6); // belfry opening
        int[] tb = c.l.box(7, -10, 11, -6);
        // The hip roof starts at gy + 23, right on top of the shell.
        c.k.hipRoof(tb[0], tb[1], tb[2], tb[3], gy + 23, c.k.pal.stairs, c.k.pal.wall);
        c.k.chandelier(c.x(9, -8), gy + 20, c.z(9, -8), 2);
        // graveyard fence + some graves
        for (int u = -12; u <= 12; u++) for (int w : new int[] {-16, 16}) c.set(u, gy, w, c.k.fence);
        // Fence rectangle at u ±12, w ±16.
        for (int w = -16; w <= 16; w++) for (int u : new int[] {-12, 12}) c.set(u, gy, w, c.k.fence);
        for (int g = 0; g < 12; g++) {
            // Graves take u from -10 and w from 12 by hash. Only those with |u| above 6 are
            // placed, which keeps them off the nave's width of ±5.
            int gx = -10 + c.h(g, 0, 0) % 20, gz = 12 - c.h(g, 1, 0) % 8;
            if (Math.abs(gx) > 6) { c.set(gx, gy, gz, Blocks.COBBLESTONE_WALL); c.set(gx, gy + 1, gz, c.k.pal.slab); }
        }
        c.k.spawn(c.x(0, 3), gy, c.z(0, 3), c.r);
        // mult 1.2 is the highest among these designs and raises the weathering fraction; a ruin
        // of 0.5 becomes 0.6.
        c.weatherAll(gy + 26, 1.2f);
    }

    /**
     * Builds two rings of standing stones with lintels on the inner ring, a central altar with
     * braziers, and scattered moss.
     */
    private static void stoneCircle(Wild.Ctx c) {
        int gy = c.G;
        for (int ring = 0; ring < 2; ring++) {
            // Inner ring: 14 stones at radius 10. Outer ring: 22 stones at radius 20, turned by
            // 0.2 rad.
            int n = (ring == 0) ? 14 : 22;
            double radius = (ring == 0) ? 10 : 20;
            for (int i = 0; i < n; i++) {
                double ang = i * 6.2832 / n + ring * 0.2;
                int sx = (int) Math.round(Math.cos(ang) * radius), sz = (int) Math.round(Math.sin(ang) * radius);
                // Inner stones are 6 plus hash mod 3 high; outer ones are 3 plus hash mod 4.
                int h = (ring == 0) ? 6 + c.h(i, ring, 0) % 3 : 3 + c.h(i, ring, 0) % 4;
                c.fill(sx, gy, sz, sx, gy + h, sz, c.k.pal.pillar);
                // The base block becomes mossy wall after the pillar is filled.
                c.fill(sx, gy, sz, sx, gy, sz, c.k.mossyWall);
                if (ring == 0 && i % 2 == 0) { // capstones on inner ring
                    // ang2 is stone i + 1's angle; the inner ring has no offset, so it falls on
                    // that stone.
                    double ang2 = (i + 1) * 6.2832 / n;
                    int sx2 = (int) Math.round(Math.cos(ang2) * radius), sz2 = (int) Math.round(Math.sin(ang2) * radius);
                    // The lintel runs at one above stone i's own height. Only even i get one, so
                    // seven lintels join the stones in pairs.
                    c.line(sx, gy + h + 1, sz, sx2, gy + h + 1, sz2, c.k.pal.wall);
                }
            }
        }
        // altar at center
        c.disc(0, gy - 1, 0, 4, c.k.pal.floor);
        // The altar block is 5 by 3 at gy, with a 3-long accent strip on top.
        c.fill(-2, gy, -1, 2, gy, 1, c.k.pal.pillar);
        c.fill(-1, gy + 1, 0, 1, gy + 1, 0, c.k.pal.accent);
        c.k.brazier(c.x(0, 3), gy, c.z(0, 3));
        c.k.brazier(c.x(0, -3), gy, c.z(0, -3));
        // moss scatter
        for (int i = 0; i < 20; i++)
            c.set(-14 + c.h(i, 5, 0) % 28, gy, -14 + c.h(i, 6, 0) % 28,
                    (c.h(i, 7, 0) % 2 == 0) ? Blocks.MOSS_CARPET : Blocks.FERN);
        c.k.spawn(c.x(6, 6), gy, c.z(6, 6), c.r);
        c.weatherAll(gy + 16, 0.3f);
    }

    /**
     * Builds a round paved court with a water-filled shaft, roofed posts, a broken outer lip and a
     * spiral inside the shaft.
     */
    private static void well(Wild.Ctx c) {
        int gy = c.G;
        int cx = c.x(0, 0), cz = c.z(0, 0);
        c.disc(0, gy - 1, 0, 9, c.k.pal.floor);
        c.k.ring(cx, cz, gy - 1, gy - 1, 9, 7.8, c.k.pal.accent);
        // well shaft with water at the bottom
        c.k.cylClear(cx, cz, gy - 12, gy, 3);
        // Water fills the bottom six layers of the cleared shaft, gy - 12 to gy - 7.
        c.k.cyl(cx, cz, gy - 12, gy - 7, 3, Blocks.WATER);
        // Mossy lining runs from the shaft bottom to gy - 1, then a two-high wall lip sits at
        // ground level.
        c.k.ring(cx, cz, gy - 12, gy - 1, 4.5, 3.4, c.k.mossyWall);
        c.k.ring(cx, cz, gy, gy + 1, 4.5, 3.4, c.k.pal.wall);
        // corner posts + roof
        for (int s1 : new int[] {-3, 3})
            for (int s2 : new int[] {-3, 3})
                c.k.fill(cx + s1, gy + 2, cz + s2, cx + s1, gy + 7, cz + s2, c.k.pal.pillar);
        // The posts and roof use world offsets from the centre; the layout is symmetric, so the
        // facing does not matter.
        c.k.hipRoof(cx - 4, cz - 4, cx + 4, cz + 4, gy + 8, c.k.pal.stairs, c.k.pal.wall);
        c.k.chandelier(cx, gy + 8, cz, 4);
        // broken outer lip
        for (int i = 0; i < 12; i++) {
            double ang = i * Math.PI / 6;
            // Twelve points, 30 degrees apart, at radius 7.5. Every third point (four in all) is
            // mossy cobblestone, and the others are set to air.
            c.k.set(cx + (int) Math.round(Math.cos(ang) * 7.5), gy, cz + (int) Math.round(Math.sin(ang) * 7.5),
                    (i % 3 == 0) ? Blocks.MOSSY_COBBLESTONE : Blocks.AIR);
        }
        // The spiral runs inside the shaft from gy - 11 to gy - 1.
        c.k.spiral(cx, cz, gy - 11, gy - 1, 2, c.k.pal.floor, c.k.pal.accent);
        c.k.spawn(cx + 5, gy, cz, c.r);
        c.weatherAll(gy + 10, 0.4f);
    }

    /**
     * Builds five carved log totems at fixed spots and heights, plus a brazier with a log ring and
     * a spawn.
     */
    private static void totem(Wild.Ctx c) {
        int gy = c.G;
        // Each entry is {u, w, height}; the centre totem is 26 tall.
        int[][] totems = {{0, 0, 26}, {-7, 4, 16}, {7, 4, 18}, {-6, -6, 14}, {6, -6, 12}};
        for (int[] t : totems) {
            c.fill(t[0] - 1, gy, t[1] - 1, t[0] + 1, gy + 1, t[1] + 1, c.k.pal.wall);
            int h = t[2];
            // The pole runs from gy + 2, above the two-high base, to gy + h - 1.
            for (int y = 2; y < h; y++) {
                c.fill(t[0], gy + y, t[1], t[0], gy + y, t[1], c.k.log);
                // Every fourth layer adds a two-high band, in accent on multiples of 8, with a
                // light eye on the -w face one block up.
                if (y % 4 == 0) { // carved band with eyes
                    c.fill(t[0] - 1, gy + y, t[1], t[0] + 1, gy + y + 1, t[1], (y % 8 == 0) ? c.k.pal.accent : c.k.log);
                    c.set(t[0], gy + y + 1, t[1] - 1, c.k.pal.light);
                }
                // Horns at y 6, 14 and 22 span seven blocks along u.
                if (y % 8 == 6) c.fill(t[0] - 3, gy + y, t[1], t[0] + 3, gy + y, t[1], c.k.log); // horns
            }
            // The capstone covers gy + h and gy + h + 1. For the 26-high totem that is gy + 27,
            // just below the weatherAll top of gy + 28.
            c.fill(t[0] - 1, gy + h, t[1] - 1, t[0] + 1, gy + h + 1, t[1] + 1, c.k.pal.accent); // capstone
        }
        c.k.brazier(c.x(0, 6), gy, c.z(0, 6));
        for (int i = 0; i < 6; i++) { // log ring
            // Six logs about 60 degrees (1.05 rad) apart at radius 3 around the brazier at (0, 6).
            double ang = i * 1.05;
            c.set((int) Math.round(Math.cos(ang) * 3), gy, 6 + (int) Math.round(Math.sin(ang) * 3), Blocks.OAK_LOG);
        }
        c.k.spawn(c.x(0, 10), gy, c.z(0, 10), c.r);
        c.weatherAll(gy + 28, 0.3f);
    }

    /**
     * Builds a standing figure on a stepped pedestal, with a sword, a shield, four braziers, vines
     * and a spawn in front.
     */
    private static void giant(Wild.Ctx c) {
        int gy = c.G;
        // stepped pedestal
        for (int t = 0; t < 4; t++)
            c.fill(-12 + t * 2, gy - 1 + t, -12 + t * 2, 12 - t * 2, gy + t, 12 - t * 2,
                    (t % 2 == 0) ? c.k.pal.wall : c.k.pal.floor);
        // two legs
        for (int l : new int[] {-4, 2}) c.fill(l, gy + 4, -3, l + 2, gy + 22, 3, c.k.pal.wall);
        // The body layers stack without gaps: legs end at gy + 22, hips 23..25, torso 26..42, neck
        // and shoulders 43..44, head 45..53, helm 54..55, crest 56.
        c.fill(-5, gy + 23, -4, 5, gy + 25, 4, c.k.pal.accent); // hips
        // torso with chest plate
        c.fill(-6, gy + 26, -4, 6, gy + 42, 4, c.k.pal.wall);
        // The chest plate sits at w -5, one in front of the torso's -4 face. The eyes use the same
        // plane, so the figure faces -w.
        c.fill(-3, gy + 30, -5, 3, gy + 36, -5, c.k.pal.pillar);
        // arms down to sides
        for (int a : new int[] {-9, 7}) c.fill(a, gy + 30, -2, a + 2, gy + 42, 2, c.k.pal.wall);
        c.fill(-9, gy + 43, -2, -7, gy + 44, 2, c.k.pal.accent);
        c.fill(7, gy + 43, -2, 9, gy + 44, 2, c.k.pal.accent);
        // neck, head and eyes
        c.fill(-3, gy + 43, -3, 3, gy + 44, 3, c.k.pal.accent);
        c.fill(-4, gy + 45, -4, 4, gy + 53, 4, c.k.pal.wall);
        c.fill(-2, gy + 49, -5, -1, gy + 50, -5, c.k.pal.light);
        c.fill(1, gy + 49, -5, 2, gy + 50, -5, c.k.pal.light);
        c.fill(-3, gy + 54, -3, 3, gy + 55, 3, c.k.pal.accent); // helm
        c.fill(-2, gy + 56, -2, 2, gy + 56, 2, c.k.pal.pillar);
        // sword planted beside
        c.fill(11, gy + 4, -1, 11, gy + 36, 1, c.k.pal.pillar);
        // The crossguard is at gy + 34 and spans u 9..13.
        c.fill(9, gy + 34, -1, 13, gy + 34, 1, c.k.pal.accent);
        // shield leaning
        c.fill(-14, gy + 4, -3, -14, gy + 24, 3, c.k.pal.accent);
        for (int b = 0; b < 4; b++) { // braziers at the corners
            // 0.78 rad is close to 45 degrees, so radius 10 rounds to (±7, ±7) for the four
            // braziers.
            double ang = b * Math.PI / 2 + 0.78;
            c.k.brazier(c.x((int) Math.round(Math.cos(ang) * 10), (int) Math.round(Math.sin(ang) * 10)),
                    gy + 3, c.z((int) Math.round(Math.cos(ang) * 10), (int) Math.round(Math.sin(ang) * 10)));
        }
        c.k.vines(c.x(-6, -4), gy + 30, c.z(-6, -4), 8);
        c.k.vines(c.x(6, -4), gy + 40, c.z(6, -4), 6);
        // The top at gy + 58 sits just above the crest at gy + 56.
        c.weatherAll(gy + 58, 0.5f);
        c.k.spawn(c.x(0, -9), gy + 3, c.z(0, -9), c.r);
    }
}
