/*
 * An immutable record of a player-placed map marker. The codec supplies defaults for y, dim and
 * visible when they are absent, so entries without those fields still load. Each with method
 * returns a copy with one field changed.
 */
package com.ixralia.world.map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * 玩家自建地图定位标记 — 存在 {@link WaypointBook} 中。
 *
 * @param y {@value UNKNOWN_Y} = Y 未知。
 * @param dim 标记所在维度（缺省 = 主世界）。
 * @param visible 是否在地图上显示。
 */
public record Waypoint(String name, int x, int y, int z, int color, String dim, boolean visible) {

    /**
     * Sentinel written when the y field is absent; it is not a real height.
     */
    public static final int UNKNOWN_Y = -999;

    public static final Codec<Waypoint> CODEC = RecordCodecBuilder.create(i -> i.group(
                    Codec.STRING.fieldOf("name").forGetter(Waypoint::name),
                    Codec.INT.fieldOf("x").forGetter(Waypoint::x),
                    Codec.INT.optionalFieldOf("y", UNKNOWN_Y).forGetter(Waypoint::y),
                    Codec.INT.fieldOf("z").forGetter(Waypoint::z),
                    Codec.INT.fieldOf("color").forGetter(Waypoint::color),
                    Codec.STRING.optionalFieldOf("dim", "minecraft:overworld").forGetter(Waypoint::dim),
                    Codec.BOOL.optionalFieldOf("visible", true).forGetter(Waypoint::visible))
            .apply(i, Waypoint::new));

    /** 玩家可选色板（0x00RRGGBB）。 */
    public static final int[] PALETTE = {
            0xE84040, 0xF0A030, 0xF0E040, 0x58D058, 0x40C8D8, 0x4080F0, 0xA060E8, 0xE860B8, 0xFFFFFF};

    public Waypoint withName(String n) { return new Waypoint(n, x, y, z, color, dim, visible); }

    public Waypoint withColor(int c) { return new Waypoint(name, x, y, z, c, dim, visible); }

    public Waypoint withVisible(boolean v) { return new Waypoint(name, x, y, z, color, dim, v); }
}
