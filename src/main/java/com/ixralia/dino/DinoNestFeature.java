package com.ixralia.dino;

import com.ixralia.mob.MobKind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * A wild dinosaur nest, generated naturally in the caves: a small patch of ground with
 * a clutch of two to four eggs, all of the same species. Tougher species are picked
 * less often, so weak dinosaurs nest commonly and the big threats are a rarer find.
 */
public class DinoNestFeature extends Feature<NoneFeatureConfiguration> {

    public DinoNestFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        RandomSource rnd = ctx.random();
        BlockPos o = ctx.origin();

        // Needs an air gap above a non-air floor so the eggs have somewhere to sit.
        if (!level.getBlockState(o).isAir() || level.getBlockState(o.below()).isAir()) return false;

        // ── Species by power: weak cave dinos are common; the big threats
        //    are scarce. Rejection-sample so toughness sets rarity. ──
        List<MobKind> pool = new ArrayList<>();
        // The pool needs at least one cave species, because with none nextInt(0) throws.
        for (MobKind k : MobKind.values()) if (k.cave) pool.add(k);
        MobKind kind = null;
        // Up to six draws are made. Health 120 is accepted one time in three, and 40 or less
        // always.
        for (int i = 0; i < 6 && kind == null; i++) {
            MobKind c = pool.get(rnd.nextInt(pool.size()));
            // Accept with chance 1 / max(1, health/40): anything up to 40hp always passes,
            // tougher species less often in proportion to their health.
            if (rnd.nextDouble() < 1.0 / Math.max(1.0, c.health / 40.0)) kind = c;
        }
        if (kind == null) kind = pool.get(0); // fall back to the first cave species

        // ── Floor patch: a blob of coarse dirt with a magma heart, edged in bone. ──
        int r = 2 + rnd.nextInt(2); // radius 2-3
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        List<BlockPos> floor = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > r + rnd.nextDouble() * 0.6) continue; // irregular, leaky edge
                p.set(o.getX() + dx, o.getY() - 1, o.getZ() + dz);
                // A floor cell needs non-air ground at y-1 and open air directly above it, and
                // other cells stay untouched.
                if (level.getBlockState(p).isAir() || !level.getBlockState(p.above()).isAir()) continue;
                BlockPos floorPos = p.immutable();
                // warm core under the eggs; dirt out at the rim; bone scraps sometimes
                level.setBlock(floorPos, (d < r - 0.5 && rnd.nextInt(3) == 0)
                        ? Blocks.MAGMA_BLOCK.defaultBlockState()
                        : Blocks.COARSE_DIRT.defaultBlockState(), 2);
                // Inner cells always get magma one block under the floor, even where the floor
                // itself is dirt.
                if (d < r - 0.5) level.setBlock(floorPos.below(), Blocks.MAGMA_BLOCK.defaultBlockState(), 2);
                floor.add(floorPos);
                // Bone blocks sit on rim cells and take the spot an egg would need.
                if (d > r - 1 && rnd.nextInt(4) == 0) {
                    level.setBlock(floorPos.above(), Blocks.BONE_BLOCK.defaultBlockState(), 2);
                }
            }
        }
        if (floor.isEmpty()) return false;

        // ── Eggs: a pair or small clutch, all the same species. ──
        BlockState eggState = DinoItems.DINO_EGG.get().defaultBlockState();
        int want = 2 + rnd.nextInt(3);
        int placed = 0;
        // Twelve picks are made for 2 to 4 eggs. A cell that was already used fails the air check,
        // so fewer eggs may land.
        for (int i = 0; i < 12 && placed < want; i++) {
            BlockPos f = floor.get(rnd.nextInt(floor.size()));
            // distSqr is squared distance: r 2 allows the centre and its 8 neighbours (up to
            // 2.25), and r 3 allows dx²+dz² up to 6. These cells all have magma two blocks under
            // the egg, within warm()'s reach, so nest eggs start hatching where they lie.
            if (f.distSqr(o.below()) > (r - 0.5) * (r - 0.5)) continue; // keep them on the patch
            if (!level.getBlockState(f.above()).isAir()) continue;
            level.setBlock(f.above(), eggState, 2);
            // No placer is set, so a hatchling goes to the nearest player within 6 blocks, if
            // there is one.
            if (level.getBlockEntity(f.above()) instanceof DinoEggBlock.Entity be) be.setSpecies(kind.id);
            placed++;
        }
        return placed > 0;
    }
}
