/*
 * Draws the alloy furnace screen with filled rectangles rather than a texture image: a dark frame
 * around a grey panel, a sunken square behind each menu slot, a "+" sign, a flame gauge and a
 * progress arrow. Each frame, the flame and arrow sizes are read from the menu's litProgress and
 * burnProgress values, so the gauges follow whatever the menu currently reports.
 */
package com.ixralia.client;

import com.ixralia.machine.AlloyFurnaceMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Pantalla del horno de aleaciones: dos entradas, llama del combustible y flecha de progreso. */
public class AlloyFurnaceScreen extends AbstractContainerScreen<AlloyFurnaceMenu> {

    public AlloyFurnaceScreen(AlloyFurnaceMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected void init() {
        super.init();
        // Centres the title over the panel; for example, a 176-pixel panel and a 60-pixel title
        // give x = 58.
        titleLabelX = (imageWidth - font.width(title)) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so it sits above the slots and labels.
        renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, 0xFF2B2E36);
        // The grey panel is inset 2 pixels, which leaves the dark fill showing as a border.
        g.fill(x + 2, y + 2, x + imageWidth - 2, y + imageHeight - 2, 0xFFC6C6C6);
        g.renderOutline(x + 2, y + 2, imageWidth - 4, imageHeight - 4, 0xFF8A8A8A);

        for (Slot s : menu.slots) {
            // An 18x18 dark square one pixel outside the 16x16 slot, then a lighter 16x16 fill,
            // gives each slot a sunken look. Slot positions are relative to the panel, hence the +
            // x and + y.
            g.fill(s.x - 1 + x, s.y - 1 + y, s.x + 17 + x, s.y + 17 + y, 0xFF373737);
            g.fill(s.x + x, s.y + y, s.x + 16 + x, s.y + 16 + y, 0xFF8B8B8B);
        }

        // "+" entre las dos entradas
        g.drawString(font, "+", x + 49, y + 21, 0xFF404040, false);

        // llama: se consume de arriba abajo
        int fx = x + 57, fy = y + 36, fh = 14;
        g.fill(fx, fy, fx + 14, fy + fh, 0xFF555555);
        if (menu.isLit()) {
            // The flame grows from the bottom up and is at least 1 pixel tall while lit; for
            // example, litProgress 0.5 gives 7 of the 14 pixels.
            int lit = Math.max(1, Math.round(fh * menu.litProgress()));
            g.fill(fx, fy + fh - lit, fx + 14, fy + fh, 0xFFF08020);
            // The yellow core is 8 pixels wide and starts up to 3 pixels below the orange top;
            // with lit = 1 it starts at the bottom edge and is empty.
            g.fill(fx + 3, fy + fh - lit + Math.min(lit, 3), fx + 11, fy + fh, 0xFFFFD040);
        }

        // flecha de progreso hacia la salida
        int ax = x + 80, ay = y + 39;
        g.fill(ax, ay, ax + 24, ay + 8, 0xFF555555);
        // The white bar covers the grey track in proportion to progress; for example, 0.25 gives
        // round(6.0) = 6 of 24 pixels.
        g.fill(ax, ay, ax + Math.round(24 * menu.burnProgress()), ay + 8, 0xFFF0F0F0);
    }
}
