/*
 * Holds a mega's blocks in memory in place of a world: one flat array spans the box, unset or
 * out-of-box reads give air and out-of-box writes are dropped. Chests, altars and spawners become
 * plain marker blocks and are counted, mobs are only counted, and altar positions are recorded, so
 * a build can be inspected through the public counters and countNonAir.
 */
package com.ixralia.mega;

import com.ixralia.mob.MobKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * An off-world Canvas: the mega blocked into a BoundingBox-sized voxel buffer,
 * no ServerLevel involved.
 */
public final class VoxelCanvas implements Canvas {
    private final BoundingBox box;
    private final BlockState[] blocks;
    private final int sx, sy, sz;
    // counts of placed chests, mobs, altars and spawners
    public int chests, mobs, altars, spawners;
    /** Positions of placed altars. */
    public final List<int[]> altarPositions = new ArrayList<>();
    /** Free-form named counters. */
    public final Map<String, Integer> stats = new HashMap<>();

    public VoxelCanvas(BoundingBox box) {
        this.box = box;
        this.sx = box.getXSpan(); this.sy = box.getYSpan(); this.sz = box.getZSpan();
        // Box spans are inclusive, so a box from 0 to 9 on x has span 10.
        this.blocks = new BlockState[sx * sy * sz];
    }

    @Override public BoundingBox bounds() { return box; }

    private int idx(int x, int y, int z) {
        // Ordered x, then y, then z: spans 10×5×4 with the minimum corner at the origin map (1, 2,
        // 3) to (1·5+2)·4+3 = 31.
        return ((x - box.minX()) * sy + (y - box.minY())) * sz + (z - box.minZ());
    }

    @Override
    public BlockState get(int x, int y, int z) {
        if (!box.isInside(x, y, z)) return Blocks.AIR.defaultBlockState();
        BlockState s = blocks[idx(x, y, z)];
        // Slots start null, so a fresh canvas reads as all air.
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override
    public void set(int x, int y, int z, BlockState state) {
        if (box.isInside(x, y, z)) blocks[idx(x, y, z)] = state;
    }

    // off-world, chests and spawns are only placed as blocks and counted
    @Override
    public void chest(int x, int y, int z, Direction facing, RandomSource r, String loot) {
        // Facing, random source and loot are ignored; only the block and the count remain.
        if (!box.isInside(x, y, z)) return;
        set(x, y, z, Blocks.CHEST.defaultBlockState()); chests++;
    }
    @Override
    public void spawn(MobKind mob, int x, int y, int z, RandomSource r) {
        // No block is placed for a mob.
        if (box.isInside(x, y, z)) mobs++;
    }
    @Override
    public void altar(int x, int y, int z, String boss) {
        if (!box.isInside(x, y, z)) return;
        set(x, y, z, Blocks.RESPAWN_ANCHOR.defaultBlockState()); altars++;
        // Only altars inside the box are recorded.
        altarPositions.add(new int[] { x, y, z });
    }
    @Override
    public void spawner(int x, int y, int z, String entity) {
        if (!box.isInside(x, y, z)) return;
        set(x, y, z, Blocks.SPAWNER.defaultBlockState()); spawners++;
    }

    /** Fill every column from the bottom of the box up to topY with ground. */
    public void fillGround(int topY, BlockState ground) {
        // Columns stop at topY or the box top, whichever is lower; a topY below the box places
        // nothing.
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int z = box.minZ(); z <= box.maxZ(); z++)
                for (int y = box.minY(); y <= Math.min(topY, box.maxY()); y++)
                    set(x, y, z, ground);
    }

    /** Fill the whole horizontal layer at y. */
    public void fillLayer(int y, BlockState state) {
        if (y < box.minY() || y > box.maxY()) return;
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int z = box.minZ(); z <= box.maxZ(); z++) set(x, y, z, state);
    }

    public long countNonAir() {
        long n = 0;
        // Null slots and explicit air both count as empty.
        for (BlockState b : blocks) if (b != null && !b.isAir()) n++;
        return n;
    }
}
