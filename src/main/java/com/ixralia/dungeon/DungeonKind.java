/*
 * Loads the dungeon types once, on first use of the class, from the roster's "dungeons" array.
 * Each JSON object becomes a fixed entry holding an id, a boss, a mob list and six palette blocks.
 * values returns that unmodifiable list and byId searches it.
 */
package com.ixralia.dungeon;

import com.ixralia.boss.BossKind;
import com.ixralia.boss.BossRoster;
import com.ixralia.mob.MobKind;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Los tipos de mazmorra (qué jefe la habita, qué mobs la pueblan y su paleta).
 * Se leen de la lista "dungeons" del roster JSON.
 */
public final class DungeonKind {
    private static final List<DungeonKind> ALL;

    static {
        List<DungeonKind> list = new ArrayList<>();
        // A missing key, a wrong JSON type or an unknown block in any entry throws here, and
        // because this runs in the static initializer, the whole class fails to load.
        for (JsonElement e : BossRoster.get().getAsJsonArray("dungeons")) list.add(new DungeonKind(e.getAsJsonObject()));
        ALL = Collections.unmodifiableList(list);
    }

    public final String id;
    public final BossKind boss;
    public final List<MobKind> mobs;
    public final Block wall, floor, accent, pillar, light, wood;

    private DungeonKind(JsonObject j) {
        id = j.get("id").getAsString();
        boss = BossKind.byId(j.get("boss").getAsString());
        List<MobKind> mobs = new ArrayList<>();
        for (JsonElement m : j.getAsJsonArray("mobs")) mobs.add(MobKind.byId(m.getAsString()));
        this.mobs = List.copyOf(mobs);
        wall = block(j, "wall");
        floor = block(j, "floor");
        accent = block(j, "accent");
        pillar = block(j, "pillar");
        light = block(j, "light");
        // wood is the only optional palette key, and a dungeon without it uses oak planks.
        wood = j.has("wood") ? block(j, "wood") : Blocks.OAK_PLANKS;
    }

    private static Block block(JsonObject j, String key) {
        // The string is read as a path in the minecraft namespace, so "stone_bricks" becomes
        // minecraft:stone_bricks.
        ResourceLocation id = ResourceLocation.withDefaultNamespace(j.get(key).getAsString());
        if (!BuiltInRegistries.BLOCK.containsKey(id)) throw new IllegalStateException("Bloque desconocido en la mazmorra: " + id);
        return BuiltInRegistries.BLOCK.get(id);
    }

    public static List<DungeonKind> values() {
        return ALL;
    }

    public static DungeonKind byId(String id) {
        for (DungeonKind k : ALL) {
            // This is a linear scan in roster order, so with duplicate ids the first entry wins,
            // and an unknown id falls through to null.
            if (k.id.equals(id)) return k;
        }
        return null;
    }
}
