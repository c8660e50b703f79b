/*
 * Loads the material table once, in the static initializer, from the bundled JSON resource and
 * exposes it as an ordered list of every material, a list of only the custom ones, and lookups by
 * id, by item stack and to a representative stack. Parsing turns each JSON object into a Mat,
 * matching trait keys to AffixType by serialized name and reading the color string as hex. The
 * item-to-material map is built lazily on first use from the item registry and then cached, so
 * custom items that are not yet registered at that moment resolve to air and stay out of the
 * cache. Entries starting with # are tags, which are checked per stack in fromStack instead of
 * being put in that map.
 */
package com.ixralia.item;

import com.ixralia.Ixralia;
import com.ixralia.loot.AffixType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Tabla de materiales. Se lee desde {@code ixralia/materials.json}, que se
 * genera con {@code tools/materials.js}.
 */
public final class Materials {

    /**
     * Unmodifiable, in JSON array order.
     */
    public static final List<Mat> ALL;
    /** Solo los materiales custom (para registro de items/bloques). */
    public static final List<Mat> CUSTOM;

    /**
     * Filled at class init in JSON order; if two entries share an id, the later one replaces the
     * earlier here while ALL keeps both.
     */
    private static final Map<String, Mat> BY_ID = new LinkedHashMap<>();
    /**
     * Null until the first byItem() call, then holds the built map.
     */
    private static volatile Map<Item, Mat> byItem;

    static {
        List<Mat> all = new ArrayList<>();
        // Resolved from the classpath root; a null stream means the resource is absent and class
        // init fails.
        try (InputStream in = Materials.class.getResourceAsStream("/ixralia/materials.json")) {
            if (in == null) throw new IllegalStateException("Falta ixralia/materials.json (ejecuta node tools/materials.js)");
            // Expects a top-level object with a "materials" array; any other shape makes Gson
            // throw during class init.
            JsonArray arr = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject().getAsJsonArray("materials");
            for (JsonElement e : arr) all.add(parse(e.getAsJsonObject()));
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        ALL = List.copyOf(all);
        CUSTOM = ALL.stream().filter(Mat::isCustom).toList();
        ALL.forEach(m -> BY_ID.put(m.id, m));
    }

    private static Mat parse(JsonObject o) {
        // Upper-cased with Locale.ROOT, so the JSON value is case-insensitive; an unknown kind
        // makes valueOf throw.
        Mat.Kind kind = Mat.Kind.valueOf(o.get("kind").getAsString().toUpperCase(Locale.ROOT));
        Map<AffixType, Float> traits = new EnumMap<>(AffixType.class);
        if (o.has("traits")) for (var t : o.getAsJsonObject("traits").entrySet()) {
            // Matchea por nombre serializado.
            AffixType type = null;
            // Linear scan with no break, so if two affixes shared a serialized name the last one
            // would win.
            for (AffixType a : AffixType.values()) if (a.getSerializedName().equals(t.getKey())) type = a;
            // A single unknown trait key aborts loading of the whole table.
            if (type == null) throw new IllegalStateException("Propiedad desconocida " + t.getKey() + " en " + o.get("id"));
            traits.put(type, t.getValue().getAsFloat());
        }
        List<String> items = new ArrayList<>();
        // Optional in the JSON; absent means an empty list.
        if (o.has("items")) o.getAsJsonArray("items").forEach(e -> items.add(e.getAsString()));
        // The color drops its first character and parses the rest as hex, e.g. "#A0B0C0" gives
        // 0xA0B0C0 = 10531008; ore stays null when the key is absent.
        return new Mat(
                o.get("id").getAsString(), kind,
                Integer.parseInt(o.get("color").getAsString().substring(1), 16),
                o.get("power").getAsFloat(),
                o.has("ore") ? o.get("ore").getAsString() : null,
                traits, items);
    }

    /** Lookup por id (nunca null para materiales del JSON). */
    public static Mat get(String id) {
        // Returns null for an id not in the table; callers that may pass such ids should use find.
        return BY_ID.get(id);
    }

    /** Lookup por id, vacío si no existe. */
    public static Optional<Mat> find(String id) {
        return Optional.ofNullable(BY_ID.get(id));
    }

    private static Map<Item, Mat> byItem() {
        Map<Item, Mat> m = byItem;
        // Built only once; later calls return the cached map without looking at the registry
        // again.
        if (m == null) {
            m = new HashMap<>();
            for (Mat mat : ALL) {
                if (mat.isCustom()) {
                    Item item = BuiltInRegistries.ITEM.get(Ixralia.id(mat.itemName()));
                    // Skips custom materials whose item is not (yet) registered.
                    if (item != Items.AIR) m.put(item, mat);
                } else {
                    for (String s : mat.vanillaItems) {
                        // Ids such as "#minecraft:planks" are left for the tag scan in fromStack.
                        if (s.startsWith("#")) continue; // tags se resuelven en fromStack
                        m.put(BuiltInRegistries.ITEM.get(ResourceLocation.parse(s)), mat);
                    }
                }
            }
            byItem = m;
        }
        return m;
    }

    /** Material al que pertenece un item, si existe (vanilla + custom). */
    public static Optional<Mat> fromStack(ItemStack stack) {
        // Empty stacks never match, before any map or tag lookup.
        if (stack.isEmpty()) return Optional.empty();
        Mat m = byItem().get(stack.getItem());
        if (m != null) return Optional.of(m);
        // Tag fallback: materials are tried in JSON order and the first one with a matching tag
        // wins; the TagKey is created on each check.
        for (Mat mat : ALL) {
            for (String s : mat.vanillaItems) {
                if (s.startsWith("#") && stack.is(TagKey.create(Registries.ITEM, ResourceLocation.parse(s.substring(1)))))
                    return Optional.of(mat);
            }
        }
        return Optional.empty();
    }

    /** Item canónico de un material. */
    public static ItemStack representative(Mat mat) {
        // A custom material's canonical item is its own base item.
        if (mat.isCustom()) return new ItemStack(BuiltInRegistries.ITEM.get(Ixralia.id(mat.itemName())));
        // Otherwise the first non-tag id in the material's item list.
        for (String s : mat.vanillaItems)
            if (!s.startsWith("#")) return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(s)));
        // Used when a material lists only tags or no items at all.
        return new ItemStack(net.minecraft.world.item.Items.OAK_PLANKS);
    }

    private Materials() {}
}
