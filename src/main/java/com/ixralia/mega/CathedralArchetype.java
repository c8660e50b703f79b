package com.ixralia.mega;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The cathedral: a nave with side aisles under a gable roof, a transept with a domed crossing
 * and a chapel and treasury in its arms, a round apse, two towers flanking the front, a
 * forecourt with a churchyard, and a crypt shaft leading down to a boss arena.
 *
 * All parts are laid out in a local (u, w) frame rotated by the site direction:
 *   w = -38 : front wall with portal and rose window
 *   nave u -16..16, w -39..36; transept u -34..34, w -2..16; apse centred on w = 35
 *   towers u -18..-9 and 9..18, w -48..-38; arena and shaft below the apse end
 */
public final class CathedralArchetype implements Archetype {

    private static final int WN = -38;   // front wall
    private static final int WE = 36;    // far end wall (nave)
    private static final int ARM = 33;   // transept arm reach
    private static final int H = 24;     // nave wall height
    private static final int AH = 12;    // aisle height

    @Override public String id() { return "cathedral"; }
    @Override public int radius() { return 62; }
    @Override public boolean underground() { return false; }
    @Override public float chestRate() { return 0.6f; }
    @Override public float mobRate() { return 0.5f; }

    @Override
    public Site site(Probe pr, int cx, int cz, RandomSource r) {
        return Sites.flat(pr, cx, cz, 52, 10, r);
    }

    private static Loc loc(MegaPiece p) {
        return new Loc(p.p[1], p.p[2], Direction.from2DDataValue(p.p[3]));
    }

    /** Fills a box given by two corners in the local (u, w) frame. */
    private static void lf(MegaKit k, Loc l, int u0, int y0, int w0, int u1, int y1, int w1, Block b) {
        // Rotation can swap which corner is smaller, so the corners are reordered before filling.
        // A reversed u or w range therefore still fills.
        int x0 = l.x(u0, w0), x1 = l.x(u1, w1), z0 = l.z(u0, w0), z1 = l.z(u1, w1);
        k.fill(Math.min(x0, x1), y0, Math.min(z0, z1), Math.max(x0, x1), y1, Math.max(z0, z1), b);
    }
    private static void lc(MegaKit k, Loc l, int u0, int y0, int w0, int u1, int y1, int w1) {
        int x0 = l.x(u0, w0), x1 = l.x(u1, w1), z0 = l.z(u0, w0), z1 = l.z(u1, w1);
        k.clear(Math.min(x0, x1), y0, Math.min(z0, z1), Math.max(x0, x1), y1, Math.max(z0, z1));
    }
    private static void ls(MegaKit k, Loc l, int u, int y, int w, Block b) {
        k.set(l.x(u, w), y, l.z(u, w), b);
    }
    /** {x0,z0,x1,z1} for a (u,w) box in the local frame. */
    private static int[] bx(Loc l, int u0, int w0, int u1, int w1) { return l.box(u0, w0, u1, w1); }

    // ---- the layout ----

    @Override
    public void assemble(MegaPlan plan, Site s, RandomSource r) {
        int cx = s.cx(), cz = s.cz(), G = s.ground(), dir = s.dir();
        Loc l = new Loc(cx, cz, Direction.from2DDataValue(dir));
        int style = r.nextInt(5);
        // The raw value before ruinOr lies in 4..15. The builders divide the stored value by 100.
        int ruin = Archetypes.ruinOr(4 + r.nextInt(12));
        int rs = r.nextInt(1 << 20);
        // Shared parameter layout read by loc() and the part builders: p[0] ground level, p[1..2]
        // site centre, p[3] direction index, p[4] ruin percent, p[5] random value.
        int[] h = {G, cx, cz, dir, ruin, rs};

        int[] b;
        b = bx(l, -42, -66, 42, 54);                                                  // ground apron
        plan.add("cathedral.ground", b[0], G - 14, b[1], b[2], G + 6, b[3], h);
        b = bx(l, -18, -40, 18, 37);                                                  // nave + aisles
        plan.add("cathedral.nave", b[0], G - 2, b[1], b[2], G + 40, b[3], h);
        b = bx(l, -35, -3, 35, 17);                                                   // transept
        plan.add("cathedral.transept", b[0], G - 2, b[1], b[2], G + 40, b[3], h);
        b = bx(l, -11, 34, 11, 47);                                                   // apse
        plan.add("cathedral.apse", b[0], G - 2, b[1], b[2], G + 36, b[3], h);
        for (int sg : new int[]{-1, 1}) {                                             // flanking towers
            int u0 = sg < 0 ? -18 : 9, u1 = sg < 0 ? -9 : 18;
            b = bx(l, u0, -48, u1, -38);
            // Tower parameters use their own layout: p[0] ground, p[1..4] the (u, w) box, p[5]
            // direction, p[6..7] centre. build reads them in this order.
            plan.add("cathedral.tower", b[0], G - 14, b[1], b[2], G + 56, b[3], G, u0, -48, u1, -39, dir, cx, cz);
        }
        b = bx(l, -7, 24, 7, 38);                                                     // crypt shaft
        plan.add("cathedral.shaft", b[0], G - 22, b[1], b[2], G + 8, b[3], G, l.x(0, 30), l.z(0, 30));
        b = bx(l, -15, -4, 15, 28);                                                   // arena
        // p[4] is the style, p[5..6] the arena centre at (0, 12) and p[7..8] the shaft at (0, 30),
        // the same point the shaft piece is built on.
        plan.add("cathedral.arena", b[0], G - 24, b[1], b[2], G - 2, b[3],
                G, cx, cz, dir, style, l.x(0, 12), l.z(0, 12), l.x(0, 30), l.z(0, 30));
    }

    @Override
    public void build(MegaPiece p, MegaKit k, RandomSource r) {
        switch (p.part) {
            case "cathedral.ground" -> ground(p, k, r);
            case "cathedral.nave" -> nave(p, k, r);
            case "cathedral.transept" -> transept(p, k, r);
            case "cathedral.apse" -> apse(p, k, r);
            case "cathedral.tower" -> {
                Loc l = new Loc(p.p[6], p.p[7], Direction.from2DDataValue(p.p[5]));
                int[] b = l.box(p.p[1], p.p[2], p.p[3], p.p[4]);
                Builds.squareTower(k, b[0], b[1], b[2], b[3], p.p[0], 36, 1, r);
            }
            case "cathedral.shaft" -> Entrances.shaft(k, p.p[1], p.p[2], p.p[0], p.p[0] - 19, 2);
            case "cathedral.arena" -> arena(p, k, r);
            default -> {
            }
        }
    }

    /** Forecourt: dirt foundation, paved paths and forecourt, a churchyard with graves,
     *  a lit colonnade, statues and braziers before the front. */
    private void ground(MegaPiece p, MegaKit k, RandomSource r) {
        Loc l = loc(p);
        int G = p.p[0];
        float ruin = p.p[4] / 100f;
        BoundingBox b = p.getBoundingBox();
        // Clears G..G+6 and lays a 14-deep foundation, matching the piece's box from G - 14 to G +
        // 6.
        k.clear(b.minX(), G, b.minZ(), b.maxX(), G + 6, b.maxZ());
        k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), G, 14, Blocks.DIRT);

        for (int u = -42; u <= 42; u++) {
            for (int w = -66; w <= 54; w++) {
                int h = (int) (MegaKit.hash(p.seed, u, w, 1) % 100);
                // && binds tighter than ||. The promenade is the 7-wide strip in front of the
                // portal plus a 3-deep cross strip at w = -56, out to |u| = 24.
                boolean promenade = Math.abs(u) <= 3 && w < -38 || Math.abs(w + 56) <= 1 && Math.abs(u) <= 24;
                boolean yard = u > 17 && w > 2 && w < 50 && u < 40;              // churchyard beside the church
                // About 6 in 100 cells become coarse dirt and 4 become podzol. Graves below need
                // grass, so paths and paving never get one.
                Block bl = promenade ? k.pal.floor : h < 6 ? Blocks.COARSE_DIRT : h < 10 ? Blocks.PODZOL : Blocks.GRASS_BLOCK;
                // forecourt paving before the front
                if (Math.abs(u) <= 24 && w >= -60 && w <= -44 && !promenade) {
                    // Java's % keeps the sign, so odd negative sums give -1. Testing against 0
                    // keeps the checkerboard intact on both sides of zero.
                    bl = ((u + w) % 2 == 0) ? k.pal.floor : k.pal.wall;
                }
                ls(k, l, u, G - 1, w, bl);
                if (yard && bl == Blocks.GRASS_BLOCK && MegaKit.hash(p.seed, u, w, 9) % 100 < 3) {
                    ls(k, l, u, G, w, Blocks.COBBLESTONE_WALL);
                    ls(k, l, u, G + 1, w, k.pal.slab);                         // graves
                }
            }
        }
        // gate colonnade leading to the portal
        for (int w = -64; w < -42; w += 8) {
            for (int sg : new int[]{-1, 1}) {
                lf(k, l, sg * 4, G, w, sg * 4, G + 3, w, k.pal.pillar);
                ls(k, l, sg * 4, G + 4, w, k.pal.light);
            }
        }
        for (int sg : new int[]{-1, 1}) {
            k.statue(l.x(sg * 14, -54), G, l.z(sg * 14, -54), l.f);
            k.brazier(l.x(sg * 20, -50), G, l.z(sg * 20, -50));
        }
        k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 5, b.maxZ(), ruin * 0.5f, 0.15f);
        k.spawnSome(b.minX() + 3, b.minZ() + 3, b.maxX() - 3, b.maxZ() - 3, G, 5, r);
    }

    /** Nave + side aisles + clerestory + gable roof, the portal with a rose window,
     *  niches and windows down both aisles between buttresses, chandeliers overhead. */
    private void nave(MegaPiece p, MegaKit k, RandomSource r) {
        Loc l = loc(p);
        int F = p.p[0];
        float ruin = p.p[4] / 100f;

        // shell: solid block of the whole nave and aisles
        lf(k, l, -16, F - 1, -39, 16, F + H - 1, 36, k.pal.wall);
        // hollow nave box
        lc(k, l, -6, F, -36, 6, F + H - 2, 35);
        // hollow aisles
        lc(k, l, -14, F, -36, -9, F + AH - 2, 35);
        lc(k, l, 9, F, -36, 14, F + AH - 2, 35);
        // floors: floor blocks overall, wall blocks down the nave
        lf(k, l, -16, F - 1, -39, 16, F - 1, 36, k.pal.floor);
        // This must follow the full floor so that the nave strip u -6..6 ends up as wall blocks.
        lf(k, l, -6, F - 1, -36, 6, F - 1, 35, k.pal.wall);
        // central aisle runner
        for (int w = -36; w <= 28; w++) for (int u = -1; u <= 1; u++) ls(k, l, u, F, w, k.pal.carpet);
        // pews
        for (int w = -30; w <= -6; w += 2) for (int u : new int[]{-5, -4, -3, -2, 2, 3, 4, 5}) {
            k.stair(l.x(u, w), F, l.z(u, w), k.woodStairs, l.dir(0, -1), false);
        }
        // aisle arcades: pillars, arches to the nave, buttresses to the outside, niches
        for (int sg : new int[]{-1, 1}) {
            // Pillars stand every 6 blocks from w = -34 to 32, twelve per side, at u = ±8 in the
            // wall between nave and aisle.
            for (int w = -34; w <= 32; w += 6) {
                int px = l.x(sg * 8, w), pz = l.z(sg * 8, w);
                k.fill(px, F, pz, px, F + 21, pz, k.pal.pillar);
                for (int dy : new int[]{0, 11}) k.set(px, F + dy, pz, k.pal.accent);   // base + impost
                // stair ribs around the pillar above the impost
                for (Direction dd : Direction.Plane.HORIZONTAL) {
                    k.stair(px + dd.getStepX(), F + 12, pz + dd.getStepZ(), k.pal.accentStairs, dd.getOpposite(), true);
                }
                // buttresses on the outer wall
                k.buttress(l.x(sg * 17, w), F, l.z(sg * 17, w), l.dir(sg, 0), 14);
                // openings, windows and decor in every bay after the first
                if (w > -34) {
                    // Cuts the wall at u = ±7..8 between this pillar and the previous one, opening
                    // each bay from the nave into the aisle.
                    lc(k, l, sg * 7, F, w - 5, sg * 8, F + 9, w - 1);
                    lc(k, l, sg * 7, F + 10, w - 4, sg * 8, F + 10, w - 2);   // pointed arch top
                    k.tallWindow(l.x(sg * 8, w - 3), F + 14, l.z(sg * 8, w - 3), l.dir(sg, 0));
                    k.tallWindow(l.x(sg * 16, w - 3), F + 4, l.z(sg * 16, w - 3), l.dir(sg, 0));
                    k.banner(l.x(sg * 6, w), F + 15, l.z(sg * 6, w), l.dir(-sg, 0));
                    // F + 10 is the top air layer of the aisle, directly under the aisle ceiling
                    // at F + 11.
                    k.chandelier(l.x(sg * 11, w - 3), F + 12 - 2, l.z(sg * 11, w - 3), 2);
                }
            }
        }
        // aisle ceilings + outer wall course
        for (int sg : new int[]{-1, 1}) {
            // The literal 12 equals AH. Changing AH alone leaves the aisle ceiling and the wall
            // course at the old height.
            lf(k, l, sg * 9, F + 12 - 1, -38, sg * 16, F + 12 - 1, 34, k.pal.floor);   // aisle ceiling
            lf(k, l, sg * 16, F + 12, -38, sg * 16, F + 12, 34, k.pal.wall);            // outer wall course
        }
        for (int w = -32; w <= 28; w += 6) {
            k.chandelier(l.x(0, w), F + H - 2, l.z(0, w), 3);
        }
        // main gable roof over the nave
        {
            int[] rb = l.box(-9, -39, 9, 36);
            // Uses the opposite axis test from the transept roof, because the nave runs along w
            // and the transept across it.
            k.gableRoof(rb[0], rb[1], rb[2], rb[3], F + H, l.f.getAxis() == Direction.Axis.X,
                    k.woodStairs, k.woodSlab, k.planks);
        }
        // front gable panel above the portal
        for (int h = 0; h < 10; h++) lf(k, l, -9 + h, F + H + h, -39, 9 - h, F + H + h, -38, k.pal.wall);
        // the portal: tall doorway + rose window above
        lc(k, l, -2, F, -39, 2, F + 6, -37);
        k.arch(l.x(0, -39), F + 7, l.z(0, -39), l.r, 3);
        // 48 steps of 7.5 degrees make a full circle centred at F + 16. Glass spokes at radii 1 to
        // 3 go through the wall depth. An accent frame at radius 5 sits on the outer face only, so
        // radius 4 stays wall.
        for (int a = 0; a < 48; a++) {                                               // rose window
            double ang = a * Math.PI / 24.0;
            int u = (int) Math.round(Math.cos(ang) * 5), y = (int) Math.round(Math.sin(ang) * 5);
            for (int t = 0; t <= 2; t++) {
                int uu = (int) Math.round(Math.cos(ang) * (t + 1)), yy = (int) Math.round(Math.sin(ang) * (t + 1));
                lf(k, l, uu, F + 16 + yy, -39, uu, F + 16 + yy, -37, k.glass);
            }
            ls(k, l, u, F + 16 + y, -39, k.pal.accent);
        }
        // braziers inside the portal
        k.brazier(l.x(-5, -35), F, l.z(-5, -35));
        k.brazier(l.x(5, -35), F, l.z(5, -35));
        for (int sg : new int[]{-1, 1}) {
            k.chest(l.x(sg * 14, -35), F, l.z(sg * 14, -35), l.dir(-sg, 0), r);
            k.chest(l.x(sg * 14, 32), F, l.z(sg * 14, 32), l.dir(-sg, 0), r);
            k.statue(l.x(sg * 10, 20), F, l.z(sg * 10, 20), l.dir(-sg, 0));
            k.statue(l.x(sg * 10, -22), F, l.z(sg * 10, -22), l.dir(-sg, 0));
            k.spawnSome(l.x(sg * 12, -30), l.z(sg * 12, -30), l.x(sg * 12, -30), l.z(sg * 12, -30), F, 1, r);
        }
        BoundingBox b = p.getBoundingBox();
        k.weather(b.minX(), F, b.minZ(), b.maxX(), F + H, b.maxZ(), ruin * 0.5f, 0.14f);
        k.spawnSome(b.minX() + 3, b.minZ() + 3, b.maxX() - 3, b.maxZ() - 3, F, 4, r);
    }

    /** The transept: domed crossing, a treasury in one arm and a chapel in the other,
     *  each walled off with its own chest, tall windows and gable ends. */
    private void transept(MegaPiece p, MegaKit k, RandomSource r) {
        Loc l = loc(p);
        int F = p.p[0];
        float ruin = p.p[4] / 100f;

        lf(k, l, -34, F - 1, -2, 34, F + H - 1, 16, k.pal.wall);     // arms + spine
        lc(k, l, -32, F, 0, 32, F + H - 2, 14);
        lf(k, l, -32, F - 1, 0, 32, F - 1, 14, k.pal.floor);
        lc(k, l, -16, F, 0, 16, F + AH - 2, 14);                      // outer-wing aisles
        lc(k, l, -16, F + AH - 1, 0, 16, F + AH, 14);                 // wing ceilings
        lc(k, l, -8, F, 0, 8, F + H - 2, 14);                         // crossing
        lf(k, l, -16, F - 1, 0, 16, F - 1, 14, k.pal.floor);
        for (int a = -1; a <= 1; a += 2) {                            // crossing pillars
            for (int c = 0; c <= 14; c += 14) k.fill(l.x(a * 8, c), F, l.z(a * 8, c), l.x(a * 8, c), F + 22, l.z(a * 8, c), k.pal.pillar);
        }
        lf(k, l, -2, F - 1, 0, 2, F - 1, 14, k.pal.accent);           // aisle to the crossing
        // The band w 6..8 is centred on w = 7, the same line as the dome centre and the arm
        // openings.
        lf(k, l, -32, F - 1, 6, 32, F - 1, 8, k.pal.accent);          // spine across both arms
        // crossing dome: round drum with windows + cone cap
        int cxw = l.x(0, 7), czw = l.z(0, 7);
        k.cyl(cxw, czw, F + H, F + H + 5, 8.0, k.pal.wall);
        k.cylClear(cxw, czw, F + H, F + H + 4, 6.0);
        // Opens the shell's top layer F + H - 1 under the drum so the crossing looks up into the
        // dome. This must follow the drum fill.
        k.cyl(cxw, czw, F + H - 1, F + H - 1, 6.5, Blocks.AIR);
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4;
            // Radius 7 lies between the cleared radius 6 and the drum radius 8, so each window
            // sits in the drum wall, one per 45 degrees.
            int x = cxw + (int) Math.round(Math.cos(a) * 7), z = czw + (int) Math.round(Math.sin(a) * 7);
            k.fill(x, F + H + 1, z, x, F + H + 3, z, k.glass);
        }
        k.coneRoof(cxw, czw, F + H + 6, 8, k.pal.accent, k.pal.light);
        k.chandelier(cxw, F + H + 4, czw, 4);
        // gable roof over the arms
        {
            int[] rb = l.box(-34, -2, 34, 16);
            k.gableRoof(rb[0], rb[1], rb[2], rb[3], F + H, l.f.getAxis() == Direction.Axis.Z,
                    k.woodStairs, k.woodSlab, k.planks);
        }
        // per arm: treasury or chapel behind a wall with an arched opening, windows, banners, gable end
        for (int sg : new int[]{-1, 1}) {
            lf(k, l, sg * 23, F, 0, sg * 23, F + 8, 14, k.pal.wall);
            lc(k, l, sg * 23, F, 6, sg * 23, F + 3, 8);
            k.arch(l.x(sg * 23, 7), F + 4, l.z(sg * 23, 7), l.f, 1);
            // Rotation can reverse the corner order, hence min and max. The room spans u 24..32
            // and w 1..13, and the negative arm holds the treasury.
            Props.furnish(sg < 0 ? "treasury" : "chapel", k,
                    Math.min(l.x(sg * 24, 1), l.x(sg * 32, 13)), Math.min(l.z(sg * 24, 1), l.z(sg * 32, 13)),
                    Math.max(l.x(sg * 24, 1), l.x(sg * 32, 13)), Math.max(l.z(sg * 24, 1), l.z(sg * 32, 13)),
                    F, 7, r);
            k.chestAlways(l.x(sg * 31, 7), F, l.z(sg * 31, 7), l.dir(-sg, 0), r);
            k.tallWindow(l.x(sg * 33, 7), F + 6, l.z(sg * 33, 7), l.dir(sg, 0));
            k.tallWindow(l.x(sg * 33, 3), F + 6, l.z(sg * 33, 3), l.dir(sg, 0));
            k.tallWindow(l.x(sg * 33, 11), F + 6, l.z(sg * 33, 11), l.dir(sg, 0));
            // side windows + banners along the arm
            for (int u = sg * 17; Math.abs(u) <= 30; u += sg * 5) {
                k.tallWindow(l.x(u, -2), F + 8, l.z(u, -2), l.dir(0, -1));
                k.tallWindow(l.x(u, 16), F + 8, l.z(u, 16), l.dir(0, 1));
                k.banner(l.x(u + sg * 2, 0), F + 12, l.z(u + sg * 2, 0), l.dir(0, 1));
            }
            // gable end of the arm
            for (int h = 0; h < 8; h++) {
                // The end wall starts at F + H - 4, spanning w 1..13 at the bottom, and narrows by
                // one block per side each layer.
                lf(k, l, sg * 34, F + H + h - 4, 1 + h, sg * 34, F + H + h - 4, 13 - h, k.pal.wall);
            }
        }
        BoundingBox b = p.getBoundingBox();
        k.weather(b.minX(), F, b.minZ(), b.maxX(), F + H + 4, b.maxZ(), ruin * 0.5f, 0.14f);
        k.spawnSome(b.minX() + 3, b.minZ() + 3, b.maxX() - 3, b.maxZ() - 3, F, 3, r);
    }

    /** The apse: round plan under a closed dome, windows around the curve,
     *  an altar dais flanked by statues and braziers. */
    private void apse(MegaPiece p, MegaKit k, RandomSource r) {
        Loc l = loc(p);
        int F = p.p[0];
        float ruin = p.p[4] / 100f;
        final int c = 35;

        // round floor + walls (u -10..10, w 35..45)
        for (int u = -10; u <= 10; u++) {
            for (int w = c; w <= c + 10; w++) {
                double d = Math.hypot(u, w - c);
                // Only w >= c is visited, so the apse is a half disc of radius 9.5, open toward
                // the nave. Cells with d >= 7.5 become wall.
                if (d > 9.5) continue;
                Block bl = d < 4 ? k.pal.accent : (((u + w) % 2 == 0) ? k.pal.floor : k.pal.wall);
                ls(k, l, u, F - 1, w, bl);
                if (d >= 7.5) {
                    lf(k, l, u, F, w, u, F + H - 1, w, k.pal.wall);
                } else {
                    lf(k, l, u, F, w, u, F + H - 2, w, Blocks.AIR);
                }
            }
        }
        // dome of shrinking rings, closed at the top layer
        for (int i = 0; i < 10; i++) {
            // The ring radius shrinks from 9.5 to 0.5 over ten layers starting at F + H - 1. Each
            // layer keeps a band about 1.9 wide, and the top layer is filled solid. Layers i = 2,
            // 5 and 8 use accent blocks.
            double rr = 9.5 - i;
            for (int u = -10; u <= 10; u++) for (int w = c; w <= c + 10; w++) {
                double d = Math.hypot(u, w - c);
                if (d > rr + 0.5) continue;
                if (d > rr - 1.4 || i == 9) {
                    ls(k, l, u, F + H - 1 + i, w, i % 3 == 2 ? k.pal.accent : k.pal.wall);
                } else ls(k, l, u, F + H - 1 + i, w, Blocks.AIR);
            }
        }
        // windows around the apse curve
        for (int i = 0; i < 5; i++) {
            double rad = Math.toRadians(i * 45);
            // Angles 0 to 180 degrees trace the half circle at radius 8, inside the wall band. i =
            // 0 gives u = -8, w = c; i = 4 gives u = 8, w = c.
            int wu = (int) Math.round(-Math.cos(rad) * 8), ww = c + (int) Math.round(Math.sin(rad) * 8);
            k.tallWindow(l.x(wu, ww), F + 8, l.z(wu, ww), l.dir(wu > 0 ? 1 : (wu < 0 ? -1 : 0), ww > c + 4 ? 1 : 0));
        }
        // altar dais steps at the apse opening
        for (int s = 0; s <= 3; s++) {
            // Step s fills from F up to F + s at w = c - 4 + s. At w = 31 the dais is 13 wide and
            // one high; at w = 34 it is 7 wide and four high.
            lf(k, l, -6 + s, F, c - 4 + s, 6 - s, F + s, c - 4 + s, k.pal.accent);
        }
        for (int sg : new int[]{-1, 1}) {
            k.statue(l.x(sg * 5, c + 4), F, l.z(sg * 5, c + 4), l.dir(-sg, 0));
            // Row w = c - 3 is two blocks high, so F + 2 puts the braziers on top of it.
            k.brazier(l.x(sg * 3, c - 3), F + 2, l.z(sg * 3, c - 3));
        }
        k.banner(l.x(0, c + 8), F + 8, l.z(0, c + 8), l.dir(0, -1));
        k.chandelier(l.x(0, c + 2), F + H - 2, l.z(0, c + 2), 3);
        BoundingBox b = p.getBoundingBox();
        k.weather(b.minX(), F, b.minZ(), b.maxX(), F + H + 8, b.maxZ(), ruin * 0.5f, 0.14f);
    }

    /** Boss arena under the church, with a corridor toward the crypt shaft. */
    private void arena(MegaPiece p, MegaKit k, RandomSource r) {
        int F = p.p[0], style = p.p[4];
        int ax = p.p[5], az = p.p[6], sx = p.p[7], sz = p.p[8];
        // F - 19 matches the shaft bottom p[0] - 19 in build, so the corridor meets the foot of
        // the shaft on the same level.
        int y = F - 19;
        Loc l = new Loc(p.p[1], p.p[2], Direction.from2DDataValue(p.p[3]));
        BoundingBox b = p.getBoundingBox();

        // solid rock around the arena, then the arena itself
        lf(k, l, -15, y - 3, -4, 15, F - 2, 25, k.pal.wall);
        Arenas.build(k, style, ax, y, az, 11, 14, r);

        // corridor from the arena toward the shaft, lit by braziers
        int steps = (int) Math.round(Math.hypot(sx - ax, sz - az));
        // The y component is zero, so the nearest direction is always horizontal.
        Direction d = Direction.getNearest(sx - ax, 0.0f, sz - az);
        Direction side = d.getClockWise();
        for (int s = 8; s <= steps - 3; s++) {
            for (int w = -1; w <= 1; w++) {
                int x = ax + d.getStepX() * s + side.getStepX() * w;
                int z = az + d.getStepZ() * s + side.getStepZ() * w;
                k.clear(x, y, z, x, y + 3, z);
                k.set(x, y - 1, z, w == 0 ? k.pal.accent : k.pal.floor);
            }
        }
        for (int s = 14; s <= steps - 2; s += 4) {
            k.brazier(ax + d.getStepX() * s + side.getStepX() * 2, y, az + d.getStepZ() * s + side.getStepZ() * 2);
        }
    }

    @SuppressWarnings("unused")
    private static BoundingBox unused() { return null; }
}
