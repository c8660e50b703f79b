/*
 * Lists fourteen wilderness structures and holds a builder for each. all() pairs a name, a row of
 * numbers and a flag with a method reference, and each builder later receives a Wild.Ctx and draws
 * its structure through it. Builders work in local (u, w) offsets and heights relative to G. They
 * either call the Ctx helpers directly or first pass a point through c.x and c.z before handing it
 * to the c.k helpers. Variation comes from c.h values and from c.r, which is passed on to chests,
 * houses and spawns. Blocks are placed strictly in sequence, and several builders carve with air
 * or clear after a solid fill, so the order of steps matters.
 */
package com.ixralia.mega;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Wilderness archetypes: camps, farms, huts, graveyards and battlefields. */
final class WildCamps {
    private WildCamps() {}

    /**
     * Builds a new list on each call with the fourteen entries in a fixed order; the builders are
     * only referenced here, not run.
     */
    static List<Archetype> all() {
        List<Archetype> L = new ArrayList<>();
        // Every entry passes 0.9f and 8 in the same slots; only warcamp passes a nonzero fourth
        // value, and only quarry and stilt_cottage pass false.
        L.add(new Wild("camp", 20, 12, 0f, 0.9f, 8, true, WildCamps::camp));
        L.add(new Wild("warcamp", 34, 20, 0.9f, 0.9f, 8, true, WildCamps::warcamp));
        L.add(new Wild("lumber_camp", 26, 14, 0f, 0.9f, 8, true, WildCamps::lumber));
        L.add(new Wild("quarry", 30, 14, 0f, 0.9f, 8, false, WildCamps::quarry));
        L.add(new Wild("farmstead_ruin", 26, 18, 0f, 0.9f, 8, true, WildCamps::farm));
        L.add(new Wild("hunter_cabin", 18, 14, 0f, 0.9f, 8, true, WildCamps::hunter));
        L.add(new Wild("wizard_hut", 20, 30, 0f, 0.9f, 8, true, WildCamps::wizard));
        L.add(new Wild("mushroom_hut", 20, 26, 0f, 0.9f, 8, true, WildCamps::mushroom));
        L.add(new Wild("tree_house", 22, 44, 0f, 0.9f, 8, true, WildCamps::treeHouse));
        L.add(new Wild("stilt_cottage", 22, 18, 0f, 0.9f, 8, false, WildCamps::stilts));
        L.add(new Wild("windmill_ruin", 20, 28, 0f, 0.9f, 8, true, WildCamps::windmill));
        L.add(new Wild("graveyard", 26, 16, 0f, 0.9f, 8, true, WildCamps::graveyard));
        L.add(new Wild("gallows", 18, 14, 0f, 0.9f, 8, true, WildCamps::gallows));
        L.add(new Wild("battlefield", 32, 18, 0f, 0.9f, 8, true, WildCamps::battlefield));
        return L;
    }

    private static final Block[] WOOLS = {Blocks.RED_WOOL, Blocks.WHITE_WOOL, Blocks.GRAY_WOOL,
            Blocks.BROWN_WOOL, Blocks.BLUE_WOOL, Blocks.YELLOW_WOOL, Blocks.GREEN_WOOL};

    /** Triangular tent running along the W axis. */
    private static void tent(Wild.Ctx c, int u, int w, int len, int half, Block wool) {
        // At height y each side sits half-y blocks from u, so with half 3 the sides stand at u±3,
        // u±2 and u±1 and meet at u on top; each slice repeats this along w from w to w+len-1.
        int G = c.G;
        for (int i = 0; i < len; i++) {
            for (int y = 0; y <= half; y++) {
                for (int s : new int[]{-1, 1}) {
                    c.set(u + s * (half - y), G + y, w + i, wool);
                }
                if (y == half) {
                    c.set(u, G + y, w + i, wool);
                }
            }
        }
        // Only the first slice loses its slope blocks below the ridge, so its ridge block stays as
        // a lintel over the opening.
        for (int s : new int[]{-1, 1}) { // open the front end
            for (int y = 0; y < half; y++) {
                c.set(u + s * (half - y), G + y, w, Blocks.AIR);
            }
        }
        // The floor lies at G-1 and only under the inside of the slopes, from u-half+1 to
        // u+half-1, which is u-2..u+2 for half 3.
        c.fill(u - half + 1, G - 1, w, u + half - 1, G - 1, w + len - 1, c.k.planks); // floor
        c.set(u, G, w + len - 2, Blocks.WHITE_BED);
    }

    /**
     * Five tents stand on a circle of radius 11 around a fire with log seats; barrels, a crafting
     * table and a tether fence sit off to the side.
     */
    private static void camp(Wild.Ctx c) {
        int G = c.G;
        for (int i = 0; i < 5; i++) {
            // Angles step 1.257 rad, about a fifth of a turn. For i = 0, a = 0.3 gives u =
            // round(10.51) = 11 and w = round(3.25) = 3, so that tent spans w 0..5.
            double a = i * 1.257 + 0.3;
            int u = (int) Math.round(Math.cos(a) * 11);
            int w = (int) Math.round(Math.sin(a) * 11);
            // Subtracting 3 centres the six-long tent on its circle point; the colour starts at an
            // offset from c.h(0, 0, 0) and moves one entry per tent.
            tent(c, u, w - 3, 6, 3, WOOLS[(i + c.h(0, 0, 0)) % WOOLS.length]);
        }
        c.disc(0, G - 1, 0, 3.0, Blocks.COARSE_DIRT);
        c.k.brazier(c.x(0, 0), G, c.z(0, 0));
        // Log seating ring.
        for (int i = 0; i < 4; i++) {
            // from2DDataValue gives the four horizontal directions for 0..3; their steps are added
            // to the values from c.x and c.z, three blocks out, on the edge of the radius 3 dirt
            // disc.
            Direction d = Direction.from2DDataValue(i);
            c.k.set(c.x(0, 0) + d.getStepX() * 3, G, c.z(0, 0) + d.getStepZ() * 3, c.k.log);
        }
        c.set(5, G, 2, Blocks.BARREL);
        c.set(6, G, 2, Blocks.BARREL);
        c.set(5, G + 1, 2, Blocks.CRAFTING_TABLE);
        c.fill(-6, G, 13, -3, G, 13, c.k.fence); // horse tether
        // Here and in every builder except gallows, weatherAll is the last call.
        c.weatherAll(G + 8, 0.2f);
    }

    /**
     * Builds, in order: a square palisade, six towers, tent rows, a central pavilion, a corral,
     * supply racks and two fires.
     */
    private static void warcamp(Wild.Ctx c) {
        int G = c.G, sz = 26;
        // Palisade walls with a gate gap on the -W side.
        for (int i = -sz; i <= sz; i++) {
            for (int s : new int[]{-sz, sz}) {
                for (int[] p : new int[][]{{i, s}, {s, i}}) {
                    // Each i visits one point on a w side and one on a u side for both signs.
                    // Points with |u| <= 2 on w = -sz are skipped, which leaves a five-wide gap.
                    // The top alternates between G+5 for even |i| and G+4 for odd |i|.
                    if (Math.abs(p[0]) > 2 || p[1] != -sz) {
                        c.fill(p[0], G, p[1], p[0], G + 5 - (Math.abs(i) % 2), p[1], c.k.log);
                    }
                }
            }
        }
        // Towers at the corners and gate.
        for (int[] tp : new int[][]{{-sz, -sz}, {sz, -sz}, {-sz, sz}, {sz, sz}, {-3, -sz}, {3, -sz}}) {
            // Posts stand at the corners and at u = ±3 beside the gap; each is a log column up to
            // G+11 with a 3x3 platform at G+8 and a lantern on top.
            c.fill(tp[0], G, tp[1], tp[0], G + 11, tp[1], c.k.log);
            c.fill(tp[0] - 1, G + 8, tp[1] - 1, tp[0] + 1, G + 8, tp[1] + 1, c.k.planks);
            c.set(tp[0], G + 12, tp[1], Blocks.LANTERN);
            // The banner hangs one block toward the inside (w+1 on the negative side, w-1
            // otherwise) at G+10 and faces the same way.
            c.k.banner(c.x(tp[0], tp[1]), G + 10, c.z(tp[0], tp[1] + (tp[1] < 0 ? 1 : -1)), c.dir(0, tp[1] < 0 ? 1 : -1));
        }
        // Company tents in rows.
        for (int row = 0; row < 3; row++) {
            // Rows start at w -16, -5 and 12 (row 2 gets the extra 6), and columns sit 9 apart
            // from -18 to 18. The middle slot of row 1 would overlap the pavilion, so 14 tents are
            // placed.
            for (int col = -2; col <= 2; col++) {
                if (row == 1 && col == 0) {
                    continue;
                }
                // floorMod keeps the index in 0..6 although row*5+col can be negative: row 0, col
                // -2 gives -2, which maps to 5, yellow wool.
                tent(c, col * 9, -16 + row * 11 + (row == 2 ? 6 : 0), 6, 3,
                        WOOLS[Math.floorMod(row * 5 + col, WOOLS.length)]);
            }
        }
        // Command pavilion with lectern, map table, reward chest.
        for (int i = -6; i <= 6; i++) {
            for (int k = -4; k <= 4; k++) {
                // The height is 5 minus the larger of |i|/2 and |k|, a stepped pyramid. The centre
                // peaks at G+5, i = 6, k = 0 gives G+2, and a corner gives G+1, so within these
                // bounds hh never drops below 1.
                int hh = 5 - Math.max(Math.abs(i) / 2, Math.abs(k));
                if (hh >= 1) {
                    c.set(i, G + hh, k, Blocks.RED_WOOL);
                    if (Math.abs(i) == 6 || Math.abs(k) == 4) {
                        c.fill(i, G, k, i, G + hh, k, Blocks.RED_WOOL);
                    }
                }
            }
        }
        // This hollows the pavilion up to G+3, so inside this box only the roof cells higher than
        // that survive: those with |k| <= 1 and |i| <= 3.
        c.clear(-5, G, -3, 5, G + 3, 3);
        c.clear(-1, G, -4, 1, G + 2, -4);  // doorway facing the gate
        c.fill(-3, G, 0, 3, G, 0, c.k.planks);
        c.set(0, G + 1, 0, Blocks.LECTERN);
        // The chests stand at u = ±5, each given a direction back toward u = 0; the rear one uses
        // chest rather than chestAlways.
        c.k.chestAlways(c.x(-5, 2), G, c.z(-5, 2), c.dir(1, 0), c.r);
        c.k.chestAlways(c.x(5, 2), G, c.z(5, 2), c.dir(-1, 0), c.r);
        c.k.chest(c.x(0, 3), G, c.z(0, 3), c.dir(0, -1), c.r);

        // War corral and supply stacks on the south side.
        for (int i = 0; i < 4; i++) {
            // Posts stand at u -18, -15, -12 and -9 with hay on top. Each G+2 rail spans u-1 to
            // u+1, so the rails join into one run from -19 to -8.
            c.fill(-18 + i * 3, G, 18, -18 + i * 3, G + 2, 18, c.k.fence);
            c.set(-18 + i * 3, G + 3, 18, Blocks.HAY_BLOCK);
            c.fill(-19 + i * 3, G + 2, 18, -17 + i * 3, G + 2, 18, c.k.fence);
        }
        for (int i = 0; i < 5; i++) {
            c.fill(14 + i, G, 16, 14 + i, G + 1, 16, c.k.fence);
            c.set(14 + i, G + 2, 16, Blocks.IRON_BARS);
        }
        // War fires.
        c.k.brazier(c.x(0, -9), G, c.z(0, -9));
        // The fire at w = -9 lies between tent rows 0 and 1, and this one at w = 9 lies between
        // the pavilion and row 2.
        c.k.brazier(c.x(0, 9), G, c.z(0, 9));
        c.weatherAll(G + 14, 0.25f);
    }

    /**
     * Builds a roofed saw shed, log stacks, scattered timber, a bedroom house and a cart beside a
     * fire at the origin.
     */
    private static void lumber(Wild.Ctx c) {
        int G = c.G;
        // Open sawshed with workbenches.
        c.fill(-14, G, -8, -4, G, 0, c.k.planks);
        // The deck lies at G, not G-1, so the posts and benches start at G+1.
        for (int[] p : new int[][]{{-14, -8}, {-4, -8}, {-14, 0}, {-4, 0}}) {
            c.fill(p[0], G + 1, p[1], p[0], G + 4, p[1], c.k.log);
        }
        // The rectangle passed to box is one block wider on each side than the deck, and the four
        // returned values are used as the roof's corners.
        int[] bb = c.l.box(-15, -9, -3, 1);
        // The ridge flag follows the axis of c.l.f, so it flips as that axis changes; farm tests
        // Axis.Z here, so it gets the opposite flag for the same axis.
        c.k.gableRoof(bb[0], bb[1], bb[2], bb[3], G + 5, c.l.f.getAxis() == Direction.Axis.X,
                c.k.woodStairs, c.k.woodSlab, c.k.planks);
        c.set(-9, G + 1, -4, Blocks.STONECUTTER);
        c.set(-11, G + 1, -4, Blocks.CRAFTING_TABLE);
        c.set(-7, G + 1, -4, Blocks.BARREL);

        // Log stacks.
        for (int p = 0; p < 4; p++) {
            // Stack p sits at u = 6 + 4p. Stacks 0 and 1 are three rows high and stacks 2 and 3
            // are two (3 - p/2). Each is eight long from w -6 to 1, and every fourth bottom log
            // uses the accent block.
            for (int row = 0; row < 3 - p / 2; row++) {
                for (int i = 0; i < 8; i++) {
                    c.set(6 + p * 4, G + row, -6 + i, row == 0 && i % 4 == 0 ? c.k.pal.accent : c.k.log);
                }
            }
        }
        // Scattered felled timber.
        for (int i = 0; i < 26; i++) {
            // For non-negative c.h values, u falls in -22..21 and w in 4..21. Points with |u| <= 3
            // and w <= 8 are dropped, which keeps the cart shafts and hay at w = 6 free.
            int u = -22 + c.h(i, 0, 0) % 44, w = 4 + c.h(i, 1, 0) % 18;
            if (Math.abs(u) > 3 || w > 8) {
                c.set(u, G, w, c.k.log);
                if (i % 4 == 0) {
                    c.set(u, G + 1, w, c.k.log);
                }
            }
        }
        // Bedroom house.
        Builds.house(c.k, Math.min(c.x(4, 8), c.x(12, 15)), Math.min(c.z(4, 8), c.z(12, 15)),
                Math.max(c.x(4, 8), c.x(12, 15)), Math.max(c.z(4, 8), c.z(12, 15)), G, c.dir(-1, 0), "bedroom", c.r);
        c.k.brazier(c.x(0, 0), G, c.z(0, 0));
        c.fill(-2, G, 6, 0, G, 6, c.k.fence); // cart shafts
        c.set(-1, G + 1, 6, Blocks.HAY_BLOCK);
        c.weatherAll(G + 10, 0.2f);
    }

    /**
     * Digs a pit fourteen terraces deep with a pool at the bottom, then adds a spiral path, ore in
     * the walls, a lift, a stone stockpile and quarters at the rim.
     */
    private static void quarry(Wild.Ctx c) {
        int G = c.G;
        int cx = c.x(0, 0), cz = c.z(0, 0);
        // Terraced pit going down.
        for (int d = 1; d <= 14; d++) {
            // Level d has radius 24 - 1.25d less c.h(d, 0, 0) % 3, so d = 1 gives about 22.75 and
            // d = 14 about 6.5 or less, each step narrower than the last. Each level is cleared
            // from G-d up to G+4.
            double ring = 24 - d * 1.25 - (c.h(d, 0, 0) % 3);
            c.k.cyl(cx, cz, G - d, G + 4, ring, Blocks.AIR);
            // An inner radius of 0 makes a full disc, giving each terrace a floor one layer down;
            // levels 3, 6, 9 and 12 use cobblestone.
            c.k.ring(cx, cz, G - d - 1, G - d - 1, ring + 1, 0, d % 3 == 0 ? Blocks.COBBLESTONE : Blocks.STONE);
        }
        // The stone disc at G-15 closes the bottom below the last level, and the pool lies on it.
        c.k.cyl(cx, cz, G - 15, G - 15, 6, Blocks.STONE);
        c.k.cyl(cx, cz, G - 14, G - 14, 3.2, Blocks.WATER);
        // Spiral path carved into the walls.
        for (int t = 0; t < 440; t += 4) {
            double a = Math.toRadians(t);
            // t runs from 0 to 436 in steps of 4, a little over one turn, while the radius shrinks
            // from 23.5 toward 6.7 and the depth grows from 1 to 14. At t = 220 the path sits at
            // 220 degrees, radius 15 and depth 8.
            double ring = 23.5 - t / 440.0 * 17.0;
            int d = 1 + (int) (t / 440.0 * 14.0);
            // Each step lays three cells, at ring, ring-1 and ring-2, and clears three cells above
            // each for headroom.
            for (int u = 0; u < 3; u++) {
                c.k.set(cx + (int) Math.round(Math.cos(a) * (ring - u)), G - d, cz + (int) Math.round(Math.sin(a) * (ring - u)), Blocks.DIRT_PATH);
                c.k.clear(cx + (int) Math.round(Math.cos(a) * (ring - u)), G - d + 1, cz + (int) Math.round(Math.sin(a) * (ring - u)),
                        cx + (int) Math.round(Math.cos(a) * (ring - u)), G - d + 3, cz + (int) Math.round(Math.sin(a) * (ring - u)));
            }
        }
        // Exposed ore in the terrace walls.
        for (int i = 0; i < 70; i++) {
            // Dividing by 100 and scaling by 6.28 spreads values 0..99 over a full turn. The
            // radius repeats the level formula plus 1 without the c.h offset, and the block sits
            // at G-d-1, on that terrace's floor ring.
            double a = c.h(i, 1, 0) / 100.0 * 6.28;
            int d = 2 + c.h(i, 2, 0) % 12;
            double ring = 24 - d * 1.25 + 1;
            // Remainder 0 gives iron, 1 gives coal, and any other remainder gives copper.
            c.k.set(cx + (int) Math.round(Math.cos(a) * ring), G - d - 1, cz + (int) Math.round(Math.sin(a) * ring),
                    c.h(i, 3, 0) % 3 == 0 ? Blocks.IRON_ORE : c.h(i, 3, 0) % 3 == 1 ? Blocks.COAL_ORE : Blocks.COPPER_ORE);
        }
        // Lift: post, beam, chain and a stone block hanging on it.
        c.fill(26, G, 0, 26, G + 12, 0, c.k.log);
        // The beam runs from the post top at u = 26 back to u = 18. The chain then starts on the
        // beam row at u = 19, replacing that beam block, and hangs to G+6, right above the stone
        // bricks at G+3..G+5.
        c.line(26, G + 12, 0, 18, G + 12, 0, c.k.log);
        c.line(19, G + 12, 0, 19, G + 6, 0, Blocks.CHAIN);
        c.fill(18, G + 3, -1, 20, G + 5, 1, Blocks.STONE_BRICKS);
        // Cut-stone stockpile and workers' quarters.
        for (int p = 0; p < 6; p++) {
            // This places six 2x2 piles at u -8, -5 and -2. Piles p 0..2 cover w 27..28 and piles
            // 3..5 cover 26..27, and odd p stand one block taller.
            c.fill(-8 + (p % 3) * 3, G, 27 - p / 3, -7 + (p % 3) * 3, G + 1 + p % 2, 28 - p / 3, Blocks.STONE_BRICKS);
        }
        // Each corner goes through c.x and c.z separately and is then ordered with min and max.
        // Builds.house therefore gets the lower bound first, whichever order the converted values
        // come in; every house call here repeats this.
        Builds.house(c.k, Math.min(c.x(14, 24), c.x(20, 29)), Math.min(c.z(14, 24), c.z(20, 29)),
                Math.max(c.x(14, 24), c.x(20, 29)), Math.max(c.z(14, 24), c.z(20, 29)), G, c.dir(-1, 0), "storage", c.r);
        c.weatherAll(G + 10, 0.1f);
    }

    /**
     * Builds a farmhouse, an open log-framed barn, three fenced crop fields, a scarecrow and a
     * pond.
     */
    private static void farm(Wild.Ctx c) {
        int G = c.G;
        // Farmhouse.
        Builds.house(c.k, Math.min(c.x(-8, -12), c.x(2, -4)), Math.min(c.z(-8, -12), c.z(2, -4)),
                Math.max(c.x(-8, -12), c.x(2, -4)), Math.max(c.z(-8, -12), c.z(2, -4)), G, c.dir(0, 1), "kitchen", c.r);
        // Barn frame.
        c.fill(6, G - 1, -12, 18, G - 1, -2, c.k.planks);
        // The four walls are filled solid up to G+7, and the clear below then hollows everything
        // inside them. The door clear after it cuts five blocks out of the w = -2 wall, up to G+5.
        c.fill(6, G, -12, 18, G + 7, -12, c.k.log);
        c.fill(6, G, -2, 18, G + 7, -2, c.k.log);
        c.fill(6, G, -12, 6, G + 7, -2, c.k.log);
        c.fill(18, G, -12, 18, G + 7, -2, c.k.log);
        c.clear(7, G, -11, 17, G + 7, -3);
        c.clear(10, G, -2, 14, G + 5, -2); // wide barn door
        int[] bb = c.l.box(6, -12, 18, -2);
        c.k.gableRoof(bb[0], bb[1], bb[2], bb[3], G + 8, c.l.f.getAxis() == Direction.Axis.Z,
                c.k.woodStairs, c.k.woodSlab, c.k.planks);
        for (int i = 0; i < 6; i++) {
            c.set(8 + i * 2, G, -10, Blocks.HAY_BLOCK);
        }
        // Crop rows, some turned to dead bush.
        for (int f = 0; f < 3; f++) {
            // Fields start at u -20, -6 and 8; each is 11 wide and runs w 6..20 on farmland at
            // G-1.
            int u0 = -20 + f * 14;
            c.fill(u0, G - 1, 6, u0 + 10, G - 1, 20, Blocks.FARMLAND);
            for (int u = u0; u <= u0 + 10; u++) {
                for (int w = 6; w <= 20; w++) {
                    // Columns with (u-u0) % 3 == 1 stay bare as furrows, and cells with c.h(u, w,
                    // f) % 100 of 70 or more stay empty. The remaining cells get wheat or a dead
                    // bush, chosen by the parity of a second c.h value.
                    if ((u - u0) % 3 == 1 || c.h(u, w, f) % 100 >= 70) {
                        continue;
                    }
                    c.set(u, G, w, c.h(u, w, f + 3) % 2 == 0 ? Blocks.WHEAT : Blocks.DEAD_BUSH);
                }
            }
            // Fences close each field at w = 5 and 21 and overhang it by one block on both u ends.
            for (int u = u0 - 1; u <= u0 + 11; u++) {
                c.set(u, G, 5, c.k.fence);
                c.set(u, G, 21, c.k.fence);
            }
        }
        // Scarecrow and pond.
        c.fill(-3, G, 3, -3, G + 2, 3, c.k.fence);
        c.set(-3, G + 3, 3, Blocks.CARVED_PUMPKIN);
        c.fill(-4, G + 2, 3, -2, G + 2, 3, c.k.fence);
        // The pond comes after the fields, so its disc at (10, 6) replaces the near edge of the
        // third field and its fence.
        c.disc(10, G - 1, 6, 2, Blocks.WATER);
        c.weatherAll(G + 12, 1.1f);
    }

    /**
     * Builds a bedroom cabin with a lean-to, hide racks, a log pile, a fire, a barrel, a target
     * and a row of tripwire hooks.
     */
    private static void hunter(Wild.Ctx c) {
        int G = c.G;
        Builds.house(c.k, Math.min(c.x(-5, -4), c.x(5, 4)), Math.min(c.z(-5, -4), c.z(5, 4)),
                Math.max(c.x(-5, -4), c.x(5, 4)), Math.max(c.z(-5, -4), c.z(5, 4)), G, c.dir(0, -1), "bedroom", c.r);
        // Lean-to.
        c.fill(-6, G - 1, -7, 6, G - 1, -5, c.k.planks);
        // The posts at u = ±5 on the back row w = -7 carry a single row of slabs at G+4.
        for (int s : new int[]{-1, 1}) {
            c.fill(s * 5, G, -7, s * 5, G + 3, -7, c.k.log);
        }
        c.fill(-5, G + 4, -7, 5, G + 4, -7, c.k.woodSlab);
        // Drying racks with hides.
        for (int i = 0; i < 3; i++) {
            // Racks stand at u = 8, 11 and 14. Each has a four-high post and a G+3 crossbar to
            // u+2, with a hide at u+1 under it that alternates brown and white.
            c.fill(8 + i * 3, G, 2, 8 + i * 3, G + 3, 2, c.k.fence);
            c.fill(8 + i * 3, G + 3, 2, 10 + i * 3, G + 3, 2, c.k.fence);
            c.set(9 + i * 3, G + 2, 2, i % 2 == 0 ? Blocks.BROWN_WOOL : Blocks.WHITE_WOOL);
        }
        // Log pile, campfire and target.
        for (int t = 0; t < 3; t++) {
            c.set(-10 + t, G, 3, c.k.log);
            c.set(-10 + t, G + 1, 3, c.k.log);
        }
        c.set(-9, G, 6, Blocks.CAMPFIRE);
        c.set(-8, G, 7, Blocks.BARREL);
        c.set(2, G, 8, Blocks.TARGET);
        c.fill(2, G, 8, 2, G, 8, Blocks.TARGET);
        // Trap line.
        for (int i = 0; i < 3; i++) {
            c.set(-4 + i * 2, G, 10, Blocks.TRIPWIRE_HOOK);
        }
        c.weatherAll(G + 10, 0.2f);
    }

    /**
     * Builds a round tower with a balcony and cone roof, an alchemy house, a mushroom garden, a
     * brewing corner and four lit pillars.
     */
    private static void wizard(Wild.Ctx c) {
        int G = c.G;
        int cx = c.x(0, 0), cz = c.z(0, 0);
        Builds.roundTower(c.k, cx, cz, G, 4, 14, 1, c.r);
        // The balcony ring lies between radii 5.2 and 7 at G+14, outside the tower of radius 4.
        c.k.ring(cx, cz, G + 14, G + 14, 7, 5.2, c.k.planks); // study balcony
        c.k.coneRoof(cx, cz, G + 15, 4, c.k.pal.accent, c.k.pal.light);
        // Detached alchemy hut.
        Builds.house(c.k, Math.min(c.x(6, -4), c.x(12, 2)), Math.min(c.z(6, -4), c.z(12, 2)),
                Math.max(c.x(6, -4), c.x(12, 2)), Math.max(c.z(6, -4), c.z(12, 2)), G, c.dir(-1, 0), "alchemy", c.r);
        // Mushroom garden.
        for (int i = 0; i < 5; i++) {
            // Pots on grass stand at u -14..-6 in steps of 2, with brown and red mushrooms
            // alternating one row behind.
            int u = -14 + i * 2;
            c.set(u, G, -8, Blocks.FLOWER_POT);
            c.set(u, G - 1, -8, Blocks.GRASS_BLOCK);
            c.set(u, G, -9, i % 2 == 0 ? Blocks.BROWN_MUSHROOM : Blocks.RED_MUSHROOM);
        }
        c.set(-8, G, 6, Blocks.CAULDRON);
        c.set(-10, G, 6, Blocks.BREWING_STAND);
        c.set(-6, G, 6, Blocks.CAULDRON);
        // Glowing runestones around.
        for (int i = 0; i < 4; i++) {
            // Angles step 1.57 rad, about a quarter turn, starting at 0.4. The pillars stand 9 out
            // and reach G+5, with a light block at G+6.
            double a = i * 1.57 + 0.4;
            c.k.fill(cx + (int) Math.round(Math.cos(a) * 9), G, cz + (int) Math.round(Math.sin(a) * 9),
                    cx + (int) Math.round(Math.cos(a) * 9), G + 5, cz + (int) Math.round(Math.sin(a) * 9), c.k.pal.pillar);
            c.set((int) Math.round(Math.cos(a) * 9), G + 6, (int) Math.round(Math.sin(a) * 9), c.k.pal.light);
        }
        c.weatherAll(G + 18, 0.2f);
    }

    /**
     * Builds a stem room under a hollow cap with its own upper floor and white spots, then adds a
     * stair, door, windows, a chandelier and a ring of nine small mushrooms.
     */
    private static void mushroom(Wild.Ctx c) {
        int G = c.G;
        int cx = c.x(0, 0), cz = c.z(0, 0);
        // The stem has radius 3.5 up to G+11 and is hollowed to radius 2.4 from G+1 to G+10, over
        // a plank floor of that radius at G.
        c.k.cyl(cx, cz, G, G + 11, 3.5, Blocks.MUSHROOM_STEM);
        c.k.cylClear(cx, cz, G + 1, G + 10, 2.4);
        c.k.cyl(cx, cz, G, G, 2.4, c.k.planks);
        // Cap.
        c.k.ellipsoid(cx, G + 12, cz, 11, 6, 11, Blocks.RED_MUSHROOM_BLOCK.defaultBlockState());
        // The air ellipsoid sits one block lower and is smaller, leaving a shell two blocks thick
        // on top. At G+7 its radius is about 5.7, wider than the stem, so it opens the stem's
        // upper part into the cap room.
        c.k.ellipsoid(cx, G + 11, cz, 9.5, 5, 9.5, Blocks.AIR.defaultBlockState());
        // This plank floor inside the cap has a radius 2 hole for the stair.
        c.k.cyl(cx, cz, G + 7, G + 7, 5, c.k.planks);
        c.k.cyl(cx, cz, G + 7, G + 7, 2, Blocks.AIR);
        for (int i = 0; i < 18; i++) {
            double a = i * 0.7;
            // The radius cycles through 4, 6, 8 and 10, and the height follows the 11-by-6 cap
            // profile. rr = 10 gives G+12+round(sqrt(6.25)) = G+15, and rr = 4 gives G+18, so each
            // spot lands at the cap's outer surface.
            int rr = 4 + i % 4 * 2;
            c.k.set(cx + (int) Math.round(Math.cos(a) * rr), G + 12 + (int) Math.round(Math.sqrt(Math.max(0,
                            36 - 36.0 * rr * rr / 121))), cz + (int) Math.round(Math.sin(a) * rr), Blocks.WHITE_WOOL);
        }
        // Spiral stair, doorway and windows.
        c.k.spiral(cx, cz, G + 1, G + 11, 1, c.k.planks, c.k.pal.accent);
        // This cuts a three-wide door through the stem on the -W side; the panes at G+4 sit above
        // it and on both u sides.
        c.clear(-1, G + 1, -3, 1, G + 3, -2);
        c.set(0, G + 4, -3, Blocks.GLASS_PANE);
        c.set(-3, G + 4, 0, Blocks.GLASS_PANE);
        c.set(3, G + 4, 0, Blocks.GLASS_PANE);
        c.k.chandelier(cx, G + 15, cz, 2);
        // Ring of small mushrooms around the hut.
        for (int i = 0; i < 9; i++) {
            double a = i * 0.9 + 1.0;
            // The nine mushrooms stand at radius 13 to 15 (13 + i % 3) and their stems are 3 to 5
            // high.
            int ru = (int) Math.round(Math.cos(a) * (13 + i % 3));
            int rw = (int) Math.round(Math.sin(a) * (13 + i % 3));
            int h = 3 + i % 3;
            // Ctx.cyl takes u, y0, y1, w in that order, unlike the c.k.cyl calls, which take the
            // two horizontal values first; the cap goes one layer above the stem.
            c.cyl(ru, G, G + h, rw, 0.5, Blocks.MUSHROOM_STEM);
            c.k.ellipsoid(c.x(ru, rw), G + h + 1, c.z(ru, rw), 2.3, 1.6, 2.3,
                    (i % 2 == 0 ? Blocks.RED_MUSHROOM_BLOCK : Blocks.BROWN_MUSHROOM_BLOCK).defaultBlockState());
        }
        c.weatherAll(G + 20, 0.1f);
    }

    /**
     * Builds a large tree with roots and a two-layer crown, three ringed platforms each with a
     * cabin, a spiral stair, a walkway and a spawn.
     */
    private static void treeHouse(Wild.Ctx c) {
        int G = c.G;
        int cx = c.x(0, 0), cz = c.z(0, 0);
        // Crown, trunk and roots.
        c.leaves(0, G + 34, 0, 17, 9, 17, Blocks.OAK_LEAVES);
        c.leaves(0, G + 40, 0, 10, 5, 10, Blocks.OAK_LEAVES);
        // The trunk runs from G-6 up to G+38, into the crown centred at G+34.
        c.k.cyl(cx, cz, G - 6, G + 38, 3.6, Blocks.OAK_LOG);
        for (int i = 0; i < 6; i++) {
            double a = i * 1.05;
            // The six roots, 1.05 rad apart, slope from radius 3 at G down to radius 9 at G-2.
            c.line((int) Math.round(Math.cos(a) * 3), G, (int) Math.round(Math.sin(a) * 3),
                    (int) Math.round(Math.cos(a) * 9), G - 2, (int) Math.round(Math.sin(a) * 9), Blocks.OAK_LOG);
        }
        // Three platform levels with railings.
        for (int lv = 0; lv < 3; lv++) {
            // Platforms lie at G+9, G+17 and G+25 with radii 9, 8 and 7, each with a fence rim 0.8
            // wide one layer up.
            int py = G + 9 + lv * 8;
            c.k.cyl(cx, cz, py, py, 9 - lv, c.k.planks);
            c.k.ring(cx, cz, py + 1, py + 1, 9 - lv, 8.2 - lv, c.k.fence);
        }
        // Cabins on each level.
        for (int lv = 0; lv < 3; lv++) {
            // Each cabin stands one layer above its platform, and its 5x5 footprint is centred 6
            // out at angle lv*2.1. lv = 0 gives centre (6, 0) and lv = 1 gives (-3, 5). Facing
            // comes from from2DDataValue(lv), not c.dir.
            int py = G + 10 + lv * 8;
            double a = lv * 2.1;
            int u = (int) Math.round(Math.cos(a) * 6), w = (int) Math.round(Math.sin(a) * 6);
            int x0 = c.x(u - 2, w - 2), z0 = c.z(u - 2, w - 2), x1 = c.x(u + 2, w + 2), z1 = c.z(u + 2, w + 2);
            Builds.house(c.k, Math.min(x0, x1), Math.min(z0, z1), Math.max(x0, x1), Math.max(z0, z1),
                    py, Direction.from2DDataValue(lv), lv == 0 ? "bedroom" : "library", c.r);
        }
        c.k.spiral(cx, cz, G, G + 34, 5, c.k.planks, c.k.pal.accent);
        // Plank walkway.
        c.line(0, G + 18, 8, 16, G + 18, 8, c.k.planks);
        c.line(0, G + 18, 9, 16, G + 18, 9, c.k.planks);
        c.k.spawn(c.x(8, 8), G, c.z(8, 8), c.r);
        c.weatherAll(G + 30, 0.1f);
    }

    /**
     * Builds a kitchen house on a deck raised over a dug pond, with a railed dock and lily pads.
     */
    private static void stilts(Wild.Ctx c) {
        int G = c.G;
        int cx = c.x(0, 0), cz = c.z(0, 0);
        // Pond.
        c.k.cyl(cx, cz, G - 4, G - 2, 12, Blocks.AIR);
        c.k.cyl(cx, cz, G - 5, G - 5, 12, Blocks.CLAY);
        c.k.cyl(cx, cz, G - 4, G - 2, 11, Blocks.WATER);
        c.k.cyl(cx, cz, G - 1, G - 1, 11, Blocks.AIR);
        // Stilts from the pond floor to deck level.
        for (int[] s : new int[][]{{-6, -6}, {6, -6}, {-6, 6}, {6, 6}, {0, -6}, {0, 6}, {-6, 0}, {6, 0}}) {
            c.fill(s[0], G - 5, s[1], s[0], G + 2, s[1], c.k.log);
        }
        c.fill(-7, G + 3, -7, 7, G + 3, 7, c.k.planks);
        Builds.house(c.k, Math.min(c.x(-5, -5), c.x(5, 3)), Math.min(c.z(-5, -5), c.z(5, 3)),
                Math.max(c.x(-5, -5), c.x(5, 3)), Math.max(c.z(-5, -5), c.z(5, 3)), G + 4, c.dir(0, 1), "kitchen", c.r);
        // Dock with railings.
        c.fill(-1, G + 3, 4, 1, G + 3, 18, c.k.planks);
        // Railing posts stand at w = 5, 8, 11, 14 and 17 on both sides of the three-wide dock, and
        // the logs at w = 14 prop it from G.
        for (int w = 5; w <= 18; w += 3) {
            c.fill(-2, G + 4, w, -2, G + 5, w, c.k.fence);
            c.fill(2, G + 4, w, 2, G + 5, w, c.k.fence);
        }
        c.fill(-2, G, 14, -2, G + 3, 14, c.k.log);
        c.fill(2, G, 14, 2, G + 3, 14, c.k.log);
        // Lily pads drifting below.
        for (int i = 0; i < 6; i++) {
            double a = i * 1.05;
            // The pads rest on G-1, just above the water's top layer at G-2.
            c.set((int) Math.round(Math.cos(a) * 9), G - 1, (int) Math.round(Math.sin(a) * 9), Blocks.LILY_PAD);
        }
        c.weatherAll(G + 14, 0.2f);
    }

    /**
     * Builds a tapering tower with floors, roof and stair, a hub with four vanes, a miller's shed
     * and a patchy wheat field.
     */
    private static void windmill(Wild.Ctx c) {
        int G = c.G;
        int cx = c.x(0, 0), cz = c.z(0, 0);
        // Tapering round tower with floors and an internal stair.
        for (int y = 0; y < 18; y++) {
            // The radius drops 0.18 per layer, from 6 at G to 2.94 at G+17, with walls 1.3 thick;
            // layers 5, 11 and 17 use the accent block.
            double rad = 6 - y * 0.18;
            c.k.ring(cx, cz, G + y, G + y, rad, rad - 1.3, y % 6 == 5 ? c.k.pal.accent : c.k.pal.wall);
            // Floors go in at y = 0, 6 and 12, one layer below that wall layer and inside it; y =
            // 6 gives radius 3.62 at G+5.
            if (y % 6 == 0) {
                c.k.cyl(cx, cz, G + y - 1, G + y - 1, rad - 1.3, c.k.planks);
            }
        }
        c.k.cyl(cx, cz, G + 18, G + 18, 3, c.k.planks);
        c.k.coneRoof(cx, cz, G + 19, 4, c.k.woodStairs, c.k.log);
        c.k.spiral(cx, cz, G, G + 18, 1, c.k.planks, c.k.pal.accent);
        c.clear(-1, G, -6, 1, G + 3, -4); // door
        // Shaft and four hub-mounted vanes, one torn short.
        c.fill(0, G + 14, -7, 0, G + 14, -7, c.k.log);
        // The vanes lie in the plane w = -8, in front of the shaft at w = -7. They point up, +u,
        // down and -u in turn, with lengths 12, 6, 10 and 9.
        for (int b = 0; b < 4; b++) {
            int len = b == 1 ? 6 : 12 - b;
            for (int i = 1; i <= len; i++) {
                int[][] dir = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};
                int du = dir[b][0] * i, dy = dir[b][1] * i;
                c.set(du, G + 14 + dy, -8, c.k.log);
                // From i = 4 on, every even step adds two wool cells offset by the arm direction
                // with its parts swapped. For the upward vane at i = 4 this gives u = 1 and 2 at
                // G+18.
                if (i > 3 && i % 2 == 0) {
                    c.set(du + dir[b][1], G + 14 + dy + dir[b][0], -8, Blocks.WHITE_WOOL);
                    c.set(du + 2 * dir[b][1], G + 14 + dy + 2 * dir[b][0], -8, Blocks.WHITE_WOOL);
                }
            }
        }
        // Small miller's shed and grain field.
        Builds.house(c.k, Math.min(c.x(8, -4), c.x(14, 4)), Math.min(c.z(8, -4), c.z(14, 4)),
                Math.max(c.x(8, -4), c.x(14, 4)), Math.max(c.z(8, -4), c.z(14, 4)), G, c.dir(-1, 0), "storage", c.r);
        // A cell gets farmland and wheat only when c.h(u, w, 1) is below 60.
        for (int u = -16; u <= -8; u++) {
            for (int w = 4; w <= 14; w++) {
                if (c.h(u, w, 1) < 60) {
                    c.set(u, G - 1, w, Blocks.FARMLAND);
                    c.set(u, G, w, Blocks.WHEAT);
                }
            }
        }
        c.weatherAll(G + 28, 0.6f);
    }

    /**
     * Builds a barred enclosure with a gate, headstone rows, a roofed crypt, dead trees, cobwebs
     * and a spawn.
     */
    private static void graveyard(Wild.Ctx c) {
        int G = c.G;
        // Iron fence with a gateway on the -W side.
        for (int u = -18; u <= 18; u++) {
            for (int w : new int[]{-18, 18}) {
                if (Math.abs(u) > 2 || w > 0) {
                    c.set(u, G, w, Blocks.IRON_BARS);
                }
            }
        }
        for (int w = -18; w <= 18; w++) {
            for (int u : new int[]{-18, 18}) {
                c.set(u, G, w, Blocks.IRON_BARS);
            }
        }
        // The pillars stand just outside the five-wide gap. The lintel placed next at G+5 spans u
        // -3..3 and replaces each pillar's top block, under the lanterns.
        for (int s : new int[]{-1, 1}) {
            c.fill(s * 3, G, -18, s * 3, G + 5, -18, c.k.pal.pillar);
            c.set(s * 3, G + 6, -18, Blocks.LANTERN);
        }
        c.fill(-3, G + 5, -18, 3, G + 5, -18, c.k.pal.accent);
        // Grave rows: headstones of walls, slabs and crosses.
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 8; col++) {
                // Slots lie every 4 blocks over u -14..14 and w -12..4. u = ±2 is always skipped,
                // leaving an aisle from the gate, and slots with c.h(u, w, 5) below 22 stay empty.
                int u = -14 + col * 4, w = -12 + row * 4;
                if (Math.abs(u) < 3 || c.h(u, w, 5) < 22) {
                    continue;
                }
                // Kind 0 puts a palette slab on the wall, 1 makes a cross of wall with slabs on
                // both sides, and any other remainder gets a stone brick slab.
                int kind = c.h(u, w, 6) % 3;
                c.set(u, G, w, Blocks.COBBLESTONE_WALL);
                if (kind == 0) {
                    c.set(u, G + 1, w, c.k.pal.slab);
                } else if (kind == 1) {
                    c.set(u, G + 1, w, Blocks.COBBLESTONE_WALL);
                    c.set(u - 1, G + 1, w, c.k.pal.slab);
                    c.set(u + 1, G + 1, w, c.k.pal.slab);
                } else {
                    c.set(u, G + 1, w, Blocks.STONE_BRICK_SLAB);
                }
                c.set(u, G - 1, w + 1, Blocks.COARSE_DIRT);
                c.set(u, G, w + 1, Blocks.COARSE_DIRT);
            }
        }
        // Crypt with braziers and statues.
        c.fill(-5, G, 8, 5, G + 6, 16, c.k.pal.wall);
        // Hollowing only to G+5 keeps the G+6 layer as the ceiling; the next clear opens the door
        // in w = 8.
        c.clear(-4, G, 9, 4, G + 5, 15);
        c.clear(-1, G, 8, 1, G + 3, 8);
        int[] bb = c.l.box(-5, 8, 5, 16);
        c.k.gableRoof(bb[0], bb[1], bb[2], bb[3], G + 7, c.l.f.getAxis() == Direction.Axis.X,
                c.k.pal.stairs, c.k.pal.slab, c.k.pal.wall);
        c.fill(-1, G, 11, 1, G + 1, 13, c.k.pal.pillar); // sarcophagus
        // The braziers stand near the door and the statues deeper in, facing back toward it.
        for (int s : new int[]{-1, 1}) {
            c.k.brazier(c.x(s * 3, 10), G, c.z(s * 3, 10));
            c.k.statue(c.x(s * 3, 14), G, c.z(s * 3, 14), c.dir(0, -1));
        }
        // Dead trees and scattered cobwebs.
        for (int i = 0; i < 4; i++) {
            int u = -12 + i * 8;
            c.fill(u, G, -6, u, G + 4 + i % 2, -6, Blocks.OAK_LOG);
            c.line(u, G + 3, -6, u + 3, G + 5, -6, Blocks.OAK_LOG);
            c.line(u, G + 3, -6, u - 3, G + 4, -6, Blocks.OAK_LOG);
        }
        for (int i = 0; i < 24; i++) {
            // For non-negative c.h values, the webs fall in u -16..15, w -14..11 and G..G+2.
            c.k.cobweb(c.x(-16 + c.h(i, 0, 0) % 32, -14 + c.h(i, 2, 0) % 26), G + c.h(i, 1, 0) % 3, c.z(-16 + c.h(i, 0, 0) % 32, -14 + c.h(i, 2, 0) % 26));
        }
        c.k.spawn(c.x(0, 6), G, c.z(0, 6), c.r);
        c.weatherAll(G + 14, 0.3f);
    }

    /**
     * Builds a plank scaffold with four gallows, a bench and grindstone, lantern posts, skulls on
     * stakes, a cage and a spawn.
     */
    private static void gallows(Wild.Ctx c) {
        int G = c.G;
        // The platform fills G-1 to G+1, so everything standing on it starts at G+2.
        c.fill(-8, G - 1, -6, 8, G + 1, 6, c.k.planks);
        // Gallows row: upright, crossbar, chain with a skull.
        for (int i = 0; i < 4; i++) {
            // Uprights stand at u -7, -2, 3 and 8 on w = -4; each crossbar reaches 4 blocks toward
            // +u, and the chain and skull hang from its end.
            int u = -7 + i * 5;
            c.fill(u, G + 2, -4, u, G + 9, -4, c.k.log);
            c.fill(u, G + 9, -4, u + 4, G + 9, -4, c.k.log);
            c.set(u + 4, G + 8, -4, Blocks.CHAIN);
            c.set(u + 4, G + 7, -4, Blocks.CHAIN);
            c.set(u + 4, G + 6, -4, Blocks.SKELETON_SKULL);
            c.fill(u + 3, G + 2, -4, u + 4, G + 2, -4, c.k.planks);
        }
        // Executioner's bench and grindstone, lanterns on posts.
        c.fill(-2, G + 2, 3, 2, G + 2, 3, c.k.planks);
        c.set(0, G + 2, 0, c.k.log);
        c.set(0, G + 3, 0, Blocks.GRINDSTONE);
        for (int s : new int[]{-1, 1}) {
            c.fill(s * 8, G + 2, 6, s * 8, G + 5, 6, c.k.fence);
            c.set(s * 8, G + 6, 6, Blocks.LANTERN);
        }
        // Skulls on stakes along the lane.
        for (int i = 0; i < 12; i++) {
            // For non-negative c.h values, the stakes fall in u -12..11 and w 8..14; the cage
            // built afterwards covers w 9..12 and can replace stakes there.
            int u = -12 + c.h(i, 0, 3) % 24;
            int w = 8 + c.h(i, 1, 3) % 7;
            c.set(u, G, w, c.k.fence);
            c.set(u, G + 1, w, Blocks.SKELETON_SKULL);
        }
        // Fenced cage with a barred roof.
        c.fill(-2, G, 9, 2, G + 3, 12, c.k.fence);
        // This hollows the fence block only to G+2, so its G+3 layer stays, and the bars then sit
        // above the inner cells at G+4.
        c.clear(-1, G, 10, 1, G + 2, 11);
        c.set(0, G, 10, Blocks.AIR);
        c.fill(-1, G + 4, 10, 1, G + 4, 11, Blocks.IRON_BARS);
        c.weatherAll(G + 10, 0.3f);
        // The spawn goes on the platform surface at G+2.
        c.k.spawn(c.x(0, 6), G + 2, c.z(0, 6), c.r);
    }

    /**
     * Builds a scorched field with trenches, wrecked engines, broken walls, posts, bones, banners,
     * braziers and two spawns.
     */
    private static void battlefield(Wild.Ctx c) {
        int G = c.G;
        // Scorched ground by noise.
        for (int u = -30; u <= 30; u++) {
            for (int w = -30; w <= 30; w++) {
                int n = c.h(u, w, 2);
                // Cells within radius 28 and with n below 28 are scorched: coarse dirt below 8,
                // coal block for 8..13, podzol for 14..17 and gravel for 18..27.
                if (Math.hypot(u, w) < 28 && n < 28) {
                    c.set(u, G - 1, w, n < 8 ? Blocks.COARSE_DIRT : n < 14 ? Blocks.COAL_BLOCK : n < 18 ? Blocks.PODZOL : Blocks.GRAVEL);
                }
            }
        }
        // Trench lines with log posts.
        for (int t = 0; t < 3; t++) {
            // Trenches at w -14, -4 and 6 are two wide, cut from G-3 to G+1 over a coarse dirt
            // floor, and cut through the scorched ground laid before them. Log posts every 6
            // blocks line their w-1 edge.
            int w = -14 + t * 10;
            c.clear(-20, G - 3, w, 20, G + 1, w + 1);
            c.fill(-20, G - 4, w, 20, G - 4, w + 1, Blocks.COARSE_DIRT);
            for (int u = -18; u <= 18; u += 6) {
                c.fill(u, G - 3, w - 1, u, G, w - 1, c.k.log);
            }
        }
        // Three wrecked siege engines (beam + leaning throwing arm).
        for (int s = 0; s < 3; s++) {
            // Engines stand at u -16, -2 and 12. Each arm rises from (u, G+1, w+3) to (u+5, G+8,
            // w+8), and a cobblestone heap lies under its far end.
            int u = -16 + s * 14, w = 20;
            c.fill(u - 2, G, w, u + 2, G, w + 6, c.k.planks);
            c.fill(u - 2, G, w + 1, u - 2, G + 3, w + 1, c.k.log);
            c.fill(u + 2, G, w + 1, u + 2, G + 3, w + 1, c.k.log);
            c.line(u, G + 1, w + 3, u + 5, G + 8, w + 8, c.k.log);
            c.fill(u + 3, G, w + 7, u + 4, G + 2, w + 8, Blocks.COBBLESTONE);
        }
        // Broken wall sections.
        for (int i = 0; i < 5; i++) {
            int u = -22 + i * 11;
            c.fill(u, G, -22, u + 5, G + 2 + i % 3, -22, c.k.crackedWall);
        }
        // Fence posts topped with iron bars.
        for (int i = 0; i < 14; i++) {
            // For non-negative c.h values, posts fall in u -26..25, w -20..19, and skulls in u
            // -24..23, w -18..17, each with a bone block at u+1.
            int u = -26 + c.h(i, 0, 4) % 52, w = -20 + c.h(i, 1, 4) % 40;
            c.fill(u, G, w, u, G + 3, w, c.k.fence);
            c.set(u, G + 4, w, Blocks.IRON_BARS);
        }
        // Skulls and bones.
        for (int i = 0; i < 10; i++) {
            int u = -24 + c.h(i, 0, 5) % 48, w = -18 + c.h(i, 1, 5) % 36;
            c.set(u, G, w, Blocks.SKELETON_SKULL);
            c.set(u + 1, G, w, Blocks.BONE_BLOCK);
        }
        // Banner poles at opposite ends and a row of braziers.
        for (int s : new int[]{-1, 1}) {
            c.fill(s * 24, G, 0, s * 24, G + 8, 0, c.k.log);
            c.k.banner(c.x(s * 24, 1), G + 7, c.z(s * 24, 1), c.dir(0, 1));
        }
        for (int i = 0; i < 6; i++) {
            c.k.brazier(c.x(-20 + i * 8, 28), G, c.z(-20 + i * 8, 28));
        }
        c.k.spawn(c.x(-8, 0), G, c.z(-8, 0), c.r);
        c.k.spawn(c.x(8, 0), G, c.z(8, 0), c.r);
        c.weatherAll(G + 14, 0.5f);
    }
}
