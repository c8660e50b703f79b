// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ItemCooldowns (plain host stand-in for this build, not the real library).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps per-item cooldown windows in ticks; tick() advances the clock and drops windows that have
 * ended.
 */
public class ItemCooldowns {
    private record Cooldown(int start, int end) {}

    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) { return getCooldownPercent(item, 0f) > 0f; }

    public float getCooldownPercent(Item item, float partialTick) {
        Cooldown c = cooldowns.get(item);
        if (c == null) return 0f;
        float total = c.end - c.start, left = c.end - (tickCount + partialTick);
        return Math.max(0f, Math.min(1f, left / total));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c.end <= tickCount);
    }

    public void addCooldown(Item item, int ticks) { cooldowns.put(item, new Cooldown(tickCount, tickCount + ticks)); }

    public void removeCooldown(Item item) { cooldowns.remove(item); }
}
