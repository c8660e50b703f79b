/*
 * Keeps one player's quest state and serialises it with a Mojang Codec, reused for network sync
 * through STREAM_CODEC. Progress lives as int arrays but the codec sees lists of integers, so the
 * private constructor and activeAsLists convert each way. start, abandon and finish keep tracked
 * either empty or an active id, falling back to the first remaining active quest in insertion
 * order.
 */
package com.ixralia.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Состояние квестов одного игрока: активные задания с прогрессом, завершённые,
 * дни окончания перезарядки и отслеживаемое задание.
 */
public class QuestLog {

    /**
     * All four fields are optional on decode, so partial or empty data loads with empty defaults.
     */
    public static final Codec<QuestLog> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.unboundedMap(Codec.STRING, Codec.INT.listOf()).optionalFieldOf("active", Map.of()).forGetter(l -> l.activeAsLists()),
        Codec.STRING.listOf().optionalFieldOf("completed", List.of()).forGetter(l -> new ArrayList<>(l.completed)),
        Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("ready_at", Map.of()).forGetter(l -> l.readyAt),
        Codec.STRING.optionalFieldOf("tracked", "").forGetter(l -> l.tracked)
    ).apply(instance, (active, completed, readyAt, tracked) -> new QuestLog(active, completed, readyAt, tracked)));

    public static final StreamCodec<ByteBuf, QuestLog> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    /** questId -> прогресс по каждой цели (i-й элемент — i-я цель). */
    private final Map<String, int[]> active = new LinkedHashMap<>();
    private final Set<String> completed = new LinkedHashSet<>();
    /** questId -> день, начиная с которого задание можно брать снова. */
    private final Map<String, Long> readyAt = new HashMap<>();
    private String tracked = "";

    public QuestLog() {
    }

    private QuestLog(Map<String, List<Integer>> active, List<String> completed, Map<String, Long> readyAt, String tracked) {
        active.forEach((k, v) -> this.active.put(k, v.stream().mapToInt(Integer::intValue).toArray()));
        this.completed.addAll(completed);
        this.readyAt.putAll(readyAt);
        this.tracked = tracked;
    }

    private Map<String, List<Integer>> activeAsLists() {
        Map<String, List<Integer>> out = new LinkedHashMap<>();
        active.forEach((k, v) -> out.put(k, Arrays.stream(v).boxed().toList()));
        return out;
    }

    /**
     * Progress arrays are cloned, so changing the copy's counts leaves this log untouched.
     */
    public QuestLog copy() {
        QuestLog c = new QuestLog();
        active.forEach((k, v) -> c.active.put(k, v.clone()));
        c.completed.addAll(completed);
        c.readyAt.putAll(readyAt);
        c.tracked = tracked;
        return c;
    }

    public Map<String, int[]> active() {
        return Collections.unmodifiableMap(active);
    }

    /**
     * Returns the live array, so writing to it updates the log directly; null when the quest is
     * not active.
     */
    public int[] progress(String id) {
        return active.get(id);
    }

    public boolean isActive(String id) {
        return active.containsKey(id);
    }

    public boolean isCompleted(String id) {
        return completed.contains(id);
    }

    public Set<String> completed() {
        return Collections.unmodifiableSet(completed);
    }

    public String tracked() {
        return tracked;
    }

    /**
     * Calling this for an already active id replaces its progress with zeros; the started quest
     * becomes tracked only when nothing is tracked.
     */
    public void start(String id, int objectives) {
        active.put(id, new int[objectives]);
        if (tracked.isEmpty()) tracked = id;
    }

    /**
     * Abandoning neither marks the quest completed nor sets a cooldown.
     */
    public void abandon(String id) {
        active.remove(id);
        if (tracked.equals(id)) tracked = active.keySet().stream().findFirst().orElse("");
    }

    /**
     * A readyDay of 0 or less leaves any earlier cooldown entry in place.
     */
    public void finish(String id, long readyDay) {
        active.remove(id);
        completed.add(id);
        if (readyDay > 0) readyAt.put(id, readyDay);
        if (tracked.equals(id)) tracked = active.keySet().stream().findFirst().orElse("");
    }

    /**
     * Quests without a stored day default to 0; with readyAt 12, day 11 is on cooldown and day 12
     * is not.
     */
    public boolean onCooldown(String id, long today) {
        return readyAt.getOrDefault(id, 0L) > today;
    }

    public void track(String id) {
        if (active.containsKey(id)) tracked = id;
    }

    public void clear() {
        active.clear();
        completed.clear();
        readyAt.clear();
        tracked = "";
    }
}
