/*
 * Parses the bosses.json resource on the first call to get and caches its root object for every
 * later call. The method is synchronized, so concurrent first calls parse the file only once. A
 * missing resource or an I/O error becomes an IllegalStateException, and a top-level value that is
 * not an object fails in getAsJsonObject.
 */
package com.ixralia.boss;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Dónde viven las fichas de los jefes. */
public final class BossRoster {
    private static JsonObject root;

    public static synchronized JsonObject get() {
        if (root == null) {
            try (InputStream in = BossRoster.class.getResourceAsStream("/data/ixralia/roster/bosses.json")) {
                if (in == null) {
                    throw new IllegalStateException(
                            "Falta data/ixralia/roster/bosses.json (ejecuta node tools/gen-dungeons.js)");
                }
                root = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return root;
    }

    private BossRoster() {}
}
