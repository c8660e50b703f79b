package com.ixralia.client;

import com.ixralia.network.RacialInputPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Watches the jump key and tells the server only when its state *changes*, so an ability
 * can be held down without a packet every tick.
 */
public final class RacialInput {

    private static boolean last;

    /**
     * Called once per client tick.
     */
    public static void tick(Minecraft mc) {
        if (mc.player == null || mc.getConnection() == null) {
            // Clearing the state on disconnect makes the first press after rejoining count as a
            // change.
            last = false;
            return;
        }
        // An open screen counts as released, so typing a space in chat never triggers the ability.
        boolean now = mc.screen == null && mc.options.keyJump.isDown();
        if (now != last) {
            last = now;
            PacketDistributor.sendToServer(new RacialInputPayload(now));
        }
    }

    private RacialInput() {}
}
