package com.ixralia.mega;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Grafting — the step that makes a mega sit on its patch of ground.
 *
 * Within a window around the footprint, ground that stands above the plan is
 * cut down toward it and ground that falls short is filled up toward it, with
 * the effect fading out over the skirt. Near the footprint, soft blocks such as
 * leaves and logs above the new surface are cleared.
 */
public final class Terraform {

    /** Horizontal reach outside the footprint that the grafted ground covers. */
    public static final int SKIRT = 22;
    /** Deepest this terraform will cut into the surface, in blocks. */
    public static final int MAX_CUT = 14;
    /** Highest this terraform will build the surface up, in blocks. */
    public static final int MAX_FILL = 12;

    private Terraform() {}

    public static void run(MegaKit k, int cx, int cz, int R, int G) {
        BoundingBox b = k.c.bounds();
        // The window is clamped to the canvas bounds, so only columns inside it are touched.
        int x0 = Math.max(b.minX(), cx - R - SKIRT), x1 = Math.min(b.maxX(), cx + R + SKIRT);
        int z0 = Math.max(b.minZ(), cz - R - SKIRT), z1 = Math.min(b.maxZ(), cz + R + SKIRT);
        int top = b.maxY(), bottom = b.minY();

        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            // influence falls off with distance beyond the footprint
            int d = Math.max(Math.abs(x - cx), Math.abs(z - cz)) - R;
            double w = d <= 0 ? 1.0 : 1.0 - d / (double) SKIRT;
            if (w <= 0) continue;
            // Example: 5 blocks out, w = 1 - 5/22 ≈ 0.77, which the smooth step raises to about
            // 0.87. At 11 blocks out it stays at 0.5.
            w = w * w * (3.0 - 2.0 * w); // a smooth step, so the seam has no teeth

            int ys = Math.max(bottom, Math.min(top, k.c.groundY(x, z)));
            if (ys <= bottom) continue;
            // The target surface is G - 1, one below the plan's ground. The change is scaled by w
            // and clamped to -14..+12. Example: ys = G + 19 at w = 1 would move -20, so it cuts
            // only 14.
            int yt = ys + (int) Math.max(-MAX_CUT, Math.min(MAX_FILL, Math.round((G - 1 - ys) * w)));

            // The surface block is read before anything is overwritten, so it can be set again on
            // top at the new height.
            BlockState surface = k.get(x, ys, z);
            BlockState sub = k.get(x, Math.max(bottom, ys - 1), z);
            if (yt < ys) {
                for (int y = ys; y > yt; y--) k.set(x, y, z, Blocks.AIR);
                k.set(x, yt, z, surface);
            } else if (yt > ys) {
                // Filling copies the block under the surface, or uses dirt when that block is air
                // or liquid.
                BlockState fill = sub.isAir() || sub.liquid() ? Blocks.DIRT.defaultBlockState() : sub;
                for (int y = ys; y < yt; y++) k.set(x, y, z, fill);
                k.set(x, yt, z, surface);
            }

            // clear soft blocks above the surface near the footprint
            if (w > 0.4) for (int y = yt + 1; y <= Math.min(top, Math.max(yt, ys) + 30); y++) {
                BlockState s = k.get(x, y, z);
                if (!s.isAir() && isSoft(s)) k.set(x, y, z, Blocks.AIR);
            }
        }
    }

    /** Leaves and trunks fall, water and plants drain; stone and earth keep their ground. */
    private static boolean isSoft(BlockState s) {
        return s.isAir() || s.liquid() || s.is(BlockTags.LEAVES) || s.is(BlockTags.LOGS)
                || s.canBeReplaced() || s.is(BlockTags.FLOWERS) || s.is(BlockTags.REPLACEABLE_BY_TREES);
    }
}
