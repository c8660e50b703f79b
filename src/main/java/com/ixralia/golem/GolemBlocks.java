/*
 * Loads a bundled JSON resource once, at class initialization, into a block table keyed by short
 * id, a list of combos and a list of core class names. It then answers queries against those
 * tables: which golem block or core class an item stack stands for, and what a list of block ids
 * adds up to in attributes, traits, active combos and average colour. The traitValue and
 * traitCount helpers read the trait strings that analyze collects. The tables are filled only by
 * the static block, and the accessors hand out the live collections, not copies.
 */
package com.ixralia.golem;

import com.ixralia.trinket.TrinketKind;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Bloques del golem, sus combinaciones y las clases de núcleo.
 * Los datos vienen de data/ixralia/roster/golem_blocks.json, generado por
 * tools/gen-golems.js (tabla de bloques, reglas de combinación, clases de núcleo).
 */
public final class GolemBlocks {

    public static final int MIN_BLOCKS = 3;
    public static final int MAX_BLOCKS = 6;

    /** Un bloque: su color, sus atributos y sus traits. */
    public record Entry(String block, int color, List<TrinketKind.Attr> attributes, List<String> traits) {
    }

    /** Activo si la composición contiene todos sus bloques; suma su bono. */
    public record Combo(String id, List<String> blocks, List<TrinketKind.Attr> attributes, List<String> traits) {
    }

    /** Todo lo que deja una composición: bonos, traits, el color medio y los combos activos. */
    public record Result(List<TrinketKind.Attr> attributes, List<String> traits, int color, List<Combo> combos) {
    }

    /**
     * Insertion order keeps the JSON order of blocks for anyone iterating all(); a repeated block
     * id replaces the earlier entry but keeps its first position.
     */
    private static final Map<String, Entry> BLOCKS = new LinkedHashMap<>();
    private static final List<Combo> COMBOS = new ArrayList<>();
    private static final List<String> CLASSES = new ArrayList<>();

    static {
        // Because this runs in the static initializer, any exception here fails class
        // initialization, and every later use of the class fails too.
        try (InputStream in = GolemBlocks.class
                .getResourceAsStream("/data/ixralia/roster/golem_blocks.json")) {
            if (in == null) {
                throw new IllegalStateException(
                        "Falta data/ixralia/roster/golem_blocks.json (ejecuta node tools/gen-golems.js)");
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("blocks")) {
                JsonObject o = e.getAsJsonObject();
                // The colour string has its first character dropped and the rest is read as hex,
                // so "#FF8000" becomes 0xFF8000.
                BLOCKS.put(o.get("block").getAsString(), new Entry(
                        o.get("block").getAsString(),
                        Integer.parseInt(o.get("color").getAsString().substring(1), 16),
                        attrs(o),
                        strings(o.getAsJsonArray("traits"))));
            }
            for (JsonElement e : root.getAsJsonArray("combos")) {
                JsonObject o = e.getAsJsonObject();
                COMBOS.add(new Combo(o.get("id").getAsString(),
                        strings(o.getAsJsonArray("blocks")), attrs(o),
                        strings(o.getAsJsonArray("traits"))));
            }
            // These names are the only classes classOfCore will ever return.
            CLASSES.addAll(strings(root.getAsJsonArray("classes")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    /**
     * Each attribute object needs "attribute", "amount" and "operation"; the operation is decoded
     * with the modifier Operation codec, and getOrThrow aborts loading on a value the codec
     * rejects.
     */
    private static List<TrinketKind.Attr> attrs(JsonObject o) {
        List<TrinketKind.Attr> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("attributes")) {
            JsonObject a = e.getAsJsonObject();
            out.add(new TrinketKind.Attr(
                    ResourceLocation.parse(a.get("attribute").getAsString()),
                    a.get("amount").getAsDouble(),
                    AttributeModifier.Operation.CODEC.parse(JsonOps.INSTANCE,
                            a.get("operation")).getOrThrow()));
        }
        return out;
    }

    public static Map<String, Entry> all() {
        return BLOCKS;
    }

    public static List<Combo> combos() {
        return COMBOS;
    }

    public static List<String> classes() {
        return CLASSES;
    }

    /** Id corto del bloque del golem para este ítem, o null si no lo es. */
    public static String blockId(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Only items in the minecraft namespace whose path is a key in the block table count, so a
        // modded item with the same path returns null.
        return key.getNamespace().equals("minecraft") && BLOCKS.containsKey(key.getPath())
                ? key.getPath() : null;
    }

    /** Calabaza ordinaria, tallada o farol. */
    public static boolean isPumpkin(ItemStack stack) {
        Item i = stack.getItem();
        String p = BuiltInRegistries.ITEM.getKey(i).getPath();
        return p.equals("pumpkin") || p.equals("carved_pumpkin") || p.equals("jack_o_lantern");
    }

    /** El núcleo elige la clase del golem. */
    public static String classOfCore(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // For example, ixralia:golem_core_tank yields "tank", but only if "tank" is in the loaded
        // class list; otherwise the result is null.
        if (key.getNamespace().equals("ixralia") && key.getPath().startsWith("golem_core_")) {
            String c = key.getPath().substring("golem_core_".length());
            return CLASSES.contains(c) ? c : null;
        }
        return null;
    }

    /** Evalúa una composición: suma stats, traits y combos activos, y el color medio. */
    public static Result analyze(List<String> blocks) {
        List<TrinketKind.Attr> attrs = new ArrayList<>();
        List<String> traits = new ArrayList<>();
        long r = 0;
        long g = 0;
        long b = 0;
        int n = 0;
        // Ids missing from the table are skipped entirely and do not raise n, so only known blocks
        // affect the colour. A repeated id adds its attributes and traits once per occurrence.
        for (String id : blocks) {
            Entry e = BLOCKS.get(id);
            if (e == null) {
                continue;
            }
            attrs.addAll(e.attributes());
            traits.addAll(e.traits());
            r += (e.color() >> 16) & 0xFF;
            g += (e.color() >> 8) & 0xFF;
            b += e.color() & 0xFF;
            n++;
        }
        List<Combo> active = new ArrayList<>();
        for (Combo c : COMBOS) {
            // The check is membership against the raw list, so a combo needs each of its blocks at
            // least once, extra copies do not matter, and a combo with an empty block list is
            // always active.
            if (blocks.containsAll(c.blocks())) {
                active.add(c);
                attrs.addAll(c.attributes());
                traits.addAll(c.traits());
            }
        }
        // Integer division truncates each channel: 0xFF0000 and 0x0000FF give r=255, b=255, n=2,
        // so 127 per channel and 0x7F007F. The grey is used when no block was recognised.
        int color = n == 0 ? 0x9A9A9A
                : ((int) (r / n) << 16) | ((int) (g / n) << 8) | (int) (b / n);
        return new Result(attrs, traits, color, active);
    }

    /** Suma los valores "nombre:N" de un trait de la lista (0 si no está). */
    public static float traitValue(List<String> traits, String name) {
        float v = 0f;
        for (String t : traits) {
            // Matching on the name plus the colon keeps "armor" from picking up "armor_pierce:2";
            // "regen:0.5" and "regen:1" sum to 1.5, and a non-numeric suffix throws
            // NumberFormatException.
            if (t.startsWith(name + ":")) {
                v += Float.parseFloat(t.substring(name.length() + 1));
            }
        }
        return v;
    }

    /** Cuántas veces aparece un trait de etiqueta. */
    public static int traitCount(List<String> traits, String name) {
        int c = 0;
        for (String t : traits) {
            // Only exact matches count, so valued traits in the "name:N" form are never counted
            // here.
            if (t.equals(name)) {
                c++;
            }
        }
        return c;
    }

    /**
     * The private constructor stops instantiation; everything is reached through the static
     * members.
     */
    private GolemBlocks() {
    }
}
