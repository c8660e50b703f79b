/*
 * Collects the pieces an archetype plans for one dungeon, giving each a normalised box and its own
 * seed, and reports the box enclosing them all.
 */
package com.ixralia.mega;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Buffer de piezas que rellenan los arquetipos. */
public final class MegaPlan {
    public final List<MegaPiece> pieces = new ArrayList<>();
    public final String dungeon;
    public final long seed;
    private int counter;

    public MegaPlan(String dungeon, long seed) {
        this.dungeon = dungeon;
        this.seed = seed;
    }

    /**
     * Corners may come in either order. The n-th piece added (n from 1) gets seed·31 + n·7919, so
     * reordering add calls changes the seeds of later pieces.
     */
    public MegaPiece add(String part, int x0, int y0, int z0, int x1, int y1, int z1, int... p) {
        MegaPiece piece = new MegaPiece(dungeon, part,
                new BoundingBox(Math.min(x0, x1), Math.min(y0, y1), Math.min(z0, z1),
                        Math.max(x0, x1), Math.max(y0, y1), Math.max(z0, z1)),
                seed * 31L + (++counter * 7919L), p);
        pieces.add(piece);
        return piece;
    }

    public BoundingBox bounds() {
        // Stays null when no piece was added; otherwise the box grows piece by piece, and the
        // previous box is kept if merging yields nothing.
        BoundingBox b = null;
        for (MegaPiece p : pieces) {
            b = b == null ? p.getBoundingBox()
                    : BoundingBox.encapsulatingBoxes(List.of(b, p.getBoundingBox())).orElse(b);
        }
        return b;
    }
}
