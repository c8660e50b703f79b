/*
 * Assigns each of the seventeen tribe names that TribePalette defines to a region, and lists the
 * tribes of a region.
 */
package com.ixralia.world;

import java.util.List;
import java.util.Map;

public final class Tribes {
    private static final Map<String, Region> REGION = Map.ofEntries(
            Map.entry("human", Region.HEARTLANDS),
            Map.entry("elf", Region.HEARTLANDS),
            Map.entry("beastfolk", Region.HEARTLANDS),
            Map.entry("dwarf", Region.NORTH),
            Map.entry("giant", Region.NORTH),
            Map.entry("golem", Region.NORTH),
            Map.entry("draconid", Region.EAST),
            Map.entry("netherfolk", Region.EAST),
            Map.entry("taranta", Region.EAST),
            Map.entry("goblin", Region.EAST),
            Map.entry("insectoid", Region.SOUTH),
            Map.entry("slime", Region.SOUTH),
            Map.entry("fairy", Region.SOUTH),
            Map.entry("merfolk", Region.SOUTH),
            Map.entry("dhampir", Region.WEST),
            Map.entry("lycan", Region.WEST),
            Map.entry("monster", Region.WEST));

    public static Region regionOf(String tribe) {
        // Names missing from the table fall back to HEARTLANDS instead of failing.
        return REGION.getOrDefault(tribe, Region.HEARTLANDS);
    }

    public static List<String> of(Region r) {
        // Scans the whole table and sorts by name, so the order is stable: Region.NORTH gives
        // [dwarf, giant, golem], and a region with no tribes gives an empty list.
        return REGION.entrySet().stream()
                .filter(e -> e.getValue() == r)
                .map(Map.Entry::getKey)
                .sorted()
                .toList();
    }

    private Tribes() {}
}
