/*
 * Gathers the chests, barrels and colony container block entities that hold a building's stock, or
 * the whole colony's stock, and then reads, withdraws, deposits and plunders items across such a
 * list as if it were one inventory. `of` scans the loaded chunks that overlap a building's bounds.
 * `warehouse` merges `of` across the qualifying storage buildings, and `forBuilding` puts a
 * building's own containers ahead of the warehouse. The list helpers walk containers in list order
 * and slots in index order, so list order decides which containers are drained or filled first.
 * Each helper that edits a container calls `setChanged` on it so the change is kept.
 */
package com.ixralia.colony;

import com.ixralia.colony.block.ColonyContainerBE;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Container-as-inventory. A building's storage is the union of chests/barrels
 * inside its bounding box; the warehouse is the union across every built
 * storage-type building in the colony. Only loaded chunks are examined.
 */
public final class Storage {
    private Storage() {}

    /**
     * Returns an empty list when the hut position is not loaded. Otherwise the hut's own block
     * entity comes first if it is a `ColonyContainerBE`, followed by the chests and barrels found
     * in the building's bounds.
     */
    public static List<Container> of(ServerLevel level, Colony.Building b) {
        List<Container> out = new ArrayList<>();
        BlockPos c = b.pos;
        if (!level.isLoaded(c)) return out;
        if (level.getBlockEntity(c) instanceof ColonyContainerBE ext) out.add(ext);
        // The bounds use the larger of the current and target level, so a building going from
        // level 1 to 2 is searched with its level-2 box and counts containers placed for the
        // upgrade.
        BoundingBox box = BuildingBounds.box(b.type, Math.max(b.level, b.targetLevel), c, b.facing);
        // vertical search band: two below the hut up to 24 above it
        int minY = c.getY() - 2, maxY = c.getY() + 24;
        // Shifting right by 4 turns block coordinates into chunk coordinates, rounding down even
        // for negatives: x = -1 gives chunk -1, and x = 17 gives chunk 1.
        int cx0 = box.minX() >> 4, cx1 = box.maxX() >> 4;
        int cz0 = box.minZ() >> 4, cz1 = box.maxZ() >> 4;
        for (int cx = cx0; cx <= cx1; cx++)
            for (int cz = cz0; cz <= cz1; cz++) {
                // `getChunkNow` gives null for a chunk that is not loaded, so those chunks are
                // skipped rather than loaded.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (var e : chunk.getBlockEntities().entrySet()) {
                    BlockPos p = e.getKey();
                    // Only X and Z are checked against the box; Y is checked against the fixed
                    // band around the hut instead of the box's own height.
                    if (p.getX() < box.minX() || p.getX() > box.maxX()) continue;
                    if (p.getZ() < box.minZ() || p.getZ() > box.maxZ()) continue;
                    if (p.getY() < minY || p.getY() > maxY) continue;
                    BlockEntity be = e.getValue();
                    // The `contains` check keeps the list free of repeats, including the hut's own
                    // entity if it was already added above.
                    if ((be instanceof ChestBlockEntity || be instanceof BarrelBlockEntity)
                            && !out.contains((Container) be)) out.add((Container) be);
                }
            }
        return out;
    }

    /** Union of every built storage building. */
    public static List<Container> warehouse(ServerLevel level, Colony colony) {
        List<Container> out = new ArrayList<>();
        for (Colony.Building b : colony.buildings)
            if (b.type.isStorage() && (b.level >= 1 || b.type == BuildingType.TOWN_HALL))
                for (Container ct : of(level, b)) if (!out.contains(ct)) out.add(ct);
        return out;
    }

    /** Containers a worker inside this building may draw from: its own plus the warehouse. */
    public static List<Container> forBuilding(ServerLevel level, Colony c, Colony.Building b) {
        // The building's own containers come first, so `take` and `extract` drain them before the
        // warehouse. A storage building's containers appear only once, even though the warehouse
        // also lists them.
        List<Container> out = of(level, b);
        for (Container ct : warehouse(level, c)) if (!out.contains(ct)) out.add(ct);
        return out;
    }

    /**
     * Sums the sizes of matching stacks. The predicate is only called on non-empty stacks.
     */
    public static int count(List<Container> list, Predicate<ItemStack> match) {
        int n = 0;
        for (Container c : list) for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack s = c.getItem(i);
            if (!s.isEmpty() && match.test(s)) n += s.getCount();
        }
        return n;
    }

    public static int count(List<Container> list, Item item) {
        return count(list, s -> s.is(item));
    }

    /**
     * Removes up to `amount` matching items and returns how many were removed, which is less than
     * `amount` when stock runs short. An `amount` of 0 or less removes nothing. Example: with
     * slots of 10 and 5 and an amount of 12, the first slot is emptied, 2 come from the second,
     * and 12 is returned.
     */
    public static int take(List<Container> list, Predicate<ItemStack> match, int amount) {
        int taken = 0;
        for (Container c : list) {
            for (int i = 0; i < c.getContainerSize() && taken < amount; i++) {
                ItemStack s = c.getItem(i);
                if (s.isEmpty() || !match.test(s)) continue;
                int n = Math.min(amount - taken, s.getCount());
                s.shrink(n);
                taken += n;
                c.setChanged();
            }
            // The inner loop stops at the slot that filled the order, and this break skips the
            // remaining containers.
            if (taken >= amount) break;
        }
        return taken;
    }

    public static int take(List<Container> list, Item item, int amount) {
        return take(list, s -> s.is(item), amount);
    }

    /** Pull up to {@code amount} matching items, returning the stacks taken. */
    public static List<ItemStack> extract(List<Container> list, Predicate<ItemStack> match,
                                          int amount) {
        List<ItemStack> out = new ArrayList<>();
        int left = amount;
        for (Container c : list) {
            for (int i = 0; i < c.getContainerSize() && left > 0; i++) {
                ItemStack s = c.getItem(i);
                if (s.isEmpty() || !match.test(s)) continue;
                int n = Math.min(left, s.getCount());
                // The copy must be made before `shrink`, because `shrink` changes the live stack
                // in the container.
                out.add(s.copyWithCount(n));
                s.shrink(n);
                left -= n;
                c.setChanged();
            }
            if (left <= 0) break;
        }
        return out;
    }

    // ---------------------------------------------------------- inserting

    /** Push a stack into the containers. Returns the remainder (empty if it all fit). */
    public static ItemStack insert(List<Container> list, ItemStack stack) {
        // Works on a copy so the caller's stack is left unchanged. The first pass tops up matching
        // stacks without asking `canPlaceItem`; only the second pass, into empty slots, checks it.
        ItemStack rest = stack.copy();
        // fill existing stacks first, then empty slots
        for (Container c : list) for (int i = 0; i < c.getContainerSize() && !rest.isEmpty(); i++) {
            ItemStack s = c.getItem(i);
            if (s.isEmpty() || !ItemStack.isSameItemSameComponents(s, rest)) continue;
            // The room is the lower of the container's limit and the item's limit, minus the
            // current count. For example, 60 items under a limit of 64 leave room for 4.
            int room = Math.min(c.getMaxStackSize(s), s.getMaxStackSize()) - s.getCount();
            if (room <= 0) continue;
            int n = Math.min(room, rest.getCount());
            s.grow(n);
            rest.shrink(n);
            c.setChanged();
        }
        for (Container c : list) for (int i = 0; i < c.getContainerSize() && !rest.isEmpty(); i++) {
            if (!c.getItem(i).isEmpty() || !c.canPlaceItem(i, rest)) continue;
            // Each empty slot gets at most one full stack under the same two limits, and any
            // leftover goes on to the next slot.
            int n = Math.min(rest.getCount(), Math.min(c.getMaxStackSize(rest), rest.getMaxStackSize()));
            c.setItem(i, rest.copyWithCount(n));
            rest.shrink(n);
            c.setChanged();
        }
        return rest;
    }

    /** Convenience: insert an item count. Returns how much did NOT fit. */
    public static ItemStack insert(List<Container> list, Item item, int amount) {
        // Splits the count into chunks of the item's default stack size: 150 of a 64-stack item
        // becomes 64, 64 and 22. An `amount` of 0 or less returns EMPTY.
        ItemStack rest = ItemStack.EMPTY;
        int left = amount;
        while (left > 0) {
            int n = Math.min(left, item.getDefaultMaxStackSize());
            ItemStack r = insert(list, new ItemStack(item, n));
            left -= n;
            if (!r.isEmpty()) {
                // The first chunk that does not fully fit ends the loop. The result is its
                // remainder plus the untried count: if the second chunk of 150 leaves 10, then
                // `left` is 22 and 32 is reported.
                rest = r.copyWithCount(r.getCount() + left);
                break;
            }
        }
        return rest;
    }

    // ----------------------------------------------------------- accounting

    /** Total units of one resource across the containers. */
    public static long total(List<Container> list, Resource r) {
        long n = 0;
        for (Container c : list) for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack s = c.getItem(i);
            if (!s.isEmpty() && Resource.ofItem(s) == r) n += s.getCount();
        }
        return n;
    }

    /**
     * One pass fills an array indexed by `Resource` ordinal. Stacks that map to no resource are
     * skipped.
     */
    public static long[] totals(List<Container> list) {
        long[] out = new long[Resource.values().length];
        for (Container c : list) for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack s = c.getItem(i);
            if (s.isEmpty()) continue;
            Resource r = Resource.ofItem(s);
            if (r != null) out[r.ordinal()] += s.getCount();
        }
        return out;
    }

    /**
     * Total slot capacity of the list, whether each slot is filled or empty.
     */
    public static int slots(List<Container> list) {
        int n = 0;
        for (Container c : list) n += c.getContainerSize();
        return n;
    }

    /**
     * Counts occupied slots, however full each stack is.
     */
    public static int usedSlots(List<Container> list) {
        int n = 0;
        for (Container c : list) for (int i = 0; i < c.getContainerSize(); i++)
            if (!c.getItem(i).isEmpty()) n++;
        return n;
    }

    // --------------------------------------------------------------- raiding

    /** Removes {@code percent} of every stack held; returns the number of items lost. */
    public static int plunder(List<Container> list, int percent) {
        int lost = 0;
        for (Container c : list) {
            for (int i = 0; i < c.getContainerSize(); i++) {
                ItemStack s = c.getItem(i);
                if (s.isEmpty()) continue;
                int n = s.getCount() * percent / 100;
                if (n > 0) {
                    s.shrink(n);
                    lost += n;
                }
            }
            c.setChanged();
        }
        return lost;
    }

    public static boolean loaded(ServerLevel level, BlockPos pos) {
        // Requires both `isLoaded` and `hasChunk` for the chunk holding `pos` before reporting it
        // as loaded.
        return level.isLoaded(pos) && level.hasChunk(new ChunkPos(pos).x, new ChunkPos(pos).z);
    }
}
