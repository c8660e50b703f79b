/*
 * Builds three hand-laid monuments (a stepped ziggurat, a colonnaded grand temple and an
 * amphitheater) in two phases. In the first phase, assemble splits one site into named pieces,
 * each with a bounding box, and gives every piece the same parameter array of ground height,
 * center x, center z, facing and a ruin percentage. In the second phase, build receives one piece,
 * reads those values back from p.p by index, and picks its work by the text after the dot in the
 * piece name. Local u/w offsets pass through Loc so every layout rotates with the site's facing,
 * with negative w as the front approach.
 */
package com.ixralia.mega;

import java.util.Arrays;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Hand-built monuments: ziggurat, grand temple, amphitheater. */
final class TempleArchetypes {
    private TempleArchetypes() {}

    /**
     * Packs the site values in the order build reads them: p[0] ground, p[1] and p[2] center, p[3]
     * facing, p[4] ruin percent. Every piece of one monument shares this array, so all of its
     * parts weather from the same ruin draw.
     */
    private static int[] head(Archetype.Site s, int ruin) {
        return new int[] {s.ground(), s.cx(), s.cz(), s.dir(), ruin};
    }

    /**
     * Keeps the text after the first dot, so "lm_ziggurat.body" becomes "body". If the name has no
     * dot, indexOf gives -1 and the whole name is returned.
     */
    private static String part(MegaPiece p) {
        return p.part.substring(p.part.indexOf('.') + 1);
    }

    // Ziggurat: pyramid terraces (5-block steps), stairways up every face, an altar hall
    // inside and a roofed shrine on the summit.
    static final class Ziggurat extends LmBase {
        /**
         * Half-width of the pyramid body. Both the terrace heights and the stair riser heights are
         * measured from it.
         */
        private static final int HALF = 30;
        Ziggurat() { super("lm_ziggurat", 48, 9, 0.60f, 0.35f); }

        @Override public void assemble(MegaPlan plan, Archetype.Site s, RandomSource r) {
            Loc l = new Loc(s.cx(), s.cz(), Direction.from2DDataValue(s.dir()));
            int G = s.ground();
            // Ruin is drawn once per ziggurat, in the range 20 to 44 percent.
            int[] h = head(s, 20 + r.nextInt(25));
            int[] b;
            b = l.box(-44, -44, 44, 44);
            plan.add("lm_ziggurat.ground", b[0], G - 12, b[1], b[2], G + 6, b[3], h);
            b = l.box(-31, -31, 31, 31);            // tiers + stairway share this footprint
            plan.add("lm_ziggurat.body", b[0], G - 8, b[1], b[2], G + 44, b[3], h);
            // The hall box runs out to w = -33, past the body's front edge at -31, so the entry
            // corridor cut from the front face lies inside this piece.
            b = l.box(-22, -33, 22, 22);
            plan.add("lm_ziggurat.hall", b[0], G - 2, b[1], b[2], G + 12, b[3], h);
            b = l.box(-8, -33, 8, 33);
            plan.add("lm_ziggurat.summit", b[0], G + 28, b[1], b[2], G + 46, b[3], h);
        }

        /**
         * Maps the ring index m (the Chebyshev distance from the center) to terrace height in
         * five-ring bands. Rings 26 to 30 give 5, rings 21 to 25 give 10, and so on up to rings 6
         * to 10, which give 25. Rings 0 to 5 give 30 and rings beyond 30 give 0. Trace for m = 25:
         * (30 - 25) / 5 = 1, so the height is 5 * 2 = 10.
         */
        private static int heightAt(int m) {
            return m > HALF ? 0 : m <= 5 ? HALF : 5 * (1 + (HALF - m) / 5);
        }

        @Override public void build(MegaPiece p, MegaKit k, RandomSource r) {
            Loc l = loc(p, 0);
            int G = p.p[0];
            // The stored ruin percentage becomes a 0 to 1 fraction, which is scaled again per part
            // before weathering.
            float ruin = p.p[4] / 100f;
            BoundingBox b = p.getBoundingBox();
            switch (part(p)) {
                case "ground" -> {
                    k.clear(b.minX(), G, b.minZ(), b.maxX(), G + 6, b.maxZ());
                    k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), G, 12, Blocks.SANDSTONE);
                    // Each tile's look comes from a seeded hash of its local coordinates, so the
                    // same seed always repeats the same plaza pattern.
                    for (int u = -44; u <= 44; u++) for (int w = -44; w <= 44; w++) {
                        // Tiles are tested in this order: first the 7-wide ramp strip in front (w
                        // < 0), then the stone plaza inside Chebyshev radius 36, then grass with
                        // some coarse dirt.
                        int h = MegaKit.hash(p.seed, u, 4, w) % 100;
                        Block bl = Math.abs(u) <= 3 && w < 0 ? k.pal.floor       // the processional ramp
                            : Math.max(Math.abs(u), Math.abs(w)) <= 36
                            ? (h < 55 ? k.pal.floor : k.pal.wall)                // plaza flags
                            : (h < 10 ? Blocks.COARSE_DIRT : Blocks.GRASS_BLOCK);
                        ls(k, l, u, G - 1, w, bl);
                    }
                    // Rows sit at w = -42, -38 and -34, one brazier and one statue on each side of
                    // the ramp. Each statue is turned toward the ramp axis with l.dir(-sg, 0).
                    for (int w = -42; w <= -34; w += 4)                          // walkway braziers
                        for (int sg : new int[] {-1, 1}) {
                            k.brazier(l.x(sg * 6, w), G, l.z(sg * 6, w));
                            k.statue(l.x(sg * 9, w + 2), G, l.z(sg * 9, w + 2), l.dir(-sg, 0));
                        }
                    k.spawnSome(b.minX() + 3, b.minZ() + 3, b.maxX() - 3, b.maxZ() - 3, G, 5, r);
                }
                case "body" -> {
                    for (int u = -31; u <= 31; u++) for (int w = -31; w <= 31; w++) {
                        int m = Math.max(Math.abs(u), Math.abs(w));
                        int h = heightAt(m);
                        // Ring 31 falls inside the body box but gets height 0 here, so it stays
                        // empty.
                        if (h <= 0) continue;
                        int x = l.x(u, w), z = l.z(u, w);
                        // stairway up the middle of each face
                        boolean stairBand = m > 5 && Math.min(Math.abs(u), Math.abs(w)) <= 3;
                        if (stairBand) {
                            // The riser rises one block per ring, unlike the five-block terraces.
                            // At m = 30 the stair sits at G, and at m = 6 it sits at G + 24, level
                            // with the top block of the 25-high terrace there.
                            int hh = HALF - m;
                            k.fill(x, G - 1, z, x, G + hh - 1, z, k.pal.wall);      // solid riser
                            // The stair faces back toward the center along whichever axis
                            // dominates, so all four flights climb inward.
                            Direction face = Math.abs(u) > Math.abs(w)
                                ? l.dir(u > 0 ? -1 : 1, 0) : l.dir(0, w > 0 ? -1 : 1);
                            k.stair(x, G + hh, z, k.pal.stairs, face, false);
                        } else {
                            // The core ends at G + h - 2 so that the top block at G + h - 1 can
                            // carry the pattern set next.
                            k.fill(x, G - 1, z, x, G + h - 2, z, k.pal.wall);       // solid core
                            // An edge value of 4 marks the innermost ring of each band (m = 26,
                            // 21, 16 and so on), right against the next riser, so that ring gets
                            // the accent block.
                            int edge = (HALF - m) % 5;                              // step-up band
                            k.set(x, G + h - 1, z, edge == 4 ? k.pal.accent
                                : ((u + w) & 1) == 0 ? k.pal.floor : k.pal.wall);
                            // Of the band-outer rings (edge 0), only m = 30 and m = 15 are
                            // divisible by 3 and greater than 6. Those two rings get a two-block
                            // parapet wherever the stairway does not cut them.
                            if (edge == 0 && m % 3 == 0 && m > 6)
                                k.fill(x, G + h, z, x, G + h + 1, z, k.pal.wall);   // crenel a few corners
                        }
                    }
                    // lantern posts on each terrace
                    for (int t = 1; t <= 5; t++) {
                        // For terrace t, ring m = 33 - 5t lies inside the band whose top block is
                        // G + 5t - 1, so each post stands on the terrace surface. For t = 1, m =
                        // 28 and the post starts at G + 5.
                        int m = HALF - 5 * t + 3, y = G + 5 * t;
                        for (int sg : new int[] {-1, 1})
                            for (int[] c : new int[][] {{sg * 8, m}, {sg * 8, -m}, {m, sg * 8}, {-m, sg * 8}}) {
                                k.fill(l.x(c[0], c[1]), y, l.z(c[0], c[1]), l.x(c[0], c[1]), y + 2, l.z(c[0], c[1]), k.pal.pillar);
                                k.set(l.x(c[0], c[1]), y + 3, l.z(c[0], c[1]), Blocks.LANTERN);
                            }
                    }
                    k.weather(b.minX(), G + 3, b.minZ(), b.maxX(), G + 32, b.maxZ(), ruin * 0.7f, 0.15f);
                }
                case "hall" -> {
                    // entry corridor into the shrine
                    lc(k, l, -2, G, -31, 2, G + 4, -10);
                    lf(k, l, -2, G - 1, -31, 2, G - 1, -10, k.pal.accent);
                    k.arch(l.x(0, -29), G + 5, l.z(0, -29), l.r, 3);
                    // Braziers line both corridor walls at w = -26, -21 and -16.
                    for (int w = -26; w < -12; w += 5) {
                        k.brazier(l.x(-2, w), G, l.z(-2, w));
                        k.brazier(l.x(2, w), G, l.z(2, w));
                    }
                    // inner altar hall
                    lc(k, l, -9, G, -10, 9, G + 8, 9);
                    lf(k, l, -9, G - 1, -10, 9, G - 1, 9, k.pal.floor);
                    lf(k, l, -2, G - 1, -2, 2, G - 1, 2, k.pal.accent);      // altar dais
                    for (int sx : new int[] {-7, 7})
                        for (int sz : new int[] {-8, -2, 4, 8})
                            k.column(l.x(sx, sz), G, l.z(sx, sz), 8);
                    lf(k, l, -1, G, 4, 1, G + 1, 8, k.pal.pillar);           // altar block pedestal
                    lf(k, l, 0, G + 2, 5, 0, G + 2, 7, k.pal.accent);
                    // This chest sits in front of the altar pedestal (w = 4 to 8), facing the
                    // entrance. The two chests in the loop below call chest instead of
                    // chestAlways.
                    k.chestAlways(l.x(0, 3), G, l.z(0, 3), l.dir(0, -1), r);
                    for (int sg : new int[] {-1, 1}) {
                        k.chest(l.x(sg * 8, 8), G, l.z(sg * 8, 8), l.dir(-sg, 0), r);
                        k.statue(l.x(sg * 8, -9), G, l.z(sg * 8, -9), l.dir(0, 1));
                        // side vaults, entered straight off the hall
                        lc(k, l, sg * 10, G, -3, sg * 20, G + 5, 3);
                        lf(k, l, sg * 10, G - 1, -3, sg * 20, G - 1, 3, k.pal.floor);
                        // The entry cuts through the one-block hall wall between the cleared hall
                        // (|u| <= 9) and the vault (|u| >= 10).
                        lc(k, l, sg * 9, G, -1, sg * 10, G + 2, 1);           // simple entry
                        // The corners are passed through min and max because once the site is
                        // rotated, the transformed corners need not come out in ascending world
                        // order.
                        Props.furnish("treasury", k, Math.min(l.x(sg * 11, -2), l.x(sg * 19, 2)),
                            Math.min(l.z(sg * 11, -2), l.z(sg * 19, 2)), Math.max(l.x(sg * 11, -2), l.x(sg * 19, 2)),
                            Math.max(l.z(sg * 11, -2), l.z(sg * 19, 2)), G, 5, r);
                    }
                    k.spawnSome(b.minX() + 3, b.minZ() + 3, b.maxX() - 3, b.maxZ() - 3, G, 3, r);
                    k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 10, b.maxZ(), ruin * 0.4f, 0.2f);
                }
                case "summit" -> {
                    // G + 30 is the block just above the highest terrace (height 30 for m <= 5).
                    // The 11 by 11 platform therefore covers exactly the flat summit rings.
                    int T = G + HALF;
                    // The summit works in raw world coordinates around the stored center instead
                    // of through Loc. It is square, so rotation does not change it, but the
                    // statue's SOUTH facing stays fixed whatever the site's direction.
                    int cx = p.p[1], cz = p.p[2];
                    k.fill(cx - 5, T, cz - 5, cx + 5, T, cz + 5, k.pal.accent);
                    for (int sx : new int[] {-4, 4})
                        for (int sz : new int[] {-4, 4})
                            k.column(cx + sx, T + 1, cz + sz, 6);
                    k.fill(cx - 5, T + 8, cz - 5, cx + 5, T + 8, cz + 5, k.pal.floor);
                    k.hipRoof(cx - 5, cz - 5, cx + 5, cz + 5, T + 9, k.pal.stairs, k.pal.wall);
                    k.brazier(cx, T + 1, cz);
                    k.statue(cx, T + 2, cz + 2, Direction.SOUTH);
                    for (int sg : new int[] {-1, 1}) k.brazier(cx + sg * 3, T + 1, cz);
                    k.chest(cx + 2, T + 1, cz - 3, Direction.SOUTH, r);
                    k.weather(cx - 6, T, cz - 6, cx + 6, T + 16, cz + 6, ruin * 0.5f, 0.15f);
                }
            }
        }
    }

    // Grand temple: graded podium, peristyle under a gable roof, cella with altar,
    // statue avenue in front, two round tholoi at the sides.
    static final class GrandTemple extends LmBase {
        GrandTemple() { super("lm_grand_temple", 48, 8, 0.60f, 0.35f); }

        @Override public void assemble(MegaPlan plan, Archetype.Site s, RandomSource r) {
            Loc l = new Loc(s.cx(), s.cz(), Direction.from2DDataValue(s.dir()));
            int G = s.ground();
            // The grand temple draws ruin from 25 to 54 percent.
            int[] h = head(s, 25 + r.nextInt(30));
            int[] b;
            b = l.box(-46, -64, 46, 40);
            plan.add("lm_grand_temple.ground", b[0], G - 12, b[1], b[2], G + 6, b[3], h);
            b = l.box(-22, -34, 22, 34);
            plan.add("lm_grand_temple.temple", b[0], G - 2, b[1], b[2], G + 40, b[3], h);
            b = l.box(-9, -64, 9, -36);
            plan.add("lm_grand_temple.avenue", b[0], G - 2, b[1], b[2], G + 16, b[3], h);
            // Two tholoi sit at u = +34 and u = -34, centered at w = -6. Each carries its own
            // world center appended as p[5] and p[6].
            for (int sg : new int[] {-1, 1}) {
                b = l.box(sg * 34 - 8, -14, sg * 34 + 8, 2);
                plan.add("lm_grand_temple.tholos", b[0], G - 8, b[1], b[2], G + 22, b[3],
                    concat(h, l.x(sg * 34, -6), l.z(sg * 34, -6)));
            }
        }

        /**
         * Returns a new array with a followed by v, so the shared head array is left unchanged for
         * the other pieces.
         */
        private static int[] concat(int[] a, int... v) {
            int[] o = Arrays.copyOf(a, a.length + v.length);
            System.arraycopy(v, 0, o, a.length, v.length);
            return o;
        }

        @Override public void build(MegaPiece p, MegaKit k, RandomSource r) {
            Loc l = loc(p, 0);
            int G = p.p[0];
            float ruin = p.p[4] / 100f;
            BoundingBox b = p.getBoundingBox();
            switch (part(p)) {
                case "ground" -> {
                    k.clear(b.minX(), G, b.minZ(), b.maxX(), G + 6, b.maxZ());
                    k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), G, 12, Blocks.DIRT);
                    for (int u = -46; u <= 46; u++) for (int w = -64; w <= 40; w++) {
                        int h = MegaKit.hash(p.seed, u, 5, w) % 100;
                        // The road covers the 9-wide strip in front of the temple (w < -34). Its
                        // middle three blocks are accent and the rest is floor.
                        boolean road = Math.abs(u) <= 4 && w < -34;
                        k.set(l.x(u, w), G - 1, l.z(u, w), road
                            ? (Math.abs(u) <= 1 ? k.pal.accent : k.pal.floor)
                            : (h < 8 ? Blocks.COARSE_DIRT : h < 12 ? Blocks.PODZOL : Blocks.GRASS_BLOCK));
                        // Only hash values above 95 place tall grass, on non-road tiles.
                        if (!road && h > 95) k.set(l.x(u, w), G, l.z(u, w), Blocks.SHORT_GRASS);
                    }
                    k.spawnSome(b.minX() + 3, b.minZ() + 3, b.maxX() - 3, b.maxZ() - 3, G, 5, r);
                }
                case "temple" -> {
                    // The podium top is three steps up, sitting on the floor layer laid at G + 2.
                    int F = G + 3;                                       // podium top
                    // Each of the three steps is inset by one block and raised by one. Step t = 0
                    // spans u ±21, w ±33, and step t = 2 spans u ±19, w ±31 in floor blocks.
                    for (int t = 0; t < 3; t++)                          // graded base
                        lf(k, l, -21 + t, G - 1 + t, -33 + t, 21 - t, G + t, 33 - t, t == 2 ? k.pal.floor : k.pal.wall);
                    lf(k, l, -18, G + 2, -31, 18, G + 2, 31, k.pal.floor);
                    // The cella is filled solid, then cleared one block inward. This leaves
                    // one-block walls and a solid ceiling at F + 13, since the clear stops at F +
                    // 12.
                    lf(k, l, -10, F, -18, 10, F + 13, 24, k.pal.wall);   // raised cella
                    lc(k, l, -9, F, -17, 9, F + 12, 23);
                    lf(k, l, -9, F - 1, -17, 9, F - 1, 23, k.pal.floor);
                    lf(k, l, -2, F - 1, -17, 2, F - 1, 23, k.pal.accent);    // central runner
                    // This cuts the doorway through the front cella wall at w = -18: 7 wide and 8
                    // high, with the arch set above it.
                    lc(k, l, -3, F, -18, 3, F + 7, -18);
                    k.arch(l.x(0, -18), F + 8, l.z(0, -18), l.r, 3);        // cella door
                    // The peristyle columns stand 4 apart on the long sides at u = ±17, including
                    // the corners at w = ±30, and the end rows fill in between.
                    for (int w = -30; w <= 30; w += 4)
                        for (int u : new int[] {-17, 17}) k.column(l.x(u, w), F, l.z(u, w), 13);
                    for (int u = -13; u <= 13; u += 4)
                        for (int w : new int[] {-30, 30}) k.column(l.x(u, w), F, l.z(u, w), 13);
                    // entablature and roof
                    lf(k, l, -17, F + 14, -30, 17, F + 14, 30, k.pal.wall);
                    lf(k, l, -16, F + 14, -29, 16, F + 14, 29, k.pal.accent);
                    lc(k, l, -15, F + 14, -28, 15, F + 14, 28);
                    lf(k, l, -17, F + 15, -30, 17, F + 15, 30, k.pal.floor);
                    int[] rb = l.box(-17, -30, 17, 30);
                    // The flag passes whether the site faces along the X axis, which lets the
                    // gable roof match the rotated footprint.
                    k.gableRoof(rb[0], rb[1], rb[2], rb[3], F + 16, l.f.getAxis() == Direction.Axis.X,
                        k.pal.stairs, k.pal.slab, k.pal.wall);
                    // sw is the local w of the altar's center. The altar spans w = 13 to 19,
                    // inside the cella's back half (which ends at w = 23).
                    int sw = 16;                                         // altar at the back of the cella
                    lf(k, l, -4, F, sw - 3, 4, F + 1, sw + 3, k.pal.accent);
                    lf(k, l, -3, F + 2, sw - 2, -1, F + 5, sw + 2, k.pal.pillar);
                    lf(k, l, 1, F + 2, sw - 2, 3, F + 5, sw + 2, k.pal.pillar);
                    lf(k, l, -3, F + 6, sw - 2, 3, F + 10, sw + 2, k.pal.pillar);
                    lf(k, l, -6, F + 8, sw - 1, -4, F + 10, sw + 1, k.pal.pillar);
                    lf(k, l, 4, F + 8, sw - 1, 6, F + 10, sw + 1, k.pal.pillar);
                    lf(k, l, -2, F + 11, sw - 1, 2, F + 14, sw + 1, k.pal.accent);
                    ls(k, l, -1, F + 13, sw - 1, k.pal.light);
                    ls(k, l, 1, F + 13, sw - 1, k.pal.light);
                    for (int sg : new int[] {-1, 1}) {
                        k.brazier(l.x(sg * 8, sw - 4), F, l.z(sg * 8, sw - 4));
                        k.chandelier(l.x(sg * 5, -6), F + 12, l.z(sg * 5, -6), 3);
                        k.chestAlways(l.x(sg * 8, 21), F, l.z(sg * 8, 21), l.dir(0, -1), r); // floor chests
                        k.statue(l.x(sg * 8, -10), F, l.z(sg * 8, -10), l.dir(0, 1));
                        // banners on the cella side walls
                        k.banner(l.x(sg * 9, 0), F + 8, l.z(sg * 9, 0), l.dir(-sg, 0));
                    }
                    k.chest(l.x(0, 22), F, l.z(0, 22), l.dir(0, -1), r);
                    k.spawnSome(l.x(-8, -12), l.z(-8, -12), l.x(8, 10), l.z(8, 10), F, 3, r);
                    k.weather(b.minX(), F, b.minZ(), b.maxX(), F + 28, b.maxZ(), ruin * 0.8f, 0.12f);
                }
                case "avenue" -> {
                    // Statue rows sit at w = -62, -56, -50, -44 and -38, facing the avenue's axis.
                    // Each is paired with a 4-high lamp post placed 3 blocks further back and 2
                    // blocks closer in.
                    for (int w = -62; w <= -38; w += 6) for (int sg : new int[] {-1, 1}) {
                        k.statue(l.x(sg * 7, w), G, l.z(sg * 7, w), l.dir(-sg, 0));
                        k.fill(l.x(sg * 5, w + 3), G, l.z(sg * 5, w + 3), l.x(sg * 5, w + 3), G + 3, l.z(sg * 5, w + 3), k.pal.pillar);
                        k.set(l.x(sg * 5, w + 3), G + 4, l.z(sg * 5, w + 3), k.pal.light);
                    }
                    for (int sg : new int[] {-1, 1}) {
                        // The gate at the far end of the avenue is two 2-by-2 piers at u = ±8..9,
                        // joined by a lintel spanning u = -9 to 9.
                        lf(k, l, sg * 8, G, -63, sg * 9, G + 14, -62, k.pal.pillar);
                        lf(k, l, sg * 8, G + 15, -63, sg * 9, G + 15, -62, k.pal.accent);
                    }
                    lf(k, l, -9, G + 15, -63, 9, G + 16, -62, k.pal.wall);
                    k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 17, b.maxZ(), ruin, 0.15f);
                }
                case "tholos" -> {
                    // These read the world center appended by concat in assemble. Only tholos
                    // pieces have p[5] and p[6].
                    int cx = p.p[5], cz = p.p[6];
                    // The podium is a radius-7 disc two layers deep. The radius-6 floor then
                    // overwrites its inner part at G.
                    k.cyl(cx, cz, G - 1, G, 7.0, k.pal.wall);            // podium
                    k.cyl(cx, cz, G, G, 6.0, k.pal.floor);
                    // Ten columns stand on the radius-6 circle, 36 degrees apart, each 9 high from
                    // G + 1.
                    for (int i = 0; i < 10; i++) {                        // colonnade
                        double a = i * Math.PI / 5;
                        int x = cx + (int) Math.round(Math.cos(a) * 6), z = cz + (int) Math.round(Math.sin(a) * 6);
                        k.column(x, G + 1, z, 9);
                    }
                    k.ring(cx, cz, G + 11, G + 11, 7.0, 5.0, k.pal.accent);  // entablature
                    k.cyl(cx, cz, G + 12, G + 12, 7.0, k.pal.floor);
                    k.coneRoof(cx, cz, G + 13, 6, k.pal.wall, k.pal.light);
                    k.brazier(cx, G + 1, cz);
                    k.chest(cx + 2, G + 1, cz, Direction.WEST, r);
                    k.weather(cx - 8, G, cz - 8, cx + 8, G + 24, cz + 8, ruin, 0.12f);
                }
            }
        }
    }

    // Amphitheater: banked seating in four quadrants around a sand orchestra, aisles
    // between the seating wedges, a stage wall with arches.
    static final class Amphitheater extends LmBase {
        /**
         * Ruin for the amphitheater is drawn from 20 to 49 percent.
         */
        Amphitheater() { super("lm_amphitheater", 42, 7, 0f, 0.40f); }

        @Override public void assemble(MegaPlan plan, Archetype.Site s, RandomSource r) {
            Loc l = new Loc(s.cx(), s.cz(), Direction.from2DDataValue(s.dir()));
            int G = s.ground();
            int[] h = head(s, 20 + r.nextInt(30));
            int[] b;
            b = l.box(-40, -40, 40, 40);
            plan.add("lm_amphitheater.ground", b[0], G - 12, b[1], b[2], G + 6, b[3], h);
            // The bowl is split into four quadrant pieces that meet on the u = 0 and w = 0 lines,
            // so blocks on those lines fall inside two boxes.
            for (int q = 0; q < 4; q++) {
                int[] qb = switch (q) {
                    case 0 -> l.box(-39, -39, 0, 0);
                    case 1 -> l.box(0, -39, 39, 0);
                    case 2 -> l.box(-39, 0, 0, 39);
                    default -> l.box(0, 0, 39, 39);
                };
                plan.add("lm_amphitheater.bowl", qb[0], G - 8, qb[1], qb[2], G + 24, qb[3], h);
            }
            b = l.box(-14, -34, 14, -12);
            plan.add("lm_amphitheater.stage", b[0], G - 2, b[1], b[2], G + 14, b[3], h);
        }

        @Override public void build(MegaPiece p, MegaKit k, RandomSource r) {
            Loc l = loc(p, 0);
            int G = p.p[0], cx = p.p[1], cz = p.p[2];
            float ruin = p.p[4] / 100f;
            BoundingBox b = p.getBoundingBox();
            switch (part(p)) {
                case "ground" -> {
                    k.clear(b.minX(), G, b.minZ(), b.maxX(), G + 6, b.maxZ());
                    k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), G, 12, Blocks.DIRT);
                    // The ground loops over world coordinates directly and seeds the hash with
                    // them, since the square plot does not depend on rotation.
                    for (int x = b.minX(); x <= b.maxX(); x++) for (int z = b.minZ(); z <= b.maxZ(); z++) {
                        int h = MegaKit.hash(p.seed, x, 6, z) % 100;
                        k.set(x, G - 1, z, h < 10 ? Blocks.COARSE_DIRT : Blocks.GRASS_BLOCK);
                    }
                }
                case "bowl" -> {
                    BoundingBox bb = p.getBoundingBox();
                    int[] sb = l.box(-15, -32, 15, -12);                 // stage footprint stays open
                    for (int x = bb.minX(); x <= bb.maxX(); x++) for (int z = bb.minZ(); z <= bb.maxZ(); z++) {
                        // Each column's kind comes from its straight-line distance d to the
                        // center, tested in rings from the inside out.
                        int dx = x - cx, dz = z - cz;
                        double d = Math.sqrt(dx * dx + dz * dz);
                        if (d > 36.5) continue;                          // outside the bowl
                        // Inside radius 15 lies the orchestra: an accent disc below d = 4, a
                        // sand/sandstone checkerboard, and an accent rim for d between 13 and 15
                        // that overwrites the checkerboard.
                        if (d <= 15) {                                   // sand orchestra
                            k.fill(x, G - 1, z, x, G - 1, z, d < 4 ? k.pal.accent
                                : (((x + z) & 1) == 0 ? Blocks.SAND : Blocks.SANDSTONE));
                            if (d > 13) k.set(x, G - 1, z, k.pal.accent);   // accent rim
                            continue;
                        }
                        // This test comes after the orchestra check, so only stage-box columns
                        // beyond d = 15 become plain floor instead of seating.
                        if (x >= sb[0] && x <= sb[2] && z >= sb[1] && z <= sb[3]) {
                            k.set(x, G - 1, z, k.pal.floor);
                            continue;
                        }
                        if (d <= 16.5) {                                 // podium wall + landing
                            k.fill(x, G - 1, z, x, G + 4, z, k.pal.wall);
                            if (((x + z) & 1) == 0) k.set(x, G + 5, z, k.pal.wall);
                            continue;
                        }
                        // Seat height rises about 0.45 blocks per block of radius. At d = 20, (3.5
                        // * 0.45) truncates to 1, giving G + 6. At d = 36, 19.5 * 0.45 = 8.775
                        // truncates to 8, giving G + 13.
                        int y = G + 5 + (int) ((d - 16.5) * 0.45);
                        k.fill(x, G - 1, z, x, y - 1, z, k.pal.wall);   // stone solid below the seats
                        // 8 wedges: stair seats with walkway aisles between them
                        double ang = Math.atan2(dz, dx);
                        // The angle is scaled so that each 45-degree wedge spans one unit. The
                        // fractional part is wrapped into 0 to 1 to handle atan2's negative
                        // angles, then folded so that 0 is mid-wedge and 0.5 is the wedge edge.
                        double sector = Math.abs(((ang / (Math.PI / 4)) % 1 + 1) % 1 - 0.5);
                        // Aisles fall both near each wedge edge (sector above 0.43) and near each
                        // wedge middle (below 0.07). At angle 0 the sector is 0.5 and at pi/8 it
                        // is 0, so both are aisles, while pi/16 gives 0.25 and becomes a seat.
                        boolean aisle = sector > 0.43 || sector < 0.07;
                        if (aisle) k.set(x, y, z, k.pal.floor);
                        else {
                            // Each seat stair faces away from the center along whichever axis
                            // dominates.
                            Direction out = Math.abs(dx) > Math.abs(dz)
                                ? (dx > 0 ? Direction.EAST : Direction.WEST) : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
                            k.stair(x, y, z, k.pal.stairs, out, false);
                        }
                    }
                    // outer colonnade and orchestra braziers
                    int ya = G + 5 + 8;
                    // 48 points, 7.5 degrees apart, on the radius-36 circle. Every sixth point,
                    // eight in all, also gets a light on top.
                    for (int i = 0; i < 48; i++) {
                        double a = i * Math.PI / 24;
                        int x = cx + (int) Math.round(Math.cos(a) * 36), z = cz + (int) Math.round(Math.sin(a) * 36);
                        if (p.getBoundingBox().isInside(x, ya, z)) {   // other quadrants draw their share
                            k.column(x, ya + 1, z, 7);
                            k.set(x, ya + 9, z, k.pal.accent);
                            if (i % 6 == 0) k.set(x, ya + 10, z, k.pal.light);
                        }
                    }
                    // Eight braziers stand at radius 14 on the orchestra rim, offset by pi/8 from
                    // the axes. They are not bounds-checked, so every quadrant piece places all
                    // eight.
                    for (int i = 0; i < 8; i++) {
                        double a = i * Math.PI / 4 + Math.PI / 8;
                        k.brazier(cx + (int) Math.round(Math.cos(a) * 14), G, cz + (int) Math.round(Math.sin(a) * 14));
                    }
                    k.weather(bb.minX(), G, bb.minZ(), bb.maxX(), G + 24, bb.maxZ(), ruin * 0.8f, 0.15f);
                    k.spawnSome(cx - 12, cz - 12, cx + 12, cz + 12, G, 2, r);
                }
                case "stage" -> {
                    // The stage floor runs from the back wall at w = -33 forward to w = -22, while
                    // the back wall is three blocks thick (w = -33 to -31) and 12 high.
                    lf(k, l, -13, G - 1, -33, 13, G, -22, k.pal.floor);
                    lf(k, l, -13, G, -33, 13, G + 11, -31, k.pal.wall);
                    // Three openings at u = -9, 0 and 9, each 3 wide and 4 high, pass through the
                    // full thickness of the wall, with an arch above each.
                    for (int u = -9; u <= 9; u += 9) {
                        lc(k, l, u - 1, G + 1, -33, u + 1, G + 4, -31);
                        k.arch(l.x(u, -32), G + 5, l.z(u, -32), l.r, 1);
                    }
                    // Statues at u = ±5 and ±13 face toward the orchestra. Each brazier is set two
                    // blocks further out from the axis than its statue.
                    for (int u : new int[] {-5, 5, -13, 13}) {
                        k.statue(l.x(u, -30), G + 1, l.z(u, -30), l.dir(0, 1));
                        k.brazier(l.x(u + (u > 0 ? 2 : -2), -29), G + 1, l.z(u + (u > 0 ? 2 : -2), -29));
                    }
                    lf(k, l, -13, G + 12, -33, 13, G + 12, -31, k.pal.accent);
                    // Seven banners hang at u = -12 to 12, 4 apart, at G + 8 on the wall's front
                    // face.
                    for (int u = -12; u <= 12; u += 4) k.banner(l.x(u, -30), G + 8, l.z(u, -30), l.dir(0, 1));
                    k.weather(b.minX(), G, b.minZ(), b.maxX(), G + 14, b.maxZ(), ruin * 0.8f, 0.15f);
                }
            }
        }
    }
}
