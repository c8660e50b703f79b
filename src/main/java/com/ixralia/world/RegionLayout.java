/*
 * Splits the plane into a noise-warped central disc and four outer sectors, and derives a
 * recommended level from distance to the origin; the noise seeds are fixed, so the layout ignores
 * the world seed.
 */
package com.ixralia.world;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

public final class RegionLayout {
    public static final double CENTER_RADIUS = 3_000.0;

    private static final double WARP_SCALE = 2_300.0;
    private static final double WARP_AMOUNT = 520.0;
    private static final double RADIUS_SCALE = 1_700.0;

    private static final double RADIUS_AMOUNT = 380.0;

    private static final SimplexNoise WARP_X = new SimplexNoise(RandomSource.create(2762021393L));
    private static final SimplexNoise WARP_Z = new SimplexNoise(RandomSource.create(1592639215L));
    private static final SimplexNoise RADIUS = new SimplexNoise(RandomSource.create(3237998146L));

    public static Region at(double x, double z) {
        double wx = x + WARP_AMOUNT * WARP_X.getValue(x / WARP_SCALE, z / WARP_SCALE);
        double wz = z + WARP_AMOUNT * WARP_Z.getValue(x / WARP_SCALE + 100, z / WARP_SCALE + 100);
        double radius = CENTER_RADIUS + RADIUS_AMOUNT * RADIUS.getValue(x / RADIUS_SCALE, z / RADIUS_SCALE);
        // Warped coordinates are tested against radius 3000 plus 380 times noise; outside it the
        // larger warped axis picks the sector, with ties going to north or south.
        if (Math.hypot(wx, wz) < radius) return Region.HEARTLANDS;
        if (Math.abs(wz) >= Math.abs(wx)) return wz < 0 ? Region.NORTH : Region.SOUTH;
        return wx > 0 ? Region.EAST : Region.WEST;
    }

    public static int levelAt(double x, double z) {
        // At 1300 blocks out this gives 1 + 10 = 11, and from 12870 blocks on it stays at 100.
        return net.minecraft.util.Mth.clamp(1 + (int) (Math.hypot(x, z) / 130.0), 1, 100);
    }

    private RegionLayout() {}
}
