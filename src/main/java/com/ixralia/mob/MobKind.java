/*
 * Loads every mob family from the bundled roster JSON once, in the static initializer, and keeps
 * them in file order in an unmodifiable list that values and byId read. Each constructor call
 * parses one JSON object and resolves the weapon and region at once, so an unknown body name,
 * weapon item or region fails class initialization. Drop item names stay as strings until the
 * first drops() call, which resolves and caches them.
 */
package com.ixralia.mob;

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

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** One mob family: body template plus per-mob stats and drops. */
public final class MobKind {

    public enum Body {
        HUMANOID, SKELETON, SPIDER, CREEPER, ENDERMAN, BLAZE, PHANTOM, CHICKEN, COW, PIG, RAVAGER, CAMEL
    }

    public record Drop(Item item, float chance, int max) {
    }

    private static final List<MobKind> ALL;

    static {
        List<MobKind> list = new ArrayList<>();
        try (InputStream in = MobKind.class.getResourceAsStream("/data/ixralia/roster/mobs.json")) {
            if (in == null) {
                throw new IllegalStateException("Falta data/ixralia/roster/mobs.json (ejecuta node tools/gen-mobs.js)");
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("mobs")) {
                list.add(new MobKind(e.getAsJsonObject()));
            }
        } catch (IOException e) {
            // Static initializers cannot throw checked exceptions, so read failures are wrapped;
            // either throw leaves MobKind unusable.
            throw new IllegalStateException(e);
        }
        ALL = Collections.unmodifiableList(list);
    }

    public final String id;
    public final Body body;
    public final float width;
    public final float height;
    public final double health;
    public final double damage;
    public final double speed;
    public final float scale;
    public final String classId;
    public final Item weapon;
    public final Region region;
    public final boolean flying;
    public final boolean neutral;
    public final boolean cave;
    public final int color;
    /**
     * Parallel lists: entry i of each describes the same drop, and max is stored as a float and
     * cast back to int in drops().
     */
    private final List<String[]> rawDrops = new ArrayList<>();
    private final List<float[]> dropNumbers = new ArrayList<>();
    /**
     * Volatile so a built list is seen by other threads; two threads may both build it, but each
     * builds an equal immutable list.
     */
    private volatile List<Drop> drops;

    private MobKind(JsonObject o) {
        id = o.get("id").getAsString();
        body = Body.valueOf(o.get("body").getAsString());
        width = o.get("w").getAsFloat();
        height = o.get("h").getAsFloat();
        health = o.get("hp").getAsDouble();
        damage = o.get("dmg").getAsDouble();
        speed = o.get("speed").getAsDouble();
        scale = o.get("scale").getAsFloat();
        classId = o.get("cls").getAsString();
        weapon = item(o.get("weapon").getAsString());
        region = Region.byId(o.get("region").getAsString());
        flying = o.get("flying").getAsBoolean();
        // Optional flags: an absent key means false.
        neutral = o.has("neutral") && o.get("neutral").getAsBoolean();
        cave = o.has("cave") && o.get("cave").getAsBoolean();
        // Hex with an optional '#': "#FF8800" parses to 0xFF8800, and a missing color falls back
        // to gray 0x808080.
        color = o.has("color") ? Integer.parseInt(o.get("color").getAsString().replace("#", ""), 16) : 0x808080;
        for (JsonElement d : o.getAsJsonArray("drops")) {
            JsonObject drop = d.getAsJsonObject();
            rawDrops.add(new String[]{drop.get("item").getAsString()});
            dropNumbers.add(new float[]{drop.get("chance").getAsFloat(), drop.get("max").getAsInt()});
        }
        // Checked after every field is read, so the message names the offending id.
        if (region == null) {
            throw new IllegalStateException("Mob mal definido: " + id);
        }
    }

    private static Item item(String name) {
        // "air" skips the registry lookup and returns AIR, which drops() then filters out, so an
        // air drop yields nothing.
        if (name.equals("air")) {
            return Items.AIR;
        }
        // A bare name takes the minecraft namespace: "iron_ingot" becomes minecraft:iron_ingot.
        ResourceLocation key = name.contains(":")
                ? ResourceLocation.parse(name)
                : ResourceLocation.withDefaultNamespace(name);
        // Unknown names throw here, at parse time for weapons and on the first drops() call for
        // drops.
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            throw new IllegalStateException("Objeto desconocido en un mob: " + name);
        }
        return BuiltInRegistries.ITEM.get(key);
    }

    public MutableComponent displayName() {
        return Component.translatable("entity.ixralia." + id);
    }

    public List<Drop> drops() {
        // Reads the field once into a local so the null check and the return see the same list.
        List<Drop> cached = drops;
        if (cached == null) {
            List<Drop> list = new ArrayList<>();
            for (int i = 0; i < rawDrops.size(); i++) {
                Item item = item(rawDrops.get(i)[0]);
                if (item != Items.AIR) {
                    list.add(new Drop(item, dropNumbers.get(i)[0], (int) dropNumbers.get(i)[1]));
                }
            }
            drops = cached = List.copyOf(list);
        }
        return cached;
    }

    public static List<MobKind> values() {
        return ALL;
    }

    /**
     * Linear scan: with duplicate ids the first in file order wins, and an unknown id returns
     * null.
     */
    public static MobKind byId(String id) {
        for (MobKind m : ALL) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }
}
