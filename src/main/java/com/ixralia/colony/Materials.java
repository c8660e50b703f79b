package com.ixralia.colony;

import com.ixralia.IxraliaConfig;
import com.ixralia.world.TribePalette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * The item cost of a building, derived from the same block plan the builders follow.
 * Double slabs count as two.
 * <p>
 * Counts are scaled by {@code COLONY_MATERIAL_PERCENT} of the raw block count.
 */
public final class Materials {

    public record Need(Item item, int count) {}

    /**
     * Entries are never evicted. The percent is part of the key, so a config change adds new
     * entries instead of replacing old ones.
     */
    private static final Map<String, Map<Item, Integer>> CACHE = new HashMap<>();

    /** The item a block is built from, or null for air / fluids / fire / doors' upper halves / bed heads / blocks without an item. */
    public static Item itemFor(BlockState s) {
        Block b = s.getBlock();
        if (s.isAir() || b == Blocks.WATER || b == Blocks.LAVA || b == Blocks.FIRE) return null;
        if (b instanceof DoorBlock && s.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) return null;
        if (b instanceof BedBlock && s.getValue(BedBlock.PART) == BedPart.HEAD) return null; // places its own head
        if (b == Blocks.LAVA_CAULDRON || b == Blocks.WATER_CAULDRON) return Items.CAULDRON; // base block + tank fluid
        if (b == Blocks.FARMLAND) return Items.DIRT;
        Item i = b.asItem();
        if (i == Items.AIR) {
            // wall-mounted blocks without an item of their own map to their standing form:
            // wall_x→x, *_wall_sign→*_sign, *_wall_banner→*_banner.
            String path = BuiltInRegistries.BLOCK.getKey(b).getPath();
            if (path.startsWith("wall_")) {
                // Drops the "wall_" prefix, e.g. "wall_torch" looks up "torch". A missing item
                // comes back as AIR, which is then reported as null.
                Item alt = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(path.substring(5)));
                return alt == Items.AIR ? null : alt;
            }
            if (path.endsWith("_wall_banner") || path.endsWith("_wall_sign") || path.endsWith("_wall_hanging_sign")) {
                // For example "oak_wall_sign" becomes "oak_sign".
                Item alt = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(path.replace("_wall_", "_")));
                return alt == Items.AIR ? null : alt;
            }
            return null;
        }
        return i;
    }

    public static int unitsFor(BlockState s) {
        // A double slab takes two slab items.
        return (s.getBlock() instanceof SlabBlock && s.getValue(SlabBlock.TYPE) == SlabType.DOUBLE) ? 2 : 1;
    }

    /** Count per item for the given ops, scaled by the configured material percent (at least 1 each). */
    public static Map<Item, Integer> of(List<Canvas.Op> ops) {
        // Insertion order follows the plan's first use of each item, and list() keeps that order
        // for ties.
        Map<Item, Integer> raw = new LinkedHashMap<>();
        for (Canvas.Op op : ops) {
            // Clear ops only remove blocks, so they add nothing to the cost.
            if (op.kind() == Canvas.Kind.CLEAR) continue;
            Item i = itemFor(op.state());
            if (i != null) raw.merge(i, unitsFor(op.state()), Integer::sum);
        }
        int pct = IxraliaConfig.COLONY_MATERIAL_PERCENT.get();
        Map<Item, Integer> out = new LinkedHashMap<>();
        if (pct <= 0) return out; // 0 → free
        // Rounds half up after scaling. With n=3 and 50% this gives 2; with n=1 and 10% it rounds
        // to 0 and is lifted to 1.
        raw.forEach((i, n) -> out.put(i, Math.max(1, (int) Math.round(n * pct / 100.0))));
        return out;
    }

    /**
     * The item cost of a building at the given level for a tribe, as computed by {@link #of}
     * from its plan. Cached per building+level+tribe+percent (the plan is deterministic).
     */
    public static Map<Item, Integer> cost(BuildingType type, int level, String race) {
        int pct = IxraliaConfig.COLONY_MATERIAL_PERCENT.get();
        String key = type.id + ":" + level + ":" + race + ":" + pct;
        Map<Item, Integer> m = CACHE.get(key);
        // The map handed out is the cached instance itself, so a caller changing it changes every
        // later result for the same key.
        if (m == null) {
            m = of(Blueprints.plan(type, level, TribePalette.of(race), 0));
            CACHE.put(key, m);
        }
        return m;
    }

    /** The cost as a list, largest count first, for displaying. */
    public static List<Need> list(Map<Item, Integer> m) {
        List<Need> out = new ArrayList<>();
        m.forEach((i, n) -> out.add(new Need(i, n)));
        // Sorts by count, highest first. The sort is stable, so equal counts keep the plan order.
        out.sort((a, b) -> b.count - a.count);
        return out;
    }

    private Materials() {}
}
