/*
 * Places one floating island per call at the context origin: the origin's region picks a Theme of
 * six blocks, then place() fills a wobbled dome column by column, and later steps read those
 * placed blocks back to put a pond, a tree and an altar. After the size rolls, every random draw
 * comes from a second RandomSource seeded from the context's random, and tree() and altar() keep
 * drawing from that same source. Each later step depends on the blocks written by the earlier
 * ones, so the order of steps in place() matters.
 */
package com.ixralia.world;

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
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * A floating island: a heightfield dome with a noise-wobbled rim, built from the host region's
 * themed blocks, with ore seams, sometimes a pond, a tree, and sometimes an altar with an
 * Ancient City loot chest.
 */
public class FloatingIslandFeature extends Feature<NoneFeatureConfiguration> {

    public FloatingIslandFeature() { super(NoneFeatureConfiguration.CODEC); }

    /**
     * Block per role: top is the surface layer, soil the two layers under it, stone the core, log
     * and leaves the tree, and altar the shrine.
     */
    private record Theme(Block top, Block soil, Block stone, Block log, Block leaves, Block altar) {}

    /**
     * Maps each Region constant to its blocks; REDUX reuses the HEARTLANDS set except for an
     * amethyst altar.
     */
    private static Theme theme(Region r) {
        return switch (r) {
            case HEARTLANDS -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.STONE, Blocks.OAK_LOG, Blocks.OAK_LEAVES, Blocks.STONE_BRICKS);
            case NORTH -> new Theme(Blocks.SNOW_BLOCK, Blocks.PACKED_ICE, Blocks.STONE, Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, Blocks.BLUE_ICE);
            case EAST -> new Theme(Blocks.SAND, Blocks.SANDSTONE, Blocks.SMOOTH_SANDSTONE, Blocks.ACACIA_LOG, Blocks.ACACIA_LEAVES, Blocks.CUT_RED_SANDSTONE);
            case SOUTH -> new Theme(Blocks.MOSS_BLOCK, Blocks.MUD, Blocks.MOSSY_COBBLESTONE, Blocks.JUNGLE_LOG, Blocks.JUNGLE_LEAVES, Blocks.MOSSY_STONE_BRICKS);
            case NETHER -> new Theme(Blocks.BLACKSTONE, Blocks.NETHERRACK, Blocks.BASALT, Blocks.CRIMSON_STEM, Blocks.NETHER_WART_BLOCK, Blocks.POLISHED_BLACKSTONE_BRICKS);
            case REDUX -> new Theme(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.STONE, Blocks.OAK_LOG, Blocks.OAK_LEAVES, Blocks.AMETHYST_BLOCK);
            case WEST -> new Theme(Blocks.PODZOL, Blocks.COARSE_DIRT, Blocks.DEEPSLATE, Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_LEAVES, Blocks.POLISHED_BLACKSTONE_BRICKS);
        };
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        BlockPos o = ctx.origin();
        RandomSource rnd = ctx.random();
        Theme t = theme(RegionLayout.at(o.getX(), o.getZ()));

        int radius = 5 + rnd.nextInt(7); // 5..11
        // The multiplier is in [0.9, 1.6), so a radius of 10 gives an underside 9 to 16 blocks
        // deep at the center.
        int depth = Math.round(radius * (0.9f + rnd.nextFloat() * 0.7f)); // rock below

        // Noise-wobbled silhouette: one radius factor per 22.5° of angle.
        RandomSource noise = RandomSource.create(rnd.nextLong());
        double[] wobble = new double[16];
        // Each factor is in [0.8, 1.2), stretching or shrinking the radius by up to 20% within its
        // sector.
        for (int i = 0; i < wobble.length; i++) wobble[i] = 0.8 + noise.nextDouble() * 0.4;

        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // A third of the radius but at least 2, so radii 5 to 8 give 2 and radii 9 to 11 give 3.
        int domeH = Math.max(2, radius / 3);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double ang = Math.atan2(dz, dx); // -PI..PI
                // Shifts the angle to 0..2π, scales it to 0..15.999 and truncates, so index 16 is
                // never reached even at exactly π; an angle of 0 gives 7.9995, which is index 7.
                double w = wobble[(int) (((ang + Math.PI) / (2 * Math.PI)) * 15.999)];
                // Distance measured against this sector's wobbled radius; columns at 1 or beyond
                // lie outside the island and are skipped.
                double d = Math.sqrt(dx * dx + dz * dz) / (radius * w);
                if (d >= 1) continue;
                // Parabolic cap: with domeH 3 the center rises round(2.4) = 2 blocks, and the
                // height falls to 0 near the rim.
                int up = (int) Math.round(domeH * (1 - d * d) * 0.8);
                // The underside tapers linearly from depth at the center to zero at the rim, and
                // each column is scaled by a fresh factor in [0.85, 1.15) for a ragged bottom.
                int down = (int) Math.round(depth * (1 - d) * (0.85 + 0.3 * noise.nextDouble()));
                for (int dy = -down; dy <= up; dy++) {
                    p.set(o.getX() + dx, o.getY() + dy, o.getZ() + dz);
                    Block b;
                    // Column layering: the top block at the peak, soil for the two blocks under
                    // it, and stone everywhere lower.
                    if (dy == up) b = t.top;
                    else if (dy >= up - 2) b = t.soil;
                    else b = t.stone;
                    // Ore seams in the deep stone.
                    if (dy < up - 3 && noise.nextInt(60) == 0) b = ore(noise);
                    // Flag 2 sends the change to clients without neighbour updates; ore replaces
                    // about 1 in 60 of the blocks lying more than three below the column top.
                    level.setBlock(p, b.defaultBlockState(), 2);
                }
            }
        }

        // Integer math gives 2 for domeH 3 and 1 for domeH 2, while the center column's top lies
        // at round(domeH * 0.8), which is 2 in both cases.
        int topY = o.getY() + domeH * 4 / 5; // roughly the cap surface at center

        // A little pond sometimes.
        if (radius >= 7 && noise.nextInt(3) > 0) {
            // Runs only for radius 7 or more, two times in three; the disk covers the 13 offsets
            // within distance 2 of the center.
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                if (dx * dx + dz * dz > 4) continue;
                p.set(o.getX() + dx, topY, o.getZ() + dz);
                // Only cells that are still top or soil become water, and the block under each one
                // is set to soil so the pond has a solid floor.
                if (level.getBlockState(p).is(t.top) || level.getBlockState(p).is(t.soil)) {
                    level.setBlock(p, Blocks.WATER.defaultBlockState(), 2);
                    level.setBlock(p.below(), t.soil.defaultBlockState(), 2);
                }
            }
        }

        // A tree, on dry land.
        BlockPos treeBase = null;
        for (int tries = 0; tries < 8 && treeBase == null; tries++) {
            // Offsets run from -radius/2 to radius - radius/2, so a radius of 10 gives -5..5.
            int tx = noise.nextInt(radius + 1) - radius / 2;
            int tz = noise.nextInt(radius + 1) - radius / 2;
            // Rejects spots within distance 3 of the center, where the pond goes, and spots beyond
            // radius/√2; with radius 5 only squared distances 9 to 12 pass.
            if (tx * tx + tz * tz < 9 || tx * tx + tz * tz > (radius * radius) / 2) continue;
            // Scans down from above the highest dome point to the first top block, and the tree
            // starts one block above it; if all eight tries miss, no tree is planted.
            for (int y = o.getY() + domeH + 1; y >= o.getY() - 1; y--) {
                p.set(o.getX() + tx, y, o.getZ() + tz);
                if (level.getBlockState(p).is(t.top)) { treeBase = p.above().immutable(); break; }
            }
        }
        if (treeBase != null) tree(level, treeBase, t, noise);

        // An altar sometimes.
        if (radius >= 6 && noise.nextInt(14) == 0) altar(level, o.getX() + (noise.nextBoolean() ? 3 : -3), o.getZ() + (noise.nextBoolean() ? 3 : -3), o.getY(), t, noise);
        // Always reports success, whether or not the pond, tree or altar were placed.
        return true;
    }

    /**
     * Weighted pick from ten slots: 40% iron, 30% coal, 20% gold and 10% diamond.
     */
    private static Block ore(RandomSource r) {
        int k = r.nextInt(10);
        if (k < 4) return Blocks.IRON_ORE;
        if (k < 7) return Blocks.COAL_ORE;
        if (k < 9) return Blocks.GOLD_ORE;
        return Blocks.DIAMOND_ORE;
    }

    private static void tree(WorldGenLevel level, BlockPos base, Theme t, RandomSource r) {
        // The trunk is 4 to 6 logs tall, starting at base.
        int h = 4 + r.nextInt(3);
        BlockState log = t.log.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        for (int i = 0; i < h; i++) level.setBlock(base.above(i), log, 2);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockState leaf = t.leaves.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        // Four leaf layers, from the second-highest log up to two blocks above the top log; the
        // lower two span 5x5, the upper two 3x3, and each corner is skipped on a coin flip.
        for (int dy = h - 2; dy <= h + 1; dy++) {
            int rad = dy >= h ? 1 : 2;
            for (int dx = -rad; dx <= rad; dx++) for (int dz = -rad; dz <= rad; dz++) {
                if (Math.abs(dx) == rad && Math.abs(dz) == rad && r.nextBoolean()) continue;
                p.set(base.getX() + dx, base.getY() + dy, base.getZ() + dz);
                // Leaves go only into air, so the trunk stays whole, and they are persistent, so
                // they do not decay.
                if (level.getBlockState(p).isAir()) level.setBlock(p, leaf, 2);
            }
        }
    }

    /** A little themed altar, sometimes with a loot chest inside. */
    private static void altar(WorldGenLevel level, int x, int z, int islandY, Theme t, RandomSource r) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Find the ground at that column.
        int ground = Integer.MIN_VALUE;
        // Ground is the first block, scanning from eight above the island origin down to two below
        // it, that is neither air nor water; if none is found, no altar is built.
        for (int y = islandY + 8; y >= islandY - 2; y--) {
            p.set(x, y, z);
            if (!level.getBlockState(p).isAir() && !level.getBlockState(p).is(Blocks.WATER)) { ground = y; break; }
        }
        if (ground == Integer.MIN_VALUE) return;
        // The 3x3 floor replaces the ground layer itself; the four corner pillars rise three
        // blocks and the roof sits at ground + 4.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            level.setBlock(p.set(x + dx, ground, z + dz), t.altar.defaultBlockState(), 2);
        for (int dx = -1; dx <= 1; dx += 2) for (int dz = -1; dz <= 1; dz += 2)
            for (int h = 1; h <= 3; h++) level.setBlock(p.set(x + dx, ground + h, z + dz), t.altar.defaultBlockState(), 2);
        // The roof: a full 3x3 layer on the pillars.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            level.setBlock(p.set(x + dx, ground + 4, z + dz), t.altar.defaultBlockState(), 2);
        // Only one altar in three gets a chest.
        if (r.nextInt(3) != 0) return;
        // The chest stands in the middle of the floor, between the four pillars.
        BlockPos chest = new BlockPos(x, ground + 1, z);
        level.setBlock(chest, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.Plane.HORIZONTAL.getRandomDirection(r)), 2);
        ResourceKey<LootTable> table = ResourceKey.create(
                Registries.LOOT_TABLE,
                ResourceLocation.withDefaultNamespace("chests/ancient_city"));
        // Attaches the vanilla Ancient City chest loot table and a seed from r to the chest's
        // block entity, so its items are rolled when it is first opened.
        RandomizableContainer.setBlockEntityLootTable(level, r, chest, table);
    }
}
