/*
 * Loads every boss category from the "bosses" array of the roster JSON once, when the class is
 * first used, and keeps them as an unmodifiable list that can be searched by id. Each entry's
 * constructor reads the body, size, combat numbers, weapon, region, minion and attack list
 * straight from its JSON object. Region and minion are resolved through their own lookups. A bad
 * entry throws during static initialisation, so the class fails to load instead of offering a
 * partial roster.
 */
package com.ixralia.boss;

import com.ixralia.mob.MobKind;
import com.ixralia.world.Region;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Categoría de jefe, en datos: su cuerpo, sus números, sus ataques y su
 *  región salen de bosses.json. Para cambiar una cifra se toca el json, no Java. */
public final class BossKind {
    /** Un ataque y la fase del jefe a partir de la cual se elige. */
    public record Attack(BossAttack type, int minPhase) {}

    /**
     * Keeps the order of the JSON array. Because byId returns the first match, a duplicate id
     * hides every later entry with that id.
     */
    private static final List<BossKind> ALL;
    static {
        List<BossKind> list = new ArrayList<>();
        for (JsonElement e : BossRoster.get().getAsJsonArray("bosses")) {
            list.add(new BossKind(e.getAsJsonObject()));
        }
        ALL = Collections.unmodifiableList(list);
    }

    public final String id, classId, classId2;
    public final MobKind.Body body;
    public final float width, height, scale;
    public final double health, damage, speed;
    public final Item weapon;
    public final Region region;
    public final MobKind minion;
    public final int levelBonus;
    public final List<Attack> attacks;

    private BossKind(JsonObject j) {
        id = j.get("id").getAsString();
        body = MobKind.Body.valueOf(j.get("body").getAsString());
        width = j.get("width").getAsFloat();
        height = j.get("height").getAsFloat();
        scale = j.get("scale").getAsFloat();
        health = j.get("health").getAsDouble();
        damage = j.get("damage").getAsDouble();
        speed = j.get("speed").getAsDouble();
        classId = j.get("class").getAsString();
        // "class2" is optional. When it is absent the field becomes the empty string, not null.
        classId2 = j.has("class2") ? j.get("class2").getAsString() : "";
        String w = j.get("weapon").getAsString();
        // The literal "air" maps directly to AIR. Any other name is resolved with
        // withDefaultNamespace, so a plain name such as "iron_sword" is looked up as
        // minecraft:iron_sword.
        weapon = w.equals("air") ? Items.AIR
                : BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(w));
        region = Region.byId(j.get("region").getAsString());
        minion = MobKind.byId(j.get("minion").getAsString());
        levelBonus = j.get("level_bonus").getAsInt();
        List<Attack> list = new ArrayList<>();
        for (JsonElement a : j.getAsJsonArray("attacks")) {
            JsonObject o = a.getAsJsonObject();
            // An unknown "type" string makes valueOf throw IllegalArgumentException. "phase"
            // becomes the minimum phase from which the attack may be picked.
            list.add(new Attack(BossAttack.valueOf(o.get("type").getAsString()),
                    o.get("phase").getAsInt()));
        }
        attacks = List.copyOf(list);
        // Runs after all fields are read, so the message can name the id. A key that is missing
        // outright fails earlier, because get returns null and the accessor is then called on it.
        if (minion == null || region == null) {
            throw new IllegalStateException("Jefe mal definido: " + id);
        }
    }

    public static List<BossKind> values() { return ALL; }

    public MutableComponent displayName() {
        // The translation key is built from the id, so id "golem" gives "entity.ixralia.golem".
        return Component.translatable("entity.ixralia." + id);
    }

    /**
     * Linear scan over the roster. An unknown id returns null, so callers must check for it.
     */
    public static BossKind byId(String id) {
        for (BossKind k : ALL) if (k.id.equals(id)) return k;
        return null;
    }
}
