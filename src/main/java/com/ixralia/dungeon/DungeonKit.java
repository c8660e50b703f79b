package com.ixralia.dungeon;

import com.ixralia.mob.MobKind;
import com.ixralia.mob.ModMobs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Thin building layer shared by the dungeon pieces so every room and hall reads as one place.
 * All placement is clip-safe (no-op outside the bounding box).
 */
public final class DungeonKit {

    /** Palette: base blocks plus derived stair/slab/wall variants, carpet colour and theme flags. */
    public static final class Pal {
        public final Block wall, floor, accent, pillar, light, stairs, slab, post, accentStairs,
                floorSlab, carpet;
        public final boolean overgrown, frozen, fiery;
        public final String key;

        public Pal(Block wall, Block floor, Block accent, Block pillar, Block light, String key) {
            this.key = key;
            this.wall = wall; this.floor = floor; this.accent = accent;
            this.pillar = pillar; this.light = light;
            // Derive the supporting trim from the wall/accent actually in hand so every
            // stair/slab/wall matches the palette (fallbacks to classic stone brick).
            this.stairs = variant(wall, "stairs", Blocks.STONE_BRICK_STAIRS);
            this.slab = variant(wall, "slab", Blocks.STONE_BRICK_SLAB);
            this.post = variant(wall, "wall", Blocks.STONE_BRICK_WALL);
            // This falls back to the wall stairs resolved just above, so stairs must be assigned
            // before accentStairs, and slab before floorSlab.
            this.accentStairs = variant(accent, "stairs", stairs);
            this.floorSlab = variant(floor, "slab", slab);
            String w = BuiltInRegistries.BLOCK.getKey(wall).getPath();
            // About one key in three is overgrown whatever its material. Java's % can return a
            // negative remainder, but it is still 0 exactly when the hash divides by 3.
            this.overgrown = w.contains("mossy") || w.contains("jungle") || key.hashCode() % 3 == 0;
            this.frozen = w.contains("ice") || w.contains("snow") || w.contains("packed");
            this.fiery = w.contains("nether") || w.contains("blackstone") || w.contains("basalt") || w.contains("magma");
            // One carpet colour per palette key, so every room and hall using it shares it.
            DyeColor[] colors = { DyeColor.RED, DyeColor.PURPLE, DyeColor.BLUE, DyeColor.GREEN,
                    DyeColor.ORANGE, DyeColor.CYAN, DyeColor.BLACK, DyeColor.MAGENTA, DyeColor.YELLOW };
            // floorMod keeps the index in 0..8 even for a negative hashCode. For example, a hash
            // of -7 gives 2, which is BLUE.
            DyeColor carpetColor = colors[Math.floorMod(key.hashCode(), colors.length)];
            this.carpet = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(carpetColor.getName() + "_carpet"));
        }

        /**
         * This mirrors the public constructor field for field. Keep the two in step so the same
         * blocks and key always give the same palette.
         */
        Pal(DungeonKind k) {
            this.key = k.id;
            this.wall = k.wall; this.floor = k.floor; this.accent = k.accent;
            this.pillar = k.pillar; this.light = k.light;
            this.stairs = variant(k.wall, "stairs", Blocks.STONE_BRICK_STAIRS);
            this.slab = variant(k.wall, "slab", Blocks.STONE_BRICK_SLAB);
            this.post = variant(k.wall, "wall", Blocks.STONE_BRICK_WALL);
            this.accentStairs = variant(k.accent, "stairs", stairs);
            this.floorSlab = variant(k.floor, "slab", slab);
            String w = BuiltInRegistries.BLOCK.getKey(k.wall).getPath();
            this.overgrown = w.contains("mossy") || w.contains("jungle") || k.id.hashCode() % 3 == 0;
            this.frozen = w.contains("ice") || w.contains("snow") || w.contains("packed");
            this.fiery = w.contains("nether") || w.contains("blackstone") || w.contains("basalt") || w.contains("magma");
            DyeColor[] colors = { DyeColor.RED, DyeColor.PURPLE, DyeColor.BLUE, DyeColor.GREEN,
                    DyeColor.ORANGE, DyeColor.CYAN, DyeColor.BLACK, DyeColor.MAGENTA, DyeColor.YELLOW };
            DyeColor c = colors[Math.floorMod(k.id.hashCode(), colors.length)];
            this.carpet = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(c.getName() + "_carpet"));
        }

        /** {@code <same material>_<suffix>} ("stairs"/"slab"/"wall") on the base block's name, else fallback. */
        public static Block variant(Block base, String suffix, Block fallback) {
            String p = BuiltInRegistries.BLOCK.getKey(base).getPath();
            // The candidate names are tried in order and the first registered one wins. For
            // example, "stone_bricks" fails as "stone_bricks_stairs", then loses its trailing s
            // and matches "stone_brick_stairs".
            for (String t : new String[]{p, p.endsWith("s") ? p.substring(0, p.length() - 1) : p,
                    p.replace("_bricks", "_brick"), p.replace("polished_", ""),
                    p.replace("_tiles", "_tile"), p.replace("cracked_", "")}) {
                // Only the vanilla namespace is searched, so a base block from another namespace
                // can only match a vanilla name with the same path, or the fallback.
                ResourceLocation id = ResourceLocation.withDefaultNamespace(t + "_" + suffix);
                if (BuiltInRegistries.BLOCK.containsKey(id)) {
                    return BuiltInRegistries.BLOCK.get(id);
                }
            }
            return fallback;
        }
    }

    public final WorldGenLevel level;
    public final BoundingBox clip;
    public final Pal pal;
    public final DungeonKind kind;

    /** Kit with an explicit palette and no dungeon kind. */
    public static DungeonKit of(WorldGenLevel level, BoundingBox clip, Pal pal) {
        return new DungeonKit(level, clip, pal);
    }

    private DungeonKit(WorldGenLevel level, BoundingBox clip, Pal pal) {
        this.level = level; this.clip = clip; this.kind = null; this.pal = pal;
    }

    DungeonKit(WorldGenLevel level, BoundingBox clip, DungeonKind kind) {
        this.level = level; this.clip = clip; this.kind = kind; this.pal = new Pal(kind);
    }

    // ---- core primitives ------------------------------------------------------

    public void set(int x, int y, int z, BlockState s) {
        BlockPos p = new BlockPos(x, y, z);
        // Flag 2 sends the change to clients without neighbour updates, so placed blocks don't
        // react to each other during generation.
        if (clip.isInside(p)) level.setBlock(p, s, 2);
    }
    public void set(int x, int y, int z, Block b) { set(x, y, z, b.defaultBlockState()); }

    /** Clears a cell (clip-guarded like every other placement). */
    public void air(int x, int y, int z) { set(x, y, z, Blocks.AIR); }

    /** Replaces only non-air cells, so the lining never builds out into open space. */
    public void lining(int x, int y, int z, Block b) {
        BlockPos p = new BlockPos(x, y, z);
        // A shell carved partly into open air leaves gaps there instead of building free-standing
        // walls.
        if (clip.isInside(p) && !level.getBlockState(p).isAir()) level.setBlock(p, b.defaultBlockState(), 2);
    }

    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) set(x, y, z, b);
    }

    /**
     * The block must carry the stair FACING and HALF properties. Unlike slab(), there is no
     * plain-block fallback here.
     */
    public void stair(int x, int y, int z, Block stairs, Direction facing, boolean top) {
        set(x, y, z, stairs.defaultBlockState().setValue(net.minecraft.world.level.block.StairBlock.FACING, facing)
                .setValue(net.minecraft.world.level.block.StairBlock.HALF,
                        top ? net.minecraft.world.level.block.state.properties.Half.TOP
                                : net.minecraft.world.level.block.state.properties.Half.BOTTOM));
    }

    public void slab(int x, int y, int z, Block slab, boolean top) {
        // This accepts any block: one without a slab TYPE is placed in its default state.
        if (slab.defaultBlockState().hasProperty(net.minecraft.world.level.block.SlabBlock.TYPE)) {
            set(x, y, z, slab.defaultBlockState().setValue(net.minecraft.world.level.block.SlabBlock.TYPE,
                    top ? net.minecraft.world.level.block.state.properties.SlabType.TOP
                            : net.minecraft.world.level.block.state.properties.SlabType.BOTTOM));
        } else set(x, y, z, slab);
    }

    /** Room shell: lines solid border cells with floor (below y0) or wall, then clears the interior. */
    public void shell(int x0, int y0, int z0, int x1, int y1, int z1) {
        // The loop runs one cell past the interior on every side. The layer at y0-1 becomes floor,
        // and the rest, including the ceiling at y1+1, becomes wall.
        for (int x = x0 - 1; x <= x1 + 1; x++)
            for (int z = z0 - 1; z <= z1 + 1; z++)
                for (int y = y0 - 1; y <= y1 + 1; y++) {
                    boolean inside = x >= x0 && x <= x1 && z >= z0 && z <= z1 && y >= y0 && y <= y1;
                    if (!inside) lining(x, y, z, y == y0 - 1 ? pal.floor : pal.wall);
                }
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                for (int y = y0; y <= y1; y++) air(x, y, z);
    }

    // ---- detail motifs --------------------------------------------------------

    public void column(int x, int y, int z, int h) {
        set(x, y, z, pal.accent);
        // The accent goes at y and at y+h, with pillar only between them, so h=1 gives two accent
        // blocks and no pillar.
        for (int i = 1; i < h; i++) set(x, y + i, z, pal.pillar);
        set(x, y + h, z, pal.accent);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Upside-down stairs on all four sides form the capital, each facing back toward the
            // column.
            stair(x + d.getStepX(), y + h, z + d.getStepZ(), pal.accentStairs, d.getOpposite(), true);
        }
    }

    /** Hanging lantern on a chain. */
    public void chandelier(int x, int y, int z, int chain) {
        // The chain fills y down to y-chain+1 and the lantern hangs at y-chain. A chain of 0
        // leaves just the lantern at y.
        for (int i = 0; i < chain; i++) set(x, y - i, z, Blocks.CHAIN);
        set(x, y - chain, z, Blocks.LANTERN.defaultBlockState().setValue(net.minecraft.world.level.block.LanternBlock.HANGING, true));
    }

    /** Floor brazier: accent base with a campfire (soul campfire for some non-fiery palettes). */
    public void brazier(int x, int y, int z) {
        set(x, y, z, pal.accent);
        set(x, y + 1, z, (pal.fiery || (pal.key.hashCode() % 2 == 0)) ? Blocks.CAMPFIRE : Blocks.SOUL_CAMPFIRE);
    }

    /** Figure statue: plinth, slab, pillar, shouldered torso, head and iron-bar crest; faces the given side. */
    public void statue(int x, int y, int z, Direction facing) {
        set(x, y, z, pal.accent);
        set(x, y + 1, z, pal.floorSlab);
        set(x, y + 2, z, pal.pillar);
        set(x, y + 3, z, pal.wall);
        set(x, y + 4, z, Blocks.CHISELED_STONE_BRICKS);
        // The shoulders sit perpendicular to facing, and the post one cell in front of the torso.
        Direction side = facing.getClockWise();
        stair(x + side.getStepX(), y + 3, z + side.getStepZ(), pal.stairs, side.getOpposite(), false);
        stair(x - side.getStepX(), y + 3, z - side.getStepZ(), pal.stairs, side, false);
        set(x + facing.getStepX(), y + 3, z + facing.getStepZ(), pal.post);
        set(x, y + 5, z, Blocks.IRON_BARS);
    }

    /** Open arch of accent stone spanning along the given direction. */
    public void arch(int x, int y, int z, Direction across, int halfWidth) {
        Direction a = across, b = across.getOpposite();
        for (int i = -halfWidth; i <= halfWidth; i++) {
            int px = x + a.getStepX() * i, pz = z + a.getStepZ() * i;
            // With halfWidth 2, i=±2 are two-high accent posts, i=±1 are upside-down stairs and
            // i=0 is the lintel, all at y+1. With halfWidth 1, the centre becomes a stair facing
            // across.
            if (Math.abs(i) == halfWidth) { set(px, y, pz, pal.accent); set(px, y + 1, pz, pal.accent); }
            else if (Math.abs(i) == halfWidth - 1) stair(px, y + 1, pz, pal.accentStairs, i < 0 ? b : a, true);
            else set(px, y + 1, pz, pal.accent);
        }
    }

    /** Beamed ceiling: accent beams every 4 rows, wall blocks between, with upside-down stairs
     *  under both ends of each beam. */
    public void beamedCeiling(int x0, int z0, int x1, int z1, int ceilY, boolean alongX) {
        int lo = alongX ? x0 : z0, hi = alongX ? x1 : z1;
        for (int i = lo; i <= hi; i++) {
            // Beams fall on lo, lo+4, lo+8 and so on. The lights placed below go at lo+2, lo+6 and
            // so on, midway between them.
            boolean beam = ((i - lo) % 4) == 0;
            for (int j = (alongX ? z0 : x0); j <= (alongX ? z1 : x1); j++) {
                int x = alongX ? i : j, z = alongX ? j : i;
                set(x, ceilY, z, beam ? pal.accent : pal.wall);
                if (beam) {
                    // hanging beam-end stairs on either side
                    int edge = (j == (alongX ? z0 : x0)) ? 1 : (j == (alongX ? z1 : x1)) ? -1 : 0;
                    if (edge != 0) {
                        Direction d = alongX ? (edge > 0 ? Direction.SOUTH : Direction.NORTH)
                                : (edge > 0 ? Direction.EAST : Direction.WEST);
                        stair(x, ceilY - 1, z, pal.accentStairs, d, true);
                    }
                }
            }
        }
        // lights between beams, on the center line
        for (int i = lo + 2; i <= hi; i += 4) {
            // Integer division rounds toward zero, so on an odd width the centre line takes the
            // lower cell for positive coordinates and the higher one for negative coordinates.
            int mid = alongX ? (z0 + z1) / 2 : (x0 + x1) / 2;
            set(alongX ? i : mid, ceilY, alongX ? mid : i, pal.light);
        }
    }

    /** Accent diamond mosaic with a light point in the middle of the floor. */
    public void mosaic(int x0, int z0, int x1, int z1, int y) {
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                // Edge is the distance to the nearest side of the rectangle. The ring at distance
                // 1 becomes accent, while the outer ring stays floor.
                int edge = Math.min(Math.min(x - x0, x1 - x), Math.min(z - z0, z1 - z));
                // Manhattan distances 0, 2 and 4 give accent diamonds, and 5 gives a wall ring.
                // The centre cell is then replaced by the light.
                int dd = Math.abs(x - cx) + Math.abs(z - cz);
                Block b = pal.floor;
                if (edge == 1) b = pal.accent;
                else if (dd <= 4 && (dd % 2 == 0)) b = pal.accent;
                else if (dd == 5) b = pal.wall;
                set(x, y, z, b);
            }
        set(cx, y, cz, pal.light);
    }

    /** Accent carpet runner down the central axis of a span of floor. */
    public void carpetRunner(int x0, int z0, int x1, int z1, int y, boolean alongX) {
        // The runner is three cells wide, from mid-1 to mid+1.
        int mid = alongX ? (z0 + z1) / 2 : (x0 + x1) / 2;
        for (int i = (alongX ? x0 : z0); i <= (alongX ? x1 : z1); i++)
            for (int w = -1; w <= 1; w++)
                set(alongX ? i : mid + w, y, alongX ? mid + w : i, pal.carpet);
    }

    /** Overgrown palettes only: sometimes hangs a short strand of cave vines from an empty cell. */
    public void vines(int x, int y, int z, RandomSource r) {
        // Non-overgrown palettes return before any draw, so they take nothing from r here.
        // Switching the overgrown flag therefore shifts every later random choice.
        if (!pal.overgrown || r.nextInt(3) != 0) return;
        BlockPos p = new BlockPos(x, y, z);
        // The length (1 to 3) is drawn before the clip and air checks, so an overgrown palette
        // that passes the 1-in-3 roll always takes two values from r.
        int len = 1 + r.nextInt(3);
        // Only the top cell must be air. The cells below it are placed without checking what is
        // there, though still clip-guarded.
        if (clip.isInside(p) && level.getBlockState(p).isAir()) {
            for (int i = 0; i < len; i++) set(x, y - i, z, Blocks.CAVE_VINES);
        }
    }

    // ---- set pieces -----------------------------------------------------------

    public void spawn(MobKind mk, int x, int y, int z, RandomSource r) {
        // The yaw is drawn before the clip check for the same reason: each call takes exactly one
        // float from r, whether or not the mob is placed.
        float yaw = r.nextFloat() * 360f;
        if (!clip.isInside(new BlockPos(x, y, z))) return;
        if (ModMobs.TYPES.get(mk).get().create(level.getLevel()) instanceof Mob mob) {
            mob.moveTo(x + 0.5, y, z + 0.5, yaw, 0);
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(new BlockPos(x, y, z)),
                    MobSpawnType.STRUCTURE, null);
            // Persistence keeps the staged mobs from despawning before a player arrives.
            mob.setPersistenceRequired();
            level.addFreshEntityWithPassengers(mob);
        }
    }

    public void spawnSome(int x0, int z0, int x1, int z1, int y, int n, RandomSource r) {
        for (int i = 0; i < n; i++) {
            // This needs a kit built from a DungeonKind whose mob list isn't empty. Kits made by
            // of() have no kind.
            MobKind mk = kind.mobs.get(r.nextInt(kind.mobs.size()));
            // Positions run from x0+1 to x1-1. For example, x0=0 and x1=10 give 1..9. The max(1,
            // …) keeps the bound positive on spans under 2, which pins the mob to x0+1.
            spawn(mk, x0 + 1 + r.nextInt(Math.max(1, x1 - x0 - 1)), y,
                    z0 + 1 + r.nextInt(Math.max(1, z1 - z0 - 1)), r);
        }
    }

    public void chest(int x, int y, int z, Direction facing, RandomSource r) {
        BlockPos p = new BlockPos(x, y, z);
        // The loot seed is drawn before the clip check, so every call takes exactly one value from
        // r whether or not the chest lands in this box. Later draws then stay the same whichever
        // box is being built.
        long lootSeed = r.nextLong();
        if (!clip.isInside(p)) return;
        level.setBlock(p, Blocks.CHEST.defaultBlockState()
                .setValue(net.minecraft.world.level.block.ChestBlock.FACING, facing), 2);
        ResourceKey<net.minecraft.world.level.storage.loot.LootTable> table = ResourceKey.create(
                Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("chests/simple_dungeon"));
        // The loot gets its own RandomSource from the seed, so filling it never advances r.
        net.minecraft.world.RandomizableContainer.setBlockEntityLootTable(level, RandomSource.create(lootSeed), p, table);
    }

    // ---- set-piece rooms ------------------------------------------------------

    /** A corridor with rhythm: arched bays with side pillars, hanging vines, beamed ceiling,
     *  carpet runner and the odd chandelier. */
    public void hall(int x0, int z0, int x1, int z1, int floorY, int h, boolean alongX, RandomSource r) {
        // The interior runs from floorY to floorY+h-1. The wall row at floorY+h is then
        // overwritten by the beamed ceiling.
        shell(x0, floorY, z0, x1, floorY + h - 1, z1);
        // + binds tighter than &, so this is (x+z)&3. That marks every fourth diagonal and stays
        // regular for negative coordinates.
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) set(x, floorY - 1, z, (x + z & 3) == 0 ? pal.accent : pal.floor);
        beamedCeiling(x0, z0, x1, z1, floorY + h, alongX);
        carpetRunner(x0, z0, x1, z1, floorY, alongX);
        int lo = alongX ? x0 : z0, hi = alongX ? x1 : z1;
        // Bays share the lo+2 step-4 rhythm of the ceiling lights, so each bay lines up with one
        // of them.
        for (int i = lo + 2; i <= hi - 1; i += 4) {
            int mid = alongX ? (z0 + z1) / 2 : (x0 + x1) / 2;
            // bay: arch over the center, pillar pair stepping out
            Direction across = alongX ? Direction.SOUTH : Direction.EAST;
            arch(alongX ? i : mid, floorY + 2, alongX ? mid : i, across, 2);
            for (int s : new int[]{-2, 2}) {
                int px = alongX ? i : mid + s, pz = alongX ? mid + s : i;
                set(px, floorY, pz, pal.pillar); set(px, floorY + 1, pz, pal.pillar);
                set(alongX ? px : px - Integer.signum(s), floorY + 2, alongX ? pz - Integer.signum(s) : pz, Blocks.AIR);
            }
            if (r.nextInt(3) == 0) chandelier(alongX ? i : mid, floorY + h - 1, alongX ? mid : i, 1 + r.nextInt(2));
            // Vines are skipped in the first bay and hang one cell past each bay at mid±2.
            if (i != lo + 2) for (int sx : new int[]{-2, 2}) vines(alongX ? i + 1 : mid + sx, floorY + h - 1, alongX ? mid + sx : i + 1, r);
        }
    }

    /** A room with a themed centerpiece, a mosaic floor, overhead beams, corner columns,
     *  a chandelier, vines and, for most types, a staged fight. */
    public void room(int type, int x0, int z0, int x1, int z1, int floorY, int h, boolean alongX, RandomSource r) {
        shell(x0, floorY, z0, x1, floorY + h - 1, z1);
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) set(x, floorY - 1, z, pal.floor);
        // The mosaic is inset one cell, so its accent ring falls two cells in from the wall.
        mosaic(x0 + 1, z0 + 1, x1 - 1, z1 - 1, floorY - 1);
        beamedCeiling(x0, z0, x1, z1, floorY + h, alongX);
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        // four corner columns
        for (int sx : new int[]{x0 + 1, x1 - 1})
            for (int sz : new int[]{z0 + 1, z1 - 1}) column(sx, floorY, sz, h - 2);
        // centerpiece (type: 0 library 1 barracks 2 crypt 3 vault 4 fountain)
        switch (type) {
            case DungeonStructure.R_LIBRARY -> library(x0, z0, x1, z1, floorY, h, cx, cz, r);
            case DungeonStructure.R_BARRACKS -> barracks(x0, z0, x1, z1, floorY, cx, cz, r);
            case DungeonStructure.R_CRYPT -> crypt(x0, z0, x1, z1, floorY, h, cx, cz, r);
            case DungeonStructure.R_VAULT -> vault(x0, z0, x1, z1, floorY, cx, cz, r);
            case DungeonStructure.R_FOUNTAIN -> fountain(x0, z0, x1, z1, floorY, h, cx, cz, r);
            default -> { }
        }
        chandelier(cx, floorY + h - 1, cz, 2);
        for (int x = x0 + 2; x <= x1 - 2; x += 3) vines(x, floorY + h - 1, z0, r);
        // These are literals, while the switch uses the R_ constants, so any change to those
        // values must be mirrored here. The vault stages its own fight.
        if (type != 3 && type != 4) spawnSome(x0 + 1, z0 + 1, x1 - 1, z1 - 1, floorY, 3 + r.nextInt(3), r);
    }

    private void library(int x0, int z0, int x1, int z1, int floorY, int h, int cx, int cz, RandomSource r) {
        // shelf walls on both long sides (keep the middle aisle row clear)
        for (int x = x0 + 2; x <= x1 - 2; x++) {
            // This leaves a three-wide gap in each shelf wall, from cx-1 to cx+1.
            if (Math.abs(x - cx) <= 1) continue;
            // Shelves stand at most four high, but never above floorY+h-3.
            for (int y = 0; y < Math.min(4, h - 2); y++) {
                set(x, floorY + y, z0, (y % 2 == 1) ? Blocks.BOOKSHELF : Blocks.BOOKSHELF);
                set(x, floorY + y, z1, Blocks.BOOKSHELF);
            }
        }
        for (int dz : new int[]{-2, 2}) {
            set(cx - 2, floorY, cz + dz, Blocks.LECTERN.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.LecternBlock.FACING, Direction.NORTH));
            set(cx + 2, floorY, cz + dz, Blocks.LECTERN.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.LecternBlock.FACING, Direction.SOUTH));
        }
        set(cx, floorY, cz, pal.accent);
        set(cx, floorY + 1, cz, Blocks.ENCHANTING_TABLE);
        chest(x0 + 1, floorY, cz, Direction.EAST, r);
    }

    private void barracks(int x0, int z0, int x1, int z1, int floorY, int cx, int cz, RandomSource r) {
        // work stations on the west side, fletching table and target on the east
        set(x0 + 1, floorY, cz - 2, Blocks.ANVIL);
        set(x0 + 1, floorY, cz, Blocks.GRINDSTONE.defaultBlockState());
        set(x0 + 1, floorY, cz + 2, Blocks.SMITHING_TABLE);
        set(x1 - 1, floorY, cz - 2, Blocks.FLETCHING_TABLE);
        set(x1 - 1, floorY, cz + 2, Blocks.TARGET);
        // a row of hay bales along the north wall
        for (int i = -1; i <= 1; i++) set(cx + i, floorY, z0 + 1, Blocks.HAY_BLOCK);
        // barrel kegs
        set(cx - 2, floorY, z1 - 1, Blocks.BARREL); set(cx + 2, floorY, z1 - 1, Blocks.BARREL);
        // long table (slabs) across the middle
        for (int i = -2; i <= 2; i++) { set(cx + i, floorY, cz, pal.slab); slab(cx + i, floorY, cz, pal.slab, false); }
        chest(x1 - 1, floorY, cz, Direction.WEST, r);
    }

    private void crypt(int x0, int z0, int x1, int z1, int floorY, int h, int cx, int cz, RandomSource r) {
        // coffins along both long walls: slab base + bone block + skull, walled on either side
        for (int x = x0 + 2; x <= x1 - 2; x += 3) {
            for (int side = 0; side < 2; side++) {
                int z = side == 0 ? z0 : z1;
                set(x, floorY, z, Blocks.AIR); set(x, floorY, z, pal.floorSlab);
                set(x, floorY + 1, z, Blocks.BONE_BLOCK);
                set(x, floorY + 2, z, Blocks.SKELETON_SKULL);
                set(x - 1, floorY, z, pal.wall); set(x + 1, floorY, z, pal.wall);
            }
        }
        // raised sarcophagus (accent dais + slab lid + skull)
        for (int i = -2; i <= 2; i++) set(cx + i, floorY, cz, pal.accent);
        // The lid covers the middle three of the five dais cells.
        for (int i = -1; i <= 1; i++) slab(cx + i, floorY + 1, cz, pal.slab, false);
        set(cx - 2, floorY + 1, cz, Blocks.SKELETON_SKULL);
        // braziers flanking, cobwebs up high
        for (int dz : new int[]{-3, 3}) brazier(cx, floorY, cz + dz);
        for (int i = 0; i < 6; i++) {
            // nextInt needs a positive bound, so this requires x1-x0 and z1-z0 of at least 2. All
            // six draws happen even when a cobweb is skipped.
            BlockPos p = new BlockPos(x0 + 1 + r.nextInt(x1 - x0 - 1), floorY + h - 2, z0 + 1 + r.nextInt(z1 - z0 - 1));
            if (clip.isInside(p) && level.getBlockState(p).isAir()) level.setBlock(p, Blocks.COBWEB.defaultBlockState(), 2);
        }
        chest(cx, floorY, z1 - 1, Direction.NORTH, r);
    }

    private void vault(int x0, int z0, int x1, int z1, int floorY, int cx, int cz, RandomSource r) {
        // raised treasure dais: 7x5 accent base, 5x3 slab top, four chests on it
        for (int x = cx - 3; x <= cx + 3; x++)
            for (int z = cz - 2; z <= cz + 2; z++) set(x, floorY, z, pal.accent);
        for (int x = cx - 2; x <= cx + 2; x++)
            for (int z = cz - 1; z <= cz + 1; z++) set(x, floorY + 1, z, pal.floorSlab);
        chest(cx - 2, floorY + 1 + 0, cz, Direction.SOUTH, r);
        chest(cx, floorY + 1, cz, Direction.SOUTH, r);
        chest(cx + 2, floorY + 1, cz, Direction.SOUTH, r);
        // The fourth chest sits behind the middle one, toward z0.
        chest(cx, floorY + 1, cz - 1, Direction.SOUTH, r);
        // gilded corners + floor-level lanterns so the loot room still glints
        for (int sx : new int[]{-4, 4}) for (int sz : new int[]{-3, 3}) {
            set(cx + sx, floorY, cz + sz, Blocks.GOLD_BLOCK);
            set(cx + sx, floorY + 1, cz + sz, Blocks.LANTERN);
        }
        // iron-barred "gate" behind the loot (it's a set piece, not a real lock)
        for (int x = x0 + 1; x <= x1 - 1; x++) set(x, floorY + 1, z0 + 1, Blocks.IRON_BARS);
        spawnSome(x0 + 1, z0 + 1, x1 - 1, z1 - 1, floorY, 5 + r.nextInt(2), r); // the fight for the loot
    }

    private void fountain(int x0, int z0, int x1, int z1, int floorY, int h, int cx, int cz, RandomSource r) {
        // basin: 7x7 ring of accent lip around a 5x5 pool, lanterns at the middle of each side
        for (int x = cx - 3; x <= cx + 3; x++)
            for (int z = cz - 3; z <= cz + 3; z++) {
                // The Chebyshev ring at 3 forms the lip. Cells within 2 form the pool, and the
                // accent placed under the water replaces the mosaic there.
                int d = Math.max(Math.abs(x - cx), Math.abs(z - cz));
                if (d == 3) set(x, floorY, z, pal.accent);
                else if (d <= 2) { set(x, floorY - 1, z, pal.accent); set(x, floorY, z, Blocks.WATER); }
            }
        set(cx, floorY, cz, pal.pillar); set(cx, floorY + 1, cz, pal.pillar); set(cx, floorY + 2, cz, Blocks.SEA_LANTERN);
        for (int[] d : new int[][]{{0, 3}, {0, -3}, {3, 0}, {-3, 0}}) set(cx + d[0], floorY + 1, cz + d[1], Blocks.LANTERN);
        // The same bound rule applies as for the cobwebs. The moss and azalea may land on any
        // interior cell, including the pool or the chest spot.
        if (pal.overgrown) for (int i = 0; i < 10; i++) set(x0 + 1 + r.nextInt(x1 - x0 - 1), floorY, z0 + 1 + r.nextInt(z1 - z0 - 1),
                r.nextBoolean() ? Blocks.MOSS_CARPET : Blocks.AZALEA);
        chest(x0 + 2, floorY, z0 + 1, Direction.SOUTH, r);
    }

    // ---- the grand hall ------------------------------------------------------

    /** A throne-hall: statues at both ends, braziers beside columned aisles, a carpet nave,
     *  chandeliers, vines and a staged fight. */
    public void grandHall(int x0, int z0, int x1, int z1, int floorY, int h, boolean alongX, RandomSource r) {
        shell(x0, floorY, z0, x1, floorY + h - 1, z1);
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) set(x, floorY - 1, z, pal.floor);
        mosaic(x0 + 1, z0 + 1, x1 - 1, z1 - 1, floorY - 1);
        beamedCeiling(x0, z0, x1, z1, floorY + h, alongX);
        carpetRunner(x0, z0, x1, z1, floorY, alongX);
        int lo = alongX ? x0 : z0, hi = alongX ? x1 : z1;
        int midc = alongX ? (z0 + z1) / 2 : (x0 + x1) / 2;
        // two long columned colonnades flanking the nave (each bay is a column)
        for (int i = lo + 3; i <= hi - 3; i += 4) {
            for (int s : new int[]{-3, 3}) {
                int px = alongX ? i : midc + s, pz = alongX ? midc + s : i;
                column(px, floorY, pz, h - 2);
            }
            // braziers outside each column pair
            for (int s : new int[]{-6, 6}) {
                int px = alongX ? i : midc + s, pz = alongX ? midc + s : i;
                brazier(px, floorY, pz);
            }
            chandelier(alongX ? i : midc, floorY + h - 1, alongX ? midc : i, 2 + r.nextInt(2));
        }
        // two flanking statues at each end, facing inward
        for (int s : new int[]{-6, 6}) {
            // Statues stand one cell in from each end, facing the hall's interior.
            int ex = alongX ? lo + 1 : midc + s, ez = alongX ? midc + s : lo + 1;
            statue(ex, floorY, ez, alongX ? Direction.EAST : Direction.SOUTH);
            int fx = alongX ? hi - 1 : midc + s, fz = alongX ? midc + s : hi - 1;
            statue(fx, floorY, fz, alongX ? Direction.WEST : Direction.NORTH);
        }
        // These are fourteen tries, and each still passes the overgrown check and the 1-in-3 roll
        // inside vines().
        for (int i = 0; i < 14; i++) vines(x0 + 1 + r.nextInt(x1 - x0 - 1), floorY + h - 1, z0 + 1 + r.nextInt(z1 - z0 - 1), r);
        spawnSome(x0 + 1, z0 + 1, x1 - 1, z1 - 1, floorY, 4 + r.nextInt(3), r);
    }
}
