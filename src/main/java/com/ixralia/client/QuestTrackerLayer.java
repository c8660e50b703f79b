/*
 * Client HUD layer that draws the player's tracked quest as a panel in the top-right corner,
 * reading the quest log attachment on the local player and looking the quest up by id. Each frame
 * makes two passes over the objectives: the first measures their text to size the panel, the
 * second draws them, so progress is queried twice per objective per frame.
 */
package com.ixralia.client;

import com.ixralia.quest.Quest;
import com.ixralia.quest.QuestLog;
import com.ixralia.quest.QuestService;
import com.ixralia.quest.Quests;
import com.ixralia.rpg.ModAttachments;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;

/**
 * The tracked quest's objectives, live, in the corner. Silent when nothing is tracked, when
 * the GUI or debug screen is hidden/shown, or when any screen is open.
 */
public class QuestTrackerLayer implements LayeredDraw.Layer {

    @Override
    public void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Any open screen, including chat or the inventory, hides the panel.
        if (mc.player == null || mc.options.hideGui || mc.getDebugOverlay().showDebugScreen() || mc.screen != null) return;
        QuestLog log = mc.player.getData(ModAttachments.QUESTS);
        Quest quest = Quests.get(log.tracked());
        // Stops when the tracked id resolves to no quest or the quest is no longer active in the
        // log.
        if (quest == null || !log.isActive(quest.id())) return;

        Font font = mc.font;
        int right = g.guiWidth() - 6;
        int y = 6;

        // Size the panel to the longest line, capped at 220.
        int width = Math.max(font.width(quest.title()), 120);
        // The +8 leaves room for the "✔ " or "• " prefix added in the draw pass.
        for (int i = 0; i < quest.objectives().size(); i++) {
            int shown = QuestService.progressOf(mc.player, quest, i);
            width = Math.max(width, font.width(QuestService.describe(quest.objectives().get(i), shown)) + 8);
        }
        width = Math.min(width, 220);
        // 12 pixels for the title row plus 10 per objective, with margins; e.g. three objectives
        // give 14 + 30 + 4 = 48.
        int height = 14 + quest.objectives().size() * 10 + 4;

        // Translucent black background reaching 3 pixels past the text on the left and 8 on the
        // right.
        g.fill(right - width - 6, y - 3, right + 2, y + height, 0x80000000);
        g.drawString(font, quest.title(), right - width - 3, y,
                QuestService.isComplete(mc.player, quest) ? 0xFF66EE66 : 0xFFFFD866, true);
        y += 12;
        for (int i = 0; i < quest.objectives().size(); i++) {
            int shown = QuestService.progressOf(mc.player, quest, i);
            // An objective counts as done once shown progress reaches its required count.
            boolean done = shown >= quest.objectives().get(i).count();
            Component line = Component.literal(done ? "✔ " : "• ")
                    .append(QuestService.describe(quest.objectives().get(i), shown));
            // Text is cut to the panel width, so lines measured past the 220 cap are truncated
            // rather than overflowing the panel.
            g.drawString(font, font.plainSubstrByWidth(line.getString(), width),
                    right - width - 3, y, done ? 0xFF66EE66 : 0xFFCCCCCC, false);
            y += 10;
        }
    }
}
