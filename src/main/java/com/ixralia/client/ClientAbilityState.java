/*
 * Tracks the local player's ability cooldowns by id as an end game time plus a total length, so
 * display code can ask for remaining progress and seconds. All timing comes from the current
 * level's game time; with no level loaded, every method does nothing or returns 0.
 */
package com.ixralia.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/** Ability cooldowns for the local player. Client-only display state. */
public final class ClientAbilityState {
    private record Cooldown(long end, int total) {}

    private static final Map<ResourceLocation, Cooldown> COOLDOWNS = new HashMap<>();

    public static void setCooldown(ResourceLocation id, int ticks) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // A 100-tick cooldown set at game time 1000 ends at 1100; a later call for the same id
        // replaces the entry.
        COOLDOWNS.put(id, new Cooldown(mc.level.getGameTime() + ticks, ticks));
    }

    /** Remaining cooldown as 0..1 (0 = ready). */
    public static float fraction(ResourceLocation id) {
        Cooldown c = COOLDOWNS.get(id);
        Minecraft mc = Minecraft.getInstance();
        if (c == null || mc.level == null || c.total() <= 0) return 0;
        long left = c.end() - mc.level.getGameTime();
        // At game time 1050 this gives 50 / 100 = 0.5, and secondsLeft gives 50 / 20 = 2.5.
        return left <= 0 ? 0 : Math.min(1f, left / (float) c.total());
    }

    public static float secondsLeft(ResourceLocation id) {
        Cooldown c = COOLDOWNS.get(id);
        Minecraft mc = Minecraft.getInstance();
        if (c == null || mc.level == null) return 0;
        return Math.max(0, (c.end() - mc.level.getGameTime()) / 20f);
    }

    private ClientAbilityState() {}
}
