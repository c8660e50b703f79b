/*
 * Renders the blocks of a VoxelCanvas into PNG images under a previews directory relative to the
 * working directory. The render overloads draw an isometric diorama and can cut away a quadrant or
 * everything above a height, while top draws a flat map of the highest non-air block in each
 * column. Both read the canvas only through bounds and get. Both turn block states into RGB
 * triples through the shared COLORS cache and into darker or lighter colours through shade.
 */
package com.ixralia.test;

import com.ixralia.mega.VoxelCanvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Renders a voxel canvas to PNG for a visual sanity check (no blocks touched).
 *  Two views: overhead top-down, and an isometric view.
 *  Output: previews/&lt;name&gt;.png relative to the working directory. */
public final class MegaPreview {
    private MegaPreview() {}

    /**
     * Cache of RGB triples per block state. When the mapping function returns null,
     * computeIfAbsent stores nothing, so air is worked out again on every lookup.
     */
    private static final Map<BlockState, int[]> COLORS = new HashMap<>();

    private static int[] color(BlockState s) {
        return COLORS.computeIfAbsent(s, st -> {
            if (st.isAir()) return null;
            if (st.is(Blocks.WATER)) return new int[]{50, 90, 200};
            if (st.is(Blocks.LAVA))  return new int[]{240, 110, 20};
            int c;
            // If the map colour lookup throws, the block falls back to mid grey.
            try { c = st.getMapColor(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).col; }
            catch (RuntimeException e) { c = 0x808080; }
            // A map colour of 0 would draw black, so it is replaced with a light grey.
            if (c == 0) c = 0x909090;
            // Unpacks 0xRRGGBB into its channels; for example 0x3366CC gives {51, 102, 204}.
            return new int[]{(c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF};
        });
    }

    /** Isometric diorama of the whole volume. cutX/cutZ cut away the far quadrant (x &gt; cutX and
     *  z &gt; cutZ) to look down into it; Integer.MIN_VALUE disables the cut. cutY &gt;= 0 drops
     *  everything above that height. */
    public static void render(VoxelCanvas cv, String name, int cutX, int cutZ, int cutY, int a) {
        render(cv, name, cutX, cutZ, cutY, a, cv.bounds());
    }

    /** As {@link #render(VoxelCanvas,String,int,int,int,int)} but previews an arbitrary footprint;
     *  the box is intersected with the canvas's bounds horizontally, keeping the canvas's full height. */
    public static void render(VoxelCanvas cv, String name, int cutX, int cutZ, int cutY, int a, BoundingBox crop) {
        BoundingBox full = cv.bounds();
        // Clamps the crop to the canvas horizontally but always keeps the canvas's full Y range.
        BoundingBox b = new BoundingBox(
                Math.max(crop.minX(), full.minX()), full.minY(), Math.max(crop.minZ(), full.minZ()),
                Math.min(crop.maxX(), full.maxX()), full.maxY(), Math.min(crop.maxZ(), full.maxZ()));
        int nx = b.getXSpan(), nz = b.getZSpan(), ny = b.getYSpan();
        // For example nx=10, nz=6, ny=8 and a=4 give width (16)*4+16=80 and height
        // 16*4/2+32+16=112.
        int width = (nx + nz) * a + 4 * a;
        int height = (nx + nz) * a / 2 + ny * a + 4 * a;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(26, 28, 36));
        g.fillRect(0, 0, width, height);

        // Shifts the origin so the leftmost column (i=0, j=nz-1) lands at sx=3a, leaving a margin
        // of a few tiles.
        final int offX = nz * a + 2 * a, offY = ny * a + 2 * a;
        // Visits cells by increasing i+j diagonals, so cells further back are painted first and
        // nearer cells overdraw them.
        for (int sum = 0; sum <= nx + nz - 2; sum++)
        for (int i = Math.max(0, sum - nz + 1); i <= Math.min(nx - 1, sum); i++) {
            int j = sum - i;
            int x = b.minX() + i, z = b.minZ() + j;
            if (cutX != Integer.MIN_VALUE && x > cutX && z > cutZ) continue;   // far quadrant cut away
            // Goes bottom to top within a column, so higher blocks paint over lower ones.
            for (int k = 0; k < ny; k++) {
                int y = b.minY() + k;
                if (cutY >= 0 && y > cutY) break;                              // above the cut plane
                BlockState s = cv.get(x, y, z);
                int[] col = color(s);
                if (col == null) continue;
                // A face that borders a cut-away cell counts as exposed, so the cut shows solid
                // walls instead of gaps.
                boolean cutNeighbourX = cutX != Integer.MIN_VALUE && (x + 1) > cutX && z > cutZ;
                boolean cutNeighbourZ = cutX != Integer.MIN_VALUE && x > cutX && (z + 1) > cutZ;
                boolean top   = cv.get(x, y + 1, z).isAir() || (cutY >= 0 && y == cutY);
                boolean left  = cv.get(x, y, z + 1).isAir() || cutNeighbourZ;
                boolean right = cv.get(x + 1, y, z).isAir() || cutNeighbourX;
                // A block with all three visible faces covered cannot be seen, so drawing it is
                // skipped.
                if (!(top || left || right)) continue;
                // Isometric projection: each step in x moves a tile right and down, each step in z
                // moves it left and down, and each step in height moves it up by a.
                int sx = (i - j) * a + offX;
                int sy = (i + j) * a / 2 - k * a + offY;
                if (top)
                    poly(g, shade(col, 1.00), new int[]{sx, sx + a, sx, sx - a}, new int[]{sy - a / 2, sy, sy + a / 2, sy});
                if (left)
                    poly(g, shade(col, 0.76), new int[]{sx - a, sx, sx, sx - a}, new int[]{sy, sy + a / 2, sy + a / 2 + a, sy + a});
                if (right)
                    poly(g, shade(col, 0.56), new int[]{sx, sx + a, sx + a, sx}, new int[]{sy + a / 2, sy, sy + a, sy + a / 2 + a});
            }
        }
        g.dispose();
        try {
            File dir = new File("previews");
            // The directory is created if absent. A write failure is rethrown as an unchecked
            // IllegalStateException.
            dir.mkdirs();
            ImageIO.write(img, "png", new File(dir, name + ".png"));
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    /**
     * Scales each channel by f and caps it at 255, so a factor above 1 cannot overflow.
     */
    private static Color shade(int[] c, double f) {
        return new Color(Math.min(255, (int) (c[0] * f)), Math.min(255, (int) (c[1] * f)), Math.min(255, (int) (c[2] * f)));
    }

    private static void poly(Graphics2D g, Color c, int[] xs, int[] ys) {
        g.setColor(c);
        g.fillPolygon(xs, ys, 4);
    }

    public static void top(VoxelCanvas cv, String name, int scale) {
        BoundingBox b = cv.bounds();
        // Pixels of a column that is all air keep the image's initial black.
        BufferedImage img = new BufferedImage(b.getXSpan() * scale, b.getZSpan() * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int x = b.minX(); x <= b.maxX(); x++)
        for (int z = b.minZ(); z <= b.maxZ(); z++) {
            for (int y = b.maxY(); y >= b.minY(); y--) { // highest non-air block under this cell
                int[] col = color(cv.get(x, y, z));
                if (col == null) continue;
                // Brightness rises with height from 0.55 at minY. With a Y span of 10, a block 9
                // above minY gets 0.55+0.405=0.955.
                double f = 0.55 + 0.45 * (y - b.minY()) / Math.max(1, b.getYSpan());
                g.setColor(shade(col, f));
                g.fillRect((x - b.minX()) * scale, (z - b.minZ()) * scale, scale, scale);
                break;
            }
        }
        g.dispose();
        try {
            File dir = new File("previews");
            dir.mkdirs();
            ImageIO.write(img, "png", new File(dir, name + ".png"));
        } catch (IOException e) { throw new IllegalStateException(e); }
    }
}
