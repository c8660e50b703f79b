/*
 * Loads the fish species list and a biome-to-habitat table once, from a JSON resource on the
 * classpath, when the class is first used. Each species is built from one object of the "fish"
 * array and numbered by its position there. Lookups then scan that fixed list by id, and biomes
 * without an entry fall back to the lake and river habitats.
 */
package com.ixralia.fishing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Especie de pez, cargada de data/ixralia/roster/fish.json junto con los
 * hábitats de cada bioma.
 */
public final class FishKind {
    /**
     * Zero-based position in the JSON "fish" array, assigned in load order.
     */
    public final int index;
    public final String id;
    public final int rarity, minCm, maxCm, difficulty, price;
    public final Set<String> habitats;
    public final String time;
    public final boolean rain;
    private FishKind(int index, JsonObject j) {
        this.index = index;
        this.id = j.get("id").getAsString();
        this.rarity = j.get("rarity").getAsInt();
        this.minCm = j.get("min").getAsInt();
        this.maxCm = j.get("max").getAsInt();
        this.difficulty = j.get("difficulty").getAsInt();
        this.price = j.get("price").getAsInt();
        this.time = j.get("time").getAsString();
        this.rain = j.get("rain").getAsBoolean();
        Set<String> hs = new HashSet<>();
        for (JsonElement h : j.getAsJsonArray("habitats")) hs.add(h.getAsString());
        // Stored as an immutable copy, so a species' habitats cannot change after loading.
        this.habitats = Set.copyOf(hs);
    }

    public MutableComponent displayName() { return Component.translatable("item.ixralia.fish_" + id); }

    private static final List<FishKind> ALL;
    private static final Map<String, List<String>> BIOME_HABITATS = new HashMap<>();
    static {
        List<FishKind> list = new ArrayList<>();
        // A missing resource or a read failure throws during static initialisation, so the first
        // use of FishKind fails and the class stays unusable afterwards.
        try (InputStream in = FishKind.class.getResourceAsStream("/data/ixralia/roster/fish.json")) {
            if (in == null) throw new IllegalStateException("Falta data/ixralia/roster/fish.json (ejecuta node tools/gen-fish.js)");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("fish")) list.add(new FishKind(list.size(), e.getAsJsonObject()));
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("biome_habitats").entrySet()) {
                List<String> hs = new ArrayList<>();
                for (JsonElement h : e.getValue().getAsJsonArray()) hs.add(h.getAsString());
                BIOME_HABITATS.put(e.getKey(), hs);
            }
        } catch (IOException e) { throw new IllegalStateException(e); }
        // The list is wrapped unmodifiable so values() can hand it out directly; the biome table
        // is a plain map but is only written in this block.
        ALL = Collections.unmodifiableList(list);
    }

    public static List<FishKind> values() { return ALL; }

    public static FishKind byId(String id) {
        // Linear search that returns null for an unknown id, so callers must check the result.
        for (FishKind k : ALL) if (k.id.equals(id)) return k;
        return null;
    }

    /** Hábitats posibles para un bioma; fallback a lago/río. */
    public static List<String> habitatsOf(String biomeId) {
        return BIOME_HABITATS.getOrDefault(biomeId, List.of("lake", "river"));
    }
}
