package com.ixralia.mega;

import com.ixralia.mob.MobKind;

import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * A write-target for the builder, decoupling grammar rules (which paint blocks) from where those
 * blocks land.
 */
public interface Canvas {
    BoundingBox bounds();

    BlockState get(int x, int y, int z);

    void set(int x, int y, int z, BlockState s);

    /** Top solid ground at (x,z), scanning down within bounds; falls back to the box floor. */
    default int groundY(int x, int z) {
        BoundingBox b = bounds();
        // The loop stops above minY, so the box floor is never tested and is returned when nothing
        // qualifies. Leaves, logs, liquids and replaceable blocks are skipped so canopies and
        // water surfaces never count as ground.
        for (int y = b.maxY(); y > b.minY(); y--) {
            BlockState s = get(x, y, z);
            if (!s.isAir() && !s.liquid() && !s.canBeReplaced()
                    && !s.is(BlockTags.LEAVES) && !s.is(BlockTags.LOGS)) return y;
        }
        return b.minY();
    }

    default boolean in(int x, int y, int z) {
        // BoundingBox bounds are inclusive on both ends.
        return bounds().isInside(x, y, z);
    }

    // Entity/loot sinks; no-ops unless an implementation overrides them.
    default void chest(int x, int y, int z, Direction facing, RandomSource r, String loot) {}

    default void spawn(MobKind mob, int x, int y, int z, RandomSource r) {}

    default void altar(int x, int y, int z, String boss) {}

    default void spawner(int x, int y, int z, String entity) {}
}
