package com.ixralia.world;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The five overworld regions plus the Nether and Redux regions, each with an id and a display colour.
 */
public enum Region {
    /**
     * Colours are 0xRRGGBB.
     */
    HEARTLANDS("heartlands", 0xE8C45A),
    NORTH("north", 0x9FD8F5),
    EAST("east", 0xE0703A),
    SOUTH("south", 0x3FBF6A),
    WEST("west", 0x8A5CB0),
    NETHER("nether", 0xE8501E),
    REDUX("redux", 0xB070FF);

    public final String id;
    /** RGB colour used for the region's display name. */
    public final int color;

    Region(String id, int color) { this.id = id; this.color = color; }

    public MutableComponent displayName() {
        // Key is "ixralia.region." plus id, for example "ixralia.region.north".
        return Component.translatable("ixralia.region." + id).withColor(color);
    }

    /** The five overworld regions only. */
    private static final Region[] OVERWORLD = {HEARTLANDS, NORTH, EAST, SOUTH, WEST};

    /**
     * Returns the same array on every call, so writes to it reach every caller.
     */
    public static Region[] overworld() { return OVERWORLD; }

    /**
     * Case-sensitive linear search that returns null when nothing matches, including a null id.
     */
    public static Region byId(String id) {
        for (Region r : values()) if (r.id.equals(id)) return r;
        return null;
    }
}
