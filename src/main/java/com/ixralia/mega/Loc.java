/*
 * Converts local coordinates around a piece origin, u to the right and w forward, into world x and
 * z and back, using the unit steps of the forward direction and its clockwise turn.
 */
package com.ixralia.mega;

import net.minecraft.core.Direction;

/** Conversión local (arranque de pieza, forward/right) → mundo. */
public final class Loc {
    public final int ox, oz;
    public final Direction f, r;

    public Loc(int ox, int oz, Direction forward) {
        this.ox = ox;
        this.oz = oz;
        this.f = forward;
        this.r = forward.getClockWise();
    }

    /**
     * Forward NORTH gives r EAST, so x(2,3) = ox+2 and z(2,3) = oz-3.
     */
    public int x(int u, int w) { return ox + r.getStepX() * u + f.getStepX() * w; }

    public int z(int u, int w) { return oz + r.getStepZ() * u + f.getStepZ() * w; }

    /**
     * Because f and r are perpendicular unit steps, projecting the world offset onto each gives
     * back u and w.
     */
    public int u(int x, int z) { return (x - ox) * r.getStepX() + (z - oz) * r.getStepZ(); }

    public int w(int x, int z) { return (x - ox) * f.getStepX() + (z - oz) * f.getStepZ(); }

    /** Dirección mundo de una salida cardinal. */
    public Direction dir(int du, int dw) {
        // dw takes priority over du; with both zero the result is r's opposite, the left side.
        if (dw > 0) return f;
        if (dw < 0) return f.getOpposite();
        return du > 0 ? r : r.getOpposite();
    }

    public int[] box(int u0, int w0, int u1, int w1) {
        // Returns {minX, minZ, maxX, maxZ}, ordered after rotation.
        int xa = x(u0, w0), xb = x(u1, w1), za = z(u0, w0), zb = z(u1, w1);
        return new int[]{Math.min(xa, xb), Math.min(za, zb), Math.max(xa, xb), Math.max(za, zb)};
    }
}
