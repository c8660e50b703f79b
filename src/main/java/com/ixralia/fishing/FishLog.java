/*
 * Counts catches per fish id and keeps the largest size in cm, in insertion order, encoded by the
 * codec as a plain map of id to count and best.
 */
package com.ixralia.fishing;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registro de capturas por especie: {fish_id: {count, best}}.
 */
public class FishLog {
    public record Entry(int count, int bestCm) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("count").forGetter(Entry::count),
                Codec.INT.fieldOf("best").forGetter(Entry::bestCm)
        ).apply(i, Entry::new));
    }
    public static final Codec<FishLog> CODEC = Codec.unboundedMap(Codec.STRING, Entry.CODEC)
            .xmap(FishLog::new, l -> l.entries);

    /** En orden de inserción. */
    public final Map<String, Entry> entries;
    public FishLog() { this(new LinkedHashMap<>()); }
    /**
     * The incoming map is copied into a new LinkedHashMap, so a decoded or shared map is not
     * modified through this log.
     */
    public FishLog(Map<String, Entry> entries) { this.entries = new LinkedHashMap<>(entries); }

    public Entry get(String id) { return entries.getOrDefault(id, new Entry(0, 0)); }

    /** Registra una captura; retorna true si rompió el récord. */
    public boolean record(String id, int cm) {
        Entry e = get(id);
        // The check is strictly greater, so a 40 cm catch against a best of 40 raises the count
        // but returns false; unknown ids start from a zero entry that is not stored.
        boolean record = cm > e.bestCm;
        entries.put(id, new Entry(e.count + 1, Math.max(cm, e.bestCm)));
        return record;
    }
    public int species() { return entries.size(); }
}
