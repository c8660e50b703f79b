/*
 * Holds one quest definition read from a Gson JSON object, with nested records for who may give
 * it, what must be done and what it pays. fromJson reads each key in turn, fills defaults for
 * optional ones and sends every reward amount through the scaling helpers, so the stored Rewards
 * already carry reduced values. Title and description are built on demand as translation
 * components keyed by the quest id.
 */
package com.ixralia.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Одно задание, загруженное из каталога. Неизменяемо после загрузки — прогресс игрока при
 * этом хранится отдельно, в QuestLog, ссылкой на id.
 *
 * Награды читаются из JSON задания и сразу масштабируются коэффициентами ниже.
 */
public record Quest(
    String id, String chain, int order,
    Giver giver,
    int minLevel, int maxLevel, List<String> prereq,
    boolean repeatable, int cooldownDays,
    String returnTo,            // по умолчанию "giver"
    List<Objective> objectives,
    Rewards rewards,
    boolean book
) {
    /** Кому можно выдавать задание. */
    public record Giver(List<String> roles, List<String> races, List<String> regions) {
    }

    /**
     * Parsed from the objective's "type" string upper-cased with the root locale, so "kill" and
     * "Kill" both map to KILL; any other word makes fromJson throw.
     */
    public enum Type { KILL, COLLECT, VISIT, TALK, COLONY, CHECK, CRAFT }

    /**
     * count defaults to 1 when the JSON omits it and, unlike reward amounts, is stored unscaled.
     */
    public record Objective(Type type, String target, int count) {
    }

    /**
     * Every amount here is already scaled by fromJson; repGiver comes from "rep_giver" and is
     * scaled like the map entries.
     */
    public record Rewards(long xp, long coins, Map<String, Integer> reputation, List<ItemReward> items, int repGiver) {
    }

    public record ItemReward(String id, int count) {
    }

    /** Заголовок и описание — ключи перевода по id задания. */
    public MutableComponent title() {
        // With id "x" this yields the key ixralia.quest.x.title; description uses the same prefix
        // with .desc.
        return Component.translatable("ixralia.quest." + id + ".title");
    }

    public MutableComponent description() {
        return Component.translatable("ixralia.quest." + id + ".desc");
    }

    // Значения наград из каталога умножаются на коэффициенты; положительное значение
    // после масштабирования не опускается ниже 1.
    public static final double XP_SCALE = 0.3;
    public static final double COIN_SCALE = 0.25;
    public static final double ITEM_SCALE = 0.4;   // доля числа предметов в наградных стопках
    public static final double REP_SCALE = 0.5;

    /**
     * Non-positive values pass through unchanged; otherwise v*k is rounded and raised to at least
     * 1, e.g. xp 10 at 0.3 gives 3, and xp 1 gives round(0.3)=0, lifted to 1.
     */
    private static long clamp(long v, double k) {
        return v <= 0 ? v : Math.max(1, Math.round(v * k));
    }

    /**
     * Counts of 1 or less stay as they are; larger ones are multiplied by ITEM_SCALE and rounded
     * up, so 5 becomes 2 and 2 becomes ceil(0.8)=1.
     */
    private static int clampPct(int n) {
        return n <= 1 ? n : (int) Math.max(1, Math.ceil(n * ITEM_SCALE));
    }

    /** Масштабирует репутацию с сохранением знака; ненулевое значение не меньше 1 по модулю. */
    private static int clampRep(int n) {
        // Rounding is applied to the magnitude, so -3 becomes -(round 1.5 = 2) = -2, and 1 stays 1
        // because round(0.5) is 1.
        return n == 0 ? 0 : (int) (Math.signum(n) * Math.max(1, Math.round(Math.abs(n) * REP_SCALE)));
    }

    // --- загрузка из JSON ---

    public static Quest fromJson(JsonObject o) {
        // A missing giver block yields three empty lists rather than null.
        JsonObject g = o.has("giver") ? o.getAsJsonObject("giver") : new JsonObject();
        Giver giver = new Giver(strings(g, "roles"), strings(g, "races"), strings(g, "regions"));

        List<Objective> objectives = new ArrayList<>();
        // The "objectives" array and each entry's "type" and "target" are required: an absent key
        // leaves a null and loading fails.
        for (JsonElement e : o.getAsJsonArray("objectives")) {
            JsonObject ob = e.getAsJsonObject();
            objectives.add(new Objective(
                Type.valueOf(ob.get("type").getAsString().toUpperCase(Locale.ROOT)),
                ob.get("target").getAsString(),
                ob.has("count") ? ob.get("count").getAsInt() : 1));
        }

        JsonObject r = o.has("rewards") ? o.getAsJsonObject("rewards") : new JsonObject();
        Map<String, Integer> rep = new LinkedHashMap<>();
        // LinkedHashMap keeps reputation keys in JSON order; each value is scaled with its sign
        // kept.
        if (r.has("reputation")) {
            for (var en : r.getAsJsonObject("reputation").entrySet()) {
                rep.put(en.getKey(), clampRep(en.getValue().getAsInt()));
            }
        }
        List<ItemReward> items = new ArrayList<>();
        if (r.has("items")) {
            for (JsonElement e : r.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                // An item without count is treated as 1, which clampPct leaves at 1.
                items.add(new ItemReward(it.get("id").getAsString(),
                    clampPct(it.has("count") ? it.get("count").getAsInt() : 1)));
            }
        }

        // Besides objectives only "id" is required; min_level defaults to 1, max_level and
        // cooldown_days to 0, chain to an empty string and return_to to "giver".
        return new Quest(
            o.get("id").getAsString(),
            o.has("chain") ? o.get("chain").getAsString() : "",
            o.has("order") ? o.get("order").getAsInt() : 0,
            giver,
            o.has("min_level") ? o.get("min_level").getAsInt() : 1,
            o.has("max_level") ? o.get("max_level").getAsInt() : 0,
            strings(o, "prereq"),
            o.has("repeatable") && o.get("repeatable").getAsBoolean(),
            o.has("cooldown_days") ? o.get("cooldown_days").getAsInt() : 0,
            o.has("return_to") ? o.get("return_to").getAsString() : "giver",
            objectives,
            new Rewards(
                r.has("xp") ? clamp(r.get("xp").getAsLong(), XP_SCALE) : 0,
                r.has("coins") ? clamp(r.get("coins").getAsLong(), COIN_SCALE) : 0,
                rep, items,
                r.has("rep_giver") ? clampRep(r.get("rep_giver").getAsInt()) : 0),
            o.has("book") && o.get("book").getAsBoolean());
    }

    /**
     * Returns an unmodifiable list, empty when the key is absent; each element must be readable as
     * a string.
     */
    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key)) {
            JsonArray a = o.getAsJsonArray(key);
            for (JsonElement e : a) list.add(e.getAsString());
        }
        return List.copyOf(list);
    }
}
