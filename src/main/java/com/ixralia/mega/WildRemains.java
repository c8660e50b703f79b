/*
 * Builds twelve wilderness site archetypes and the methods that place each one's blocks. all()
 * pairs each id string with numeric and boolean settings passed to Wild and a method reference
 * taking a Wild.Ctx. Each builder places blocks in local (u, y, w) terms, with heights measured
 * from c.G. Calls made directly on c take (u, w) as they are, while calls on c.k take a horizontal
 * position built with c.x and c.z from the same pair. Variation comes from c.h values reduced with
 * small moduli, and c.r is passed on only to chest, spawn and tower calls. Each builder ends with
 * a c.weatherAll call, placed after every other placement it makes.
 */
package com.ixralia.mega;

import java.util.ArrayList;
import java.util.List;

/** Wilderness sites — natural ruins and wreckage up to mega footprint. */
final class WildRemains {

    /**
     * The class holds only static members; the private constructor keeps it from being
     * instantiated.
     */
    private WildRemains() {}

    /**
     * Builds a new list on each call, so callers can change the returned list without affecting
     * later calls.
     */
    static List<Archetype> all() {
        List<Archetype> l = new ArrayList<>();
        // Each Wild gets the same argument layout: id, two integers, two floats, an integer, a
        // boolean and the builder. Only the values differ between entries.
        l.add(new Wild("beast_bones", 24, 14, 0.0f, 0.9f, 8, true, WildRemains::beast));
        // The only entry whose sixth argument is 10 rather than 8.
        l.add(new Wild("dragon_skeleton", 42, 30, 0.0f, 0.9f, 10, true, WildRemains::dragon));
        // The only entry whose first float is 0.9f rather than 0.0f.
        l.add(new Wild("crashed_airship", 32, 26, 0.9f, 0.9f, 8, true, WildRemains::airship));
        l.add(new Wild("land_shipwreck", 32, 24, 0.0f, 0.9f, 8, true, WildRemains::shipwreck));
        // This entry and broken_bridge are the only two that pass false as the boolean.
        l.add(new Wild("meteor_crater", 34, 14, 0.0f, 0.9f, 8, false, WildRemains::crater));
        l.add(new Wild("skull_throne", 30, 34, 0.0f, 0.9f, 8, true, WildRemains::skullThrone));

        l.add(new Wild("petrified_tree", 24, 34, 0.0f, 0.9f, 8, true, WildRemains::petrified));
        l.add(new Wild("lava_forge", 30, 22, 0.0f, 0.9f, 8, true, WildRemains::forge));
        l.add(new Wild("spider_nest", 26, 20, 0.0f, 0.9f, 8, true, WildRemains::nest));
        l.add(new Wild("crystal_grotto", 24, 22, 0.0f, 0.9f, 8, true, WildRemains::grotto));
        l.add(new Wild("broken_bridge", 34, 16, 0.0f, 0.9f, 8, false, WildRemains::bridge));
        l.add(new Wild("ruins", 28, 18, 0.0f, 0.9f, 8, true, WildRemains::ruins));
        return l;
    }

    /**
     * Shorthand for the bone block, used by every skeleton-style builder below.
     */
    private static final net.minecraft.world.level.block.Block BONE =
            net.minecraft.world.level.block.Blocks.BONE_BLOCK;

    /** Rib arc (or broken arc) at lengthwise position w, radius rad, height base. */
    private static void rib(Wild.Ctx c, int w, int base, double rad, double sy,
                            boolean broken) {
        // Angles run 5, 11, … 173 degrees, which is 29 steps. A broken rib skips the nine angles
        // from 101 to 149, all of whose cosines are negative, so the gap falls on the u < 0 side
        // of the arc.
        for (int a = 5; a <= 175; a += 6) {
            if (broken && a > 100 && a < 150) continue;
            double r = Math.toRadians(a);
            // Each point is written twice, once at u and once at -u. This mirrors the arc, so a
            // broken rib's gap shows up on both sides. For example, a = 125 gives u = -3 for rad
            // 6, and the mirrored write would have produced u = 3.
            for (int s : new int[]{-1, 1}) {
                int u = (int) Math.round(Math.cos(r) * rad) * (a == 90 ? 1 : 1);
                // Height follows the sine of the angle scaled by sy. With rad 6 and sy 0.9, a = 89
                // gives round(5.4) = 5, so the crown sits 5 above base.
                int y = c.G + base + (int) Math.round(Math.sin(r) * rad * sy);
                if (s < 0) u = -u;
                c.set(u, y, w, BONE);
            }
        }
    }

    // ---------------------------------------------------------------- beast

    /** Horned beast skull, spine + ribs, coarse dirt at feet. */
    private static void beast(Wild.Ctx c) {
        // Parts are drawn spine first, then tail, legs and skull, then ground scatter. Each clear
        // below comes after the fill it carves into.
        int G = c.G;
        // spine + tail
        for (int w = -16; w <= 18; w++) {
            c.set(0, G + 4, w, BONE);
            // Only every third position along the spine gets a raised knob at G + 5; the others
            // are set to air there.
            c.set(0, G + 5, w, w % 3 == 0 ? net.minecraft.world.level.block.Blocks.BONE_BLOCK
                                          : net.minecraft.world.level.block.Blocks.AIR);
            // Ribs fall at w = -8, -4, 0, 4 and 8 only. Their radius shrinks away from w = 2: w =
            // 0 gives 6 - 2/6 ≈ 5.67, and w = -8 gives 6 - 10/6 ≈ 4.33. A rib is broken when
            // c.h(w, 0, 0) % 5 is 0.
            if (w % 4 == 0 && w > -10 && w < 12)
                rib(c, w, 4, 6.0 - Math.abs(w - 2) / 6.0, 0.9, c.h(w, 0, 0) % 5 == 0);
        }
        // tail whip
        c.line(0, G + 4, 18, 6, G + 2, 22, BONE);
        // Begins at the end point of the previous line, making a two-segment whip.
        c.line(6, G + 2, 22, 9, G + 1, 23, BONE);
        // legs
        for (int[] a : new int[][]{{-4,-10},{4,-10},{-4,10},{4,10}}) {
            // Each leg runs from the spine height at u = ±4 down to the ground at u = ±8, splaying
            // outward.
            c.line(a[0], G + 4, a[1], a[0] * 2, G, a[1], BONE);
        }
        // skull: jaw block + horns
        c.fill(-3, G + 3, -22, 3, G + 7, -17, BONE);
        // Clearing the inner box after the fill leaves a shell one block thick on every face, for
        // example walls at u = ±3 and at w = -22 and -17.
        c.clear(-2, G + 4, -21, 2, G + 6, -18);          // eye holes
        // Two openings in the front face at u = ±2, near the top of the shell.
        c.set(-2, G + 6, -22, net.minecraft.world.level.block.Blocks.AIR);
        c.set(2, G + 6, -22, net.minecraft.world.level.block.Blocks.AIR);
        // A two-block-high jaw one layer in front of the skull's front face.
        c.fill(-2, G + 3, -23, 2, G + 4, -23, BONE);     // jaw
        for (int s : new int[]{-1, 1}) {
            // Horns rise from the skull's top corners outward and upward to u = ±6, G + 12.
            c.line(s * 3, G + 7, -18, s * 6, G + 12, -16, BONE);
            // White concrete runs from the jaw corners straight down to the ground.
            c.line(s * 2, G + 3, -23, s * 2, G, -23,
                   net.minecraft.world.level.block.Blocks.WHITE_CONCRETE);
        }
        // scattered coarse dirt around remains
        for (int i = 0; i < 40; i++) {
            // Forty writes just below ground level across a patch around the remains. Different i
            // can land on the same position, so there may be fewer than forty distinct blocks.
            c.set(-12 + (c.h(i, 1, 1) % 24), G - 1, -18 + (c.h(i, 2, 2) % 40),
                  net.minecraft.world.level.block.Blocks.COARSE_DIRT);
        }
        // Called last, so it sees every block placed above.
        c.weatherAll(G + 14, 0.2f);
    }

    // ---------------------------------------------------------------- dragon

    /** Huge skeletal dragon: spine, ribs, skull, wing arcs, soul accents. */
    private static void dragon(Wild.Ctx c) {
        int G = c.G;
        // Centre used for rib tapering: ribs are widest at w = 2 and shrink by 0.35 per block away
        // from it.
        int midW = 2;
        // spine tail -> neck
        for (int w = -26; w <= 34; w++) {
            // The spine undulates with a sine of period about 56.5 blocks. For example, w = 0
            // gives G + 6 and w = 9 gives G + 6 + round(1.26) = G + 7.
            int y = G + 6 + (int) Math.round(Math.sin(w / 9.0) * 1.5);
            c.set(0, y, w, BONE);
            // On even w a block is written above the spine: bone when w is a multiple of 6, air
            // otherwise.
            if (w % 2 == 0) c.set(0, y + 1, w, w % 6 == 0 ? BONE : net.minecraft.world.level.block.Blocks.AIR);
        }
        // tail tip
        for (int w = -2; w >= -24; w -= 3) c.set(0, G + 7, w, BONE);
        // ribs along ribbed section
        for (int w = -8; w <= 12; w += 2) {
            // Eleven ribs from w = -8 to 12. Radius is 9 at w = 2 and 9 - 10·0.35 = 5.5 at both
            // ends. Base 6 matches the spine's base offset.
            rib(c, w, 6, 9.0 - Math.abs(w - midW) * 0.35, 1.0, c.h(w, 3, 0) % 6 == 0);
        }
        // wings on both sides
        for (int s : new int[]{-1, 1}) {
            // Each wing is two struts that meet at an elbow (±14, G + 20, -6) and end at a tip at
            // u = ±30.
            c.line(0, G + 9, -4, s * 14, G + 20, -6, BONE);     // wing strut
            c.line(s * 14, G + 20, -6, s * 30, G + 10, -2, BONE);
            // thin membrane ribs
            for (int f = 0; f < 5; f++) {
                // Some membrane ribs are dropped. Because s is an argument to c.h, the two wings
                // can lose different ribs.
                if (c.h(f, s, 9) % 6 == 0) continue;
                // Membrane ribs fan out from the elbow. f = 0 ends at (22, G + 2, -12) and f = 4
                // at (38, G + 10, 28), each mirrored by s.
                c.line(s * 14, G + 20, -6, s * (22 + f * 4), G + 2 + f * 2, -12 + f * 10, BONE);
            }
        }
        // legs
        for (int[] a : new int[][]{{-6,-4},{6,-4},{-6,10},{6,10}}) {
            // Upper leg from the spine at G + 6 down to a knee at u = ±6, G + 2.
            c.line(0, G + 6, a[1], a[0], G + 2, a[1], BONE);
            // The foot step adds 3 in the leg's own u direction and 2 in w, so the feet point
            // outward and backward.
            c.line(a[0], G + 2, a[1], a[0] + (a[0] > 0 ? 3 : -3), G, a[1] + 2, BONE);
        }
        // massive skull at w ~ -30
        c.fill(-4, G + 5, -34, 4, G + 10, -26, BONE);
        c.clear(-3, G + 6, -33, 3, G + 9, -27);        // eye sockets
        // The snout shares the w = -34 layer with the skull's front wall and extends four more
        // layers forward.
        c.fill(-2, G + 4, -38, 2, G + 6, -34, BONE);   // snout
        // Hollows a three-wide, one-high slot inside the snout.
        c.clear(-1, G + 5, -37, 1, G + 5, -35);
        // Openings at the top corners of the skull's front wall.
        c.set(-3, G + 9, -34, net.minecraft.world.level.block.Blocks.AIR);
        c.set(3, G + 9, -34, net.minecraft.world.level.block.Blocks.AIR);
        // Soul lanterns replace blocks in the skull's front wall, just below the openings at G +
        // 9.
        c.set(-2, G + 8, -34, net.minecraft.world.level.block.Blocks.SOUL_LANTERN);
        c.set(2, G + 8, -34, net.minecraft.world.level.block.Blocks.SOUL_LANTERN);
        for (int s : new int[]{-1, 1}) {
            c.line(s * 4, G + 10, -28, s * 8, G + 18, -22, BONE);    // horns
            // Tusks hang from the snout down to G + 1, just above the ground.
            c.line(s * 2, G + 4, -37, s * 2, G + 1, -37,
                   net.minecraft.world.level.block.Blocks.WHITE_CONCRETE); // tusks
        }
        // coarse dirt sprinkle
        for (int i = 0; i < 70; i++)
            c.set(-18 + (c.h(i, 1, 1) % 36), G - 1, -34 + (c.h(i, 2, 2) % 70),
                  net.minecraft.world.level.block.Blocks.COARSE_DIRT);
        // The brazier sits beside the skull at local (8, -30), placed through c.k at ground height
        // G.
        c.k.brazier(c.x(8, -30), G, c.z(8, -30));
        c.weatherAll(G + 28, 0.2f);
    }

    // ---------------------------------------------------------------- airship

    /** Crashed airship: cracked hull, torn envelope, gondola, debris, cargo, chests. */
    private static void airship(Wild.Ctx c) {
        int G = c.G;
        // scorched trail in ground
        for (int w = -34; w <= 6; w++)
            for (int u = -3; u <= 3; u++) {
                // If c.h(...) % 3 lies between 0 and 2, cells with |u| ≤ 1 are always marked and
                // |u| = 3 only when it is 0. This gives a trail with a ragged edge. One cell in
                // three, chosen by c.h, gets coal instead of coarse dirt.
                if (Math.abs(u) + (c.h(u, w, 1) % 3) < 4)
                    c.set(u, G - 1, w, c.h(u, w, 2) % 3 == 0
                          ? net.minecraft.world.level.block.Blocks.COAL_BLOCK
                          : net.minecraft.world.level.block.Blocks.COARSE_DIRT);
            }
        // torn envelope: collapsed hollow wool ellipsoid
        c.k.ellipsoid(c.x(0, -12), G + 4, c.z(0, -12), 18, 4.5, 8,
                      net.minecraft.world.level.block.Blocks.WHITE_WOOL.defaultBlockState());
        // Each radius is one smaller than the outer one's, leaving a wool shell about one block
        // thick.
        c.k.ellipsoid(c.x(0, -12), G + 4, c.z(0, -12), 17, 3.5, 7,
                      net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        // shred strips hanging
        for (int i = 0; i < 160; i++) {
            // Shreds are scattered within the envelope's span in u and toward its front in w, at
            // heights G + 1 up to G + 8.
            int u = -18 + (c.h(i, 1, 2) % 36), w = -20 + (c.h(i, 3, 2) % 16);
            int y = G + 1 + (c.h(i, 2, 2) % 8);
            // One value, c.h(i, 4, 2) % 3, chooses the block: 0 gives air (a tear), 1 gives red
            // wool, and anything else gives white wool.
            c.set(u, y, w, c.h(i, 4, 2) % 3 == 0
                  ? net.minecraft.world.level.block.Blocks.AIR
                  : c.h(i, 4, 2) % 3 == 1
                  ? net.minecraft.world.level.block.Blocks.RED_WOOL
                  : net.minecraft.world.level.block.Blocks.WHITE_WOOL);
        }
        // chains holding the gondola
        for (int s = -1; s <= 1; s += 2) c.line(s * 12, G + 4, -12, s * 4, G + 4, 6,
                                                net.minecraft.world.level.block.Blocks.CHAIN);
        // hull pod: crashed into ground, tilted
        for (int u = -4; u <= 4; u++)
            for (int w = 6; w <= 20; w++) {
                // Normalised elliptical distance with semi-axes 4.5 across and 8 along, centred at
                // w = 13. For example, u = 4, w = 13 gives 0.89, which falls in the wall band.
                double d = Math.hypot(u / 4.5, (w - 13) / 8.0);
                // The pod rises one block every six w: w = 6 to 11 sit at G, 12 to 17 at G + 1,
                // and 18 to 20 at G + 2.
                int y = G + ((w - 6) / 6);
                // The outer band (0.8, 1] becomes a four-high plank wall. Cells inside it get a
                // log floor with four layers of air cleared above.
                if (d <= 1.0 && d > 0.8) c.fill(u, y, w, u, y + 3, w, c.k.planks);
                else if (d <= 0.8) { c.set(u, y, w, c.k.log); c.clear(u, y + 1, w, u, y + 4, w); }
            }
        // cabin window ring
        c.fill(-3, G + 3, 12, 3, G + 3, 18, c.k.planks);
        c.fill(-3, G + 4, 18, 3, G + 8, 18, c.k.planks);
        // Three panes stand one layer in front of the w = 18 wall.
        c.set(0, G + 5, 17, net.minecraft.world.level.block.Blocks.GLASS_PANE); // shattered window
        c.set(-2, G + 5, 17, net.minecraft.world.level.block.Blocks.GLASS_PANE);
        c.set(2, G + 5, 17, net.minecraft.world.level.block.Blocks.GLASS_PANE);
        // broken wings
        for (int s : new int[]{-1, 1}) {
            // Each broken wing is a log spar out to u = ±9, crossed by a vertical fence post and a
            // horizontal fence bar.
            c.line(s * 5, G + 3, 14, s * 9, G + 3, 14, c.k.log);
            c.fill(s * 9, G + 2, 14, s * 9, G + 6, 14, c.k.fence);
            c.fill(s * 9, G + 4, 12, s * 9, G + 4, 16, c.k.fence);
        }
        // cargo + chests
        c.k.chestAlways(c.x(-2, 10), G + 1, c.z(-2, 10), c.dir(1, 0), c.r);
        c.k.chestAlways(c.x(2, 9), G + 1, c.z(2, 9), c.dir(-1, 0), c.r);
        c.k.chest(c.x(0, 15), G + 3, c.z(0, 15), c.dir(0, -1), c.r);
        // Ten debris writes alternate barrel and planks by parity of i, at ground level G.
        for (int i = 0; i < 10; i++)
            c.set(-10 + (c.h(i, 5, 5) % 20), G, 8 + (c.h(i, 6, 5) % 16),
                  i % 2 == 0 ? net.minecraft.world.level.block.Blocks.BARREL : c.k.planks);
        c.weatherAll(G + 26, 0.3f);
    }

    // --------------------------------------------------------------- shipwreck

    /** Half-buried hulk: tilted hull slab, broken deck, mast stub, cargo, bow. */
    private static void shipwreck(Wild.Ctx c) {
        int G = c.G;
        // L is the hull's half length and B its half beam.
        int L = 20, B = 6;
        for (int w = -L; w <= L; w++)
            for (int u = -B - 1; u <= B + 1; u++)
                for (int y = -2; y <= 7; y++) {
                    // The beam follows an ellipse, B·sqrt(1 - (w/L)²), and is pinched by a further
                    // 0.2 per block past w = 14. For example, w = 16 gives 6·0.6 - 0.4 = 3.2, and
                    // w = ±20 gives 0. Math.max(1, wid) below keeps the divisor at least 1 at the
                    // ends.
                    double wid = B * Math.sqrt(Math.max(0, 1 - Math.pow(w / (double) L, 2)))
                                 + (w > 14 ? -(w - 14) * 0.2 : 0);
                    // Hull depth is 4 at midships and 1 at the ends. For example, w = 10 gives 1 +
                    // 0.75·3 = 3.25.
                    double depth = 1 + (1 - Math.pow(Math.abs(w) / (double) L, 2)) * 3;
                    // The whole hull is tilted by round(w/9): -2 at the w = -20 end and +2 at the
                    // w = 20 end.
                    int tilt = (int) Math.round(w / 9.0); // tilt along the length
                    int yy = G + y + 3 + tilt;
                    // A cell is shell when it lies near the side (rel > 0.82) or near the keel.
                    // Because y starts at -2, keel logs only appear where depth < 3.2, that is |w|
                    // > 10. For example, w = 14 gives depth 2.53 and threshold -1.33, so y = -2
                    // becomes log.
                    boolean shell = Math.abs(u) / Math.max(1, wid) > 0.82 || y < -depth + 1.2;
                    double rel = Math.abs(u) / Math.max(1, wid);
                    // Skips cells outside the hull outline or below its depth. Cells with y > 3
                    // fall through every branch below and are left untouched.
                    if (rel > 1.05 || y < -depth) continue;
                    if (y <= 3 && shell)
                        c.set(u, yy, w, y < -depth + 1.2 ? c.k.log : c.k.planks);
                    else if (y == 0 && !shell)
                        c.set(u, yy, w, c.k.planks);             // deck (broken)
                    else if (y > 0 && y <= 3 && !shell)
                        c.set(u, yy, w, net.minecraft.world.level.block.Blocks.AIR);
                }
        // bow stub
        c.fill(-1, G + 5, -L, 1, G + 6, -L + 3, c.k.log);
        // broken tall mast
        c.fill(0, G + 4, -6, 0, G + 20, -6, c.k.log);
        c.fill(0, G + 4, 6, 0, G + 12, 6, c.k.log);
        // tattered sail
        for (int y = G + 10; y < G + 19; y++)
            for (int u = -4; u <= 4; u++)
                if (c.h(u, y, 7) % 4 != 0 && Math.abs(u) < 5 - (y - G - 10) / 3)
                    c.set(u, y, -7, net.minecraft.world.level.block.Blocks.WHITE_WOOL);
        // Yard across the tall mast at G + 12.
        c.fill(-5, G + 12, -6, 5, G + 12, -6, c.k.log); // yard
        // rigging chain
        c.line(0, G + 20, -6, 8, G + 8, 0, net.minecraft.world.level.block.Blocks.CHAIN);
        // bow castle + stern deck survivors
        c.fill(-4, G + 9, 11, 4, G + 12, 17, c.k.planks);
        c.clear(-3, G + 9, 12, 3, G + 11, 16);
        c.set(0, G + 9, 14, net.minecraft.world.level.block.Blocks.BARREL);
        c.set(2, G + 9, 14, net.minecraft.world.level.block.Blocks.CRAFTING_TABLE);
        c.fill(-3, G + 13, 11, 3, G + 13, 17, c.k.woodSlab);
        // anchor winch + chains
        c.fill(10, G + 1, -2, 10, G + 5, -2, net.minecraft.world.level.block.Blocks.CHAIN);
        c.fill(10, G, -2, 12, G, 0, net.minecraft.world.level.block.Blocks.ANVIL);
        // Every third i (7 of the 20) places a barrel; the rest place sand.
        for (int i = 0; i < 20; i++) // scattered barrels / debris on the sand
            c.set(-14 + (c.h(i, 1, 5) % 28), G, -20 + (c.h(i, 2, 5) % 40),
                  i % 3 == 0 ? net.minecraft.world.level.block.Blocks.BARREL
                  : net.minecraft.world.level.block.Blocks.SAND);
        c.k.spawn(c.x(0, 4), G + 4, c.z(0, 4), c.r);
        c.weatherAll(G + 24, 0.4f);
    }

    // ------------------------------------------------------------------ crater

    /** Meteor crater: bowl of blackstone/basalt and dirt, magma core, iron + gem fragments. */
    private static void crater(Wild.Ctx c) {
        int G = c.G;
        // World-space centre of the site, used for the c.k calls that take absolute positions.
        int cx = c.x(0, 0), cz = c.z(0, 0);
        for (int u = -30; u <= 30; u++)
            for (int w = -30; w <= 30; w++) {
                double d = Math.hypot(u, w);
                // Cells beyond 28 are untouched. Distances up to 22 form the bowl, and 22 to 28
                // form the raised rim.
                if (d > 28) continue;
                int hh = c.h(u, w, 1);
                if (d <= 22) {
                    // carve bowl + line it with material rings
                    int depth = (int) Math.round(10 * (1 - Math.pow(d / 22.0, 2)));
                    // Clears the whole column from the bowl floor up to G + 6, removing any
                    // terrain above the pit.
                    c.k.clear(c.x(u, w), G - depth, c.z(u, w), c.x(u, w), G + 6, c.z(u, w));
                    // Liner material is picked in three distance bands (under 8, under 16, and the
                    // rest) by thresholds on hh rather than a modulo.
                    net.minecraft.world.level.block.Block b = d < 8
                        ? (hh < 35 ? net.minecraft.world.level.block.Blocks.BLACKSTONE
                           : hh < 60 ? net.minecraft.world.level.block.Blocks.MAGMA_BLOCK
                                     : net.minecraft.world.level.block.Blocks.BASALT)
                        : d < 16
                        ? (hh < 30 ? net.minecraft.world.level.block.Blocks.COARSE_DIRT
                           : hh < 55 ? net.minecraft.world.level.block.Blocks.BLACKSTONE
                                     : net.minecraft.world.level.block.Blocks.GRAVEL)
                        : (hh < 40 ? net.minecraft.world.level.block.Blocks.COARSE_DIRT
                                   : net.minecraft.world.level.block.Blocks.DIRT);
                    // The liner goes one block below the lowest cleared cell, so it forms the
                    // bowl's surface.
                    c.set(u, G - depth - 1, w, b);
                } else { // ejecta ring
                    // Rim height falls linearly from 4 at d = 22 to 0 at d = 28. For example, d =
                    // 25 gives 2. The top block of each rim column is coarse dirt.
                    int rim = (int) Math.round(4 * (1 - (d - 22) / 6.0));
                    for (int y = 0; y < rim; y++)
                        c.set(u, G + y, w, y == rim - 1 ? net.minecraft.world.level.block.Blocks.COARSE_DIRT
                                                        : net.minecraft.world.level.block.Blocks.DIRT);
                }
            }
        // meteor core in the middle of the pit
        c.k.ellipsoid(cx, G - 8, cz, 5, 4, 4.5, net.minecraft.world.level.block.Blocks.MAGMA_BLOCK.defaultBlockState());
        c.k.ellipsoid(cx + 1, G - 8, cz, 3.5, 3, 3, net.minecraft.world.level.block.Blocks.OBSIDIAN.defaultBlockState());
        // Fourteen ore points step 0.9 rad round an ellipse of radii 4 and 3.5. Height cycles by i
        // % 4 from G - 9 to G - 6, and material cycles by i % 3.
        for (int i = 0; i < 14; i++) {
            double a = i * 0.9;
            c.k.set(cx + (int) Math.round(Math.cos(a) * 4), G - 8 + (i % 4) - 1, cz + (int) Math.round(Math.sin(a) * 3.5),
                    i % 3 == 0 ? net.minecraft.world.level.block.Blocks.CRYING_OBSIDIAN
                    : i % 3 == 1 ? net.minecraft.world.level.block.Blocks.RAW_IRON_BLOCK
                                : net.minecraft.world.level.block.Blocks.AMETHYST_BLOCK);
        }
        // fragments scattered around the pit
        for (int i = 0; i < 24; i++) {
            // The angle scales c.h(i, 3, 3) by 6.28/100. Distance from the centre is 10 plus
            // c.h(i, 4, 3) % 16.
            double a = ((c.h(i, 3, 3) / 100.0) * 6.28);
            double d = 10 + (c.h(i, 4, 3) % 16);
            // Each fragment is netherrack at G - 4 with magma directly above at G - 3.
            c.set((int) Math.round(Math.cos(a) * d), G - 4,
                  (int) Math.round(Math.sin(a) * d), net.minecraft.world.level.block.Blocks.NETHERRACK);
            c.set((int) Math.round(Math.cos(a) * d), G - 3,
                  (int) Math.round(Math.sin(a) * d), net.minecraft.world.level.block.Blocks.MAGMA_BLOCK);
        }
        c.k.spawn(c.x(10, 6), G - 3, c.z(10, 6), c.r);
        c.weatherAll(G + 6, 0.0f);
    }

    // -------------------------------------------------------------- skull throne

    /** Bone throne on a stepped dais: skull wall, skull posts, braziers, banners. */
    private static void skullThrone(Wild.Ctx c) {
        int G = c.G;
        // stepped dais
        for (int t = 0; t < 4; t++)
            c.disc(0, G - 1 + t, 0, 14 - t * 3, t % 2 == 0
                   ? BONE : net.minecraft.world.level.block.Blocks.POLISHED_BLACKSTONE_BRICKS);
        // skull wall at the back (far facing)
        for (int u = -5; u <= 5; u++)
            for (int y = 0; y < 18; y++) {
                // Half width is 5 for y 0 to 5, 4 for 6 to 11 and 3 for 12 to 17, so the wall
                // narrows in three tiers up to G + 20.
                int hw = 5 - y / 6;
                if (Math.abs(u) <= hw) {
                    // The front layer (w = 6) checkers bone and skulls by parity of u + y. The
                    // back layer (w = 7) is solid bone.
                    c.set(u, G + 3 + y, 6, (u + y) % 2 == 0 ? BONE
                          : net.minecraft.world.level.block.Blocks.SKELETON_SKULL);
                    c.set(u, G + 3 + y, 7, BONE);
                }
            }
        // throne seat + back, facing the ring (front = -w)
        c.fill(-4, G + 3, 0, 4, G + 4, 6, net.minecraft.world.level.block.Blocks.POLISHED_BLACKSTONE_BRICKS);
        c.fill(-5, G + 5, 3, -4, G + 8, 6, BONE);   // arms
        c.fill(4, G + 5, 3, 5, G + 8, 6, BONE);
        for (int s : new int[]{-1, 1}) {            // back horns
            // Horns start at the wall's top row (G + 20) and sweep out to u = ±10, G + 30, then
            // hook back in to u = ±8, G + 34.
            c.line(s * 5, G + 20, 6, s * 10, G + 30, 5, BONE);
            c.line(s * 10, G + 30, 5, s * 8, G + 34, 5, BONE);
            c.set(s * 3, G + 12, 5, net.minecraft.world.level.block.Blocks.SOUL_LANTERN);
        }
        // Placed one above the wall's top row at its centre.
        c.set(0, G + 21, 6, net.minecraft.world.level.block.Blocks.WITHER_SKELETON_SKULL); // crown-ish
        // skull post ring in front of the throne
        for (int i = 0; i < 16; i++) {
            // Angles start at π + 0.2 and step 0.39, covering about one full turn. Posts with w >
            // 4, behind the throne, are skipped. For example, i = 12 lands at w = 12 and is
            // dropped, while i = 0 lands at (-12, -2) and is kept.
            double a = i * 0.39 + 3.14 + 0.2;
            int u = (int) Math.round(Math.cos(a) * 12), w = (int) Math.round(Math.sin(a) * 12);
            if (w > 4) continue;
            // Post height and the skull on top both vary with i % 3, so the skull always sits on
            // the post's last block.
            c.fill(u, G + 2, w, u, G + 4 + i % 3, w, c.k.fence);
            c.set(u, G + 5 + i % 3, w, net.minecraft.world.level.block.Blocks.SKELETON_SKULL);
        }
        // braziers + banners
        for (int s : new int[]{-1, 1}) {
            // Braziers flank the front of the throne at u = ±8, w = -4, with banners further out
            // toward the back.
            c.k.brazier(c.x(s * 8, -4), G + 2, c.z(s * 8, -4));
            c.k.banner(c.x(s * 11, 4), G + 8, c.z(s * 11, 4), c.dir(0, -1));
        }
        // scattered bone posts topped with skulls
        for (int p = 0; p < 12; p++) {
            // Posts are scattered over a wide area around the dais. Their heights follow p % 3,
            // and each has a skull on top.
            int u = -26 + (c.h(p, 0, 7) % 52), w = -26 + (c.h(p, 1, 7) % 40);
            c.fill(u, G, w, u, G + 2 + p % 3, w, BONE);
            c.set(u, G + 3 + p % 3, w, net.minecraft.world.level.block.Blocks.SKELETON_SKULL);
        }
        c.k.spawn(c.x(0, 2), G + 4, c.z(0, 2), c.r);
        c.weatherAll(G + 36, 0.15f);
    }

    // ----------------------------------------------------------------- petrified tree

    /** Colossal petrified tree: stone-wood trunk, root sprawl, branch canopy, hollow entrance. */
    private static void petrified(Wild.Ctx c) {
        int G = c.G;
        // The trunk uses the pillar block from c.k.pal, with whole layers swapped to deepslate.
        net.minecraft.world.level.block.Block wood = c.k.pal.pillar;
        net.minecraft.world.level.block.Block dark = net.minecraft.world.level.block.Blocks.DEEPSLATE;
        // massive trunk
        for (int y = -2; y < 24; y++) {
            // The radius tapers by 0.08 per layer and flares below y = 4. For example, y = -2
            // gives 7.16, y = 0 gives 6, y = 3 gives 4.26 and y = 23 gives 2.16.
            double rad = 4.0 - y * 0.08 + (y < 4 ? (4 - y) * 0.5 : 0);
            // Both height arguments equal G + y, so each call draws a one-layer slice. A layer is
            // deepslate when c.h(y, 3, 1) % 5 is 0.
            c.cyl(0, G + y, G + y, 0, rad, c.h(y, 3, 1) % 5 == 0 ? dark : wood);
        }
        // roots radiating
        for (int i = 0; i < 7; i++) {
            // Seven roots step 0.9 rad, which spans about 5.4 rad rather than a full turn. Each
            // angle gets a long root out to radius 14 and a shorter one out to 9.
            double a = i * 0.9;
            c.line(0, G + 2, 0, (int)Math.round(Math.cos(a) * 14), G - 1, (int)Math.round(Math.sin(a) * 14), wood);
            c.line(1, G + 3, 1, (int)Math.round(Math.cos(a) * 9), G, (int)Math.round(Math.sin(a) * 9), wood);
        }
        // branches
        for (int i = 0; i < 8; i++) {
            double a = i * 0.8 + 0.3;
            // Branch start height cycles through G + 16, 19 and 22, and reach cycles through 10,
            // 12 and 14. For example, i = 0 runs from G + 16 to (10, G + 22, 3).
            int y0 = G + 16 + (i % 3) * 3;
            int u1 = (int) Math.round(Math.cos(a) * (10 + (i % 3) * 2)),
                w1 = (int) Math.round(Math.sin(a) * (10 + (i % 3) * 2));
            int y1 = y0 + 6 + (i % 4);
            c.line(0, y0, 0, u1, y1, w1, wood);
            // A second line shifted one block in u thickens each branch.
            c.line(1, y0, 0, u1 + 1, y1, w1, wood);
            if (i % 2 == 0) {
                // branch fork
                c.line(u1, y1, w1, u1 + (int)Math.round(Math.cos(a + 1) * 5), y1 + 4,
                       w1 + (int)Math.round(Math.sin(a + 1) * 5), wood);
            }
        }
        c.fill(-1, G + 24, -1, 1, G + 30, 1, wood); // canopy cap
        // moss and dead bushes around the base
        for (int i = 0; i < 24; i++) {
            // Twenty-four ground points step 0.65 rad, at radii cycling from 6 to 13 by i % 8.
            // Each is moss carpet or a dead bush, chosen by c.h parity.
            double a = i * 0.65;
            c.set((int) Math.round(Math.cos(a) * (6 + i % 8)), G, (int) Math.round(Math.sin(a) * (6 + i % 8)),
                  c.h(i, 1, 1) % 2 == 0 ? net.minecraft.world.level.block.Blocks.MOSS_CARPET
                                        : net.minecraft.world.level.block.Blocks.DEAD_BUSH);
        }
        // Carves a three-wide cavity into the trunk base. It is four high from w = -4 to -2 and
        // three high from -2 to the axis, with a cobweb placed inside.
        c.clear(-1, G, -4, 1, G + 3, -2); // entrance hole
        c.clear(-1, G, -2, 1, G + 2, 0);
        c.k.cobweb(c.x(0, -3), G + 2, c.z(0, -3));
        c.weatherAll(G + 34, 0.2f);
    }

    // ----------------------------------------------------------------- lava forge

    /** Outdoor lava forge pit: obsidian floor, lava pool, anvils, furnaces, ore stacks. */
    private static void forge(Wild.Ctx c) {
        int G = c.G;
        int cx = c.x(0, 0), cz = c.z(0, 0);
        // pit
        c.k.cyl(cx, cz, G - 4, G - 4, 11, net.minecraft.world.level.block.Blocks.OBSIDIAN);
        c.k.cyl(cx, cz, G - 3, G - 1, 10, net.minecraft.world.level.block.Blocks.LAVA);
        c.k.ring(cx, cz, G - 3, G + 1, 12, 10.3, c.k.pal.wall);
        // pillars around pit
        for (int i = 0; i < 20; i++) {
            // Twenty points stepping 0.314 rad complete one turn at radius 12. Pillar and wall
            // blocks alternate by parity.
            double a = i * 0.314;
            c.k.set(cx + (int)Math.round(Math.cos(a) * 12), G + 2, cz + (int)Math.round(Math.sin(a) * 12),
                    i % 2 == 0 ? c.k.pal.pillar : c.k.pal.wall);
        }
        // plank walkways across the pit with fence posts
        for (int i = -12; i <= 12; i++) {
            // Two plank walkways cross at the centre along the u and w axes, level with G, above
            // the lava's top at G - 1.
            c.set(i, G, 0, c.k.planks);
            c.set(0, G, i, c.k.planks);
            // Fence pairs every fourth u line only the u-axis walkway, at w = ±1.
            if (i % 4 == 0) { c.fill(i, G + 1, 1, i, G + 2, 1, c.k.fence); c.fill(i, G + 1, -1, i, G + 2, -1, c.k.fence); }
        }
        c.cyl(0, G + 1, G + 1, 0, 2, c.k.pal.accent);    // anvil plinth
        c.set(0, G + 2, 0, net.minecraft.world.level.block.Blocks.ANVIL);
        // lean-to shelter at the back with stations facing the fire
        c.fill(-8, G - 1, 14, 8, G + 8, 26, c.k.pal.wall);
        c.clear(-7, G, 15, 7, G + 7, 25);
        c.clear(-1, G, 14, 1, G + 3, 14);                // doorway
        // Floor and roof layers are rewritten in c.k.pal.floor after the hollowing.
        c.fill(-7, G - 1, 15, 7, G - 1, 25, c.k.pal.floor);
        c.fill(-7, G + 8, 15, 7, G + 8, 25, c.k.pal.floor);
        // Stations are mirrored across u: furnaces and a smithing table on the side walls at u =
        // ±6, and an anvil and grindstone along the back.
        for (int sg : new int[]{-1, 1}) {
            c.set(sg * 6, G, 18, net.minecraft.world.level.block.Blocks.BLAST_FURNACE);
            c.set(sg * 6, G, 20, net.minecraft.world.level.block.Blocks.FURNACE);
            c.set(sg * 6, G, 22, net.minecraft.world.level.block.Blocks.SMITHING_TABLE);
            c.set(sg * 4, G, 24, net.minecraft.world.level.block.Blocks.ANVIL);
            c.set(sg * 2, G, 24, net.minecraft.world.level.block.Blocks.GRINDSTONE);
        }
        // chimney stack + hanging lanterns in the shelter
        c.fill(0, G, 22, 0, G + 3, 22, c.k.pal.pillar);
        // A hollow 5 × 5 flue rises from the roof at G + 9 to G + 20, with a campfire one layer
        // above its top.
        c.fill(-2, G + 9, 20, 2, G + 20, 24, c.k.pal.wall);
        c.clear(-1, G + 9, 21, 1, G + 20, 23);
        c.set(0, G + 21, 22, net.minecraft.world.level.block.Blocks.CAMPFIRE);
        // Lava placed on top of the interior pillar at (0, 22), set through c.k with the c.x/c.z
        // position.
        c.k.set(c.x(0, 22), G + 3, c.z(0, 22), net.minecraft.world.level.block.Blocks.LAVA);
        for (int i = 0; i < 4; i++) {
            // Four chain-and-lantern pairs at u = -6, -2, 2 and 6 just inside the front wall.
            c.set(-6 + i * 4, G + 6, 15, net.minecraft.world.level.block.Blocks.CHAIN);
            c.set(-6 + i * 4, G + 5, 15, net.minecraft.world.level.block.Blocks.LANTERN);
        }
        for (int i = 0; i < 6; i++) { // raw material stacks
            // Six stacks sit on a 3 × 2 grid at u = 14, 16, 18 and w = 4, 7. Odd i are two high
            // and copper; even i are one high and iron. For example, i = 3 gives copper at (14, w
            // = 7), G to G + 1.
            c.fill(14 + i % 3 * 2, G, 4 + i / 3 * 3, 14 + i % 3 * 2, G + (i % 2), 4 + i / 3 * 3,
                   i % 2 == 0 ? net.minecraft.world.level.block.Blocks.RAW_IRON_BLOCK
                              : net.minecraft.world.level.block.Blocks.RAW_COPPER_BLOCK);
        }
        c.k.spawn(c.x(0, 8), G, c.z(0, 8), c.r);
        c.weatherAll(G + 22, 0.2f);
    }

    // ----------------------------------------------------------------- spider nest

    /** Giant spider nest: tree trunks, cobweb sheets, hung egg-sacs, bone heaps. */
    private static void nest(Wild.Ctx c) {
        int G = c.G;
        // grove of dead trunks
        for (int i = 0; i < 9; i++) {
            // Nine trunks at distances 8, 14 and 20 and heights 9 to 15, each with two dark oak
            // branches angled off its upper part.
            double a = i * 0.7 + 0.2;
            double d = 8 + (i % 3) * 6;
            int u = (int) Math.round(Math.cos(a) * d), w = (int) Math.round(Math.sin(a) * d);
            int hh = 9 + (i % 4) * 2;
            c.fill(u, G, w, u, G + hh, w, net.minecraft.world.level.block.Blocks.DARK_OAK_LOG);
            c.line(u, G + hh - 3, w, u + (int)Math.round(Math.cos(a + 1.5) * 5),
                   G + hh, w + (int)Math.round(Math.sin(a + 1.5) * 5),
                   net.minecraft.world.level.block.Blocks.DARK_OAK_LOG);
            c.line(u, G + hh - 5, w, u - (int)Math.round(Math.cos(a + 0.5) * 4),
                   G + hh - 1, w - (int)Math.round(Math.sin(a + 0.5) * 4),
                   net.minecraft.world.level.block.Blocks.DARK_OAK_LOG);
        }
        // cobweb sheets across the gaps
        for (int u = -22; u <= 22; u++) for (int w = -22; w <= 22; w++) for (int y = 0; y < 16; y++) {
            // The y axis is stretched by 1.4, so the web cloud is a squashed dome of radius 24.
            double d = Math.sqrt(u * u + w * w + y * 1.4 * (y * 1.4));
            // Webs only go into air, so the trunks placed first stay intact. The second c.h
            // argument combines y and w.
            if (d < 24 && c.h(u, y * 31 + w, 5) < 30 && c.k.isAir(c.x(u, w), G + y, c.z(u, w)))
                c.set(u, G + y, w, net.minecraft.world.level.block.Blocks.COBWEB);
        }
        // egg sacs hanging
        for (int i = 0; i < 14; i++) {
            // Each sac is a small wool ellipsoid. With a vertical radius of 2.2, it reaches y + 2,
            // so the chain at y + 3 and the web at y + 4 sit just above it.
            int u = -14 + (c.h(i, 1, 4) % 28), w = -14 + (c.h(i, 2, 4) % 28);
            int y = G + 2 + (c.h(i, 3, 4) % 8);
            c.k.ellipsoid(c.x(u, w), y, c.z(u, w), 1.3, 2.2, 1.3, net.minecraft.world.level.block.Blocks.WHITE_WOOL.defaultBlockState());
            c.set(u, y + 3, w, net.minecraft.world.level.block.Blocks.CHAIN);
            c.set(u, y + 4, w, net.minecraft.world.level.block.Blocks.COBWEB);
        }
        // bone heap at center
        for (int i = 0; i < 20; i++)
            c.set(-12 + (c.h(i, 5, 6) % 24), G, -12 + (c.h(i, 6, 6) % 24), net.minecraft.world.level.block.Blocks.BONE_BLOCK);
        // spawn points
        c.k.spawnAlways(c.x(0, 0), G, c.z(0, 0), c.r);
        c.k.spawn(c.x(6, 6), G, c.z(6, 6), c.r);
        c.weatherAll(G + 18, 0.0f);
    }

    // ----------------------------------------------------------------- crystal grotto

    /** Amethyst grotto: geode shell, clusters, pool, calcite floor. */
    private static void grotto(Wild.Ctx c) {
        int G = c.G;
        int cx = c.x(0, 0), cz = c.z(0, 0);
        // The stone ellipsoid must come before the air ellipsoid. Together they leave a shell
        // about 3.5 thick at the sides and 3 at top and bottom.
        c.k.ellipsoid(cx, G, cz, 17, 11, 17, net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        c.k.ellipsoid(cx, G, cz, 13.5, 8, 13.5, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        // A calcite floor at G - 1 spans the cavity, and a water disc one layer lower is centred
        // at (2, 1).
        c.k.cyl(cx, cz, G - 1, G - 1, 14, net.minecraft.world.level.block.Blocks.CALCITE);
        c.disc(2, G - 2, 1, 5, net.minecraft.world.level.block.Blocks.WATER); // pool
        // amethyst crystals sprouting from the floor
        for (int i = 0; i < 40; i++) {
            // The 2.4 rad step is close to the golden angle, so forty crystals spread around
            // without lining up. Distance is 3 plus a tenths-scaled c.h fraction of 10.
            double a = i * 2.4;
            double d = 3 + (c.h(i, 1, 1) % 100 / 100.0) * 10;
            int u = (int) Math.round(Math.cos(a) * d), w = (int) Math.round(Math.sin(a) * d);
            int hh = 2 + (c.h(i, 2, 1) % 5);
            // Each crystal is a column of hh - 1 blocks, every third one quartz, with a cluster on
            // top at G + hh.
            c.fill(u, G, w, u, G + hh - 1, w, i % 3 == 0 ? net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK
                                                         : net.minecraft.world.level.block.Blocks.AMETHYST_BLOCK);
            c.set(u, G + hh, w, net.minecraft.world.level.block.Blocks.AMETHYST_CLUSTER);
            // For even i, clusters also go on all four horizontal neighbours at floor level G.
            for (net.minecraft.core.Direction d4 : net.minecraft.core.Direction.Plane.HORIZONTAL)
                if (i % 2 == 0)
                    c.k.set(c.x(u, w) + d4.getStepX(), G,
                            c.z(u, w) + d4.getStepZ(), net.minecraft.world.level.block.Blocks.AMETHYST_CLUSTER);
        }
        // ceiling giants
        for (int i = 0; i < 14; i++) {
            // Fourteen points step 0.9 rad at radius 9, which wraps almost twice round. Each is an
            // amethyst block at G + 6 with a cluster above it.
            double a = i * 0.9;
            c.set((int) Math.round(Math.cos(a) * 9), G + 7, (int) Math.round(Math.sin(a) * 9),
                  net.minecraft.world.level.block.Blocks.AMETHYST_CLUSTER);
            c.set((int) Math.round(Math.cos(a) * 9), G + 6, (int) Math.round(Math.sin(a) * 9),
                  net.minecraft.world.level.block.Blocks.AMETHYST_BLOCK);
        }
        // entrance hall at -17/-11
        c.clear(-2, G, -17, 2, G + 4, -11);
        c.fill(-2, G - 1, -17, 2, G - 1, -11, net.minecraft.world.level.block.Blocks.CALCITE);
        // amethyst pillars outside the shell
        for (int i = 0; i < 9; i++) {
            // Nine pillars stand at radius 19, two blocks outside the shell, over angles 2.0 to
            // 7.6 rad.
            double a = i * 0.7 + 2.0;
            int u = (int) Math.round(Math.cos(a) * 19), w = (int) Math.round(Math.sin(a) * 19);
            int hh = 5 + (i % 4) * 2;
            c.fill(u, G, w, u, G + hh, w, net.minecraft.world.level.block.Blocks.AMETHYST_BLOCK);
            c.set(u, G + hh + 1, w, net.minecraft.world.level.block.Blocks.AMETHYST_CLUSTER);
        }

        c.k.spawn(c.x(4, 4), G, c.z(4, 4), c.r);
        c.weatherAll(G + 10, 0.0f);
    }

    // ---------------------------------------------------------------- broken bridge

    /** Collapsed stone arch bridge over a chasm: pillars, broken span over rapids, two towers. */
    private static void bridge(Wild.Ctx c) {
        int G = c.G;
        // chasm with rapids
        for (int u = -32; u <= 32; u++)
            for (int w = -7; w <= 7; w++) {
                // Depth falls from 8 at w = 0 to 1 at |w| = 7. For example, w = 3 gives 8 -
                // round(2.82) = 5.
                int depth = 8 - (int) Math.round(Math.abs(w) * 8.0 / 8.5);
                if (depth < 1) continue;
                // Each chasm column is cleared from its floor up to G + 6, lined with mossyWall
                // below, then filled with water up to G - 4. For example, w = 0 gets water from G
                // - 8 to G - 4; w = 5 (depth 3) gets none.
                c.k.clear(c.x(u, w), G - depth, c.z(u, w), c.x(u, w), G + 6, c.z(u, w));
                c.set(u, G - depth - 1, w, c.k.mossyWall);
                for (int y = G - depth; y < G - 3; y++) c.set(u, y, w, net.minecraft.world.level.block.Blocks.WATER);
            }
        // standing pillars at intervals
        for (int p = -28; p <= 28; p += 8) {
            if (Math.abs(p) < 6) continue;
            for (int w : new int[]{-3, 3})
                c.fill(p, G - 8, w, p, G - 1, w, c.k.pal.wall);
        }
        // bridge walkway with a collapsed middle
        for (int u = -32; u <= 32; u++) {
            // No deck for |u| < 6. At |u| = 6 and 7, cells are dropped when c.h(u, 0, 1) is even,
            // which ragged the edge.
            if (Math.abs(u) < 6) continue;
            if (Math.abs(u) < 8 && c.h(u, 0, 1) % 2 == 0) continue; // ragged edge at the gap
            for (int w = -3; w <= 3; w++) {
                // The deck is at G - 1 with accent blocks on the outer w = ±3 edges.
                c.set(u, G - 1, w, Math.abs(w) >= 3 ? c.k.pal.accent : c.k.pal.floor);
            }
            // Parapets skip every u divisible by 3. Elsewhere c.h decides between wall and air at
            // G, and between slab and air at G + 1.
            if (u % 3 != 0) for (int w : new int[]{-3, 3}) {
                c.set(u, G, w, c.h(u, w, 2) % 4 == 0
                      ? net.minecraft.world.level.block.Blocks.AIR : c.k.pal.wall);   // cracked parapet
                c.set(u, G + 1, w, c.h(u, w, 3) % 3 == 0 ? c.k.pal.slab : net.minecraft.world.level.block.Blocks.AIR);
            }
            // vertical arch: open space under the span
            int ar = ((u % 8) + 8) % 8;
            if (ar >= 1 && ar <= 7) {
                // Arch clearance is round(sin(ar·π/8)·4). It is 4 at ar = 4 and 2 at ar = 1, and u
                // divisible by 8 keeps full support. Clearing only touches the w = ±3 edges below
                // the deck.
                int hh = (int)Math.round(Math.sin((ar / 8.0) * Math.PI) * 4);
                for (int w : new int[]{-3, 3}) for (int y = 0; y < hh; y++) c.set(u, G - 2 - y, w, net.minecraft.world.level.block.Blocks.AIR);
            }
        }

        // two watchtowers at the ends
        for (int sg : new int[]{-1, 1}) {
            int tx = c.x(sg * 28, 0), tz = c.z(sg * 28, 0);
            // Towers sit at u = ±28, each weathered within a box spanning u = ±24 to ±32.
            Builds.roundTower(c.k, tx, tz, G, 4, 12, 0, c.r);
            c.weather(sg * 24, G, -6, sg * 32, G + 16, 6, 0.6f);
        }
        // rubble on the riverbed
        for (int i = 0; i < 40; i++)
            c.set(-6 + (c.h(i, 1, 1) % 12), G - 7, -4 + (c.h(i, 2, 1) % 8), c.k.crackedWall);
        c.weatherAll(G + 4, 0.35f);
    }

    // --------------------------------------------------------------------- ruins

    /** Ruins: column ring around a fountain, crumbled rooms, altar, statue, gate, rubble. */
    private static void ruins(Wild.Ctx c) {
        int G = c.G;
        // column ring around a fountain
        c.disc(0, G - 1, 0, 10, c.k.pal.floor);
        // The plaza disc is at G - 1, with an accent ring at its outer edge.
        c.k.ring(c.x(0, 0), c.z(0, 0), G - 1, G - 1, 10, 9, c.k.pal.accent);
        for (int i = 0; i < 10; i++) {
            // Ten columns spaced 0.628 rad (one tenth of a turn) at radius 9. One is 3 high when
            // c.h(i, 1, 1) % 4 is 0, otherwise 9.
            double a = i * 0.628;
            int h = c.h(i, 1, 1) % 4 == 0 ? 3 : 9;
            c.k.column(c.x((int)Math.round(Math.cos(a)*9),(int)Math.round(Math.sin(a)*9)), G,
                       c.z((int)Math.round(Math.cos(a)*9),(int)Math.round(Math.sin(a)*9)), h);
        }
        // Two-layer basin of radius 2.5. The water disc then replaces the inner part of its top
        // layer, and a pillar rises from the centre.
        c.cyl(0, G, G + 1, 0, 2.5, c.k.pal.wall);
        c.cyl(0, G + 1, G + 1, 0, 1.5, net.minecraft.world.level.block.Blocks.WATER);
        c.fill(0, G + 2, 0, 0, G + 5, 0, c.k.pal.pillar);

        // crumbled rooms around the centre
        int[][] rooms = {{-24,-6},{-24,8},{14,-22},{14,14},{-8,16},{-8,-24},{18,-4}};
        for (int i = 0; i < rooms.length; i++) {
            int u0 = rooms[i][0], w0 = rooms[i][1];
            // Each room's footprint is 8 plus a c.h remainder under 4, chosen separately per axis.
            int sx = 8 + (c.h(i, 1, 1) % 4), sz = 8 + (c.h(i, 2, 1) % 4);
            c.fill(u0, G - 1, w0, u0 + sx, G - 1, w0 + sz, c.k.pal.floor);
            // crumbled walls: random top heights + gaps
            for (int u = u0; u <= u0 + sx; u++) for (int w = w0; w <= w0 + sz; w++) {
                // Only the perimeter of the room's footprint gets walls.
                if (u == u0 || u == u0 + sx || w == w0 || w == w0 + sz) {
                    // A remainder of 0 gives hh = -1, which leaves a gap in the wall. The wall top
                    // is G + hh + i % 3, so for room 1 with hh = 2 it reaches G + 3.
                    int hh = (c.h(u, w, i) % 7) - 1;
                    if (hh < 0) continue;
                    // The door gap is the middle cell of the w0 wall.
                    if (u == u0 + sx / 2 && w == w0) continue; // door gap
                    c.fill(u, G, w, u, G + hh + (i % 3), w,
                           c.h(u, w, 9) % 4 == 0 ? c.k.crackedWall : c.k.pal.wall);
                }
            }
            // interior columns
            if (i % 2 == 0) {
                c.k.column(c.x(u0 + 1, w0 + 1), G, c.z(u0 + 1, w0 + 1), 6);
                c.k.column(c.x(u0 + sx - 1, w0 + 1), G, c.z(u0 + sx - 1, w0 + 1), 4);
            }
            // Room 2 is the one at (14, -22).
            if (i == 2) { // altar with brazier
                c.fill(u0 + 3, G, w0 + 3, u0 + 5, G + 1, w0 + 4, c.k.pal.accent);
                c.k.brazier(c.x(u0 + 4, w0 + 4), G + 2, c.z(u0 + 4, w0 + 4));
            }
            if (i == 4) c.k.statue(c.x(u0 + 4, w0 + 4), G, c.z(u0 + 4, w0 + 4), net.minecraft.core.Direction.SOUTH);
            // Every room gets a spawn call, seven in all, at its (u0 + 3, w0 + 3) cell.
            c.k.spawn(c.x(u0 + 3, w0 + 3), G, c.z(u0 + 3, w0 + 3), c.r);
        }
        // gate pillars with lintel and steps
        for (int s : new int[]{-1, 1}) c.fill(s * 3, G, -17, s * 3, G + 8, -17, c.k.pal.pillar);
        c.fill(-3, G + 8, -17, -1, G + 9, -17, c.k.pal.accent);
        // Five steps narrow by one block per side as they move toward the gate: i = 0 spans u -3
        // to 3 at w = -15, and i = 4 spans u -1 to 1 at w = -11.
        for (int i = 0; i < 5; i++) c.fill(-3 + i, G + (i < 2 ? 0 : 0), -15 + i, 3 - i, G, -15 + i, c.k.pal.floor);
        // rubble + moss overgrowth
        for (int i = 0; i < 40; i++)
            c.set(-26 + (c.h(i, 7, 7) % 52), G, -26 + (c.h(i, 8, 7) % 52),
                  c.h(i, 9, 7) % 3 == 0 ? c.k.crackedWall : net.minecraft.world.level.block.Blocks.MOSS_CARPET);
        c.weatherAll(G + 14, 0.4f);
    }
}
