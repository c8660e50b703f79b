/*
 * Loads the animal catalogue once, during class initialization, from a JSON resource on the
 * classpath. Each entry of its animals array becomes an immutable AnimalKind, and values and byId
 * then read that fixed list.
 */
package com.ixralia.animal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Una especie de animal de granja, cargada de animals.json.
 * familia = de qué clase vanilla hereda (Cow, Pig, Wolf, ...): sus goals y su
 * comportamiento.
 */
public final class AnimalKind {

    /**
     * Matched by valueOf against the upper-cased family string, so family wolf maps to WOLF and
     * any unlisted name throws, failing class initialization.
     */
    public enum Family { COW, PIG, CHICKEN, GOAT, RABBIT, WOLF, OCELOT, BEAR, PARROT }

    public final String id;
    public final Family family;
    public final float scale;
    public final double health;

    private static final List<AnimalKind> ALL;

    static {
        List<AnimalKind> list = new ArrayList<>();
        try (InputStream in = AnimalKind.class.getResourceAsStream("/data/ixralia/roster/animals.json")) {
            // A missing resource aborts static initialization, so the first use of AnimalKind
            // throws instead of yielding an empty catalogue.
            if (in == null) throw new IllegalStateException("Falta data/ixralia/roster/animals.json (ejecuta node tools/gen-animals.js)");
            JsonObject root = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("animals"))
                list.add(new AnimalKind(e.getAsJsonObject()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ALL = Collections.unmodifiableList(list);
    }

    private AnimalKind(JsonObject j) {
        // Each of the four fields is required; an absent key makes get return null and the
        // following getter call throws.
        this.id = j.get("id").getAsString();
        this.family = Family.valueOf(j.get("family").getAsString().toUpperCase(Locale.ROOT));
        this.scale = j.get("scale").getAsFloat();
        this.health = j.get("health").getAsDouble();
    }

    public MutableComponent displayName() {
        return Component.translatable("entity.ixralia." + id);
    }

    public static List<AnimalKind> values() {
        return ALL;
    }

    public static AnimalKind byId(String id) {
        // Linear scan in catalogue order; returns null for an unknown id.
        for (AnimalKind k : ALL) if (k.id.equals(id)) return k;
        return null;
    }
}
