/*
 * Keeps a player's stored pets as a list of entries, each holding its kind id, level, XP, tree
 * node ranks, active flag and cooldown tick. The codec saves the roster as a bare list of entries,
 * and lookups scan that list in order.
 */
package com.ixralia.pet;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/**
 * La guarida de un jugador: sus mascotas (cualquier {@link PetKind}), el XP/nivel/ranks
 * de cada una, cuáles están activas y el cooldown de invocación.
 */
public class PetRoster {
    /** Máximo de mascotas en la guarida. */
    public static final int MAX_STORED = 30;

    public static final class Entry {
        /**
         * Every field except id and kind is optional, so sparse saved data still decodes with
         * level 1, no XP, no ranks, inactive and no cooldown.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(e -> e.id),
            Codec.STRING.fieldOf("kind").forGetter(e -> e.kind),
            Codec.INT.optionalFieldOf("level", 1).forGetter(e -> e.level),
            Codec.INT.optionalFieldOf("xp", 0).forGetter(e -> e.xp),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("ranks", Map.of())
                .forGetter(e -> e.ranks),
            Codec.BOOL.optionalFieldOf("active", false).forGetter(e -> e.active),
            Codec.LONG.optionalFieldOf("ready", 0L).forGetter(e -> e.readyAt)
        ).apply(i, Entry::new));

        public final UUID id;
        public final String kind;          // id del PetKind
        public int level, xp;
        public final Map<String, Integer> ranks = new HashMap<>();   // node id → nivel
        public boolean active;             // mascota activa
        public long readyAt;               // tick en que termina el cooldown

        public Entry(UUID id, String kind, int level, int xp, Map<String, Integer> ranks, boolean active, long readyAt) {
            this.id = id; this.kind = kind; this.level = level; this.xp = xp;
            // Ranks are copied into this entry's own HashMap, so a decoded immutable map such as
            // the Map.of() default can still be changed later.
            this.ranks.putAll(ranks); this.active = active; this.readyAt = readyAt;
        }
    }

    /**
     * Decoding builds the roster through the list constructor; encoding writes the live entries
     * list.
     */
    public static final Codec<PetRoster> CODEC = Entry.CODEC.listOf()
        .xmap(PetRoster::new, r -> r.entries);

    public final List<Entry> entries = new ArrayList<>();

    public PetRoster() {}
    public PetRoster(List<Entry> list) { entries.addAll(list); }

    /**
     * Returns null when no entry has this id.
     */
    public Entry get(UUID id) {
        for (Entry e : entries) if (e.id.equals(id)) return e;
        return null;
    }
    public int activeCount() { int n = 0; for (Entry e : entries) if (e.active) n++; return n; }
}
