package com.ixralia.mega;

import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Open-air landmark: optional cleared ground square plus a plugged-in design for the main part. */
final class Wild extends LmBase {

    /** Ruin factor 0-100 is passed in piece params[4]. */
    static final class Ctx {
        final MegaKit k; final RandomSource r; final int G, cx, cz;
        final float ruin; final Loc l; final long seed; final BoundingBox box;

        Ctx(MegaPiece piece, MegaKit kit, RandomSource random) {
            this.k = kit; this.r = random;
            G = piece.p[0]; cx = piece.p[1]; cz = piece.p[2]; ruin = piece.p[4] / 100f;
            l = new Loc(cx, cz, Direction.from2DDataValue(piece.p[3]));
            seed = piece.seed;
            box = piece.getBoundingBox();
        }

        int x(int u, int w) { return l.x(u, w); }
        int z(int u, int w) { return l.z(u, w); }
        Direction dir(int du, int dw) { return l.dir(du, dw);}

        void fill(int u0, int y0, int w0, int u1, int y1, int w1, Block b) { lf(k, l, u0, y0, w0, u1, y1, w1, b); }
        void clear(int u0, int y0, int w0, int u1, int y1, int w1) { lc(k, l, u0, y0, w0, u1, y1, w1); }
        void set(int u, int y, int w, Block b) { ls(k, l, u, y, w, b); }
        void set(int u, int y, int w, BlockState state) { k.set(l.x(u, w), y, l.z(u, w), state); }

        /** Deterministic hash mod 100 for scattering decoration by area. */
        int h(int a, int b, int c) { return MegaKit.hash(seed, a, b, c) % 100; }

        void disc(int u, int y, int w, double rad, Block b) {
            k.cyl(l.x(u, w), l.z(u, w), y, y, rad, b); }
        void cyl(int u, int y0, int y1, int w, double rad, Block b) {
            k.cyl(l.x(u, w), l.z(u, w), y0, y1, rad, b); }
        void cone(int u, int y, int w, double rBase, int height, Block b) {
            for (int i = 0; i < height; i++)
                k.cyl(l.x(u, w), l.z(u, w), y + i, y + i, rBase * (1 - (double) i / height), b); }

        /** Straight line of blocks from one spot to another. */
        void line(int u0, int y0, int w0, int u1, int y1, int w1, Block b) {
            int n = Math.max(Math.abs(u1 - u0), Math.max(Math.abs(y1 - y0), Math.abs(w1 - w0)));
            for (int i = 0; i <= n; i++) {
                double t = n == 0 ? 0 : (double) i / n;
                k.set(l.x((int) Math.round(u0 + (u1 - u0) * t), (int) Math.round(w0 + (w1 - w0) * t)),
                        (int) Math.round(y0 + (y1 - y0) * t),
                        l.z((int) Math.round(u0 + (u1 - u0) * t), (int) Math.round(w0 + (w1 - w0) * t)), b);
            }
        }

        /** Leaf blob kept from decaying so it never pops. */
        void leaves(int u, int y, int w, double rx, double ry, double rz, Block leaf) {
            BlockState state = leaf.defaultBlockState();
            if (state.hasProperty(LeavesBlock.PERSISTENT)) state = state.setValue(LeavesBlock.PERSISTENT, true);
            k.ellipsoid(l.x(u, w), y, l.z(u, w), rx, ry, rz, state);
        }

        /** Ruin decay over a footprint rectangle. */
        void weather(int u0, int y0, int w0, int u1, int y1, int w1, float frac) {
            int xa = l.x(u0, w0), xb = l.x(u1, w1), za = l.z(u0, w0), zb = l.z(u1, w1);
            k.weather(Math.min(xa, xb), y0, Math.min(za, zb), Math.max(xa, xb), y1, Math.max(za, zb),
                    frac, 0.18f);
        }

        /** Ruin decay over the whole piece box. */
        void weatherAll(int top, float mult) {
            k.weather(box.minX(), G, box.minZ(), box.maxX(), top, box.maxZ(), ruin * mult, 0.18f);
        }
    }

    /** The designer run for the main part. */
    private final Consumer<Ctx> design;
    /** Footprint radius and build height above ground. */
    private final int R, top;
    /** Whether the ground part clears and resurfaces the footprint. */
    private final boolean cleared;

    Wild(String kind, int R, int top, float chest, float mob, int flatness, boolean cleared, Consumer<Ctx> design) {
        super("lm_" + kind, R + 4, flatness, chest, mob);
        this.R = R;
        this.top = top;
        this.cleared = cleared;
        this.design = design;
    }

    @Override public void assemble(MegaPlan plan, Archetype.Site s, RandomSource r) {
        int ruin = 20 + r.nextInt(40);
        int[] head = { s.ground(), s.cx(), s.cz(), s.dir(), ruin };
        plan.add(id() + ".ground", s.cx() - R - 3, s.ground() - 12, s.cz() - R - 3,
                s.cx() + R + 3, s.ground() + 6, s.cz() + R + 3, head);
        plan.add(id() + ".main", s.cx() - R, s.ground() - 14, s.cz() - R,
                s.cx() + R, s.ground() + top, s.cz() + R, head);
    }

    @Override public void build(MegaPiece piece, MegaKit kit, RandomSource r) {
        Ctx c = new Ctx(piece, kit, r);
        /*
         * ground piece: clear above ground, lay a foundation below, and resurface the footprint square by hash
         */
        if (piece.part.endsWith(".ground")) {
            if (!cleared) return;
            BoundingBox b = c.box;
            kit.clear(b.minX(), c.G, b.minZ(), b.maxX(), c.G + 6, b.maxZ());
            boolean hell = kit.pal.fiery;
            kit.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), c.G, 12,
                    hell ? Blocks.NETHERRACK : Blocks.DIRT);
            for (int x = b.minX(); x <= b.maxX(); x++) for (int z = b.minZ(); z <=  b.maxZ(); z++) {
                double d = Math.max(Math.abs(x - c.cx), Math.abs(z - c.cz));
                if (d > R + 1) continue;
                int h = MegaKit.hash(piece.seed, x, 3, z) % 100;
                kit.set(x, c.G - 1, z,
                        hell ? (h < 12 ? Blocks.MAGMA_BLOCK : h < 40 ? Blocks.BLACKSTONE :
                                h < 55 ? Blocks.SOUL_SOIL : Blocks.NETHERRACK) :
                                (h < 8 ? Blocks.COARSE_DIRT : h < 12 ? Blocks.PODZOL : Blocks.GRASS_BLOCK));
                if (h > 93 && !hell) kit.set(x, c.G, z, h > 97 ? Blocks.FERN : Blocks.SHORT_GRASS);
                else if (h > 96 && hell) kit.set(x, c.G, z, Blocks.NETHER_SPROUTS);
            }
            return;
        }

        design.accept(c);
        // populate the inner area of the part's own box with mobs
        kit.spawnSome(c.box.minX() + 3, c.box.minZ() + 3, c.box.maxX() - 3, c.box.maxZ() - 3,
                c.G, 3, r);
    }
}
