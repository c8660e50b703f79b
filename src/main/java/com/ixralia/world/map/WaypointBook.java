/*
 * Holds a player's waypoints in one ordered list that WaypointService edits in place by index
 * through points(). add refuses new entries once MAX is reached. replace and the list returned by
 * points() apply no size check.
 */
package com.ixralia.world.map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记本 — 挂在 {@link com.ixralia.rpg.ModAttachments#WAYPOINTS}。上限 {@value MAX}。
 */
public class WaypointBook {

    public static final int MAX = 64;

    public static final Codec<WaypointBook> CODEC = RecordCodecBuilder.create(i ->
            i.group(Waypoint.CODEC.listOf().fieldOf("points").forGetter(b -> b.points))
                    .apply(i, WaypointBook::new));

    private final List<Waypoint> points = new ArrayList<>();

    public WaypointBook() {}

    private WaypointBook(List<Waypoint> list) { points.addAll(list); }

    /**
     * Returns the live list; changes to it change the book directly.
     */
    public List<Waypoint> points() { return points; }

    /** 整表替换。 */
    public void replace(List<Waypoint> list) {
        points.clear();
        points.addAll(list);
    }

    /** @return 是否加进去了（已满则 false）。 */
    public boolean add(Waypoint w) {
        // With 64 entries already stored, add returns false and leaves the list unchanged.
        if (points.size() >= MAX) return false;
        points.add(w);
        return true;
    }
}
