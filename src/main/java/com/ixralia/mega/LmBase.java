/*
 * Base for surface landmark archetypes. It stores the id, radius, flatness and spawn rates given
 * to its constructor, and reports a site that is neither underground nor a boss. Sites come from
 * Sites.flat with the radius capped at 44. Its static helpers let subclasses draw in a piece's
 * local frame, where u runs to the right of the facing and w runs forward.
 */
package com.ixralia.mega;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;

/** Chasis común de los arquetipos "landmark": sitio flat (radio acotado a 44), eje forward/right. */
abstract class LmBase implements Archetype {
    private final String id;
    private final int radius;
    private final int flatness;
    private final float chest;
    private final float mob;

    LmBase(String id, int radius, int flatness, float chest, float mob) {
        this.id = id; this.radius = radius; this.flatness = flatness; this.chest = chest; this.mob = mob;
    }

    @Override public String id() { return id; }
    @Override public int radius() { return radius; }
    @Override public boolean underground() { return false; }
    @Override public boolean boss() { return false; }
    @Override public float chestRate() { return chest; }
    @Override public float mobRate() { return mob; }

    @Override
    public Site site(Probe pr, int cx, int cz, RandomSource r) {
        // A radius of 60, for example, still probes only 44.
        return Sites.flat(pr, cx, cz, Math.min(radius, 44), flatness, r);
    }

    // ---- coordenadas locales (u=lateral, w=forward) ----

    static Loc loc(MegaPiece p, int idx) {
        // Reads x, z and a 2D direction value from p[idx+1] to p[idx+3]; p[idx] itself is not
        // read.
        return new Loc(p.p[idx + 1], p.p[idx + 2], Direction.from2DDataValue(p.p[idx + 3]));
    }

    /** Caja rellena (u,y,w).. hasta (u,y,w).. */
    static void lf(MegaKit k, Loc l, int u0, int y0, int w0, int u1, int y1, int w1, Block b) {
        // Rotation can reverse either axis, so the two mapped corners are ordered with min and max
        // before filling.
        int xa = l.x(u0, w0), xb = l.x(u1, w1), za = l.z(u0, w0), zb = l.z(u1, w1);
        k.fill(Math.min(xa, xb), y0, Math.min(za, zb), Math.max(xa, xb), y1, Math.max(za, zb), b);
    }

    static void lc(MegaKit k, Loc l, int u0, int y0, int w0, int u1, int y1, int w1) {
        int xa = l.x(u0, w0), xb = l.x(u1, w1), za = l.z(u0, w0), zb = l.z(u1, w1);
        k.clear(Math.min(xa, xb), y0, Math.min(za, zb), Math.max(xa, xb), y1, Math.max(za, zb));
    }

    static void ls(MegaKit k, Loc l, int u, int y, int w, Block b) { k.set(l.x(u, w), y, l.z(u, w), b); }
}
