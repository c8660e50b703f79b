/*
 * Draws a compact party list at the top left on every HUD frame from the
 * ClientPayloadHandlers.PARTY snapshot. Nothing is drawn when there is no player, when the GUI is
 * hidden (F1), when the debug screen is open, or when the party is empty.
 */
package com.ixralia.client;

import com.ixralia.network.PartyPayloads;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

/** Pequeño HUD izquierdo con los miembros del grupo y niveles; compatible con F1. */
public class PartyHudLayer implements LayeredDraw.Layer {
    @Override
    public void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        PartyPayloads.Sync d = ClientPayloadHandlers.PARTY;
        if (mc.player == null || mc.options.hideGui || mc.getDebugOverlay().showDebugScreen() || d.members().isEmpty()) return;

        int x = 4;
        int y = 50;
        for (PartyPayloads.Member m : d.members()) {
            g.fill(x - 2, y - 2, x + 106, y + 17, 0x80000000);
            String name = (m.leader() ? "★" : "") + mc.font.plainSubstrByWidth(m.name(), 72);
            g.drawString(mc.font, name, x, y, m.npc() ? 0xFFAADDFF : 0xFFFFFFFF, true);
            g.drawString(mc.font, ("Nv" + m.level()), x + 80, y, 0xFFAAAAAA, false);
            g.fill(x, y + 10, x + 102, y + 13, 0xFF000000);
            // The health fraction is clamped to 0..1, and maxHealth is floored at 1 so it never
            // divides by zero. Above 0.5 the bar is green, above 0.25 yellow, and red otherwise.
            // Example: 6/20 gives 0.3, a 30 px yellow bar.
            float f = Math.max(0f, Math.min(1f, m.health() / Math.max(1f, m.maxHealth())));
            g.fill(x, y + 10, x + (int) (102 * f), y + 13, f > 0.5f ? 0xFF55CC55 : f > 0.25f ? 0xFFDDBB33 : 0xFFDD4444);
            g.fill(x, y + 14, x + 102, y + 15, 0xFF000000);
            g.fill(x, y + 14, x + (int) (102 * Math.max(0f, Math.min(1f, m.xp()))), y + 15, 0xFF55AAEE);
            // Right-aligns the points: x + 80 − width + 22 makes the text end at x + 102, the
            // bars' right edge.
            if (m.points() > 0) g.drawString(mc.font, "+" + m.points(), x + 80 - mc.font.width("+" + m.points()) / 1 + 22, y + 10, 0xFFFFDD55, false);
            y += 21;
        }
    }
}
