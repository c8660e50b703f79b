package com.ixralia.redux;

import com.ixralia.quest.QuestService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Portal geometry and transit.
 *
 * A portal is a frame of {@link ReduxBlocks#FRAME} around an interior 2..4
 * wide and 3..5 tall, filled with {@link ReduxBlocks#PORTAL}. The shape is read
 * from the blocks themselves, so a portal needs no bookkeeping of its own.
 *
 * Linked portal pairs are remembered in {@link ReduxLinks}; when the linked
 * portal is missing, a new one is built on the other side.
 */
public final class ReduxPortals {

    /**
     * corner is the bottom-left interior cell, the same cell anchor() walks to; w and h count
     * interior cells only, without the frame.
     */
    private record Shape(BlockPos corner /* bottom-left, interior origin */,
                         Direction.Axis axis, int w, int h) {}

    /** Entry is gated on the quest. Creative can do what it likes. */
    public static boolean mayUse(ServerPlayer player) {
        // instabuild is creative-mode building, so creative players pass without having completed
        // redux_key.
        return player.getAbilities().instabuild
                || QuestService.log(player).isCompleted("redux_key");
    }

    // ------------------------------------------------------------------ geometry

    private static boolean frame(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(ReduxBlocks.FRAME.get());
    }

    /** Replaceable or already-portal -- something a portal may fill. */
    private static boolean empty(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        // Portal blocks count as empty so find() can measure an already-lit portal. Fluid-filled
        // cells do not, so a flooded interior is never lit.
        return s.isAir() || s.is(ReduxBlocks.PORTAL.get())
                || (s.canBeReplaced() && s.getFluidState().isEmpty());
    }

    /**
     * Walk from an interior cell to the bottom-left interior corner and measure
     * the frame. Returns null unless a complete frame encloses the interior.
     */
    private static Shape find(ServerLevel level, BlockPos start, Direction.Axis axis) {
        // right is the direction of growing X or Z along the frame; anchor() uses the same left
        // (WEST or NORTH), so both agree on the corner.
        Direction right = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        Direction left = right.getOpposite();

        // walk to the bottom-left interior corner
        BlockPos p = start;
        // Each walk moves at most 22 cells and must end against a frame block, or there is no
        // portal.
        for (int i = 0; empty(level, p.below()) && i++ < 22; ) p = p.below();
        if (!frame(level, p.below())) return null;
        for (int i = 0; empty(level, p.relative(left)) && i++ < 22; ) p = p.relative(left);
        if (!frame(level, p.relative(left))) return null;

        // w counts empty cells from the corner and can reach 5, one past the limit, so an opening
        // wider than 4 is rejected rather than cut short.
        int w = 0;
        while (w <= 4 && empty(level, p.relative(right, w))) w++;
        if (w < 2 || w > 4) return null;
        if (!frame(level, p.relative(right, w))) return null;

        // h is the number of full interior rows; the first row with any non-empty cell ends the
        // scan and must be the top frame row. Like w, it can overshoot to 6 so an opening taller
        // than 5 fails.
        int h = 0;
        scan:
        while (h <= 5) {
            for (int i = 0; i < w; i++) if (!empty(level, p.relative(right, i).above(h))) break scan;
            h++;
        }
        if (h < 3 || h > 5) return null;

        // Only the four sides are checked; the frame's corner blocks may be anything.
        for (int i = 0; i < w; i++) {
            if (!frame(level, p.relative(right, i).below())) return null;
            if (!frame(level, p.relative(right, i).above(h))) return null;
        }
        for (int j = 0; j < h; j++) {
            if (!frame(level, p.relative(left).above(j))) return null;
            if (!frame(level, p.relative(right, w).above(j))) return null;
        }
        return new Shape(p, axis, w, h);
    }

    /** Fill the portal of a complete frame next to the given frame block. */
    public static boolean light(ServerLevel level, BlockPos framePos) {
        // which face is open?
        for (Direction d : Direction.values()) {
            // Try every open neighbour of the frame block, and for each both vertical planes; only
            // the first complete frame found is filled.
            BlockPos n = framePos.relative(d);
            if (!empty(level, n)) continue;
            for (Direction.Axis axis : new Direction.Axis[]{Direction.Axis.X, Direction.Axis.Z}) {
                Shape s = find(level, n, axis);
                if (s == null) continue;
                Direction right = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
                BlockState portal = ReduxBlocks.PORTAL.get().defaultBlockState()
                        .setValue(ReduxPortalBlock.AXIS, axis);
                // UPDATE_KNOWN_SHAPE suppresses neighbour shape updates while the interior is
                // filled one cell at a time.
                for (int i = 0; i < s.w; i++)
                    for (int j = 0; j < s.h; j++)
                        level.setBlock(s.corner.relative(right, i).above(j), portal, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                return true;
            }
        }
        return false;
    }

    /** The bottom-left portal block of the portal containing pos. */
    public static BlockPos anchor(ServerLevel level, BlockPos pos) {
        BlockPos p = pos;
        // A block without AXIS is treated as X-axis.
        Direction.Axis axis = level.getBlockState(pos).hasProperty(ReduxPortalBlock.AXIS)
                ? level.getBlockState(pos).getValue(ReduxPortalBlock.AXIS) : Direction.Axis.X;
        Direction left = axis == Direction.Axis.X ? Direction.WEST : Direction.NORTH;
        // Walks are capped at 8 steps; a lit interior is at most 4 wide and 5 tall, well inside
        // the cap.
        for (int i = 0; level.getBlockState(p.below()).is(ReduxBlocks.PORTAL.get()) && i++ < 8; ) p = p.below();
        for (int i = 0; level.getBlockState(p.relative(left)).is(ReduxBlocks.PORTAL.get()) && i++ < 8; ) p = p.relative(left);
        return p;
    }

    // ------------------------------------------------------------------ transit

    /** Where on the other side. */
    public static DimensionTransition destination(ServerLevel from, Entity entity, BlockPos portalPos) {
        boolean fromRedux = Redux.in(from);
        // Any level other than Redux leads into Redux; Redux always leads back to the overworld.
        // Null when the target level is not available.
        ServerLevel to = from.getServer().getLevel(fromRedux ? Level.OVERWORLD : Redux.DIMENSION);
        if (to == null) return null;

        BlockPos anchor = anchor(from, portalPos);
        ReduxLinks links = ReduxLinks.get(from);

        BlockPos target = links.targetOf(fromRedux, anchor);
        // A link is rebuilt when absent or when the linked block is no longer a portal block, e.g.
        // after that portal was broken.
        if (target == null || !to.getBlockState(target).is(ReduxBlocks.PORTAL.get())) {
            // the other side sits at the mirrored X/Z coordinates
            target = build(to, -anchor.getX(), -anchor.getZ(), !fromRedux);
            // link takes the overworld anchor first and the Redux anchor second, whichever side
            // the traveller came from.
            if (fromRedux) links.link(target, anchor);
            else links.link(anchor, target);
        }

        // Offsets from the anchor of a portal made by build(): x + 1 is the middle of its two-wide
        // interior, z + 2.5 puts the entity two blocks south of the portal plane, on the pad
        // rather than inside the portal. Yaw 180 faces north, back at the portal.
        Vec3 at = new Vec3(target.getX() + 1.0, target.getY(), target.getZ() + 2.5);
        Vec3 delta = Vec3.ZERO;
        // PLACE_PORTAL_TICKET adds a portal ticket so the arrival chunk stays loaded.
        return new DimensionTransition(to, at, delta, 180.0F, entity.getXRot(),
                DimensionTransition.PLAY_PORTAL_SOUND.then(DimensionTransition.PLACE_PORTAL_TICKET));
    }

    /** Load the chunks around a spot so we can build into them. */
    private static void load(ServerLevel level, int x, int z) {
        // Samples offsets -5, 0 and 5 on each axis; >> 4 floors negative coordinates too, so x =
        // -3 touches chunks -1 and 0. This covers the 9x9 pad, which reaches 4 blocks out.
        for (int cx = -5; cx <= 5; cx += 5)
            for (int cz = -5; cz <= 5; cz += 5)
                level.getChunk((x + cx) >> 4, (z + cz) >> 4);
    }

    /**
     * Build a landing platform and its portal near (x, z).
     *
     * Into Redux, the search looks outward in square rings for ground well above
     * the bottom of the world, and hangs the pad off a small floating island at
     * y 150 when there is none. In the overworld the pad goes on the surface,
     * at least one block above sea level.
     */
    public static BlockPos build(ServerLevel target, int x, int z, boolean intoRedux) {
        // Chunks around the requested spot must exist before heightmaps there are read.
        load(target, x, z);
        int y = -1;
        int bx = x, bz = z;

        if (intoRedux) {
            // search outward in square rings for ground to stand on
            search:
            for (int r = 0; r <= 64; r += 4)
                for (int dx = -r; dx <= r; dx += 4)
                    for (int dz = -r; dz <= r; dz += 4) {
                        // Only points on the ring's edge: r = 0 tests (x, z) alone, r = 4 the
                        // eight points around it, and so on out to 64 blocks in steps of 4.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                        int cx = x + dx, cz = z + dz;
                        target.getChunk(cx >> 4, cz >> 4);
                        int h = target.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
                        // A column must rise more than 12 blocks above the bottom of the world;
                        // empty columns report the minimum build height and fail.
                        if (h > target.getMinBuildHeight() + 12) {
                            y = h;
                            bx = cx;
                            bz = cz;
                            break search;
                        }
                    }
            // No column qualified: bx and bz are still x and z, so the pad lands on the island's
            // centre.
            if (y < 0) {
                y = 150;
                platformIsland(target, x, y, z);
            }
        } else {
            y = target.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // Example: sea level 63 and a surface of 60 give y 64, so the pad is always above sea
            // level.
            if (y <= target.getSeaLevel()) y = target.getSeaLevel() + 1;
        }

        // The ring search may have moved up to 64 blocks from the first load.
        load(target, bx, bz);

        // 9x9 pad so the frame has room and the player is not standing on air
        BlockState bricks = ReduxBlocks.BRICKS.get().defaultBlockState();
        BlockState runes = ReduxBlocks.RUNES.get().defaultBlockState();
        // y is the standing height: the pad is the layer at y - 1, the cleared air spans y to y +
        // 7, and stone fills only air from y - 2 to y - 5, so existing ground below is kept.
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                // clear the column first so nothing overhangs the pad
                for (int dy = 0; dy <= 7; dy++)
                    target.setBlock(new BlockPos(bx + dx, y + dy, bz + dz), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                boolean ring = Math.abs(dx) == 4 || Math.abs(dz) == 4;
                target.setBlock(new BlockPos(bx + dx, y - 1, bz + dz), ring ? runes : bricks, Block.UPDATE_CLIENTS);
                // a little thickness so it reads as a slab, not a sheet
                for (int dy = 2; dy <= 5; dy++) {
                    BlockPos under = new BlockPos(bx + dx, y - dy, bz + dz);
                    if (target.getBlockState(under).isAir())
                        target.setBlock(under, ReduxBlocks.STONE.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        // four corner pillars with lanterns
        for (int[] c : new int[][]{{-4, -4}, {4, -4}, {-4, 4}, {4, 4}}) {
            // Pillars stand on the corners of the rune ring, three high, with the lantern at y +
            // 3.
            for (int dy = 0; dy < 3; dy++)
                target.setBlock(new BlockPos(bx + c[0], y + dy, bz + c[1]), runes, Block.UPDATE_CLIENTS);
            target.setBlock(new BlockPos(bx + c[0], y + 3, bz + c[1]), Blocks.LANTERN.defaultBlockState(), Block.UPDATE_CLIENTS);
        }

        // the frame: 4 wide, 5 tall, X-axis
        BlockState frame = ReduxBlocks.FRAME.get().defaultBlockState();
        // Outer 4 x 5 means a 2-wide, 3-tall interior at bx..bx+1, y..y+2, the smallest shape
        // find() accepts. The bottom frame row replaces pad blocks at y - 1.
        for (int i = -1; i <= 2; i++) {
            target.setBlock(new BlockPos(bx + i, y - 1, bz), frame, Block.UPDATE_CLIENTS);
            target.setBlock(new BlockPos(bx + i, y + 3, bz), frame, Block.UPDATE_CLIENTS);
        }
        for (int j = 0; j < 3; j++) {
            target.setBlock(new BlockPos(bx - 1, y + j, bz), frame, Block.UPDATE_CLIENTS);
            target.setBlock(new BlockPos(bx + 2, y + j, bz), frame, Block.UPDATE_CLIENTS);
        }

        BlockState portal = ReduxBlocks.PORTAL.get().defaultBlockState()
                .setValue(ReduxPortalBlock.AXIS, Direction.Axis.X);
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 3; j++)
                target.setBlock(new BlockPos(bx + i, y + j, bz), portal, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);

        // This is the bottom-left portal cell, the same cell anchor() finds for this X-axis
        // portal, so it can serve as a link key.
        return new BlockPos(bx, y, bz);
    }

    /** A small floating island under (x, y, z). */
    private static void platformIsland(ServerLevel level, int x, int y, int z) {
        // Nine layers from y - 1 down to y - 9, radius shrinking from 8 to 0. The + 2 lets in a
        // few cells just outside the circle, e.g. (6, 5) at r 8: 61 <= 66. The pad's own layer
        // later overwrites the grass at the centre.
        for (int dy = 0; dy < 9; dy++) {
            int r = 8 - dy;
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dz * dz > r * r + 2) continue;
                    level.setBlock(new BlockPos(x + dx, y - 1 - dy, z + dz),
                            dy == 0 ? Blocks.GRASS_BLOCK.defaultBlockState()
                                    : ReduxBlocks.STONE.get().defaultBlockState(),
                            Block.UPDATE_CLIENTS);
                }
        }
    }

    private ReduxPortals() {
    }
}
