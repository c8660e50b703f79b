/*
 * Chooses build sites from Probe heights: flat takes the least sloped dry candidate among five,
 * and deep sets a floor below the centre's surface; either returns null on rejection and picks a
 * random direction 0–3.
 */
package com.ixralia.mega;

import java.util.Arrays;

import net.minecraft.util.RandomSource;

/** Site selection shared by the archetypes: the least sloped dry spot among
 *  the centre and four shifted candidates, or a floor a fixed depth below
 *  the local surface. */
public final class Sites {
    public static final int MAX_RELIEF = 40;
    private static final int SHIFT = 28;

    private Sites() {}

    public static Archetype.Site flat(Archetype.Probe pr, int cx, int cz, int radius, int maxVariation, RandomSource r) {
        int[][] shifts = {{0, 0}, {SHIFT, 0}, {-SHIFT, 0}, {0, SHIFT}, {0, -SHIFT}};
        int bx = cx, bz = cz, bestRelief = Integer.MAX_VALUE, bground = 0, bcenter = 0;

        for (int[] sh : shifts) {
            int px = cx + sh[0], pz = cz + sh[1];
            int center = pr.height(px, pz);
            if (center < pr.seaLevel() + 3) continue;

            int[] hs = new int[9];
            int n = 0, wet = 0;
            for (int i = -1; i <= 1; i++)
                for (int j = -1; j <= 1; j++) {
                    // Samples a 3×3 grid with spacing radius/2; with radius 44 the samples sit at
                    // offsets -22, 0 and 22.
                    int h = pr.height(px + i * radius / 2, pz + j * radius / 2);
                    if (h < pr.seaLevel() + 1) wet++;
                    hs[n++] = h;
                }
            // One wet sample is tolerated; two or more reject the candidate.
            if (wet > 1) continue;

            int[] sorted = hs.clone();
            Arrays.sort(sorted);
            int relief = sorted[8] - sorted[0];
            if (relief < bestRelief) {
                bestRelief = relief; bx = px; bz = pz;
                bground = sorted[4];
                bcenter = center;
            }
            // Candidates are tried in array order, so a centre with relief of 6 or less wins
            // without probing the shifts.
            if (relief <= 6) break;   // flat enough, stop searching
        }
        // Also reached when every candidate was skipped, since bestRelief stays at
        // Integer.MAX_VALUE.
        if (bestRelief > maxVariation) return null;
        return new Archetype.Site(bx, bz, Math.max(bground, pr.seaLevel() + 3),
                bcenter, bground, r.nextInt(4));
    }

    public static Archetype.Site deep(Archetype.Probe pr, int cx, int cz, int depth, int minSurface, RandomSource r) {
        int surface = pr.height(cx, cz);
        if (surface < pr.seaLevel() + minSurface) return null;
        // The floor stays at least 14 above the world minimum even when depth would reach lower.
        int floorY = Math.max(pr.minY() + 14, surface - depth);
        return new Archetype.Site(cx, cz, surface, surface, floorY, r.nextInt(4));
    }
}
