package com.ixralia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.IxraliaHost;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import org.junit.jupiter.api.Test;

/** El arranque: el anfitrión carga el mod y las órdenes /ixralia responden con los datos del mod. */
class StartTest {
    @Test
    void commandsTypedByThePlayerAnswerFromTheModsData() {
        IxraliaHost host = IxraliaHost.boot();
        ServerPlayer p = host.login("Starter");
        List<String> races = host.run(p, "/ixralia list races");
        assertTrue(races.stream().anyMatch(l -> l.contains("ixralia:human")), races.toString());
        List<String> classes = host.run(p, "/ixralia list classes");
        assertTrue(classes.stream().anyMatch(l -> l.contains("Swordsman")), classes.toString());
        List<String> info = host.run(p, "/ixralia info");
        assertTrue(info.stream().anyMatch(l -> l.contains("Starter")), info.toString());
        // An unknown race must be refused with a reply that repeats the bad name.
        List<String> wrong = host.run(p, "/ixralia setrace @s nosuchrace");
        assertTrue(wrong.stream().anyMatch(l -> l.contains("nosuchrace")), wrong.toString());
    }

    /** Cada clave de lang citada en el código (brazos de ternarios y switch incluidos) tiene su texto en en_us. */
    @Test
    void everyLangKeyQuotedInTheCodeHasAnEnglishText() throws Exception {
        // The path is relative to the working directory, so this test only works when run from the
        // project root.
        var lang = JsonParser.parseString(Files.readString(Path.of("src/main/resources/assets/ixralia/lang/en_us.json"))).getAsJsonObject();
        // These are system property names. They match the key pattern below but are not lang keys.
        Set<String> props = Set.of("ixralia.autotest", "ixralia.autotest.level", "ixralia.mega"); // propiedades del sistema
        // A match must end in a letter, digit or underscore, so a prefix like
        // "ixralia.colony.ui.tab." that is joined to a suffix is skipped. Keys built by
        // concatenation are never checked.
        Pattern key = Pattern.compile("\"((?:key\\.)?ixralia\\.[A-Za-z0-9_.]*[A-Za-z0-9_])\"");
        // A sorted set makes the failure message list the missing keys in a stable order.
        Set<String> missing = new TreeSet<>();
        try (var files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : files.filter(f -> f.toString().endsWith(".java")).toList())
                key.matcher(Files.readString(f)).results().map(m -> m.group(1))
                        .filter(k -> !lang.has(k) && !props.contains(k)).forEach(missing::add);
        }
        // Comparing against an empty set reports every missing key in one failure, not just the
        // first.
        assertEquals(Set.of(), missing);
    }

    /** Claves cuyos ids "minecraft:…" no son objetos ni bloques (tipos de códec, atributos, biomas, partículas, efectos, presets de biomas). */
    private static final Set<String> NOT_ITEMS = Set.of("type", "function", "condition", "predicate_type", "attribute", "biome", "biomes", "settings", "particle", "effects", "effect", "summon", "vfx", "particles", "preset");

    /**
     * Los objetos, bloques y etiquetas vanilla que nombran los datos del mod existen tras el arranque: cada "minecraft:…"
     * donde va un objeto o bloque (los ids de otros registros, como entidades o efectos, no cuentan), los "block" de los
     * gólems, y cada etiqueta "#minecraft:…" (o "tag") con miembros.
     */
    @Test
    void theVanillaItemsBlocksAndTagsTheDataNamesExist() throws IOException {
        // Booting fills the registries; the lookups in walk would find nothing before it.
        IxraliaHost.boot();
        Set<String> missing = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/resources"))) {
            for (Path f : files.filter(f -> f.toString().endsWith(".json")).toList())
                walk(JsonParser.parseString(Files.readString(f)), "", missing);
        }
        assertEquals(Set.of(), missing);
    }

    /**
     * The key is the nearest enclosing object key. Array elements inherit their parent's key, so
     * every entry of "items":[…] is checked as "items".
     */
    private static void walk(JsonElement e, String key, Set<String> missing) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject(); // {"type":"effect","id":…}: el id es de la clase que dice su tipo
            // When an object has a "type", its "id" is checked under the type's value. For
            // example, an id under type "effect" is skipped through NOT_ITEMS.
            o.entrySet().forEach(en -> walk(en.getValue(), en.getKey().equals("id") && o.has("type") ? o.get("type").getAsString() : en.getKey(), missing));
        } else if (e.isJsonArray()) e.getAsJsonArray().forEach(v -> walk(v, key, missing));
        else if (!NOT_ITEMS.contains(key)) {
            String v = e.getAsString().replaceAll("[*@].*", ""); // "minecraft:apple*3", "minecraft:bone@0.5"
            // Only "minecraft:" ids, with or without "#", are checked, plus bare lowercase names
            // under "block". Other namespaces, plain text and numbers return here.
            if (!v.matches("#?minecraft:[a-z0-9_/.]+") && !(key.equals("block") && v.matches("[a-z0-9_]+"))) return;
            // The "#" is dropped before parsing, and a bare name such as "iron_block" parses into
            // the minecraft namespace.
            ResourceLocation id = ResourceLocation.parse(v.replace("#", ""));
            // Tags under "#" are item tags, and a value under "tag" is a block tag. Because ||
            // binds looser than &&, a value found in any other registry passes even under "block".
            boolean ok = v.startsWith("#") ? tagged(BuiltInRegistries.ITEM, id)
                    : key.equals("tag") ? tagged(BuiltInRegistries.BLOCK, id)
                    : key.equals("Name") ? BuiltInRegistries.BLOCK.containsKey(id)
                    : BuiltInRegistries.ITEM.containsKey(id) && (!key.equals("block") || BuiltInRegistries.BLOCK.containsKey(id))
                    || BuiltInRegistries.REGISTRY.stream().anyMatch(r -> r != BuiltInRegistries.ITEM && r != BuiltInRegistries.BLOCK && r.containsKey(id)); // un mob, no un objeto
            // The key is kept with the value so a failure shows where the id was used.
            if (!ok) missing.add(key + ": " + v);
        }
    }

    /**
     * This is true only if some holder carries the tag, so a tag that exists but has no members
     * counts as missing.
     */
    private static <T> boolean tagged(Registry<T> r, ResourceLocation id) {
        return r.holders().anyMatch(h -> h.is(TagKey.create(r.key(), id)));
    }
}
