/*
 * Reads every faction once, when the class is first initialized, from a JSON resource on the
 * classpath, and keeps them in a fixed, read-only list. Each element of the "factions" array
 * becomes one instance. Its region, members and leader are resolved by id through Region and
 * MobKind lookups, and its block names are kept as plain strings. A missing resource or a read
 * error makes class initialization fail.
 */
package com.ixralia.faction;

import com.ixralia.mob.MobKind;
import com.ixralia.world.Region;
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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Una facción, cargada desde data/ixralia/roster/factions.json: su región, sus mobs miembros, su líder
 *  y la paleta de bloques que usa. El archivo lo genera tools/gen-dungeons.js. */
public final class Faction {
    /**
     * Assigned only in the static block below, and kept in the same order as the JSON array.
     */
    private static final List<Faction> ALL;

    public final String id;
    public final Region region;
    public final List<MobKind> members;
    public final MobKind leader;
    public final String log, planks, fence, wool, banner;
    public final boolean underground;

    static {
        List<Faction> list = new ArrayList<>();
        try (InputStream in = Faction.class.getResourceAsStream("/data/ixralia/roster/factions.json")) {
            // getResourceAsStream returns null rather than throwing when the resource is absent,
            // so this check turns that case into an error that names the generator script.
            if (in == null) throw new IllegalStateException("Falta data/ixralia/roster/factions.json (ejecuta node tools/gen-dungeons.js)");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("factions")) list.add(new Faction(e.getAsJsonObject()));
        } catch (IOException e) { throw new IllegalStateException(e); }
        ALL = Collections.unmodifiableList(list);
    }

    private Faction(JsonObject j) {
        id = j.get("id").getAsString();
        region = Region.byId(j.get("region").getAsString());
        List<MobKind> m = new ArrayList<>();
        for (JsonElement e : j.getAsJsonArray("members")) m.add(MobKind.byId(e.getAsString()));
        // List.copyOf gives an unmodifiable list, so callers can't change a faction's members
        // through this public field.
        members = List.copyOf(m);
        leader = MobKind.byId(j.get("leader").getAsString());
        log = j.get("log").getAsString();
        planks = j.get("planks").getAsString();
        fence = j.get("fence").getAsString();
        wool = j.get("wool").getAsString();
        banner = j.get("banner").getAsString();
        // "underground" es opcional; si falta, la facción no es subterránea.
        underground = j.has("underground") && j.get("underground").getAsBoolean();
    }

    /** Nombre traducido de la facción. */
    public MutableComponent displayName() { return Component.translatable("ixralia.faction." + id); }

    public static List<Faction> values() { return ALL; }

    /**
     * This is a linear, case-sensitive scan. With duplicate ids the first entry wins, and an
     * unknown or null id returns null.
     */
    public static Faction byId(String id) {
        for (Faction f : ALL) if (f.id.equals(id)) return f;
        return null;
    }
}
