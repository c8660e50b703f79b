/*
 * Client HUD layer that draws a fixed panel in the top-left corner from the local player's RPG
 * data attachment: a title with level and optional race and class names, an XP bar, a mana bar
 * with its numbers, and a notice when stat points are unspent. The panel widens with the title,
 * and every row sits at a fixed offset from Y.
 */
package com.ixralia.client;

import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.rpg.StatFormulas;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** On-screen readout: level + bound race/class, XP bar, mana, and unspent-points notice. */
public class RpgHudLayer implements LayeredDraw.Layer {

    /**
     * The bars are 102 by 5 pixels; the panel is always at least the bar width plus 6 wide.
     */
    private static final int X = 4, Y = 4, BAR_WIDTH = 102, BAR_HEIGHT = 5;
    private static final int COLOR_BG = 0x90000000;
    private static final int COLOR_XP = 0xFF55CC33;
    private static final int COLOR_MANA = 0xFF3A7BFF;
    private static final int COLOR_EMPTY = 0xFF222222;

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options.hideGui || mc.getDebugOverlay().showDebugScreen() || player.isSpectator()) return;

        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        Font font = mc.font;

        MutableComponent title = Component.translatable("ixralia.hud.level", data.getLevel());
        // The separator appears if either race or class is set, and a space goes between them only
        // when both are.
        if (data.getRace().isPresent() || data.getRpgClass().isPresent()) {
            title.append(Component.literal(" · ").withStyle(s -> s.withColor(0xAAAAAA)));
            data.getRace().ifPresent(id -> title.append(RaceDefinition.name(id)));
            if (data.getRace().isPresent() && data.getRpgClass().isPresent()) title.append(" ");
            data.getRpgClass().ifPresent(id -> title.append(ClassDefinition.name(id)));
        }

        // The panel covers Y-2 to Y+36, holding the title, the XP bar at +11, the mana bar at +19
        // and the mana text at +26.
        int width = Math.max(BAR_WIDTH, font.width(title)) + 6;
        g.fill(X - 2, Y - 2, X - 2 + width, Y + 36, COLOR_BG);
        g.drawString(font, title, X, Y, 0xFFFFD866, true);

        // The divisor is floored at 1 so a zero XP requirement can't divide by zero; e.g. 30 of
        // 120 gives 0.25, a 26-pixel fill after rounding 25.5.
        float xpFrac = (float) data.getXp() / Math.max(1, PlayerRpgData.xpToNext(data.getLevel()));
        drawBar(g, Y + 11, xpFrac, COLOR_XP);
        float maxMana = StatFormulas.maxMana(player);
        drawBar(g, Y + 19, data.getMana() / maxMana, COLOR_MANA);

        // Mana values are cast to int, dropping the fraction.
        g.drawString(font, Component.translatable("ixralia.hud.mana",
                (int) data.getMana(), (int) maxMana), X, Y + 26, 0xFF9EC1FF, true);
        if (data.getStatPoints() > 0) {
            Component pts = Component.translatable("ixralia.hud.points", data.getStatPoints());
            // Right-aligned 2 pixels inside the panel's right edge, on the same row as the mana
            // text.
            g.drawString(font, pts, X - 2 + width - font.width(pts) - 2, Y + 26, 0xFFFFFF55, true);
        }
    }

    private static void drawBar(GuiGraphics g, int y, float fraction, int color) {
        // Clamped so over-full or negative values stay inside the 102-pixel track; the empty track
        // is drawn first and the fill over it.
        fraction = Math.max(0f, Math.min(1f, fraction));
        g.fill(X, y, X + BAR_WIDTH, y + BAR_HEIGHT, COLOR_EMPTY);
        g.fill(X, y, X + Math.round(BAR_WIDTH * fraction), y + BAR_HEIGHT, color);
    }
}
