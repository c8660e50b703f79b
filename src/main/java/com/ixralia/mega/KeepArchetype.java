/*
 * Plans and builds a walled castle. `assemble` lays out named pieces, each with a bounding box and
 * a shared int parameter array, and `build` sends each piece by its part string to a private
 * builder that places blocks through the kit. Each array starts with ground Y, centre x and z,
 * facing, wall half-size W and ruin percent, and `P` appends any piece-specific values after
 * those. Builders read these back by fixed index, so the planner and the builders must agree on
 * every position. Local (u, w) offsets pass through a `Loc` built from the centre and facing, so
 * the whole layout turns with the site direction.
 */
package com.ixralia.mega;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * A walled castle: moat, curtain walls with round corner towers and square wall towers,
 * a gatehouse, a courtyard with sheds and a well, and a keep with an undercroft and a great hall.
 */
public final class KeepArchetype implements Archetype {
    /**
     * Shared between planner and builders: wall boxes reach `Y+H_WALL+4` and walls stand `H_WALL`
     * tall; `U` is the keep's half-width in u; `H_BODY` is the keep's height; the arena box top
     * and the body's hall clearing both use `HALL_TOP`.
     */
    private static final int H_WALL = 10, U = 18, H_BODY = 24, HALL_TOP = 21;

    @Override public String id() { return "keep"; }
    @Override public int radius() { return 60; }
    @Override public float chestRate() { return 0.6f; }
    @Override public float mobRate() { return 0.5f; }
    @Override public boolean underground() { return false; }


    /**
     * Site choice goes to `Sites.flat` with fixed arguments, and the result supplies the centre,
     * ground level and direction that `assemble` reads.
     */
    @Override public Site site(Archetype.Probe pr, int cx, int cz, RandomSource r) {
        return Sites.flat(pr, cx, cz, 50, 16, r);
    }

    // ---- geometry helpers ----

    private static int[] P(int[] head, int... more) {
        // Concatenates the head and the extra values, so extras start at `head.length`, which is 6
        // for the keep head; e.g. `P(head, 5, 23, 1)` yields nine values with 5 at index 6, 23 at
        // 7 and 1 at 8.
        int[] out = new int[head.length + more.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(more, 0, out, head.length, more.length);
        return out;
    }
    /**
     * Rebuilds the planner's frame from the stored centre x (`p[1]`), centre z (`p[2]`) and 2D
     * direction value (`p[3]`), so builders address the same local u/w coordinates that `assemble`
     * used.
     */
    private static Loc loc(MegaPiece p) { return new Loc(p.p[1], p.p[2], Direction.from2DDataValue(p.p[3])); }

    // ---- planner ----

    @Override
    public void assemble(MegaPlan plan, Site s, RandomSource r) {
        int cx = s.cx(), cz = s.cz(), Y = s.ground(), dir = s.dir();
        Loc l = new Loc(cx, cz, Direction.from2DDataValue(dir));
        // `W` is 34 to 39. It is the local half-size of the wall ring, and every other offset
        // below is measured against it.
        int W = 34 + r.nextInt(6);
        // The random base is 6 to 31 before `Archetypes.ruinOr`. The result sits at `head[5]`, and
        // builders divide it by 100 to get a weathering fraction.
        int ruin = Archetypes.ruinOr(6 + r.nextInt(26));
        // Head indexes: 0 ground Y, 1 centre x, 2 centre z, 3 direction, 4 W, 5 ruin. `loc()` and
        // every builder depend on this order.
        int[] head = { Y, cx, cz, dir, W, ruin };

        // The ground pad reaches 11 past the wall line on every side, e.g. -45..45 for W=34, and
        // spans 16 below to 52 above ground.
        int[] g = l.box(-W - 11, -W - 11, W + 11, W + 11);
        plan.add("keep.ground", g[0], Y - 16, g[1], g[2], Y + 52, g[3], head);

        // moat ring outside the walls (edges sealed with dry bank)
        moat(plan, l, head, -W - 5, W + 2, W + 5, W + 6, l.f);
        // Each moat strip is five blocks across, e.g. w from W+2 to W+6 at the front. It carries
        // its outward direction so the builder can turn its outermost row into a bank; the two
        // side strips run the full -W-6..W+6 and overlap the corners.
        moat(plan, l, head, -W - 5, -W - 6, W + 5, -W - 2, l.f.getOpposite());
        moat(plan, l, head, -W - 6, -W - 6, -W - 2, W + 6, l.r.getOpposite());
        moat(plan, l, head, W + 2, -W - 6, W + 6, W + 6, l.r);

        // outer wall ring + corner round towers
        wall(plan, l, head, -W, W - 2, -6, W + 1, l.f);            // front, gate in open span
        // The front wall is split into -W..-6 and 6..W, which leaves u -5..5 open for the
        // gatehouse. Each wall band is four deep (e.g. W-2..W+1), giving the builder rows t =
        // 0..3.
        wall(plan, l, head, 6, W - 2, W, W + 1, l.f);
        // The back and side walls are each planned as two pieces meeting at local 0/-1, so no
        // single piece spans the full side.
        wall(plan, l, head, -W, -W - 1, -1, -W + 2, l.f.getOpposite());
        wall(plan, l, head, 0, -W - 1, W, -W + 2, l.f.getOpposite());
        wall(plan, l, head, -W - 1, -W, -W + 2, -1, l.r.getOpposite());
        wall(plan, l, head, -W - 1, 0, -W + 2, W, l.r.getOpposite());
        wall(plan, l, head, W - 2, -W, W + 1, -1, l.r);
        wall(plan, l, head, W - 2, 0, W + 1, W, l.r);
        // Four round towers sit on the corners (±W, ±W) in 13×13 boxes, with radius 5, height
        // 22–25 and roof flag 1, so every corner tower gets a cone roof.
        for (int su : new int[] { -1, 1 }) for (int sw : new int[] { -1, 1 }) {
            int[] b = l.box(su * W - 6, sw * W - 6, su * W + 6, sw * W + 6);
            plan.add("keep.tower_round", b[0], Y - 8, b[1], b[2], Y + 36, b[3],
                    P(head, 5, 22 + r.nextInt(4), 1));
        }

        // square towers along the walls
        int[][] mids = { {0, -W}, {-W, 0}, {W, 0}, {-W / 2, -W}, {W / 2, -W}, {-W, -W / 2},
                {W, -W / 2}, {-W, W / 2}, {W, W / 2} };
        // Nine square towers stand at the back and side midpoints and at their half-way points;
        // the front is left to the gate. Each gets an 11×11 box, half-size 3, height 14–16 and a
        // random roof flag of 0 or 1.
        for (int[] m : mids) {
            int[] b = l.box(m[0] - 5, m[1] - 5, m[0] + 5, m[1] + 5);
            plan.add("keep.tower_square", b[0], Y - 8, b[1], b[2], Y + 30, b[3],
                    P(head, 3, 14 + r.nextInt(3), r.nextInt(2)));
        }

        // the gate
        int[] gb = l.box(-14, W - 8, 14, W + 10);
        // One gate box, u -14..14 and w W-8..W+10, covers the twin towers, the passage and the
        // bridge over the front moat strip.
        plan.add("keep.gate", gb[0], Y - 8, gb[1], gb[2], Y + 40, gb[3], head);

        // 3x3 courtyard slots inside the walls
        int span = 2 * (W - 3) + 1, t = span / 3;
        // Splits the inner span -(W-3)..W-3 into 3×3 slots. For W=34, span=63 and t=21, giving
        // -31..-11, -10..10 and 11..31. For W=35, span=65 and t=21, so the third slot takes the
        // remainder and runs 11..32.
        for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) {
            int u0 = -(W - 3) + i * t, w0 = -(W - 3) + j * t;
            int u1 = i == 2 ? W - 3 : u0 + t - 1, w1 = j == 2 ? W - 3 : w0 + t - 1;
            int[] b = l.box(u0, w0, u1, w1);
            plan.add("keep.court", b[0], Y - 3, b[1], b[2], Y + 8, b[3], head);
        }
        // courtyard buildings: two sheds + a well
        int[] cb = l.box(-W + 4, -2, -W + 14, 18);
        // The trailing 0 or 1 is the shed kind read at `p[6]`: kind 0 sits on the -u side and kind
        // 1 on the +u side.
        plan.add("keep.shed", cb[0], Y - 3, cb[1], cb[2], Y + 14, cb[3], P(head, 0));
        int[] fb = l.box(W - 14, 0, W - 4, 16);
        plan.add("keep.shed", fb[0], Y - 3, fb[1], fb[2], Y + 14, fb[3], P(head, 1));
        int[] wb = l.box(-4, 5, 4, 13);
        // The well box is 9×9 centred at w=9 and drops to Y-12 so it covers the bore.
        plan.add("keep.well", wb[0], Y - 12, wb[1], wb[2], Y + 8, wb[3], head);

        // keep body + undercroft + great hall
        int w0 = -W + 3, w1 = w0 + 28;
        // The keep runs from w0=-W+3 to w1=w0+28, e.g. -31..-3 for W=34, against the back wall.
        // The body box adds 4 behind and 9 in front for the facade and porch; `body`, `under` and
        // `arena` all receive w0 and w1 at indexes 6 and 7.
        int[] bb = l.box(-21, w0 - 4, 21, w1 + 9);
        plan.add("keep.body", bb[0], Y - 4, bb[1], bb[2], Y + 48, bb[3], P(head, w0, w1));
        int[] ub = l.box(-19, w0 - 1, 19, w1 + 1);
        plan.add("keep.under", ub[0], Y - 16, ub[1], ub[2], Y - 3, ub[3], P(head, w0, w1));
        int[] ab = l.box(-8, w0 + 2, 8, w1 - 2);
        plan.add("keep.arena", ab[0], Y - 2, ab[1], ab[2], Y + HALL_TOP + 2, ab[3],
                P(head, w0, w1));
    }

    /**
     * Moat pieces reach from Y-7 to ground, and the outward direction is stored at index 6.
     */
    private void moat(MegaPlan plan, Loc l, int[] head, int u0, int w0, int u1, int w1,
                      Direction out) {
        int[] b = l.box(u0, w0, u1, w1);
        plan.add("keep.moat", b[0], head[0] - 7, b[1], b[2], head[0], b[3], P(head, out.get2DDataValue()));
    }

    /**
     * Wall pieces span from Y-14, for the foundation, up to `Y+H_WALL+4`, and the outward
     * direction goes at index 6.
     */
    private void wall(MegaPlan plan, Loc l, int[] head, int u0, int w0, int u1, int w1, Direction out) {
        int[] b = l.box(u0, w0, u1, w1);
        plan.add("keep.wall", b[0], head[0] - 14, b[1], b[2], head[0] + H_WALL + 4, b[3],
                P(head, out.get2DDataValue()));
    }

    // ---- build ----

    @Override
    public void build(MegaPiece p, MegaKit k, RandomSource r) {
        // Part strings must match the names used in `assemble`; an unknown part places nothing.
        switch (p.part) {
            case "keep.ground"   -> ground(p, k);
            case "keep.moat"     -> moat(p, k);
            case "keep.wall"     -> wall(p, k);
            case "keep.tower_round"  -> towerRound(p, k, r);
            case "keep.tower_square" -> towerSquare(p, k, r);
            case "keep.gate"     -> gate(p, k, r);
            case "keep.court"    -> court(p, k);
            case "keep.shed"     -> shed(p, k, r);
            case "keep.well"     -> well(p, k);
            case "keep.body"     -> body(p, k, r);
            case "keep.under"    -> under(p, k, r);
            case "keep.arena"    -> arena(p, k, r);
            default -> {}
        }
    }

    /**
     * Clears from ground level upward, lays a dirt foundation and a grass layer at Y-1, then
     * scatters plants with a per-column hash mod 100: below 6 gives short grass, exactly 6 gives a
     * fern.
     */
    private void ground(MegaPiece p, MegaKit k) {
        var b = p.getBoundingBox();
        int Y = p.p[0];
        k.clear(b.minX(), Y, b.minZ(), b.maxX(), b.maxY(), b.maxZ());
        k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), Y, 16, Blocks.DIRT);
        k.fill(b.minX(), Y - 1, b.minZ(), b.maxX(), Y - 1, b.maxZ(), Blocks.GRASS_BLOCK);
        for (int x = b.minX(); x <= b.maxX(); x++) for (int z = b.minZ(); z <= b.maxZ(); z++) {
            int h = MegaKit.hash(p.seed, x, 0, z) % 100;
            if (h < 6) k.set(x, Y, z, Blocks.SHORT_GRASS);
            else if (h < 7) k.set(x, Y, z, Blocks.FERN);
        }
    }

    private void moat(MegaPiece p, MegaKit k) {
        var b = p.getBoundingBox();
        int Y = p.p[0];
        Direction out = Direction.from2DDataValue(p.p[6]);
        for (int x = b.minX(); x <= b.maxX(); x++) for (int z = b.minZ(); z <= b.maxZ(); z++) {
            // `t` counts rows inward from the outward edge; e.g. with out=NORTH the outer edge is
            // minZ, so t = z - minZ.
            int t = switch (out) { case NORTH -> z - b.minZ(); case SOUTH -> b.maxZ() - z;
                case WEST -> x - b.minX(); default -> b.maxX() - x; };
            // Only row t=0 becomes the dirt and grass bank, which walls in the water along the
            // outer edge.
            if (t == 0) {                                    // outer bank lip
                k.fill(x, Y - 5, z, x, Y - 2, z, Blocks.DIRT);
                k.set(x, Y - 1, z, Blocks.GRASS_BLOCK);
            } else {                                         // water over a stone bed
                // Air is cleared from Y-5 to Y-1 before water fills Y-5..Y-2, which leaves the
                // surface one block below ground over a wall-block bed at Y-6.
                k.fill(x, Y - 5, z, x, Y - 1, z, Blocks.AIR);
                k.set(x, Y - 6, z, k.pal.wall);
                k.fill(x, Y - 5, z, x, Y - 2, z, Blocks.WATER);
                // Lily pads appear only where (x+z) mod 4 is 0 and the hash mod 3 is 0, so they
                // stay sparse.
                if (((x + z) & 3) == 0 && MegaKit.hash(p.seed, x, 0, z) % 3 == 0) {
                    k.set(x, Y - 1, z, Blocks.LILY_PAD);
                }
            }
        }
    }

    private void wall(MegaPiece p, MegaKit k) {
        var b = p.getBoundingBox();
        int Y = p.p[0], H = H_WALL;
        Direction out = Direction.from2DDataValue(p.p[6]);
        Direction inward = out.getOpposite();
        // A wall whose outward face points along Z runs along X, so `a` becomes the coordinate
        // along the wall that drives every repeating pattern.
        boolean alongX = out.getAxis() == Direction.Axis.Z;
        float ruin = p.p[5] / 100f;

        k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), Y, 14, k.pal.wall);
        for (int x = b.minX(); x <= b.maxX(); x++) for (int z = b.minZ(); z <= b.maxZ(); z++) {
            int a = alongX ? x : z;
            // `t` is the row depth from the outer face: 0 corbels, 1 outer face, 2 walk, 3 inner
            // parapet.
            int t = switch (out) { case NORTH -> z - b.minZ(); case SOUTH -> b.maxZ() - z;
                case WEST -> x - b.minX(); default -> b.maxX() - x; };
            if (t == 0) {                                    // outer face: upside-down stair corbels
                // Corbels go only on even `a`, so they alternate along the outer face with row t=1
                // behind them.
                if (Math.floorMod(a, 2) == 0) {
                    k.stair(x, Y + H - 2, z, k.pal.stairs, inward, true);
                }
                continue;
            }
            // Rows t≥1 get a solid core from Y-1 to Y+H-2 (Y+8 when H=10). The rows below then add
            // features above this core or carve into it.
            k.fill(x, Y - 1, z, x, Y + H - 2, z, k.pal.wall);
            if (t == 1) {
                k.set(x, Y + H - 1, z, k.pal.wall);          // merlon band
                if (Math.floorMod(a, 2) == 0) k.set(x, Y + H, z, k.pal.wall);       // merlons
                // Veins at a mod 6 == 0 and slits at a mod 6 == 3 can never fall on the same
                // column; a slit is a two-block air gap at Y+4..Y+5 through the outer face.
                if (Math.floorMod(a, 6) == 0) k.fill(x, Y, z, x, Y + H - 2, z, k.pal.accent); // vein
                if (Math.floorMod(a, 6) == 3) k.fill(x, Y + 4, z, x, Y + 5, z, Blocks.AIR);   // arrow slit
                k.set(x, Y + H - 3, z, k.pal.accent);        // corbel course
            } else {
                // The walk sits at Y+H-1 (Y+9) on rows 2 and 3, one below the merlon band on row
                // 1's top.
                k.set(x, Y + H - 1, z, k.pal.floor);         // walk platform
                if (t == 3) {                                // inner parapet: posts + linking slabs
                    // Every eighth column (a mod 8 == 2) gets a post with a lantern on top; the
                    // other columns get a bottom slab on the walk.
                    if (Math.floorMod(a, 8) == 2) {
                        k.set(x, Y + H, z, k.pal.post);
                        k.set(x, Y + H + 1, z, Blocks.LANTERN);
                    } else {
                        k.slab(x, Y + H, z, k.pal.slab, false);
                    }
                }
            }
            // At a mod 28 == 14, `k.flight` starts H-1 = 9 blocks into the courtyard from the
            // inner row, points outward and takes H-1 as its count, which matches the walk height
            // at Y+H-1.
            if (t == 3 && Math.floorMod(a, 28) == 14) {      // walk stairs, ground to walk
                k.flight(x + inward.getStepX() * (H - 1), Y, z + inward.getStepZ() * (H - 1),
                        out, H - 1, 1, k.pal.stairs);
            }
        }
        // Weathering starts at Y+3 and uses the piece's ruin fraction, so the lowest courses and
        // foundation are never touched.
        k.weather(b.minX(), Y + 3, b.minZ(), b.maxX(), Y + H + 1, b.maxZ(), ruin, 0.12f);
    }

    private void towerRound(MegaPiece p, MegaKit k, RandomSource r) {
        var b = p.getBoundingBox();
        // Reads radius, height and roof flag from indexes 6–8 as appended in `assemble`.
        int Y = p.p[0], rad = p.p[6], h = p.p[7], roof = p.p[8];
        float ruin = p.p[5] / 100f;
        int cx = (b.minX() + b.maxX()) / 2, cz = (b.minZ() + b.maxZ()) / 2;

        k.foundationCyl(cx, cz, rad, Y, 14, k.pal.wall);
        // The ring is filled before the interior is cleared, so the clear at radius rad-2 leaves a
        // wall two blocks thick.
        k.ring(cx, cz, Y - 1, Y + h, rad, rad - 2, k.pal.wall);          // shell
        k.cylClear(cx, cz, Y, Y + h - 1, rad - 2);                       // hollow interior
        k.cyl(cx, cz, Y - 1, Y - 1, rad - 2, k.pal.floor);               // entry floor
        // Floor plates every 6 blocks while 6f < h; for h=23 they land at Y+5, Y+11 and Y+17.
        for (int f = 1; f * 6 < h; f++) {                                // floor plates
            k.cyl(cx, cz, Y + f * 6 - 1, Y + f * 6 - 1, rad - 2, k.planks);
        }
        k.spiral(cx, cz, Y, Y + h - 1, 2, k.planks, k.pal.accent);       // the way up
        // Window tiers run while 6f+3 < h; for h=23, f=0..3 gives windows at Y+2, Y+8, Y+14 and
        // Y+20, with the `window` flag alternating by tier.
        for (int f = 0; f * 6 + 3 < h; f++) {                            // windows + hanging lanterns
            int y = Y + f * 6 + 2;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                k.window(cx + d.getStepX() * (rad - 1), y, cz + d.getStepZ() * (rad - 1), d, f % 2 == 1);
            }
            k.ring(cx, cz, Y + f * 6, Y + f * 6, rad, rad - 0.7, k.pal.accent);  // corbel band
            k.set(cx, y + 2, cz, Blocks.CHAIN);
            k.set(cx, y + 1, cz, Blocks.LANTERN.defaultBlockState()
                    .setValue(LanternBlock.HANGING, true));
        }
        k.ring(cx, cz, Y + h - 1, Y + h - 1, rad + 1.2, rad - 0.2, k.pal.accent); // crown band
        // Samples rad×8 points on the circle of radius rad+1 and sets every other one; for rad=5
        // that is 40 points and 20 merlons, though rounding can land two points on one block.
        for (int i = 0, n = rad * 8; i < n; i++) {                       // merlons, alternating
            double ang = 2 * Math.PI * i / n;
            int px = cx + (int) Math.round(Math.cos(ang) * (rad + 1));
            int pz = cz + (int) Math.round(Math.sin(ang) * (rad + 1));
            if (i % 2 == 0) k.set(px, Y + h, pz, k.pal.wall);
        }
        k.cyl(cx, cz, Y + h, Y + h, rad - 1, k.pal.floor);               // walk ring
        // Flag 1 gets a cone roof above the walk ring; otherwise the top is left open with a
        // brazier.
        if (roof == 1) {
            k.coneRoof(cx, cz, Y + h + 1, rad, k.pal.accent, k.pal.light);
        } else {
            k.brazier(cx, Y + h + 1, cz);                                // open top with a brazier
        }
        k.spawn(cx + 1, Y, cz, r);
        // Weathering covers Y+4 to two above the crown, using the piece's ruin fraction.
        k.weather(b.minX(), Y + 4, b.minZ(), b.maxX(), Y + h + 2, b.maxZ(), ruin, 0.10f);
    }

    private void towerSquare(MegaPiece p, MegaKit k, RandomSource r) {
        var b = p.getBoundingBox();
        int Y = p.p[0], half = p.p[6], h = p.p[7], roof = p.p[8];
        float ruin = p.p[5] / 100f;
        int cx = (b.minX() + b.maxX()) / 2, cz = (b.minZ() + b.maxZ()) / 2;
        // With half=3 the tower is cx-4..cx+4, nine wide inside the 11-wide piece box, which
        // leaves a margin for weathering.
        squareTower(k, cx - half - 1, cz - half - 1, cx + half + 1, cz + half + 1, Y, h, roof, r);
        k.weather(b.minX(), Y + 4, b.minZ(), b.maxX(), Y + h + 6, b.maxZ(), ruin, 0.10f);
    }

    /**
     * Builds a tower from a solid block and then hollows it, which leaves walls two thick. The
     * gatehouse reuses it for its twin towers.
     */
    private void squareTower(MegaKit k, int x0, int z0, int x1, int z1, int Y, int h,
                             int roof, RandomSource r) {
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        k.foundation(x0, z0, x1, z1, Y, 14, k.pal.wall);
        k.fill(x0, Y - 1, z0, x1, Y + h, z1, k.pal.wall);
        k.clear(x0 + 2, Y, z0 + 2, x1 - 2, Y + h - 1, z1 - 2);
        k.fill(x0 + 2, Y - 1, z0 + 2, x1 - 2, Y - 1, z1 - 2, k.pal.floor);
        for (int f = 1; f * 6 < h; f++) {
            k.fill(x0 + 2, Y + f * 6 - 1, z0 + 2, x1 - 2, Y + f * 6 - 1, z1 - 2, k.planks);
        }
        // The spiral size is the smaller side over 2 minus 3, never below 1; a 9-wide tower
        // (x1-x0=8) gives 4-3 = 1.
        int half = Math.max(1, Math.min(x1 - x0, z1 - z0) / 2 - 3);
        k.spiral(cx, cz, Y, Y + h - 1, half, k.planks, k.pal.accent);
        for (int f = 0; f * 6 + 3 < h; f++) {
            int y = Y + f * 6 + 2;
            k.window(cx, y, z0, Direction.NORTH, f % 2 == 1);
            k.window(cx, y, z1, Direction.SOUTH, f % 2 == 1);
            k.window(x0, y, cz, Direction.WEST, f % 2 == 1);
            k.window(x1, y, cz, Direction.EAST, f % 2 == 1);
            k.set(cx, y + 2, cz, Blocks.CHAIN);
            k.set(cx, y + 1, cz, Blocks.LANTERN.defaultBlockState()
                    .setValue(LanternBlock.HANGING, true));
        }
        // Corner pillars are set after the walls, so they override the wall block on each corner
        // column.
        for (int x : new int[] { x0, x1 }) for (int z : new int[] { z0, z1 }) {
            k.fill(x, Y, z, x, Y + h - 1, z, k.pal.pillar);
        }
        if (roof == 1) {
            k.hipRoof(x0 + 1, z0 + 1, x1 - 1, z1 - 1, Y + h + 1, k.pal.accentStairs, k.pal.accent);
        } else {
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    // The open top gets crenels on perimeter cells with even x+z, then a central
                    // brazier.
                    if ((x == x0 || x == x1 || z == z0 || z == z1) && ((x + z) & 1) == 0) {
                        k.set(x, Y + h + 1, z, k.pal.wall);
                    }
                }
            }
            k.brazier(cx, Y + h + 1, cz);
        }
        k.spawn(cx + 1, Y, cz, r);
    }

    private void gate(MegaPiece p, MegaKit k, RandomSource r) {
        var b = p.getBoundingBox();
        int Y = p.p[0], W = p.p[4];
        float ruin = p.p[5] / 100f;
        Loc l = loc(p);
        // twin gate towers
        for (int s : new int[] { -1, 1 }) {
            // Twin towers span u ±5..±13, 9 wide and 20 tall, always with hip roofs, flanking the
            // passage.
            int[] tb = l.box(s * 9 - 4, W - 7, s * 9 + 4, W + 1);
            squareTower(k, tb[0], tb[1], tb[2], tb[3], Y, 20, 1, r);
        }
        // passage through the gatehouse
        int[] pb = l.box(-2, W - 8, 2, W + 2);
        k.clear(pb[0], Y, pb[1], pb[2], Y + 6, pb[3]);
        k.fill(pb[0], Y - 1, pb[1], pb[2], Y - 1, pb[3], k.pal.floor);
        // bridge over the moat: deck + edging, open to the sky
        int[] bb = l.box(-2, W + 3, 2, W + 9);
        for (int x = bb[0]; x <= bb[2]; x++) for (int z = bb[1]; z <= bb[3]; z++) {
            k.set(x, Y - 1, z, k.pal.floor);
            k.fill(x, Y, z, x, Y + 3, z, Blocks.AIR);
        }
        for (int s : new int[] { -3, 3 }) {
            int[] rb = l.box(s, W + 3, s, W + 9);
            k.fill(rb[0], Y - 1, rb[1], rb[2], Y - 1, rb[3], k.pal.accent);
        }
        // gatehouse chamber above the passage
        int[] sb = l.box(-4, W - 7, 4, W + 1);
        // The chamber is a solid block from Y+7 to Y+12 hollowed one in from each side, so it sits
        // just above the passage roof at Y+6.
        k.fill(sb[0], Y + 7, sb[1], sb[2], Y + 12, sb[3], k.pal.wall);
        k.clear(sb[0] + 1, Y + 8, sb[1] + 1, sb[2] - 1, Y + 11, sb[3] - 1);
        k.clear(pb[0], Y, pb[1], pb[2], Y + 6, pb[3]);
        // bars and arches across both openings
        for (int w : new int[] { W - 1, W + 1 }) {
            for (int u = -2; u <= 2; u++) {
                int x = l.x(u, w), z = l.z(u, w);
                k.fill(x, Y + 4, z, x, Y + 6, z, Blocks.IRON_BARS);
                k.set(x, Y + 7, z, k.pal.wall);
            }
            k.arch(l.x(0, w), Y + 5, l.z(0, w), l.r, 2);
        }
        // color and light: banners up high, torches at the passage
        for (int s : new int[] { -1, 1 }) {
            // Banners hang on the outer face at u ±9, Y+12; torches sit beside the passage mouth
            // at u ±3.
            k.banner(l.x(s * 9, W + 2), Y + 12, l.z(s * 9, W + 2), l.f);
            k.torch(l.x(s * 3, W + 2), Y + 4, l.z(s * 3, W + 2), l.f);
        }
        k.spawnSome(sb[0], sb[1], sb[2], sb[3], Y + 8, 2, r);
        // The gate's ruin fraction is scaled by 0.6, so it weathers less than the walls.
        k.weather(b.minX(), Y + 4, b.minZ(), b.maxX(), Y + 22, b.maxZ(), ruin * 0.6f, 0.10f);
    }

    private void court(MegaPiece p, MegaKit k) {
        var b = p.getBoundingBox();
        int Y = p.p[0], W = p.p[4];
        Loc l = loc(p);
        // floor patterns
        for (int x = b.minX(); x <= b.maxX(); x++) for (int z = b.minZ(); z <= b.maxZ(); z++) {
            int u = l.u(x, z), w = l.w(x, z);
            int h = MegaKit.hash(p.seed, x, 0, z) % 100;
            Block floor = k.pal.floor;
            // Accent paving marks the main walkway |u|≤2 and the cross lane w 5..7. Other cells
            // use hash tiers: below 12 cracked, 12–17 coarse dirt, 18–21 gravel, and 22–25 moss
            // only when the palette is overgrown.
            if (Math.abs(u) <= 2 || Math.abs(w - 6) <= 1) floor = k.pal.accent;
            else if (h < 12) floor = k.crackedWall;
            else if (h < 18) floor = Blocks.COARSE_DIRT;
            else if (h < 22) floor = Blocks.GRAVEL;
            else if (h < 26 && k.pal.overgrown) floor = Blocks.MOSS_BLOCK;
            k.set(x, Y - 1, z, floor);
            // Clears Y..Y+6 over each cell, so clutter is always placed into air.
            k.fill(x, Y, z, x, Y + 6, z, Blocks.AIR);
        }
        // clutter on a 5-block grid, off the walkways
        int w0 = -W + 3, w1 = w0 + 28;
        for (int x = b.minX() - Math.floorMod(b.minX(), 5) + 2; x <= b.maxX(); x += 5) {
            for (int z = b.minZ() - Math.floorMod(b.minZ(), 5) + 2; z <= b.maxZ(); z += 5) {
                if (x < b.minX() || z < b.minZ()) continue;
                int u = l.u(x, z), w = l.w(x, z);
                if (Math.abs(u) <= 3) continue;                    // never on the walkway
                // This margin matches the keep body box (w0-3 to w1+12, |u|≤22) with room for the
                // porch.
                if (w >= w0 - 3 && w <= w1 + 12 && Math.abs(u) <= 22) continue; // clear of the keep
                // This matches the shed boxes, which sit at |u| from W-14 to W-4 and w -2..18,
                // widened by one.
                if (Math.abs(u) >= W - 15 && w >= -3 && w <= 19) continue;      // clear of the sheds
                if (Math.abs(w - 6) <= 2) continue;                             // cross lane
                // The seed is offset by 5, so clutter choice does not line up with the floor hash
                // at the same cell. Tiers: <14 barrels (double below 5), 14–23 hay (two below 17),
                // 24–29 fire pit, 30–37 lamp post, 38–43 dead tree, 44–47 anvil, 48–51 dummy,
                // 52–57 rubble, and 58 or more leaves the cell empty.
                int h = MegaKit.hash(p.seed + 5, x, 0, z) % 100;
                if (h < 14) {                                      // supply pile
                    k.set(x, Y, z, Blocks.BARREL);
                    if (h < 5) k.set(x, Y + 1, z, Blocks.BARREL);
                } else if (h < 24) {
                    k.set(x, Y, z, Blocks.HAY_BLOCK);
                    if (h < 17) k.set(x + 1, Y, z, Blocks.HAY_BLOCK);
                } else if (h < 30) {                               // unlit fire pit
                    k.set(x, Y - 1, z, Blocks.NETHERRACK);
                    k.set(x, Y, z, Blocks.CAMPFIRE.defaultBlockState()
                            .setValue(CampfireBlock.LIT, false));
                } else if (h < 38) {                               // lamp post
                    k.fill(x, Y, z, x, Y + 3, z, k.fence);
                    k.set(x, Y + 4, z, Blocks.LANTERN);
                } else if (h < 44) {
                    deadTree(k, x, Y, z, p.seed);
                } else if (h < 48) {
                    k.set(x, Y, z, Blocks.ANVIL);
                } else if (h < 52) {                               // dummy on a plinth
                    k.set(x, Y, z, k.pal.accent);
                    k.set(x, Y + 1, z, Blocks.IRON_BARS);
                    k.set(x, Y + 2, z, Blocks.CARVED_PUMPKIN);
                } else if (h < 58) {
                    rubble(k, x, Y, z, p.seed);
                }
            }
        }
    }

    private static void deadTree(MegaKit k, int x, int y, int z, long seed) {
        // Height comes from a position hash, so the same seed and spot always give the same tree.
        int h = 4 + MegaKit.hash(seed, x, y, z) % 3;       // 4-6
        k.fill(x, y, z, x, y + h, z, k.log);
        // a couple of bare limbs, no leaves: it is dead
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Each side independently gets a limb when its hash mod 3 is 0: a log one out just
            // below the top and a fence two out at the top.
            if (MegaKit.hash(seed + 3, x + d.getStepX(), y, z + d.getStepZ()) % 3 == 0) {
                k.set(x + d.getStepX(), y + h - 1, z + d.getStepZ(), k.log);
                k.set(x + d.getStepX() * 2, y + h, z + d.getStepZ() * 2, k.fence);
            }
        }
    }

    /**
     * Places a wall block and puts bottom slabs on each side whose neighbour hash mod 3 is 0.
     */
    private static void rubble(MegaKit k, int x, int y, int z, long seed) {
        k.set(x, y, z, k.pal.wall);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (MegaKit.hash(seed, x + d.getStepX(), y, z + d.getStepZ()) % 3 == 0) {
                k.slab(x + d.getStepX(), y, z + d.getStepZ(), k.pal.slab, false);
            }
        }
    }

    private void shed(MegaPiece p, MegaKit k, RandomSource r) {
        var b = p.getBoundingBox();
        int Y = p.p[0], kindIdx = p.p[6];
        Loc l = loc(p);
        Direction doorSide = kindIdx == 0 ? l.r : l.r.getOpposite();   // doors face the courtyard
        int x0 = b.minX(), x1 = b.maxX(), z0 = b.minZ(), z1 = b.maxZ();
        k.foundation(x0, z0, x1, z1, Y, 6, k.pal.wall);
        k.fill(x0, Y - 1, z0, x1, Y - 1, z1, k.pal.floor);
        // Walls, corner logs and then an interior clear, so the logs replace the wall corners and
        // the inside is left hollow up to Y+5.
        k.walls(x0, Y, z0, x1, Y + 5, z1, k.pal.wall);
        for (int x : new int[] { x0, x1 }) for (int z : new int[] { z0, z1 }) {
            k.fill(x, Y, z, x, Y + 5, z, k.log);           // corner posts carry the roof
        }
        k.clear(x0 + 1, Y, z0 + 1, x1 - 1, Y + 5, z1 - 1);
        // The gable ridge runs along the longer side; on a tie it runs along X.
        boolean ridgeX = (x1 - x0) >= (z1 - z0);
        k.gableRoof(x0, z0, x1, z1, Y + 6, ridgeX, k.woodStairs, k.woodSlab, k.planks);
        // door in the chosen side, windows beside it
        int cxm = (x0 + x1) / 2, czm = (z0 + z1) / 2;
        // Cuts a 3-wide, 4-tall door centred on the chosen wall, then adds windows every 4 blocks
        // along that wall, skipping any within 2 of the door.
        if (doorSide.getAxis() == Direction.Axis.X) {
            int dx = doorSide.getStepX() > 0 ? x1 : x0;
            k.clear(dx, Y, czm - 1, dx, Y + 3, czm + 1);
            k.arch(dx, Y + 3, czm, Direction.SOUTH, 2);
            for (int z = z0 + 2; z <= z1 - 2; z += 4) {
                if (Math.abs(z - czm) <= 2) continue;
                k.window(dx, Y + 2, z, doorSide, false);
            }
        } else {
            int dz = doorSide.getStepZ() > 0 ? z1 : z0;
            k.clear(cxm - 1, Y, dz, cxm + 1, Y + 3, dz);
            k.arch(cxm, Y + 3, dz, Direction.EAST, 2);
            for (int x = x0 + 2; x <= x1 - 2; x += 4) {
                if (Math.abs(x - cxm) <= 2) continue;
                k.window(x, Y + 2, dz, doorSide, false);
            }
        }
        // Kind 0 is furnished as a bedroom with 4 spawns, the other kind as an armory with 3.
        if (kindIdx == 0) {                                    // bedroom
            Props.furnish("bedroom", k, x0 + 1, z0 + 1, x1 - 1, z1 - 1, Y, 5, r);
            k.spawnSome(x0 + 1, z0 + 1, x1 - 1, z1 - 1, Y, 4, r);
        } else {                                               // armory
            Props.furnish("armory", k, x0 + 1, z0 + 1, x1 - 1, z1 - 1, Y, 5, r);
            k.spawnSome(x0 + 1, z0 + 1, x1 - 1, z1 - 1, Y, 3, r);
        }
        // Sheds weather at a fixed 0.12 instead of the piece's ruin value.
        k.weather(x0, Y + 3, z0, x1, Y + 14, z1, 0.12f, 0.10f);
    }

    private void well(MegaPiece p, MegaKit k) {
        var b = p.getBoundingBox();
        int Y = p.p[0];
        int cx = (b.minX() + b.maxX()) / 2, cz = (b.minZ() + b.maxZ()) / 2;
        // Paves radius 3 at Y-1, then a wellhead ring two blocks high.
        k.cyl(cx, cz, Y - 1, Y - 1, 3.0, k.pal.accent);          // paved surround
        k.ring(cx, cz, Y, Y + 1, 2.5, 1.2, k.pal.wall);          // wellhead ring
        // The bore is cleared from Y-10 to Y-2 before water fills Y-10..Y-5, which leaves three
        // dry blocks above the water; the lining ring is laid last around the same depth.
        k.cyl(cx, cz, Y - 10, Y - 2, 1.2, Blocks.AIR);           // the bore
        k.cyl(cx, cz, Y - 10, Y - 5, 1.2, Blocks.WATER);         // a few blocks of water
        k.ring(cx, cz, Y - 10, Y - 2, 2.2, 1.2, k.pal.wall);     // bore lining
        // posts, crossbeam, chain and bucket
        for (int sx : new int[] { -2, 2 }) k.fill(cx + sx, Y + 2, cz, cx + sx, Y + 5, cz, k.log);
        // The crossbeam slab at Y+6 rests on the log posts at ±2. A chain hangs from Y+3 to Y+5
        // over a barrel at Y+2.
        k.fill(cx - 2, Y + 6, cz, cx + 2, Y + 6, cz, k.woodSlab);
        k.fill(cx, Y + 3, cz, cx, Y + 5, cz, Blocks.CHAIN);
        k.set(cx, Y + 2, cz, Blocks.BARREL);
    }

    private void body(MegaPiece p, MegaKit k, RandomSource r) {
        var b = p.getBoundingBox();
        // w0 and w1 come from indexes 6 and 7; with w1 = w0+28, mid = w0+14.
        int Y = p.p[0], w0 = p.p[6], w1 = p.p[7], H = H_BODY;
        Loc l = loc(p);
        int mid = (w0 + w1) / 2;
        // footprint + outer walls
        int[] fp = l.box(-U, w0, U, w1);
        k.foundation(fp[0], fp[1], fp[2], fp[3], Y, 14, k.pal.wall);
        // Fills the whole footprint solid from Y-1 to Y+H-1 (Y+23). The next clear leaves outer
        // walls two thick and a void up to Y+21.
        lfill(k, l, -U, w0, U, w1, Y - 1, Y + H - 1, k.pal.wall);
        // shell: void + floors
        lfill(k, l, -U + 2, w0 + 2, U - 2, w1 - 2, Y, Y + H - 3, Blocks.AIR);
        lfill(k, l, -U + 2, w0 + 2, U - 2, w1 - 2, Y - 1, Y - 1, k.pal.floor);
        // hall gap clear to the raised arena
        lfill(k, l, -8, w0 + 2, 8, w1 - 2, Y, Y + HALL_TOP, Blocks.AIR);
        // partitions + floor plates + stairwells + furniture, per side, 3 floors
        String[][] kinds = { { "armory", "kitchen" }, { "library", "council" }, { "bedroom", "treasury" } };
        for (int side : new int[] { -1, 1 }) {
            // `lo..hi` is 10..16 on the +u side and -16..-10 on the -u side, which leaves u ±9 as
            // the wall facing the hall.
            int lo = Math.min(side * 10, side * 16) , hi = Math.max(side * 10, side * 16);
            for (int fl = 0; fl < 3; fl++) {
                // Floors are 8 apart at Y, Y+8 and Y+16; only the upper two get plank plates at
                // fy-1.
                int fy = Y + fl * 8;
                if (fl > 0) lfill(k, l, lo, w0 + 2, hi, w1 - 2, fy - 1, fy - 1, k.planks);
                // cross partitions at w0+10 and w0+18, with arched doors
                for (int wp : new int[] { w0 + 10, w0 + 18 }) {
                    // Each partition is one block thick and 7 tall. The door is 3 wide and 4 tall,
                    // centred at u ±13 to line up with the stair spiral.
                    lfill(k, l, lo, wp, hi, wp, fy, fy + 6, k.pal.wall);
                    int[] db = l.box(side * 13 - 1, wp, side * 13 + 1, wp);
                    k.clear(db[0], fy, db[1], db[2], fy + 3, db[3]);
                    k.arch(l.x(side * 13, wp), fy + 3, l.z(side * 13, wp), l.r, 2);
                }
                // furnish the rooms
                int[][] rooms = { { w0 + 11, w0 + 17 }, { w0 + 19, w1 - 3 } };
                for (int j = 0; j < 2; j++) {
                    int[] rb = l.box(lo, rooms[j][0], hi, rooms[j][1]);
                    Props.furnish(kinds[fl][side < 0 ? j : 1 - j], k, rb[0], rb[1], rb[2], rb[3],
                            fy, 6, r);
                    // opening toward the hall
                    int wc = (rooms[j][0] + rooms[j][1]) / 2;
                    // Opens a 3-wide, 4-tall gap in the u ±9 wall at each room's middle, so every
                    // room looks onto the hall.
                    int[] vb = l.box(side * 9, wc - 1, side * 9, wc + 1);
                    k.clear(vb[0], fy, vb[1], vb[2], fy + 3, vb[3]);
                }
                // gallery ledges with railings along the hall
                if (fl > 0) for (int w = w0 + 2; w <= w1 - 2; w++) {
                    for (int uu : new int[] { side * 7, side * 8 }) {
                        k.set(l.x(uu, w), fy - 1, l.z(uu, w), k.planks);
                        if (Math.abs(uu) == 7 && w % 2 == 0) k.set(l.x(uu, w), fy, l.z(uu, w), k.fence);
                    }
                }
            }
            // stairwell: vertical shaft + a spiral winding the full height
            lfill(k, l, lo, w0 + 2, hi, w0 + 9, Y, Y + H - 3, Blocks.AIR);
            int sx = l.x(side * 13, w0 + 5), sz = l.z(side * 13, w0 + 5);
            lfill(k, l, lo, w0 + 2, hi, w0 + 9, Y - 1, Y - 1, k.pal.floor);  // shaft floor
            // The spiral starts at Y-11, the undercroft floor level used by `under`, and climbs to
            // Y+H-2.
            k.spiral(sx, sz, Y - 11, Y + H - 2, 2, k.planks, k.pal.accent);
        }
        // facade articulation over the solid front
        facade(k, l, w1, Y, H);
        // roof: flat terrace with parapet + four corner spires
        lfill(k, l, -U, w0, U, w1, Y + H - 1, Y + H - 1, k.pal.floor);
        // Crenels on even positions along all four roof edges at Y+H, over the terrace plate at
        // Y+H-1.
        for (int i = -U; i <= U; i++) for (int w : new int[] { w0, w1 }) {
            if (Math.floorMod(i, 2) == 0) k.set(l.x(i, w), Y + H, l.z(i, w), k.pal.wall);
        }
        for (int w = w0; w <= w1; w++) for (int u : new int[] { -U, U }) {
            if (Math.floorMod(w, 2) == 0) k.set(l.x(u, w), Y + H, l.z(u, w), k.pal.wall);
        }
        // Spires stand at u ±16 just inside the front and back edges: hollow rings of radius 3
        // with cone roofs from Y+H+7.
        for (int su : new int[] { -1, 1 }) for (int sw : new int[] { w0 + 1, w1 - 1 }) {
            int tx = l.x(su * (U - 2), sw), tz = l.z(su * (U - 2), sw);
            k.ring(tx, tz, Y + H, Y + H + 6, 3.0, 1.5, k.pal.wall);
            k.cylClear(tx, tz, Y + H, Y + H + 5, 1.5);
            k.cyl(tx, tz, Y + H - 1, Y + H - 1, 3.0, k.pal.floor);
            k.coneRoof(tx, tz, Y + H + 7, 3, k.pal.accent, k.pal.light);
        }
        // cupola over the middle of the roof
        int[] lb = l.box(-6, mid - 6, 6, mid + 6);
        // The cupola is 13×13 around mid, hollowed to two-thick walls from Y+H to Y+H+7, with a
        // hip roof at Y+H+9 and a tall window six out on each side.
        k.fill(lb[0], Y + H, lb[1], lb[2], Y + H + 8, lb[3], k.pal.wall);
        k.clear(lb[0] + 2, Y + H, lb[1] + 2, lb[2] - 2, Y + H + 7, lb[3] - 2);
        k.hipRoof(lb[0] + 1, lb[1] + 1, lb[2] - 1, lb[3] - 1, Y + H + 9, k.pal.accentStairs, k.pal.accent);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            k.tallWindow((lb[0] + lb[2]) / 2 + d.getStepX() * 6, Y + H + 3,
                    (lb[1] + lb[3]) / 2 + d.getStepZ() * 6, d);
        }
        // Weathering starts at Y+H-4, so only the roofline and the roof features decay.
        k.weather(b.minX(), Y + H - 4, b.minZ(), b.maxX(), Y + H + 16, b.maxZ(),
                p.p[5] / 100f, 0.10f);
    }

    /**
     * Fills a local u/w rectangle by mapping it to world min/max corners through the frame's
     * `box`.
     */
    private void lfill(MegaKit k, Loc l, int u0, int w0, int u1, int w1, int y0, int y1, Block b) {
        int[] bx = l.box(u0, w0, u1, w1);
        k.fill(bx[0], y0, bx[1], bx[2], y1, bx[3], b);
    }

    private void facade(MegaKit k, Loc l, int w1, int Y, int H) {
        // pilasters floor to roof
        for (int u = -U + 3; u <= U - 3; u += 6) {
            k.fill(l.x(u, w1 + 1), Y, l.z(u, w1 + 1), l.x(u, w1 + 1), Y + H - 1, l.z(u, w1 + 1), k.pal.pillar);
            k.set(l.x(u, w1 + 1), Y + H, l.z(u, w1 + 1), k.pal.accent);
        }
        // two rows of tall windows
        for (int u = -U + 6; u <= U - 6; u += 6) {
            if (Math.abs(u) <= 5) continue;                       // leave the centre for the hall gate
            k.tallWindow(l.x(u, w1), Y + 3, l.z(u, w1), l.f);
            k.tallWindow(l.x(u, w1), Y + 11, l.z(u, w1), l.f);
        }
        // hall gate, two blocks deep
        int[] pb = l.box(-4, w1 - 1, 4, w1);
        // Clears u -4..4 from Y to Y+7 through rows w1-1 and w1, the two-thick front wall, and
        // puts an arch over each row.
        k.clear(pb[0], Y, pb[1], pb[2], Y + 7, pb[3]);
        k.arch(l.x(0, w1), Y + 7, l.z(0, w1), l.r, 4);
        k.arch(l.x(0, w1 - 1), Y + 7, l.z(0, w1 - 1), l.r, 4);
        // porch columns, floor and roof
        for (int u : new int[] { -6, -3, 3, 6 }) k.column(l.x(u, w1 + 4), Y, l.z(u, w1 + 4), 7);
        // The porch runs u -7..7 and w1+1..w1+5. The floor is at Y-1 and a roof at Y+8 has an
        // accent rim on the sides and front, with posts on even u along that rim.
        for (int u = -7; u <= 7; u++) for (int w = w1 + 1; w <= w1 + 5; w++) {
            k.set(l.x(u, w), Y - 1, l.z(u, w), k.pal.floor);
            k.set(l.x(u, w), Y + 8, l.z(u, w), (Math.abs(u) == 7 || w == w1 + 5) ? k.pal.accent : k.pal.floor);
            if ((Math.abs(u) == 7 || w == w1 + 5) && u % 2 == 0) k.set(l.x(u, w), Y + 9, l.z(u, w), k.pal.post);
        }
        for (int s : new int[] { -1, 1 }) {
            // Statues at u ±9, braziers at ±5 and banners at ±3, Y+13, all facing out from the
            // front.
            k.statue(l.x(s * 9, w1 + 3), Y, l.z(s * 9, w1 + 3), l.f);
            k.brazier(l.x(s * 5, w1 + 2), Y, l.z(s * 5, w1 + 2));
            k.banner(l.x(s * 3, w1 + 1), Y + 13, l.z(s * 3, w1 + 1), l.f);
        }
    }

    private void under(MegaPiece p, MegaKit k, RandomSource r) {
        int Y = p.p[0], w0 = p.p[6], w1 = p.p[7];
        Loc l = loc(p);
        // Y-11 matches the start of the stair spiral in `body`.
        int fy = Y - 11;                                          // undercroft floor level
        // A solid block from fy-2 to Y-2 one wider than the keep all round; everything below is
        // carved out of it.
        lfill(k, l, -U - 1, w0 - 1, U + 1, w1 + 1, fy - 2, Y - 2, k.pal.wall);   // solid shell
        lfill(k, l, -7, w0 + 4, 7, w1 - 4, fy, fy + 7, Blocks.AIR);
        lfill(k, l, -7, w0 + 4, 7, w1 - 4, fy - 1, fy - 1, k.pal.floor);
        // ossuary core: passage between two skull rows
        for (int w = w0 + 7; w <= w1 - 6; w += 4) for (int s : new int[] { -1, 1 }) {
            int x = l.x(s * 5, w), z = l.z(s * 5, w);
            k.fill(x, fy, z, x, fy + 1, z, k.pal.accent);
            k.set(x, fy + 2, z, Blocks.SKELETON_SKULL);
            k.column(l.x(s * 3, w), fy, l.z(s * 3, w), 6);
        }
        // The chest sits near the front end of the crypt, facing back toward w0.
        k.chest(l.x(0, w1 - 5), fy, l.z(0, w1 - 5), l.f.getOpposite(), r);
        // side wings: prison and storage
        lfill(k, l, -U + 1, w0 + 4, -9, w1 - 4, fy, fy + 5, Blocks.AIR);
        lfill(k, l, 9, w0 + 4, U - 1, w1 - 4, fy, fy + 5, Blocks.AIR);
        lfill(k, l, -U + 1, w0 + 4, -9, w1 - 4, fy - 1, fy - 1, k.pal.floor);
        lfill(k, l, 9, w0 + 4, U - 1, w1 - 4, fy - 1, fy - 1, k.pal.floor);
        int[] pb = l.box(-U + 1, w0 + 4, -9, w1 - 4);
        Props.furnish("prison", k, pb[0], pb[1], pb[2], pb[3], fy, 5, r);
        int[] sb = l.box(9, w0 + 4, U - 1, w1 - 4);
        Props.furnish("storage", k, sb[0], sb[1], sb[2], sb[3], fy, 5, r);
        // doorways between the crypt and the wings
        for (int w = w0 + 8; w <= w1 - 8; w += 8) for (int s : new int[] { -1, 1 }) {
            int[] db = l.box(s * 8, w - 1, s * 8, w + 1);
            k.clear(db[0], fy, db[1], db[2], fy + 3, db[3]);
        }
        // the stairwells go on down through the shell into the wings
        for (int s : new int[] { -1, 1 }) {
            // Clears the same shaft footprint used in `body` (u ±10..±16, w0+2..w0+9) down through
            // the shell, around the same spiral centre.
            lfill(k, l, s * 10, w0 + 2, s * 16, w0 + 9, fy, Y - 2, Blocks.AIR);
            k.spiral(l.x(s * 13, w0 + 5), l.z(s * 13, w0 + 5), fy, Y - 2, 2, k.planks, k.pal.accent);
        }
        var b = p.getBoundingBox();
        // Up to 6 spawns at floor level, inset 6 from the piece box.
        k.spawnSome(b.minX() + 6, b.minZ() + 6, b.maxX() - 6, b.maxZ() - 6, fy, 6, r);
    }

    private void arena(MegaPiece p, MegaKit k, RandomSource r) {
        int Y = p.p[0], w0 = p.p[6], w1 = p.p[7];
        Loc l = loc(p);
        int wm = (w0 + w1) / 2;
        // With w1 = w0+28, hw = (28-4)/2 = 12, so the floor runs wm-12..wm+12 (w0+2..w1-2).
        int hw = (w1 - 2 - (w0 + 2)) / 2;
        // floor: edge bands, centre lane, diamond inlay
        for (int u = -8; u <= 8; u++) for (int w = -hw; w <= hw; w++) {
            // Accent centre lane |u|≤1 and edges |u|=8. Otherwise a diamond: d=7 is light, and
            // smaller even d is accent, e.g. u=3, w=4 gives d=7 and a light block.
            int d = Math.abs(u) + Math.abs(w);
            Block fb = k.pal.floor;
            if (Math.abs(u) <= 1) fb = k.pal.accent;
            else if (Math.abs(u) == 8) fb = k.pal.accent;
            else if (d == 7) fb = k.pal.light;
            else if (d < 7 && d % 2 == 0) fb = k.pal.accent;
            k.set(l.x(u, wm + w), Y - 1, l.z(u, wm + w), fb);
        }
        // carpet lane along the axis
        for (int w = -hw; w <= hw; w++) for (int u = -1; u <= 1; u++) {
            // The carpet covers the lane only where |w|>8, which leaves the middle around the
            // altar bare.
            if (Math.abs(w) > 8) k.set(l.x(u, wm + w), Y, l.z(u, wm + w), k.pal.carpet);
        }
        // columns on both sides with chandeliers and braziers
        for (int w = -hw + 2; w <= hw - 2; w += 4) for (int s : new int[] { -1, 1 }) {
            k.column(l.x(s * 6, wm + w), Y, l.z(s * 6, wm + w), HALL_TOP - 2);
            k.chandelier(l.x(s * 3, wm + w), Y + HALL_TOP, l.z(s * 3, wm + w), 2 + (w & 1));
            k.brazier(l.x(s * 7, wm + w + 2), Y, l.z(s * 7, wm + w + 2));
        }
        // ceiling: beams + wall band along the sides
        for (int w = -hw; w <= hw; w++) for (int u = -8; u <= 8; u++) {
            // Ceiling at Y+22: a log beam across every w divisible by 4, wall blocks at |u|=8 and
            // planks elsewhere.
            boolean beam = Math.floorMod(w, 4) == 0;
            k.set(l.x(u, wm + w), Y + HALL_TOP + 1, l.z(u, wm + w),
                    beam ? k.log : (Math.abs(u) == 8 ? k.pal.wall : k.planks));
        }
        // dais at the back (w0 end): tiered steps + banners
        int back = wm - hw;
        // back = wm-hw = w0+2. Tier i sits at height Y+i on row back+2-i with |u|≤5-i, e.g. i=0 is
        // u -5..5 at Y and i=2 is u -3..3 at Y+2.
        for (int i = 0; i < 3; i++) {
            for (int u = -5 + i; u <= 5 - i; u++) {
                k.set(l.x(u, back + 2 - i), Y + i, l.z(u, back + 2 - i), k.pal.accent);
            }
        }
        // The seat is a stair on the top tier facing the front, with an accent block above it and
        // accent blocks at u ±1 beside it.
        k.stair(l.x(0, back + 1), Y + 3, l.z(0, back + 1), k.pal.accentStairs, l.f, false);
        k.set(l.x(0, back + 1), Y + 4, l.z(0, back + 1), k.pal.accent);
        for (int s : new int[] { -1, 1 }) {
            k.set(l.x(s, back + 1), Y + 3, l.z(s, back + 1), k.pal.accent);
            k.banner(l.x(s * 5, back), Y + 7, l.z(s * 5, back), l.f);
        }
        k.banner(l.x(0, back), Y + 9, l.z(0, back), l.f);
        // altar in the middle of the hall
        k.altar(l.x(0, wm), Y, l.z(0, wm));
        // spawns around the altar
        for (int i = 0; i < 4; i++) {
            // i picks the corners: even i gives u -4 and odd gives +4, i<2 gives wm-3 and
            // otherwise wm+3, so one spawn lands at each corner around the altar.
            k.spawn(l.x(i % 2 == 0 ? -4 : 4, wm + (i < 2 ? -3 : 3)), Y, l.z(i % 2 == 0 ? -4 : 4, wm + (i < 2 ? -3 : 3)), r);
        }
    }
}
