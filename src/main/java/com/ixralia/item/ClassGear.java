/*
 * Builds the class gear catalogue once, in the static initializer, from a JSON resource on the
 * classpath. Each element of the "classes" array becomes an Entry, and the list is published as
 * ALL. A missing resource or a read error stops class initialization with IllegalStateException.
 */
package com.ixralia.item;

import com.ixralia.Ixralia;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Catálogo de las piezas de los conjuntos de clase, leído de
 * {@code ixralia/classgear.json} (generado por {@code tools/classgear.js}).
 */
public final class ClassGear {
    /**
     * The color component is the hex digits after the leading character of the JSON string, so
     * "#ff8000" becomes 0xFF8000 (16744448).
     */
    public record Entry(String classId, String ref, String weapon, int color) {
        /**
         * Resolves classId through Ixralia.id on each call; the result is not cached.
         */
        public ResourceLocation id() {
            return Ixralia.id(classId);
        }
    }

    public static final List<Entry> ALL;

    static {
        var list = new ArrayList<Entry>();
        try (InputStream in = ClassGear.class.getResourceAsStream("/ixralia/classgear.json")) {
            if (in == null) throw new IllegalStateException(
                    "Falta ixralia/classgear.json (ejecuta node tools/classgear.js)");
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject()
                    .getAsJsonArray("classes")) {
                var o = e.getAsJsonObject();
                // el color viene como "#rrggbb"
                list.add(new Entry(o.get("id").getAsString(), o.get("ref").getAsString(),
                        o.get("weapon").getAsString(),
                        Integer.parseInt(o.get("color").getAsString().substring(1), 16)));
            }
        } catch (IOException ex) {
            // Wrapping the checked IOException is what lets it leave a static initializer.
            throw new IllegalStateException(ex);
        }
        // List.copyOf gives an unmodifiable list, so callers cannot alter the catalogue.
        ALL = List.copyOf(list);
    }

    private ClassGear() {}
}
