package com.ixralia.mega;

import com.ixralia.dungeon.DungeonKit;
import com.ixralia.mob.MobKind;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * MegaKit - the extended detail vocabulary on top of {@link Canvas}.
 *
 * <p>Where {@link Canvas} gives single primitives, this layer gives the
 * <b>shapes and set-pieces</b> that turn a box into an architecture:
 * cylinders for towers, spiral staircases, cones for spires, roofs,
 * bridges, windows, statues, altars...</p>
 *
 * <p>It is <b>palette-aware</b> (themes wood, glass and banners off the {@link DungeonKit.Pal})
 * and clamps its region operations to the canvas bounds.</p>
 *
 * <p><b>Stairs as sculpting material:</b> stair blocks placed edge-to-edge with the
 * right FACING become roofs, ramps, arches and capitals.</p>
 */
public final class MegaKit {

    public final Canvas c;
    public final DungeonKit.Pal pal;
    public final long seed;
    public final List<MobKind> mobs;
    public final String boss;

    /// Optional per-piece loot/mob intensity multipliers.
    public float chestRate = 1f, mobRate = 1f;
    /// Landmark flag: when true the boss altar is NOT emitted.
    public boolean landmark = false;

    /// Derived themed blocks.
    public final Block planks, log, woodStairs, woodSlab, fence, trapdoor;
    public final Block crackedWall, mossyWall, glass;

    /// Boss altar at (x,y,z), skipped on landmark pieces.
    public void altar(int x, int y, int z) {
        if (!landmark) c.altar(x, y, z, boss);
    }

    public MegaKit(Canvas c, DungeonKit.Pal pal, Block planks, long seed, List<MobKind> mobs, String boss) {
        this.c = c; this.pal = pal; this.seed = seed; this.mobs = mobs; this.boss = boss;
        this.planks = planks;
        // The wood family comes from stripping "_planks": spruce_planks gives spruce, then
        // spruce_log, spruce_stairs and so on. Any derived id not in the registry falls back to
        // the oak block.
        String wood = BuiltInRegistries.BLOCK.getKey(planks).getPath().replace("_planks", "");
        log = named(wood + "_log", Blocks.OAK_LOG);
        woodStairs = named(wood + "_stairs", Blocks.OAK_STAIRS);
        woodSlab = named(wood + "_slab", Blocks.OAK_SLAB);
        fence = named(wood + "_fence", Blocks.OAK_FENCE);
        trapdoor = named(wood + "_trapdoor", Blocks.OAK_TRAPDOOR);
        String w = BuiltInRegistries.BLOCK.getKey(pal.wall).getPath();
        // Only brick walls that are not already cracked get a cracked_ variant, e.g. stone_bricks
        // becomes cracked_stone_bricks. Everything else, or a missing id, keeps pal.wall.
        crackedWall = (w.contains("brick") && !w.startsWith("cracked")) ? named("cracked_" + w, pal.wall) : pal.wall;
        // stone_bricks becomes mossy_stone_bricks, and any path containing cobblestone maps to
        // mossy cobblestone. Other walls stay pal.wall.
        mossyWall = (w.contains("stone_brick") && !w.startsWith("mossy")) ? named("mossy_" + w, pal.wall)
                : (w.contains("cobblestone") ? Blocks.MOSSY_COBBLESTONE : pal.wall);
        glass = Blocks.GLASS;
    }

    private static Block named(String path, Block fallback) {
        // Only the minecraft namespace is searched, because callers pass just a path.
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        return BuiltInRegistries.BLOCK.containsKey(id) ? BuiltInRegistries.BLOCK.get(id) : fallback;
    }

    // ---- deterministic pseudo-random (position+seed based, no shared state) ----
    /// Stable non-negative per-position hash. Independent of any other state.
    public static int hash(long seed, int x, int y, int z) {
        // x, y and z are widened to long before multiplying, so each term wraps in 64 bits rather
        // than 32.
        long h = seed * 341873128712L + x * 132897987541L + y * 42317861L + z * 15485863L;
        h ^= (h >>> 13); h *= 25214903917L; h ^= (h >>> 17);
        // Masking off the sign bit keeps the result in 0..2^31-1, so callers can take % without
        // getting a negative remainder.
        return (int) (h & 0x7fffffff);
    }

    /// Deterministic random check for a given float probability (0..1). Position-tied.
    public boolean chance(int x, int y, int z, float p) {
        // hash % 10000 lies in 0..9999, so p <= 0 never passes and p >= 1 always passes. With p =
        // 0.25 it passes when the remainder is below 2500.
        return (hash(seed, x, y, z) % 10000) < p * 10000f;
    }

    /// Deterministic int in [0,n) positioned by (x,y,z).
    public int rnd(int x, int y, int z, int n) {
        // seed + 7 keeps this draw apart from chance() at the same cell. n <= 0 is treated as 1,
        // which always gives 0.
        return (hash(seed + 7, x, y, z)) % Math.max(1, n);
    }

    // ================= basics (delegate to Canvas) =================
    public void set(int x, int y, int z, BlockState s) { c.set(x, y, z, s); }
    public void set(int x, int y, int z, Block b) { c.set(x, y, z, b.defaultBlockState()); }
    public BlockState get(int x, int y, int z) { return c.get(x, y, z); }
    /**
     * Out-of-bounds cells count as not air, so cobweb and vines never write outside the canvas.
     */
    public boolean isAir(int x, int y, int z) { return c.in(x, y, z) && c.get(x, y, z).isAir(); }
    public void air(int x, int y, int z) { c.set(x, y, z, Blocks.AIR.defaultBlockState()); }

    /// Solid cuboid, intersected with the canvas bounds first, then filled.
    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState s) {
        BoundingBox b = c.bounds();
        // Each axis is sorted and then intersected with the canvas box. Corners can come in any
        // order, and a region wholly outside gives an empty loop.
        int ax = Math.max(Math.min(x0, x1), b.minX()), bx = Math.min(Math.max(x0, x1), b.maxX());
        int ay = Math.max(Math.min(y0, y1), b.minY()), by = Math.min(Math.max(y0, y1), b.maxY());
        int az = Math.max(Math.min(z0, z1), b.minZ()), bz = Math.min(Math.max(z0, z1), b.maxZ());
        for (int x = ax; x <= bx; x++) for (int y = ay; y <= by; y++) for (int z = az; z <= bz; z++) c.set(x, y, z, s);
    }
    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block b) { fill(x0, y0, z0, x1, y1, z1, b.defaultBlockState()); }
    /// Air out a cuboid (bounds-clamped) - carve interiors / doorways.
    public void clear(int x0, int y0, int z0, int x1, int y1, int z1) { fill(x0, y0, z0, x1, y1, z1, Blocks.AIR.defaultBlockState()); }

    /// Re-skin every non-air block in a bounds-clamped region to {@code block} (air untouched).
    public void lining(int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        // Any non-air state is reskinned, fluids included.
        BoundingBox b = c.bounds();
        int ax = Math.max(Math.min(x0, x1), b.minX()), bx = Math.min(Math.max(x0, x1), b.maxX());
        int ay = Math.max(Math.min(y0, y1), b.minY()), by = Math.min(Math.max(y0, y1), b.maxY());
        int az = Math.max(Math.min(z0, z1), b.minZ()), bz = Math.min(Math.max(z0, z1), b.maxZ());
        BlockState s = block.defaultBlockState();
        for (int x = ax; x <= bx; x++) for (int y = ay; y <= by; y++) for (int z = az; z <= bz; z++)
            if (!c.get(x, y, z).isAir()) c.set(x, y, z, s);
    }

    /// Fill only the AIR cells of a bounds-clamped region with {@code block} (everything else untouched).
    public void fillAir(int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        BoundingBox b = c.bounds();
        int ax = Math.max(Math.min(x0, x1), b.minX()), bx = Math.min(Math.max(x0, x1), b.maxX());
        int ay = Math.max(Math.min(y0, y1), b.minY()), by = Math.min(Math.max(y0, y1), b.maxY());
        int az = Math.max(Math.min(z0, z1), b.minZ()), bz = Math.min(Math.max(z0, z1), b.maxZ());
        BlockState s = block.defaultBlockState();
        for (int x = ax; x <= bx; x++) for (int y = ay; y <= by; y++) for (int z = az; z <= bz; z++)
            if (c.get(x, y, z).isAir()) c.set(x, y, z, s);
    }

    /// Hollow box: all six faces of the region, interior untouched.
    public void shellBox(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
        // Edges and corners are written by more than one face, which is harmless because every
        // write uses the same block.
        fill(x0, y0, z0, x1, y0, z1, b);   // bottom
        fill(x0, y1, z0, x1, y1, z1, b);   // top
        fill(x0, y0, z0, x0, y1, z1, b);   // west
        fill(x1, y0, z0, x1, y1, z1, b);   // east
        fill(x0, y0, z0, x1, y1, z0, b);   // north
        fill(x0, y0, z1, x1, y1, z1, b);   // south
    }

    /// Walls only of a box region (4 vertical faces) - like a hollow building shell.
    public void walls(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
        fill(x0, y0, z0, x0, y1, z1, b);
        fill(x1, y0, z0, x1, y1, z1, b);
        fill(x0, y0, z0, x1, y1, z0, b);
        fill(x0, y0, z1, x1, y1, z1, b);
    }

    // ================= cylinders / rings (x/z disc, bounds-clamped) =============
    /// Solid cylinder centred (cx, cz) radius r, y0..y1.
    public void cyl(int cx, int cz, int y0, int y1, double r, BlockState s) {
        BoundingBox b = c.bounds();
        int ax = Math.max((int) Math.floor(cx - r), b.minX()), bx = Math.min((int) Math.ceil(cx + r), b.maxX());
        int az = Math.max((int) Math.floor(cz - r), b.minZ()), bz = Math.min((int) Math.ceil(cz + r), b.maxZ());
        int ay = Math.max(Math.min(y0, y1), b.minY()), by = Math.min(Math.max(y0, y1), b.maxY());
        // Using (r + 0.5)^2 rounds the disc out. r = 2 gives 6.25, which takes (2,1) at distance²
        // 5 but not (2,2) at 8. r = 0 leaves just the centre.
        double rr = (r + 0.5) * (r + 0.5);
        for (int x = ax; x <= bx; x++) for (int z = az; z <= bz; z++) {
            int dx = x - cx, dz = z - cz;
            if (dx * dx + dz * dz > rr) continue;
            for (int y = ay; y <= by; y++) c.set(x, y, z, s);
        }
    }
    public void cyl(int cx, int cz, int y0, int y1, double r, Block b) { cyl(cx, cz, y0, y1, r, b.defaultBlockState()); }
    /// Air out a whole cylinder of radius r.
    public void cylClear(int cx, int cz, int y0, int y1, double r) { cyl(cx, cz, y0, y1, r, Blocks.AIR.defaultBlockState()); }

    /// Ring band (annulus) rOut..rIn - floors, balconies, crown rings.
    public void ring(int cx, int cz, int y0, int y1, double rOut, double rIn, Block block) {
        BoundingBox b = c.bounds();
        int ax = Math.max((int) Math.floor(cx - rOut), b.minX()), bx = Math.min((int) Math.ceil(cx + rOut), b.maxX());
        int az = Math.max((int) Math.floor(cz - rOut), b.minZ()), bz = Math.min((int) Math.ceil(cz + rOut), b.maxZ());
        int ay = Math.max(Math.min(y0, y1), b.minY()), by = Math.min(Math.max(y0, y1), b.maxY());
        double ro = (rOut + 0.5) * (rOut + 0.5), ri = (rIn + 0.5) * (rIn + 0.5);
        BlockState s = block.defaultBlockState();
        for (int x = ax; x <= bx; x++) for (int z = az; z <= bz; z++) {
            int dx = x - cx, dz = z - cz;
            double d = dx * dx + dz * dz;
            // Cells at or inside the inner radius are skipped, so the band is hollow. rOut 3 and
            // rIn 1 give 12.25 and 2.25: (1,1) at 2 is out and (2,0) at 4 is in.
            if (d > ro || d <= ri) continue;
            for (int y = ay; y <= by; y++) c.set(x, y, z, s);
        }
    }

    // ================= ellipsoid / dome / bubble (rx,ry,rz semi-axes) ===========
    /// Solid ellipsoid centred (cx,cy,cz) with semi-axes rx,ry,rz - domes, planetoids, caverns.
    public void ellipsoid(int cx, int cy, int cz, double rx, double ry, double rz, BlockState s) {
        BoundingBox b = c.bounds();
        int ax = Math.max((int) Math.floor(cx - rx), b.minX()), bx = Math.min((int) Math.ceil(cx + rx), b.maxX());
        int ay = Math.max((int) Math.floor(cy - ry), b.minY()), by = Math.min((int) Math.ceil(cy + ry), b.maxY());
        int az = Math.max((int) Math.floor(cz - rz), b.minZ()), bz = Math.min((int) Math.ceil(cz + rz), b.maxZ());
        for (int x = ax; x <= bx; x++) for (int y = ay; y <= by; y++) for (int z = az; z <= bz; z++) {
            double dx = (x - cx) / rx, dy = (y - cy) / ry, dz = (z - cz) / rz;
            // There is no half-block padding here, unlike cyl. A zero semi-axis makes the ratio
            // NaN or infinite, so nothing is placed.
            if (dx * dx + dy * dy + dz * dz <= 1.0) c.set(x, y, z, s);
        }
    }

    // ================= STAIR PRIMITIVES (the sculpting material) ================
    /// One stair block, oriented so it CLIMBS toward {@code ascend}. {@code top} flips it
    /// upside-down (overhang / ceiling layer). Stairs are the basic unit of slope art.
    public void stair(int x, int y, int z, Block stairs, Direction ascend, boolean top) {
        c.set(x, y, z, stairs.defaultBlockState()
                .setValue(StairBlock.FACING, ascend)
                .setValue(StairBlock.HALF, top ? Half.TOP : Half.BOTTOM));
    }

    /// Place a SLAB at (x,y,z), top or bottom half (plain default state if it has no slab type).
    public void slab(int x, int y, int z, Block slab, boolean top) {
        BlockState s = slab.defaultBlockState();
        // A block without a slab TYPE is placed in its default state.
        c.set(x, y, z, s.hasProperty(SlabBlock.TYPE)
                ? s.setValue(SlabBlock.TYPE, top ? SlabType.TOP : SlabType.BOTTOM) : s);
    }

    /// Flight of stairs: a {@code steps}-deep run climbing in {@code dir}, {@code 2*halfWidth+1} wide.
    /// Carves headroom. halfWidth 0 = single flight; 1 = three-wide staircase.
    public void flight(int x, int y, int z, Direction dir, int steps, int halfWidth, Block stairs) {
        // Width runs along the clockwise side of dir, so halfWidth extends equally on both sides
        // of the centre line.
        Direction side = dir.getClockWise();
        for (int i = 0; i < steps; i++) {
            for (int w = -halfWidth; w <= halfWidth; w++) {
                int px = x + dir.getStepX() * i + side.getStepX() * w;
                int pz = z + dir.getStepZ() * i + side.getStepZ() * w;
                stair(px, y + i, pz, stairs, dir, false);
                fill(px, y + i + 1, pz, px, y + i + 3, pz, Blocks.AIR); // headroom
                fill(px, y, pz, px, y + i - 1, pz, pal.wall);            // fill below
            }
        }
    }

    /// Spiral staircase walking the square perimeter of radius {@code half} around (cx,cz), from y0..y1.
    /// One revolution per {@code 8*half} layers; every 6th step uses {@code accent} instead of {@code step}.
    public void spiral(int cx, int cz, int y0, int y1, int half, Block step, Block accent) {
        // offsets around the square perimeter, one per step
        int n = 8 * half;
        // The four edge runs add (2*half+1) + 2*half + 2*half + (2*half-1) = 8*half cells, so k
        // ends exactly at n; half = 2 gives 16 offsets. half must be at least 1: with 0 the array
        // is empty and i % n divides by zero.
        int[][] ring = new int[n][2];
        int k = 0;
        for (int i = -half; i <= half; i++) { ring[k++] = new int[]{i, -half}; }       // N
        for (int i = -half + 1; i <= half; i++) { ring[k++] = new int[]{half, i}; }    // E
        for (int i = half - 1; i >= -half; i--) { ring[k++] = new int[]{i, half}; }    // S
        for (int i = half - 1; i >= -half + 1; i--) { ring[k++] = new int[]{-half, i}; } // W
        for (int i = 0; i <= y1 - y0; i++) {
            // The climb rises one block per perimeter cell, so a full turn takes n layers and then
            // repeats from the (-half, -half) corner.
            int[] p = ring[i % n];
            int y = y0 + i;
            set(cx + p[0], y, cz + p[1], (i % 6 == 0) ? accent : step);
            fill(cx + p[0], y + 1, cz + p[1], cx + p[0], y + 3, cz + p[1], Blocks.AIR);
        }
    }

    /// Column: accent base, pillar shaft, accent capital ringed by upside-down accent stairs. h = total height.
    public void column(int x, int y, int z, int h) {
        set(x, y, z, pal.accent);                                 // base
        fill(x, y + 1, z, x, y + h - 1, z, pal.pillar);           // shaft
        set(x, y + h, z, pal.accent);                             // capital
        // The four stairs ring the capital at y + h, upside-down and facing back toward the
        // column.
        for (Direction d : Direction.Plane.HORIZONTAL)
            stair(x + d.getStepX(), y + h, z + d.getStepZ(), pal.accentStairs, d.getOpposite(), true);
    }

    /// Tapered buttress on the OUTSIDE of a wall at (x,y,z) facing {@code out}; height {@code h},
    /// reaching 2 blocks out at the base and tapering toward the wall.
    public void buttress(int x, int y, int z, Direction out, int h) {
        for (int i = 0; i < h; i++) {
            // Integer division keeps i*2/h at 0 or 1 for i < h, so w is 2 for the lower part and 1
            // for the upper part, never 0. h = 6 gives reaches 2,2,2,1,1,1.
            int w = Math.max(0, 2 - (i * 2 / Math.max(1, h)));
            for (int k = 0; k <= w; k++)
                set(x + out.getStepX() * k, y + i, z + out.getStepZ() * k, pal.wall);
        }
        // The cap sits one layer above the last course: an upside-down stair one block out, facing
        // the wall, and an accent block on the wall line.
        stair(x + out.getStepX(), y + h, z + out.getStepZ(), pal.stairs, out.getOpposite(), true);
        set(x, y + h, z, pal.accent);
    }

    /// Hanging chandelier: {@code chain} chain blocks down from (x,y,z) and a hanging lantern below.
    public void chandelier(int x, int y, int z, int chain) {
        // The chain runs from y down to y - chain + 1 and the lantern hangs just below it; chain 0
        // puts the lantern at y itself.
        for (int i = 0; i < chain; i++) set(x, y - i, z, Blocks.CHAIN);
        set(x, y - chain, z, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
    }

    /// Free-standing brazier at (x,y,z): accent base + campfire (soul campfire for some non-fiery themes).
    public void brazier(int x, int y, int z) {
        set(x, y, z, pal.accent);
        set(x, y + 1, z, pal.fiery ? Blocks.CAMPFIRE : (Math.floorMod(pal.key.hashCode(), 2) == 0 ? Blocks.CAMPFIRE : Blocks.SOUL_CAMPFIRE));
    }

    /// Wall torch at (x,y,z) with its FACING set to {@code onWall}.
    public void torch(int x, int y, int z, Direction onWall) {
        set(x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(WallTorchBlock.FACING, onWall));
    }

    /// Statue on a pedestal at (x,y,z): stacked body, stair arms, a blade in front and a crown.
    public void statue(int x, int y, int z, Direction facing) {
        set(x, y, z, pal.accent);                       // pedestal base
        set(x, y + 1, z, pal.floorSlab);                // step
        set(x, y + 2, z, pal.pillar);                   // body
        set(x, y + 3, z, pal.wall);                     // torso
        set(x, y + 4, z, Blocks.CHISELED_STONE_BRICKS); // head
        Direction side = facing.getClockWise();
        stair(x + side.getStepX(), y + 3, z + side.getStepZ(), pal.stairs, side.getOpposite(), false); // arms
        stair(x - side.getStepX(), y + 3, z - side.getStepZ(), pal.stairs, side, false);
        set(x + facing.getStepX(), y + 3, z + facing.getStepZ(), pal.post); // sword/blade
        set(x, y + 5, z, Blocks.IRON_BARS);             // crown
    }

    /// Arch over a doorway: two 2-high accent pillars + a stair-built arch at y+1.
    /// {@code across} = direction spanning the opening, {@code halfWidth} = distance from centre to each pillar.
    public void arch(int x, int y, int z, Direction across, int halfWidth) {
        Direction a = across, b = across.getOpposite();
        for (int i = -halfWidth; i <= halfWidth; i++) {
            int px = x + a.getStepX() * i, pz = z + a.getStepZ() * i;
            // With halfWidth 2, cells -2 and 2 get 2-high pillars, -1 and 1 get upside-down stairs
            // facing their own pillar, and 0 gets an accent block. With halfWidth 1 only the
            // centre stair remains, facing across.
            if (Math.abs(i) == halfWidth) { set(px, y, pz, pal.accent); set(px, y + 1, pz, pal.accent); }
            else if (Math.abs(i) == halfWidth - 1) { stair(px, y + 1, pz, pal.accentStairs, i < 0 ? b : a, true); }
            else set(px, y + 1, pz, pal.accent);
        }
    }

    /// A 1x2 window of tinted glass (or iron bars for a dungeon cell) on a wall face, with a stair lintel.
    public void window(int x, int y, int z, Direction out, boolean bars) {
        // bars swaps the tinted glass for iron bars. The lintel faces inward, away from out.
        BlockState pane = bars ? Blocks.IRON_BARS.defaultBlockState() : tinted();
        set(x, y, z, pane);
        set(x, y + 1, z, pane);
        stair(x, y + 2, z, pal.stairs, out.getOpposite(), true); // top
        slab(x, y - 1, z, pal.slab, false);                     // ledge
    }

    /// Best-effort tinted glass of the theme carpet colour (plain glass if missing).
    private BlockState tinted() {
        // The carpet path minus "_carpet" names the colour, so red_carpet gives red_stained_glass.
        // A carpet with no matching glass falls back to plain glass.
        String n = BuiltInRegistries.BLOCK.getKey(pal.carpet).getPath().replace("_carpet", "");
        return named(n + "_stained_glass", Blocks.GLASS).defaultBlockState();
    }

    /// A tall narrow window: glass from y..y+2 with an upside-down accent stair on top.
    public void tallWindow(int x, int y, int z, Direction out) {
        BlockState g = tinted();
        fill(x, y, z, x, y + 2, z, g);
        set(x, y + 3, z, pal.accentStairs.defaultBlockState()
                .setValue(StairBlock.FACING, out.getOpposite())
                .setValue(StairBlock.HALF, Half.TOP));
    }

    /// Hanging wall banner of the theme colour at (x,y,z) facing {@code onWall}.
    public void banner(int x, int y, int z, Direction onWall) {
        String n = BuiltInRegistries.BLOCK.getKey(pal.carpet).getPath().replace("_carpet", "");
        // This uses the same colour rule as tinted(); without a matching wall banner, the red one
        // is used.
        Block b = named(n + "_wall_banner", Blocks.RED_WALL_BANNER);
        BlockState s = b.defaultBlockState();
        if (s.hasProperty(WallBannerBlock.FACING))
            s = s.setValue(WallBannerBlock.FACING, onWall);
        set(x, y, z, s);
    }

    /// Crenellation row: wall blocks at every OTHER position along the edge (x0,z0)-(x1,z1)
    /// at height y - classic battlement. Pairs with {@link #walls} for ramparts.
    public void crenellate(int x0, int z0, int x1, int z1, int y) {
        // Merlons follow the parity of x + z in world coordinates, not the start of the edge. A
        // rectangle rather than a line gets a checkerboard. & 1 also gives the right parity for
        // negative sums.
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++)
                if (((x + z) & 1) == 0 && !isInteriorEdge(x, z, x0, z0, x1, z1))
                    set(x, y, z, pal.wall);
    }
    private static boolean isInteriorEdge(int x, int z, int x0, int z0, int x1, int z1) { return false; }

    // ================= ROOFS ===================================================
    /// Gable (A-frame) roof over a footprint (x0,z0)-(x1,z1) at eave y. {@code alongX}
    /// = the ridge runs along X. Built of stairs climbing toward the ridge, a solid ridge
    /// and solid gable ends. {@code slab} is not used.
    public void gableRoof(int x0, int z0, int x1, int z1, int y, boolean alongX, Block stairs, Block slab, Block solid) {
        int lo = alongX ? z0 : x0, hi = alongX ? z1 : x1;   // eave rows
        int a0 = alongX ? x0 : z0, a1 = alongX ? x1 : z1;   // length span
        // Example: lo 0 and hi 6 give 4 layers. The loop pairs rows (-1,7), (0,6), (1,5), (2,4)
        // and ends with a solid ridge at row 3. An odd span like 0..5 ends with two stairs side by
        // side and no ridge block.
        int layers = (hi - lo) / 2 + 1;
        for (int i = 0; i < layers + 1; i++) {
            int l = lo - 1 + i, h2 = hi + 1 - i;
            if (l > h2) break;
            int yy = y + i;
            // eave overhang: extend one block beyond the slope
            for (int a = a0 - 1; a <= a1 + 1; a++) {
                if (l == h2) { set(alongX ? a : l, yy, alongX ? l : a, solid); continue; }
                if (alongX) {
                    stair(a, yy, l, stairs, Direction.SOUTH, false);   // slopes up to south(+z)
                    stair(a, yy, h2, stairs, Direction.NORTH, false);  // slopes up to north(-z)
                    // Clearing between the two slopes on each layer hollows the attic under the
                    // roof.
                    if (h2 - l >= 2) fill(a, yy, l + 1, a, yy, h2 - 1, Blocks.AIR);
                } else {
                    stair(l, yy, a, stairs, Direction.EAST, false);
                    stair(h2, yy, a, stairs, Direction.WEST, false);
                    if (h2 - l >= 2) fill(l + 1, yy, a, h2 - 1, yy, a, Blocks.AIR);
                }
            }
        }
        // solid gable end walls at both ends of the ridge
        for (int i = 0; i < layers; i++) {
            int l = lo + i, h2 = hi - i;
            if (l > h2) break;
            for (int end : new int[]{a0, a1}) {
                int yy = y + i;
                if (alongX) fill(end, yy, l, end, yy, h2, solid);
                else fill(l, yy, end, h2, yy, end, solid);
            }
        }
    }

    /// Hip roof (pyramid) over footprint at eave y: four slopes meeting the ridge.
    public void hipRoof(int x0, int z0, int x1, int z1, int y, Block stairs, Block solid) {
        int i = 0;
        // The first ring starts one block outside the footprint as eave overhang. Each pass moves
        // every side in by one and rises one layer.
        int ax0 = x0 - 1, az0 = z0 - 1, ax1 = x1 + 1, az1 = z1 + 1;
        // The loop stops once either span crosses, so a long footprint ends on a line of cells. A
        // 5x5 footprint (0..4) gives rings 7, 5, 3 and 1 wide, then the cap at y + 4.
        while (ax0 <= ax1 && az0 <= az1) {
            int yy = y + i;
            for (int x = ax0; x <= ax1; x++) for (int z = az0; z <= az1; z++) {
                boolean edgeX = (x == ax0 || x == ax1), edgeZ = (z == az0 || z == az1);
                if (!edgeX && !edgeZ) continue;
                // Corner cells, where two slopes meet, take a solid block instead of a stair.
                if (edgeX && edgeZ) { set(x, yy, z, solid); continue; }
                if (x == ax0) stair(x, yy, z, stairs, Direction.EAST, false);
                else if (x == ax1) stair(x, yy, z, stairs, Direction.WEST, false);
                else if (z == az0) stair(x, yy, z, stairs, Direction.SOUTH, false);
                else stair(x, yy, z, stairs, Direction.NORTH, false);
            }
            ax0++; az0++; ax1--; az1--; i++;
        }
        set((x0 + x1) / 2, y + i, (z0 + z1) / 2, solid);
    }

    /// Conical spire (tower roof): stacked block rings shrinking one per layer from radius r+1 at y,
    /// capped with {@code top} and a lightning rod.
    public void coneRoof(int cx, int cz, int y, int r, Block block, Block top) {
        int q = 2;
        int rr = r + 1, yy = y;
        while (rr >= 1) {
            // With rIn = rr - 1.5 the band keeps cells whose distance² is above (rr-1)^2 and at
            // most (rr+0.5)^2; rr = 4 keeps 9 < d <= 20.25.
            ring(cx, cz, yy, yy, rr, rr - 1.5, block);
            // At radius 2 and below, the band alone would leave the centre open, so a solid disc
            // closes it.
            if (rr <= 2) cyl(cx, cz, yy, yy, rr, block);
            // The last layer is at y + r, so the top block lands at y + r + 1 and the rod at y + r
            // + 2.
            if (rr == 1) { set(cx, yy + 1, cz, top); set(cx, yy + 2, cz, Blocks.LIGHTNING_ROD); }
            rr--; yy += (q > 1 && rr % 2 == 0) ? 1 : 1;
        }
    }

    // ================= BRIDGES =================================================
    /// Flat bridge deck between two points at a fixed deck y, with left/right railings,
    /// lamps and braces. Runs along the major axis.
    public void bridge(int x0, int z0, int x1, int z1, int y, int half) {
        // When both spans are equal, X is chosen as the run axis.
        boolean alongX = Math.abs(x1 - x0) >= Math.abs(z1 - z0);
        int lo = alongX ? Math.min(x0, x1) : Math.min(z0, z1);
        int hi = alongX ? Math.max(x0, x1) : Math.max(z0, z1);
        // The deck is centred on the midpoint of the cross coordinate, so two diagonal points give
        // a straight deck along the major axis.
        int mid = alongX ? (z0 + z1) / 2 : (x0 + x1) / 2;
        for (int i = lo; i <= hi; i++) {
            for (int w = -half; w <= half; w++) {
                int x = alongX ? i : mid + w, z = alongX ? mid + w : i;
                set(x, y, z, Math.abs(w) == half ? pal.accent : pal.floor);
                // Headroom is cleared before the railing post is set, so the post at y + 1
                // survives.
                clearAbove(x, y + 1, z, 3);
                if (Math.abs(w) == half) set(x, y + 1, z, pal.post); // railings
            }
            // lamps every 6
            if ((i - lo) % 6 == 3) {
                // Lamps sit at offsets 3, 9, 15... from lo on both railings: a pillar over the
                // post and a lantern above it.
                for (int w : new int[]{-half, half}) {
                    int x = alongX ? i : mid + w, z = alongX ? mid + w : i;
                    set(x, y + 2, z, pal.pillar); set(x, y + 3, z, Blocks.LANTERN);
                }
            }
            // braces below every 8
            if ((i - lo) % 8 == 4) {
                // Braces fall at offsets 4, 12, 20.... Each hangs three blocks, with a pillar on
                // the centre line and wall elsewhere.
                for (int w = -half; w <= half; w++) {
                    int x = alongX ? i : mid + w, z = alongX ? mid + w : i;
                    for (int d = 1; d <= 3; d++) set(x, y - d, z, Math.abs(w) <= 0 ? pal.pillar : pal.wall);
                }
            }
        }
    }
    /**
     * Only in-bounds, non-air cells are written.
     */
    private void clearAbove(int x, int y, int z, int n) { for (int i = 0; i < n; i++) if (c.in(x, y + i, z) && !c.get(x, y + i, z).isAir()) air(x, y + i, z); }

    // ================= WEATHERING / POLISH =====================================
    /// Weather a region in place: knock out a fraction of blocks and crack/moss wall blocks.
    /// {@code breakFrac} = removal chance, scaled up with height in the region;
    /// {@code crackFrac} = chance of turning a surviving wall block into its cracked/mossy variant.
    /// Chests, spawners, chains and lanterns are left alone. Deterministic per position.
    public void weather(int x0, int y0, int z0, int x1, int y1, int z1, float breakFrac, float crackFrac) {
        BoundingBox b = c.bounds();
        int ax = Math.max(Math.min(x0, x1), b.minX()), bx = Math.min(Math.max(x0, x1), b.maxX());
        int ay = Math.max(Math.min(y0, y1), b.minY()), by = Math.min(Math.max(y0, y1), b.maxY());
        int az = Math.max(Math.min(z0, z1), b.minZ()), bz = Math.min(Math.max(z0, z1), b.maxZ());
        for (int x = ax; x <= bx; x++) for (int y = ay; y <= by; y++) for (int z = az; z <= bz; z++) {
            BlockState s = c.get(x, y, z);
            if (s.isAir() || s.is(Blocks.CHEST) || s.is(Blocks.SPAWNER) || s.is(Blocks.CHAIN) || s.is(Blocks.LANTERN)) continue;
            // up runs from 0 at y0 to 1 at y1 and is measured from y0 as passed, not from the
            // clamped start. If y0 is above y1 it is never positive, so nothing breaks.
            float up = (float) (y - y0) / Math.max(1, y1 - y0); // ruin decays upward
            // seed + 99 keeps this draw apart from chance() and rnd() at the same cell.
            int h = hash(seed + 99, x, y, z) % 10000;
            // Breaking and cracking share one hash draw. h below breakFrac*up*10000 becomes air,
            // and the next crackFrac*10000 values crack or moss a wall block. With breakFrac 0.4
            // and crackFrac 0.2 at up 0.5, h < 2000 breaks and 2000..3999 cracks.
            if (h < breakFrac * up * 10000f) { c.set(x, y, z, Blocks.AIR.defaultBlockState()); continue; }
            if (h < (breakFrac * up + crackFrac) * 10000f && s.is(pal.wall))
                c.set(x, y, z, (pal.overgrown ? mossyWall : crackedWall).defaultBlockState());
        }
    }

    /// Foundation underpinning: columns of {@code block} down from {@code y - 1}, at most
    /// {@code depth} deep, for a footprint. Each column stops at the first solid, non-replaceable, dry block.
    public void foundation(int x0, int z0, int x1, int z1, int y, int depth, Block block) {
        BoundingBox b = c.bounds();
        int ax = Math.max(Math.min(x0, x1), b.minX()), bx = Math.min(Math.max(x0, x1), b.maxX());
        int az = Math.max(Math.min(z0, z1), b.minZ()), bz = Math.min(Math.max(z0, z1), b.maxZ());
        BlockState s = block.defaultBlockState();
        for (int x = ax; x <= bx; x++) for (int z = az; z <= bz; z++)
            for (int yy = y - 1; yy >= y - depth && c.in(x, yy, z); yy--) {
                BlockState cur = c.get(x, yy, z);
                // Air, replaceable blocks and anything holding fluid, including waterlogged
                // blocks, are overwritten. A column stops at the first dry solid block or where
                // c.in fails. depth 0 places nothing.
                if (!cur.isAir() && !cur.canBeReplaced() && cur.getFluidState().isEmpty()) break;
                c.set(x, yy, z, s);
            }
    }

    /// Cylindrical foundation (towers): same as {@link #foundation} over a disc of radius r.
    public void foundationCyl(int cx, int cz, double r, int y, int depth, Block block) {
        BoundingBox b = c.bounds();
        int ax = Math.max((int) Math.floor(cx - r), b.minX()), bx = Math.min((int) Math.ceil(cx + r), b.maxX());
        int az = Math.max((int) Math.floor(cz - r), b.minZ()), bz = Math.min((int) Math.ceil(cz + r), b.maxZ());
        BlockState s = block.defaultBlockState();
        double rr = (r + 0.5) * (r + 0.5);
        for (int x = ax; x <= bx; x++) for (int z = az; z <= bz; z++) {
            if ((x - cx) * (x - cx) + (z - cz) * (z - cz) > rr) continue;
            for (int yy = y - 1; yy >= y - depth && c.in(x, yy, z); yy--) {
                BlockState cur = c.get(x, yy, z);
                if (!cur.isAir() && !cur.canBeReplaced() && cur.getFluidState().isEmpty()) break;
                c.set(x, yy, z, s);
            }
        }
    }

    // ================= level / verticality =====================================
    /// Air out the footprint (x0,z0)-(x1,z1) from y up to {@code y + height}.
    public void levelDown(int x0, int z0, int x1, int z1, int y, int height) {
        // Bounds are inclusive, so height + 1 layers are cleared: y 64 with height 5 airs 64..69.
        fill(x0, y, z0, x1, y + height, z1, Blocks.AIR);
    }

    // ================= foliage / overgrowth ====================================
    /// Hang cave vines down from (x,y,z) for up to {@code len} blocks, into air cells only.
    /// Only on overgrown pieces, and only if (x,y,z) itself is air.
    public void vines(int x, int y, int z, int len) {
        if (!pal.overgrown || !c.in(x, y, z) || !isAir(x, y, z)) return;
        // A non-air cell is skipped rather than ending the loop, so the vine can continue below an
        // obstacle.
        for (int i = 0; i < len; i++) if (isAir(x, y - i, z)) set(x, y - i, z, Blocks.CAVE_VINES);
    }
    public void cobweb(int x, int y, int z) { if (isAir(x, y, z)) set(x, y, z, Blocks.COBWEB); }

    // ================= LOOT & MONSTERS =========================================
    /// A simple-dungeon loot chest with horizontal facing at (x,y,z),
    /// rate-gated by {@code chestRate}.
    public void chest(int x, int y, int z, Direction facing, RandomSource r) {
        if (!chance(x, y, z, chestRate)) return;
        c.chest(x, y, z, facing, r, "chests/simple_dungeon");
    }

    /// Always-place chest (for fixed important caches like altars/summits).
    public void chestAlways(int x, int y, int z, Direction facing, RandomSource r) {
        c.chest(x, y, z, facing, r, "chests/simple_dungeon");
    }

    /// Spawn one monster at feet (x,y,z), gated by {@code mobRate}.
    public void spawn(int x, int y, int z, RandomSource r) {
        // z + 1 keeps the mob gate from reusing the chest draw of the same cell, so a chest and a
        // mob there don't pass or fail together.
        if (!chance(x, y, z + 1, mobRate)) return; // deterministic + intensity-scaled
        spawnAlways(x, y, z, r);
    }

    /// Spawn one random {@code mobs} entry unconditionally (caller already gated).
    public void spawnAlways(int x, int y, int z, RandomSource r) {
        if (mobs == null || mobs.isEmpty()) return;
        // Only the gate is tied to position. The mob kind comes from r, so it depends on how much
        // of r has already been used.
        MobKind k = mobs.get(r.nextInt(mobs.size()));
        c.spawn(k, x, y, z, r);
    }

    /// Spawn a handful of monsters scattered across a floor (x0,z0)-(x1,z1) at y.
    public void spawnSome(int x0, int z0, int x1, int z1, int y, int n, RandomSource r) {
        for (int i = 0; i < n; i++) {
            // Positions avoid the border rows: x0 0 and x1 10 give nextInt(9), so x is 1..9. Spans
            // of 2 or less always give x0 + 1.
            int x = x0 + 1 + r.nextInt(Math.max(1, x1 - x0 - 1));
            int z = z0 + 1 + r.nextInt(Math.max(1, z1 - z0 - 1));
            spawn(x, y, z, r);
        }
    }
}
