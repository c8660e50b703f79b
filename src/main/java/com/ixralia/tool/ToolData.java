package com.ixralia.tool;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Identity of a modular tool: which material each part is made from, plus its
 * progression (XP / level) and the shards it has absorbed.
 *
 * <p>Handle and guard are empty strings when the tool type has none. Shards
 * are counted per material.
 */
public record ToolData(String head, String handle, String guard,
                       Map<String, Integer> shards, long xp, int level) {

    /**
     * Only head is required. Data holding just a head decodes as a fresh tool with no handle,
     * guard, shards, xp or level.
     */
    public static final Codec<ToolData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("head").forGetter(ToolData::head),
            Codec.STRING.optionalFieldOf("handle", "").forGetter(ToolData::handle),
            Codec.STRING.optionalFieldOf("guard", "").forGetter(ToolData::guard),
            Codec.unboundedMap(Codec.STRING, Codec.INT)
                    .optionalFieldOf("shards", Map.of()).forGetter(ToolData::shards),
            Codec.LONG.optionalFieldOf("xp", 0L).forGetter(ToolData::xp),
            Codec.INT.optionalFieldOf("level", 0).forGetter(ToolData::level)
    ).apply(i, ToolData::new));
    /**
     * The network form goes through the same map codec instead of a dedicated binary layout.
     */
    public static final StreamCodec<ByteBuf, ToolData> STREAM_CODEC =
            ByteBufCodecs.fromCodec(CODEC);

    public static final int MAX_LEVEL = 30;

    /**
     * Null handle or guard become empty strings, the form the stat code checks for absence.
     */
    public static ToolData of(String head, String handle, String guard) {
        return new ToolData(head, handle == null ? "" : handle, guard == null ? "" : guard,
                Map.of(), 0L, 0);
    }

    public int shardCount() {
        return shards.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * The shard map can be the immutable Map.of() default, so it is copied before merging. Each
     * call adds exactly one shard.
     */
    public ToolData withShard(String material) {
        Map<String, Integer> m = new HashMap<>(shards);
        m.merge(material, 1, Integer::sum);
        return new ToolData(head, handle, guard, m, xp, level);
    }

    public ToolData withProgress(long xp, int level) {
        return new ToolData(head, handle, guard, shards, xp, level);
    }

    /** XP needed to get from {@code level} to {@code level + 1}. */
    public static long xpToNext(int level) {
        // Level 0 needs 30, level 1 needs round(84.85) = 85, and level 3 needs 30 * 8 = 240.
        return Math.round(30.0 * Math.pow(level + 1, 1.5));
    }
}
