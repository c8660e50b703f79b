// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.BlockGetter (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Steps along the ray in small increments; the first block whose state blocks the ray is hit. */
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.subtract(from);
        double len = d.length();
        // Samples the ray every 0.05 blocks and treats any hit block as a full cube, unlike
        // Minecraft, which traces exact shapes.
        int steps = Math.max(1, (int) Math.ceil(len / 0.05));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(d.scale((double) i / steps));
            BlockPos p = BlockPos.containing(at);
            if (p.equals(last)) continue;
            last = p;
            BlockState s = getBlockState(p);
            // Any fluid mode other than NONE matches every fluid here.
            boolean hit = ctx.fluid() != ClipContext.Fluid.NONE && !s.getFluidState().isEmpty()
                    || !s.isAir() && (ctx.block() == ClipContext.Block.OUTLINE || s.blocksMotion());
            if (hit) return new BlockHitResult(at, Direction.getNearest(-d.x, -d.y, -d.z), p, false);
        }
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }
}
