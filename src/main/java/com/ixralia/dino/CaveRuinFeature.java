package com.ixralia.dino;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Broken ancient ruins scattered through the caves: a pillar, a wall, an arch or a
 * small chamber that occasionally holds a loot chest, with rubble around the footing.
 * Deliberately conservative on terrain: it only builds into air or replaceable
 * non-liquid blocks on solid ground, so it doesn't punch holes through stone.
 */
public class CaveRuinFeature extends Feature<NoneFeatureConfiguration> {

    public CaveRuinFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    /**
     * Weighted pick out of ten: 3 deepslate bricks, 2 cracked deepslate, 2 mossy, 2 stone bricks
     * and 1 chiseled.
     */
    private static BlockState brick(RandomSource r) {
        int n = r.nextInt(10);
        Block b = n < 3 ? Blocks.DEEPSLATE_BRICKS
                : n < 5 ? Blocks.CRACKED_DEEPSLATE_BRICKS
                : n < 7 ? Blocks.MOSSY_STONE_BRICKS
                : n < 9 ? Blocks.STONE_BRICKS : Blocks.CHISELED_STONE_BRICKS;
        return b.defaultBlockState();
    }

    /** Place only into air (or replaceable, non-liquid blocks) — ruins grow into open space, not into stone. */
    private static void put(WorldGenLevel level, BlockPos p, BlockState s) {
        BlockState cur = level.getBlockState(p);
        if (cur.isAir() || (cur.canBeReplaced() && !cur.liquid())) {
            // Flag 2 sends the change to clients without triggering neighbour updates.
            level.setBlock(p, s, 2);
        }
    }

    /** Open vertical space above p, up to max blocks. */
    private static int room(WorldGenLevel level, BlockPos p, int max) {
        // Counts only unbroken air from p upward, so it is 0 when p itself is not air and never
        // more than max.
        int h = 0;
        while (h < max && level.getBlockState(p.above(h)).isAir()) h++;
        return h;
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        RandomSource r = ctx.random();
        BlockPos o = ctx.origin();
        // Every shape builds up from o and rubble needs footing, so the origin must be open air
        // over solid ground.
        if (!level.getBlockState(o).isAir() || !level.getBlockState(o.below()).isSolid()) {
            return false;
        }

        // Shape odds: pillar 2 in 5; wall, arch and chamber 1 in 5 each.
        switch (r.nextInt(5)) {
            case 0, 1 -> pillar(level, r, o);
            case 2 -> wall(level, r, o);
            case 3 -> arch(level, r, o);
            default -> chamber(level, r, o);
        }
        return true;
    }

    /** A lone broken column, often with a chiseled cap. */
    private void pillar(WorldGenLevel level, RandomSource r, BlockPos o) {
        // Headroom is measured only above o, so the other columns of a thick pillar rely on put to
        // stop at stone.
        int h = Math.min(room(level, o, 9), 3 + r.nextInt(7));
        boolean thick = r.nextInt(3) == 0;
        for (int dx = 0; dx <= (thick ? 1 : 0); dx++) {
            for (int dz = 0; dz <= (thick ? 1 : 0); dz++) {
                // Each column loses 0 to 2 blocks, so with h of 2 or less a column can end up
                // empty.
                int colH = h - r.nextInt(3);
                for (int y = 0; y < colH; y++) {
                    BlockState s = (y == colH - 1 && r.nextBoolean())
                            ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState() : brick(r);
                    put(level, o.offset(dx, y, dz), s);
                }
            }
        }
        rubble(level, r, o, 3);
    }

    /** A crumbling broken wall — varying height, gaps in the top. */
    private void wall(WorldGenLevel level, RandomSource r, BlockPos o) {
        // len is 5 to 11, and i runs from -len/2 to len/2, so len 7 gives columns -3 to 3.
        int len = 5 + r.nextInt(7);
        boolean alongX = r.nextBoolean();
        int h = Math.min(room(level, o, 5), 2 + r.nextInt(4));
        for (int i = -len / 2; i <= len / 2; i++) {
            // Roughly one column in three is lowered by 1 or 2.
            int top = h - (r.nextInt(3) == 0 ? 1 + r.nextInt(2) : 0);
            // weather the ends more than the middle
            top -= Math.abs(i) > len / 3 ? 1 : 0;
            // With len 7, len/3 is 2, so only the columns at ±3 lose the extra block. top can drop
            // to zero or below, and then the column gets no blocks.
            for (int y = 0; y < top; y++) {
                // A gap can only appear in columns at least three blocks high.
                if (y == 2 && r.nextInt(5) == 0) continue; // arrow slit / gap
                put(level, alongX ? o.offset(i, y, 0) : o.offset(0, y, i), brick(r));
            }
        }
        rubble(level, r, o, 4);
    }

    /** Two legs and a broken span between them. */
    private void arch(WorldGenLevel level, RandomSource r, BlockPos o) {
        int span = 3 + r.nextInt(2);
        // Headroom is checked only above the first leg.
        int h = Math.min(room(level, o, 7), 5 + r.nextInt(2));
        boolean alongX = r.nextBoolean();
        for (int side = 0; side <= 1; side++) {
            // Legs stand at 0 and span+1, which leaves exactly span blocks between them.
            int off = side * (span + 1);
            for (int y = 0; y < h; y++) {
                put(level, alongX ? o.offset(off, y, 0) : o.offset(0, y, off), brick(r));
            }
        }
        // broken bridge of slabs across the top
        if (h >= 4) {
            for (int i = 1; i <= span; i++) {
                if (r.nextInt(6) == 0) continue;
                // The span shares the top course y = h-1 with the legs, and about one slot in six
                // stays open.
                put(level, alongX ? o.offset(i, h - 1, 0) : o.offset(0, h - 1, i),
                        Blocks.STONE_BRICK_SLAB.defaultBlockState());
            }
        }
        rubble(level, r, o, 3);
    }

    /** A 5×5 shell of a room: floor mat, walls with a doorway, lantern, sometimes a loot chest. */
    private void chamber(WorldGenLevel level, RandomSource r, BlockPos o) {
        // h is at most 4, so the slab ceiling, which needs h >= 4, only appears with exactly four
        // blocks of headroom.
        int h = Math.min(room(level, o, 5), 4);
        if (h < 3) return;
        int doorFacing = r.nextInt(4); // 0=-z 1=+z 2=-x 3=+x
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // The floor mat goes through put, so it only fills air or replaceable blocks at
                // y-1 and leaves existing solid ground in place.
                boolean wall = Math.abs(x) == 2 || Math.abs(z) == 2;
                // floor mat below
                put(level, o.offset(x, -1, z), r.nextInt(4) == 0
                        ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState());
                if (!wall) {
                    // patchy slab ceiling over the interior
                    if (h >= 4 && r.nextInt(3) != 0) {
                        put(level, o.offset(x, h - 1, z), Blocks.STONE_BRICK_SLAB.defaultBlockState());
                    }
                    continue;
                }
                // doorway gap, two tall and three wide in the middle of one side
                boolean door = switch (doorFacing) {
                    // Only the three middle blocks of the chosen side are doorway, and they stay
                    // open for y 0 and 1.
                    case 0 -> z == -2 && Math.abs(x + z) <= 3 && Math.abs(x) <= 1;
                    case 1 -> z == 2 && Math.abs(x + z) <= 3 && Math.abs(x) <= 1;
                    case 2 -> x == -2 && Math.abs(x + z) <= 3 && Math.abs(z) <= 1;
                    default -> x == 2 && Math.abs(x + z) <= 3 && Math.abs(z) <= 1;
                };
                for (int y = 0; y < h; y++) {
                    if (door && y < 2) continue;
                    // Each wall block is also dropped one time in five.
                    if (r.nextInt(5) == 0) continue;
                    if (y == h - 1 && r.nextBoolean()) continue; // holes in the top course
                    put(level, o.offset(x, y, z), brick(r));
                }
            }
        }
        // a lonely lantern
        put(level, o.offset(-1, 0, -1), Blocks.SOUL_LANTERN.defaultBlockState());
        // chance of a stashed loot chest inside
        if (r.nextInt(12) == 0) {
            // The chest sits in the interior corner opposite the lantern.
            BlockPos chest = o.offset(1, 0, 1);
            put(level, chest, Blocks.CHEST.defaultBlockState()
                    .setValue(ChestBlock.FACING, Direction.NORTH));
            // put may refuse the spot, so the loot table is only set when a chest really stands
            // there.
            if (level.getBlockState(chest).is(Blocks.CHEST)) {
                // Each table has a one-in-three chance: ancient city outright, and the other two
                // split the remaining two thirds.
                String table = r.nextInt(3) == 0 ? "chests/ancient_city"
                        : r.nextBoolean() ? "chests/simple_dungeon" : "chests/abandoned_mineshaft";
                // The loot seed comes from the worldgen random, so it follows the generation.
                RandomizableContainer.setBlockEntityLootTable(level,
                        RandomSource.create(r.nextLong()), chest,
                        ResourceKey.create(Registries.LOOT_TABLE,
                                ResourceLocation.withDefaultNamespace(table)));
            }
        }
    }

    /** A few fallen stones around the footing. */
    private void rubble(WorldGenLevel level, RandomSource r, BlockPos o, int spread) {
        for (int i = 0; i < 6; i++) {
            // Six tries in a square of side 2*spread+1 around o at the origin's height, so spread
            // 3 gives offsets -3 to 3.
            BlockPos p = o.offset(r.nextInt(spread * 2 + 1) - spread, 0,
                    r.nextInt(spread * 2 + 1) - spread);
            // This uses the same footing rule as the origin, so rubble only lands in air over
            // solid ground.
            if (level.getBlockState(p).isAir() && level.getBlockState(p.below()).isSolid()) {
                put(level, p, r.nextBoolean()
                        ? Blocks.COBBLESTONE_SLAB.defaultBlockState() : brick(r));
            }
        }
    }
}
