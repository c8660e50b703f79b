package com.ixralia.mega;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/** Interior mega props, one recognizable routine per room kind. Each function dresses a room footprint
 *  by hand so the inside of a mega-house reads as the space it is meant to be (a library, an armory,
 *  a storehouse). */
public final class Props {

    private Props() {}

    /** The ten prop kinds understood by {@link #furnish}. */
    public static final String[] KINDS = {"library", "armory", "kitchen", "bedroom", "chapel", "council", "storage",
            "prison", "alchemy", "treasury"};

    /** Dress a room of footprint {@code [x0..x1, z0..z1]} at floor {@code y} with {@code kind}. {@code h}
     *  is the room height, used so tall rooms get taller shelving. Unknown kinds are ignored. */
    public static void furnish(String kind, MegaKit k, int x0, int z0, int x1, int z1, int y, int h, RandomSource r) {
        // A null kind throws NullPointerException here, because a Java switch on a null String
        // does; only non-null unknown kinds fall through to the empty default.
        switch (kind) {
            case "library"  -> library(k, x0, z0, x1, z1, y, h, r);
            case "armory"   -> armory(k, x0, z0, x1, z1, y, r);
            case "kitchen"  -> kitchen(k, x0, z0, x1, z1, y, r);
            case "bedroom"  -> bedroom(k, x0, z0, x1, z1, y, r);
            case "chapel"   -> chapel(k, x0, z0, x1, z1, y, h, r);
            case "council"  -> council(k, x0, z0, x1, z1, y, r);
            case "storage"  -> storage(k, x0, z0, x1, z1, y, r);
            case "prison"   -> prison(k, x0, z0, x1, z1, y, r);
            case "alchemy"  -> alchemy(k, x0, z0, x1, z1, y, r);
            case "treasury" -> treasury(k, x0, z0, x1, z1, y, r);
            default -> { }
        }
    }

    // --- small fittings ---------------------------------------------------------------------

    /** A two-block bed with its foot at {@code (x,y,z)} and its head one step towards {@code head}; the foot
     *  half is placed first. */
    public static void bed(MegaKit k, int x, int y, int z, Direction head, Block bed) {
        BlockState foot = bed.defaultBlockState()
                .setValue(BedBlock.FACING, head)
                .setValue(BedBlock.PART, BedPart.FOOT);
        k.set(x, y, z, foot);
        // The head shares FACING with the foot and differs only in PART. Example: head SOUTH has
        // step (0, +1), so a foot at (4, y, 7) gets its head at (4, y, 8).
        k.set(x + head.getStepX(), y, z + head.getStepZ(), foot.setValue(BedBlock.PART, BedPart.HEAD));
    }

    /** A bed colour chosen deterministically from the palette key. */
    private static Block bedBlock(MegaKit k) {
        // floorMod keeps the index in 0..3 even when hashCode is negative, so the same palette key
        // always gives the same colour.
        return switch (Math.floorMod(k.pal.key.hashCode(), 4)) {
            case 0 -> Blocks.RED_BED;
            case 1 -> Blocks.BLUE_BED;
            case 2 -> Blocks.GREEN_BED;
            default -> Blocks.PURPLE_BED;
        };
    }

    /** A simple tabletop: a fence base with a wooden slab on top. */
    public static void table(MegaKit k, int x, int y, int z) {
        k.set(x, y, z, k.fence);
        k.slab(x, y + 1, z, k.woodSlab, false);
    }

    /** A chair: a single stair block set to {@code facing}. */
    public static void chair(MegaKit k, int x, int y, int z, Direction facing) {
        k.stair(x, y, z, k.woodStairs, facing, false);
    }

    // --- the ten recipes --------------------------------------------------------------------

    /** Library / archive: shelving along both long walls, an enchanting table in the centre with a lectern
     *  on one side and a chair on the other, and sometimes a chest. */
    private static void library(MegaKit k, int x0, int z0, int x1, int z1, int y, int h, RandomSource r) {
        boolean alongX = (x1 - x0) >= (z1 - z0);
        for (int i = alongX ? x0 : z0; i <= (alongX ? x1 : z1); i++) {
            int mid = alongX ? (z0 + z1) / 2 : (x0 + x1) / 2;
            // shelving along the long walls, leaving the centre column open in taller rooms
            if (Math.abs(i - (alongX ? (x0 + x1) / 2 : (z0 + z1) / 2)) > 0 || h <= 5) {
                // Shelf height is capped at four rows and leaves at least two blocks of headroom.
                // Example: h = 5 gives 3 rows, h = 3 gives 1, and h <= 2 places none.
                for (int yy = 0; yy < Math.min(4, h - 2); yy++) {
                    if (alongX) { k.set(i, y + yy, z0, Blocks.BOOKSHELF); k.set(i, y + yy, z1, Blocks.BOOKSHELF); }
                    else        { k.set(x0, y + yy, i, Blocks.BOOKSHELF); k.set(x1, y + yy, i, Blocks.BOOKSHELF); }
                }
            }
        }
        // Integer division truncates toward zero, so for negative sums the centre rounds up.
        // Example: x0 = -5, x1 = 0 gives -2, not -3.
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        table(k, cx, y, cz);
        // table() put a fence at y and a slab at y+1. The slab is cleared here and the fence is
        // replaced next, leaving the enchanting table with open space above it.
        k.set(cx, y + 1, cz + 0, Blocks.AIR);
        k.set(cx, y, cz, Blocks.ENCHANTING_TABLE);
        // The lectern two blocks west and the chair two blocks east face in toward the enchanting
        // table.
        k.set(cx - 2, y, cz, Blocks.LECTERN.defaultBlockState().setValue(LecternBlock.FACING, Direction.EAST));
        chair(k, cx + 2, y, cz, Direction.WEST);
        if (k.chance(cx, y, cz, 0.6f)) k.chest(x0 + 1, y, z0 + 1, Direction.SOUTH, r);
    }

    /** Armory / smithy: a forge line (anvil, grindstone, smithing table, blast furnace), a rack of barrels and
     *  iron bars against the back wall, a lava cauldron, and a loot chest. */
    private static void armory(MegaKit k, int x0, int z0, int x1, int z1, int y, RandomSource r) {
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        // forge line along one wall
        k.set(x0 + 1, y, cz - 1, Blocks.ANVIL);
        k.set(x0 + 1, y, cz, Blocks.GRINDSTONE);
        k.set(x0 + 1, y, cz + 1, Blocks.SMITHING_TABLE);
        k.set(x1 - 1, y, cz - 1, Blocks.FLETCHING_TABLE);
        k.set(x1 - 1, y, cz + 1, Blocks.TARGET);
        // a weapon rack of barrels & iron bars along the back wall
        for (int x = x0 + 1; x <= x1 - 1; x += 2) {
            k.set(x, y, z0, Blocks.BARREL);
            k.set(x, y + 1, z0, Blocks.IRON_BARS);
        }
        k.set(cx, y, cz, Blocks.BLAST_FURNACE);
        k.set(cx, y, z1, Blocks.LAVA_CAULDRON);
        k.chest(x1 - 1, y, z1 - 1, Direction.NORTH, r);
    }

    /** Kitchen / dining: a cookery line (smoker, furnace, cauldron) with barrels, a dining table with two
     *  chairs, a hanging lantern over the table, a pantry corner, and sometimes a chest. */
    private static void kitchen(MegaKit k, int x0, int z0, int x1, int z1, int y, RandomSource r) {
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        // cookery against one wall
        k.set(x0, y, z0, Blocks.SMOKER);
        k.set(x0 + 1, y, z0, Blocks.FURNACE);
        k.set(x0 + 2, y, z0, Blocks.CAULDRON);
        for (int i = 0; i < 3; i++) k.set(x1 - i, y, z0, Blocks.BARREL);
        // dining table + chairs down the middle
        table(k, cx, y, cz);
        table(k, cx + 1, y, cz);
        chair(k, cx, y, cz + 1, Direction.NORTH);
        chair(k, cx + 1, y, cz - 1, Direction.SOUTH);
        // pantry corner
        k.set(x0, y, z1, Blocks.HAY_BLOCK);
        k.set(x1, y, z1, Blocks.COMPOSTER);
        // hanging lantern above the table
        k.set(cx, y + 3, cz, Blocks.CHAIN);
        k.set(cx, y + 2, cz, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        if (k.chance(cx, y, cz, 0.5f)) k.chest(x1, y, z1 - 1, Direction.WEST, r);
    }

    /** Bedroom: a row of up to four beds along one wall, a barrel and a small desk in the far corner, a rug,
     *  and sometimes a chest. */
    private static void bedroom(MegaKit k, int x0, int z0, int x1, int z1, int y, RandomSource r) {
        Block bed = bedBlock(k);
        boolean alongX = (x1 - x0) >= (z1 - z0);
        // a row of beds along the back wall, feet at the wall
        int n = 0;
        // Beds are spaced three apart, starting one block in from the wall, with at most four.
        // Example: x0 = 0, x1 = 10 places feet at 1, 4 and 7; 10 fails i + 1 <= 9. Each foot
        // touches the wall and its head points into the room.
        for (int i = (alongX ? x0 : z0) + 1; i + 1 <= (alongX ? x1 : z1) - 1 && n < 4; i += 3, n++) {
            if (alongX) bed(k, i, y, z0, Direction.SOUTH, bed);
            else        bed(k, x0, y, i, Direction.EAST, bed);
        }
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        // wardrobe + desk in the far corner, rug in the middle
        k.set(x1, y, z1, Blocks.BARREL);
        table(k, x1 - 1, y, z1);
        k.set(cx, y, cz, Blocks.RED_CARPET);
        if (k.chance(x0, y, z0, 0.55f)) k.chest(x1, y, z0, Direction.WEST, r);
    }

    /** Chapel / shrine: pews facing an altar, a carpet aisle, a candle on the altar and braziers either side.
     *  The altar sits at the far end of the room's long axis. */
    private static void chapel(MegaKit k, int x0, int z0, int x1, int z1, int y, int h, RandomSource r) {
        boolean alongX = (x1 - x0) >= (z1 - z0);
        int mid = alongX ? (z0 + z1) / 2 : (x0 + x1) / 2;
        int lo = alongX ? x0 : z0, hi = alongX ? x1 : z1;
        // pews: stair seats facing the altar at the far end
        for (int i = lo + 2; i <= hi - 3; i += 2) {
            for (int s : new int[]{-2, 2}) {
                int px = alongX ? i : mid + s, pz = alongX ? mid + s : i;
                k.stair(px, y, pz, k.woodStairs, alongX ? Direction.EAST : Direction.SOUTH, false);
            }
        }
        // carpet aisle
        for (int i = lo; i <= hi; i++) {
            for (int w = -1; w <= 1; w++) {
                k.set(alongX ? i : mid + w, y, alongX ? mid + w : i, k.pal.carpet);
            }
        }
        // altar at the far end
        int ax = alongX ? hi : mid, az = alongX ? mid : hi;
        // The altar is placed after the aisle, so it replaces the carpet at the aisle's far end.
        k.set(ax, y, az, k.pal.accent);
        k.set(ax + (alongX ? 0 : 0), y + 1, az, Blocks.CANDLE);
        for (int d : new int[]{-1, 1}) {
            // The two braziers stand on the end wall, two blocks to each side of the altar.
            int px = alongX ? hi : mid + d * 2, pz = alongX ? mid + d * 2 : hi;
            k.brazier(px, y, pz);
        }
    }

    /** Great hall / council: a long table down the middle with chairs on both sides, a lantern on the table,
     *  a cartography table, and sometimes a chest. */
    private static void council(MegaKit k, int x0, int z0, int x1, int z1, int y, RandomSource r) {
        boolean alongX = (x1 - x0) >= (z1 - z0);
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        // long banquet table + chairs
        for (int i = -3; i <= 3; i++) {
            int px = alongX ? cx + i : cx, pz = alongX ? cz : cz + i;
            table(k, px, y, pz);
            // Only i = -2, 0 and 2 get chairs. That gives three pairs along a seven-block table,
            // one chair on each side.
            if (Math.abs(i) <= 2 && i % 2 == 0) {
                chair(k, px + (alongX ? 0 : 1), y, pz + (alongX ? 1 : 0), alongX ? Direction.NORTH : Direction.WEST);
                chair(k, px - (alongX ? 0 : 1), y, pz - (alongX ? 1 : 0), alongX ? Direction.SOUTH : Direction.EAST);
            }
        }
        // lantern on the table centre, map table against the wall
        k.set(cx, y + 2, cz, Blocks.LANTERN);
        k.set(x0, y, cz, Blocks.CARTOGRAPHY_TABLE);
        if (k.chance(cx, y, cz, 0.5f)) k.chest(x1, y, z1, Direction.NORTH, r);
    }

    /** Storehouse: barrels stacked along the walls, hay bales, cobwebs on the side walls, and two chests
     *  — a working storage room rather than a furnished one. */
    private static void storage(MegaKit k, int x0, int z0, int x1, int z1, int y, RandomSource r) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // Only hh values 0..4 place anything. 0..2 place a barrel on the edge cells, and 0
                // stacks a second barrel. 3 places hay on cells where (x+z) is a multiple of 3. 4
                // places a cobweb, only on the x0/x1 walls. Every other value leaves the cell as
                // it is.
                int hh = k.rnd(x, y, z, 12);
                if (hh < 3 && (x == x0 || x == x1 || z == z0 || z == z1)) {
                    k.set(x, y, z, Blocks.BARREL);
                    if (hh == 0) k.set(x, y + 1, z, Blocks.BARREL);
                } else if (hh == 3 && (x + z) % 3 == 0) {
                    k.set(x, y, z, Blocks.HAY_BLOCK);
                } else if (hh == 4 && (x == x0 || x == x1)) {
                    k.set(x, y, z, Blocks.COBWEB);
                }
            }
        }
        // Both chests are placed after the loop, so they replace anything the loop put in those
        // corners.
        k.chest(x0, y, z1, Direction.EAST, r);
        k.chest(x1, y, z0, Direction.WEST, r);
    }

    /** Prison cells: a row of iron-bar cells on both sides of the long axis, each with a small bed (hay) and a
     *  chain, with the cell mouths facing a central walkway. */
    private static void prison(MegaKit k, int x0, int z0, int x1, int z1, int y, RandomSource r) {
        boolean alongX = (x1 - x0) >= (z1 - z0);
        int lo = alongX ? x0 : z0, hi = alongX ? x1 : z1, mid = alongX ? (z0 + z1) / 2 : (x0 + x1) / 2;
        // bar walls one block either side of the centre line
        for (int i = lo + 1; i <= hi - 1; i += 4) {
            for (int s : new int[]{-1, 1}) {
                int wallA = mid + s * 1;
                for (int d = 0; d < 3; d++) {
                    int px = alongX ? i + d : wallA, pz = alongX ? wallA : i + d;
                    if (i + d <= hi - 1) k.fill(px, y, pz, px, y + 2, pz, Blocks.IRON_BARS);
                }
                // Hay lies just outside each bar wall, at mid±2. The chain hangs one block further
                // out at y+3.
                int bx = alongX ? i + 1 : mid + s * 2, bz = alongX ? mid + s * 2 : i + 1;
                k.set(bx, y, bz, Blocks.HAY_BLOCK);
                k.set(alongX ? i + 1 : mid + s * 3, y + 3, alongX ? mid + s * 3 : i + 1, Blocks.CHAIN);
            }
        }
        if (k.chance(x0, y, z0, 0.5f)) k.chest(x1, y, z1, Direction.NORTH, r);
    }

    /** Apothecary / alchemy: a brewing line, cauldrons, bookshelves on a side wall, a workbench with a soul
     *  lantern, an enchanting table, and a chest. */
    private static void alchemy(MegaKit k, int x0, int z0, int x1, int z1, int y, RandomSource r) {
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        // brewing stands on one wall, cauldrons on the opposite
        for (int x = x0 + 1; x <= x1 - 1; x += 2) {
            k.set(x, y, z0, Blocks.BREWING_STAND);
            k.set(x, y, z1, Blocks.CAULDRON);
        }
        // shelves of reagents on a side wall
        for (int z = z0 + 2; z <= z1 - 2; z += 2) {
            k.set(x0, y, z, Blocks.BOOKSHELF);
        }
        // workbench + lantern
        table(k, cx, y, cz);
        k.set(cx, y + 2, cz, Blocks.SOUL_LANTERN);
        k.set(x1, y, cz, Blocks.ENCHANTING_TABLE);
        k.chest(x1, y, z0, Direction.WEST, r);
    }

    /** Treasury: a dais of the palette accent with two chests on it, gold blocks topped by lanterns in the
     *  corners, and scattered gold and amethyst. */
    private static void treasury(MegaKit k, int x0, int z0, int x1, int z1, int y, RandomSource r) {
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        // dais in the middle
        for (int x = cx - 2; x <= cx + 2; x++)
            for (int z = cz - 1; z <= cz + 1; z++) k.set(x, y, z, k.pal.accent);
        k.chestAlways(cx - 1, y + 1, cz, Direction.SOUTH, r);
        k.chestAlways(cx + 1, y + 1, cz, Direction.SOUTH, r);
        // gold blocks and lanterns in the four corners
        for (int sx : new int[]{x0 + 1, x1 - 1}) {
            for (int sz : new int[]{z0 + 1, z1 - 1}) {
                k.set(sx, y, sz, Blocks.GOLD_BLOCK);
                k.set(sx, y + 1, sz, Blocks.LANTERN);
            }
        }
        // scattered gold
        for (int i = 0; i < 6; i++) k.set(x0 + 1 + r.nextInt(Math.max(1, x1 - x0 - 1)),
                y, z0 + 1 + r.nextInt(Math.max(1, z1 - z0 - 1)),
                r.nextBoolean() ? Blocks.GOLD_BLOCK : Blocks.AMETHYST_BLOCK);
    }
}
