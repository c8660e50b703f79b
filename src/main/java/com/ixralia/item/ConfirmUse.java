/*
 * Remembers, per player UUID, the item and game tick of the last unconfirmed use. confirm returns
 * true only for a repeat use of the same Item instance within WINDOW_TICKS, and it then clears the
 * entry.
 */
package com.ixralia.item;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/** Confirmación por doble clic derecho en un intervalo corto. */
final class ConfirmUse {
    private static final long WINDOW_TICKS = 100; // 5 s para pensárselo
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();

    private record Pending(Item item, long gameTime) {}

    static boolean confirm(Player player, Item item) {
        long now = player.level().getGameTime();
        Pending prev = PENDING.get(player.getUUID());
        // For example, a first use at tick 1000 confirms at 1100 (a gap of 100), but a second use
        // at 1101, or with a different item, just restarts the pending entry.
        if (prev != null && prev.item() == item && now - prev.gameTime() <= WINDOW_TICKS) {
            PENDING.remove(player.getUUID());
            return true;
        }
        PENDING.put(player.getUUID(), new Pending(item, now));
        return false;
    }

    private ConfirmUse() {}
}
