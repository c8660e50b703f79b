/*
 * Static builders paint set-pieces onto a MegaKit by calling its fill, clear, ring, cylinder,
 * spiral, window and roof helpers in order, so each later call overwrites blocks from earlier
 * ones. The towers and the house follow the same sequence: shell and foundation, hollowing, floor
 * slabs, stairs, openings, lights, then the roof, ending with k.spawn. Y is the ground-floor level
 * and the floor slab sits at Y-1. The island and dripstone builders only place blocks.
 */
package com.ixralia.mega;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;

/** Composite set-pieces beyond basic rooms: towers, houses, floating islands, dripstone spires. */
public final class Builds {

    private Builds() {}

    /** Square tower with an inner spiral staircase, windows and a lit crown. */
    public static void squareTower(MegaKit k, int x0, int z0, int x1, int z1, int Y, int h, int roof, RandomSource r) {
        // Integer midpoints that round toward zero, so x0=10 and x1=21 give cx=15; windows,
        // lanterns and the spawn are centred on them.
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        k.foundation(x0, z0, x1, z1, Y, 14, k.pal.wall);
        k.fill(x0, Y - 1, z0, x1, Y + h, z1, k.pal.wall);                 // walls reach one block above h
        // Hollowing from x0+2 to x1-2 leaves walls two blocks thick, and stopping at Y+h-1 keeps
        // the solid layer at Y+h as a cap for the roof.
        k.clear(x0 + 2, Y, z0 + 2, x1 - 2, Y + h - 1, z1 - 2);
        k.fill(x0 + 2, Y - 1, z0 + 2, x1 - 2, Y - 1, z1 - 2, k.pal.floor);

        // intermediate floors
        for (int f = 1; f * 6 < h; f++) {
            // Slabs go at Y+6f-1 while 6f<h, so h=20 puts floors at Y+5, Y+11 and Y+17.
            k.fill(x0 + 2, Y + f * 6 - 1, z0 + 2, x1 - 2, Y + f * 6 - 1, z1 - 2, k.planks);
        }
        // inner spiral
        int half = Math.max(1, Math.min(x1 - x0, z1 - z0) / 2 - 3);
        k.spiral(cx, cz, Y, Y + h - 1, half, k.planks, k.pal.accent);

        // One band per storey at Y+6f+2 while 6f+3<h, so h=20 gives bands at Y+2, Y+8 and Y+14;
        // the flag alternates between bands.
        for (int f = 0; f * 6 + 3 < h; f++) {
            int y = Y + f * 6 + 2;
            k.window(cx, y, z0, Direction.NORTH, f % 2 == 1);
            k.window(cx, y, z1, Direction.SOUTH, f % 2 == 1);
            k.window(x0, y, cz, Direction.WEST, f % 2 == 1);
            k.window(x1, y, cz, Direction.EAST, f % 2 == 1);
            // The chain at Y+6f+4 sits right under the next floor slab at Y+6f+5, and the lantern
            // hangs below it.
            k.set(cx, y + 2, cz, Blocks.CHAIN);
            k.set(cx, y + 1, cz, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
        // corner pillars
        for (int x : new int[]{x0, x1}) for (int z : new int[]{z0, z1}) k.fill(x, Y, z, x, Y + h - 1, z, k.pal.pillar);

        // Only roof==1 gives a hip roof; any other value gives merlons on the perimeter cells
        // where x+z is even, plus a central brazier.
        if (roof == 1) k.hipRoof(x0 + 1, z0 + 1, x1 - 1, z1 - 1, Y + h + 1, k.pal.accentStairs, k.pal.accent);
        else {
            for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++)
                if ((x == x0 || x == x1 || z == z0 || z == z1) && ((x + z) & 1) == 0)
                    k.set(x, Y + h + 1, z, k.pal.wall);
            k.brazier(cx, Y + h + 1, cz);
        }
        k.spawn(cx + 1, Y, cz, r);
    }

    /** Round tower: a ring stone wall with a central spiral stair and battlements. */
    public static void roundTower(MegaKit k, int cx, int cz, int Y, int rad, int h, int roof, RandomSource r) {
        k.foundationCyl(cx, cz, rad, Y, 14, k.pal.wall);
        k.ring(cx, cz, Y - 1, Y + h, rad, rad - 2, k.pal.wall);
        k.cylClear(cx, cz, Y, Y + h - 1, rad - 2);
        k.cyl(cx, cz, Y - 1, Y - 1, rad - 2, k.pal.floor);
        for (int f = 1; f * 6 < h; f++) {
            k.cyl(cx, cz, Y + f * 6 - 1, Y + f * 6 - 1, rad - 2, k.planks);
        }
        k.spiral(cx, cz, Y, Y + h - 1, 2, k.planks, k.pal.accent);

        for (int f = 0; f * 6 + 3 < h; f++) {
            int y = Y + f * 6 + 2;
            for (Direction d : Direction.Plane.HORIZONTAL)
                k.window(cx + d.getStepX() * (rad - 1), y, cz + d.getStepZ() * (rad - 1), d, f % 2 == 1);
            // The thin outer ring recolours only the wall face at each storey's floor height.
            k.ring(cx, cz, Y + f * 6, Y + f * 6, rad, rad - 0.7, k.pal.accent);
            k.set(cx, y + 2, cz, Blocks.CHAIN);
            k.set(cx, y + 1, cz, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
        // battlements
        k.ring(cx, cz, Y + h - 1, Y + h - 1, rad + 1.2, rad - 0.2, k.pal.accent);
        // Samples on a circle of radius rad+1, with only even indices kept, give up to 4*rad
        // merlons; rad=5 gives 20, and samples that round to the same block coincide.
        int n = rad * 8;
        for (int i = 0; i < n; i++) {
            double ang = i * 2 * Math.PI / n;
            int px = cx + (int) Math.round(Math.cos(ang) * (rad + 1));
            int pz = cz + (int) Math.round(Math.sin(ang) * (rad + 1));
            if (i % 2 == 0) k.set(px, Y + h, pz, k.pal.wall);
        }
        // Caps the open top at Y+h, just inside the wall.
        k.cyl(cx, cz, Y + h, Y + h, rad - 1, k.pal.floor);

        if (roof == 1) k.coneRoof(cx, cz, Y + h + 1, rad, k.pal.accent, k.pal.light);
        else k.brazier(cx, Y + h + 1, cz);
        k.spawn(cx + 1, Y, cz, r);
    }

    /** Compact gabled house with a front door, windows and furnishing. */
    public static void house(MegaKit k, int x0, int z0, int x1, int z1, int Y, Direction door,
                             String interior, RandomSource r) {
        k.foundation(x0, z0, x1, z1, Y, 8, k.pal.wall);
        k.fill(x0, Y - 1, z0, x1, Y - 1, z1, k.pal.floor);
        k.walls(x0, Y, z0, x1, Y + 4, z1, k.pal.wall);
        for (int x : new int[]{x0, x1}) for (int z : new int[]{z0, z1}) k.fill(x, Y, z, x, Y + 4, z, k.log);
        k.clear(x0 + 1, Y, z0 + 1, x1 - 1, Y + 4, z1 - 1);

        // The ridge runs along the longer side, and ties go to X: for x1-x0=8 and z1-z0=6, ridgeX
        // is true.
        boolean ridgeX = (x1 - x0) >= (z1 - z0);
        k.gableRoof(x0, z0, x1, z1, Y + 5, ridgeX, k.woodStairs, k.woodSlab, k.planks);

        int cxm = (x0 + x1) / 2, czm = (z0 + z1) / 2;
        // The door is cut three blocks high at the wall's midpoint with an accent lintel at Y+3.
        // Windows go every third block on the same wall, skipping those within one of the door, so
        // z0=0, z1=10 and czm=5 keep windows at 2 and 8.
        if (door.getAxis() == Direction.Axis.X) {
            int dx = door.getStepX() > 0 ? x1 : x0;
            k.clear(dx, Y, czm, dx, Y + 2, czm);
            k.set(dx, Y + 3, czm, k.pal.accent);
            for (int z = z0 + 2; z <= z1 - 2; z += 3) if (Math.abs(z - czm) > 1) k.window(dx, Y + 1, z, door, false);
        } else {
            int dz = door.getStepZ() > 0 ? z1 : z0;
            k.clear(cxm, Y, dz, cxm, Y + 2, dz);
            k.set(cxm, Y + 3, dz, k.pal.accent);
            for (int x = x0 + 2; x <= x1 - 2; x += 3) if (Math.abs(x - cxm) > 1) k.window(x, Y + 1, dz, door, false);
        }
        // A null interior skips furnishing; the area passed is the space inside the walls.
        if (interior != null) Props.furnish(interior, k, x0 + 1, z0 + 1, x1 - 1, z1 - 1, Y, 5, r);
        k.spawn(cxm, Y, czm, r);
        k.set(cxm, Y + 4, czm, Blocks.LANTERN);
    }

    /** Small floating island: capped stone disc with a rim and lanterns on pillar stubs. */
    public static void island(MegaKit k, int cx, int cz, int r, int topY, int bottomY) {
        // tapered underside
        k.cyl(cx, cz, bottomY, topY - 1, r - 1, k.pal.wall);
        k.cyl(cx, cz, topY - 3, topY - 1, r, k.pal.wall);
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
            double d = Math.sqrt(x * x + z * z);
            if (d > r + 0.5) continue;
            // The rim is any cell farther than r-1.2 from the centre. Inside it, the x/2+z/2
            // parity makes 2x2 checker tiles, but truncation maps x=-1, 0 and 1 to the same value,
            // so the central stripe is three blocks wide.
            Block b = d > r - 1.2 ? k.pal.accent : (((x / 2 + z / 2) & 1) == 0 ? k.pal.floor : k.pal.wall);
            k.set(cx + x, topY, cz + z, b);
            // Clears twelve blocks above each cap cell so the top is open.
            k.fill(cx + x, topY + 1, cz + z, cx + x, topY + 12, cz + z, Blocks.AIR);
        }
        // pillar stubs + lanterns around the rim
        int n = r * 3;
        // Stepping by three through 3r samples places r posts evenly; r=6 gives six posts 60
        // degrees apart.
        for (int i = 0; i < n; i += 3) {
            double a = i * 2 * Math.PI / n;
            int px = cx + (int) Math.round(Math.cos(a) * (r - 0.5));
            int pz = cz + (int) Math.round(Math.sin(a) * (r - 0.5));
            k.set(px, topY + 1, pz, k.pal.pillar);
            k.set(px, topY + 2, pz, Blocks.LANTERN);
        }
    }

    /** Dripstone column of blocks ending in a pointed tip facing dir. */
    public static void dripstone(MegaKit k, int x, int y, int z, int len, Direction dir) {
        // DOWN builds downward; any other direction builds upward.
        int step = dir == Direction.DOWN ? -1 : 1;
        for (int i = 0; i < len; i++) {
            // Only the last block is a pointed tip, so len=1 places just a tip and len<=0 places
            // nothing.
            Block b = i == len - 1 ? Blocks.POINTED_DRIPSTONE : Blocks.DRIPSTONE_BLOCK;
            if (b == Blocks.POINTED_DRIPSTONE) {
                // The tip-direction property only holds UP or DOWN, so dir must be one of those.
                k.set(x, y + step * i, z, b.defaultBlockState()
                        .setValue(PointedDripstoneBlock.TIP_DIRECTION, dir)
                        .setValue(PointedDripstoneBlock.THICKNESS, DripstoneThickness.TIP));
            } else k.set(x, y + step * i, z, b);
        }
    }
}
