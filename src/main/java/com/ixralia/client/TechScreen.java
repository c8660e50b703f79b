/*
 * Draws the machine container screen entirely from filled rectangles and text, with no background
 * texture. The screen has a framed panel, a backing for every menu slot and a 10 by 60 vertical
 * energy gauge on the left. The machine definition's type, behavior and flags decide what else
 * appears: a progress bar with a power light, a fuel burn meter, or a line of production, stored
 * XP or capacity text. Every value is read from the TechMenu accessors on each frame. render()
 * hit-tests the same gauge rectangle that renderBg() draws, so the two sets of coordinates must
 * change together.
 */
package com.ixralia.client;

import com.ixralia.tech.TechMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Tech machine panel: slots, machine bars and an energy readout. */
public class TechScreen extends AbstractContainerScreen<TechMenu> {

    public TechScreen(TechMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected void init() {
        super.init();
        // Centers the title within the panel width. For example, imageWidth 176 and a title 60
        // pixels wide give an x of 58, relative to the panel.
        titleLabelX = (imageWidth - font.width(title)) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Item tooltips come first, so the energy tooltip below is drawn after them whenever the
        // cursor is over the gauge.
        renderTooltip(g, mouseX, mouseY);
        // energy gauge tooltip
        int ebx = leftPos + 8, eby = topPos + 17, eh = 60;
        // Uses a half-open hit box that matches the gauge drawn in renderBg: 10 wide and 60 high,
        // at panel offset (8, 17).
        if (mouseX >= ebx && mouseX < ebx + 10 && mouseY >= eby && mouseY < eby + eh) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.translatable("ixralia.tech.energy",
                    String.format("%,d", menu.energy()), String.format("%,d", menu.buffer())));
            // Generators report their output, taken from aux(). Capacitors add no second line.
            // Every other type shows the definition's energy consumption.
            if (menu.def.type().equals("generator")) {
                tip.add(Component.translatable("ixralia.tech.produces", menu.aux()));
            } else if (!menu.def.type().equals("capacitor")) {
                tip.add(Component.translatable("ixralia.tech.consumes", menu.def.energy()));
            }
            g.renderComponentTooltip(font, tip, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        // Draws a dark outer frame, then a light body inset by 2 pixels with a grey outline over
        // it.
        g.fill(x, y, x + imageWidth, y + imageHeight, 0xFF2B2E36);
        g.fill(x + 2, y + 2, x + imageWidth - 2, y + imageHeight - 2, 0xFFC6C6C6);
        g.renderOutline(x + 2, y + 2, imageWidth - 4, imageHeight - 4, 0xFF8A8A8A);

        for (Slot s : menu.slots) {
            // Slot positions are relative to the panel, so the screen origin is added. Each
            // 16-pixel slot gets a dark 18-pixel border behind it.
            g.fill(s.x - 1 + x, s.y - 1 + y, s.x + 17 + x, s.y + 17 + y, 0xFF373737);
            g.fill(s.x + x, s.y + y, s.x + 16 + x, s.y + 16 + y, 0xFF8B8B8B);
        }

        // energy gauge
        int bx = x + 8, by = y + 17, bh = 60;
        g.fill(bx - 1, by - 1, bx + 10 + 1, by + bh + 1, 0xFF1A1A1E);
        g.fill(bx, by, bx + 10, by + bh, 0xFF3A3A44);
        // Gauge fill in pixels, truncated. For example, energy 2,500 of buffer 10,000 gives 0.25 ×
        // 60 = 15 pixels, filled upward from the bottom.
        int filled = (int) (bh * ((double) menu.energy() / menu.buffer()));
        g.fill(bx, by + bh - filled, bx + 10, by + bh,
                menu.energy() > 0 ? 0xFF38C8F0 : 0xFF3A3A44);
        // A one-pixel highlight line on the top edge of the fill marks the current level.
        g.fill(bx, by + bh - filled, bx + 10, by + bh - filled + 1, 0xFFB8F0FF);

        int amx = x + 80, amy = y + 38;
        // The progress bar appears only for definitions with both inputs and outputs and fewer
        // than 10 slots, and never for generators.
        boolean single = menu.def.ins() > 0 && menu.def.outs() > 0 && menu.def.slots() < 10;
        if (single && !menu.def.type().equals("generator")) {
            g.fill(amx, amy, amx + 24, amy + 6, 0xFF555555);
            // Multiplies before dividing so integer math keeps precision. For example, progress 30
            // of 120 gives 30 × 24 / 120 = 6 pixels. A total of 0 leaves the bar empty.
            int pw = menu.total() > 0 ? menu.progress() * 24 / menu.total() : 0;
            g.fill(amx, amy, amx + pw, amy + 6, 0xFF38C060);
            // power indicator
            g.fill(amx + 24, amy - 3, amx + 27, amy + 9, menu.active() ? 0xFF38C060 : 0xFF555555);
        }

        if (menu.def.type().equals("generator") && menu.def.fuel()) {
            int fx = x + 58, fy = y + 55;
            g.fill(fx, fy, fx + 12, fy + 14, 0xFF555555);
            // The burn meter fills upward over 14 pixels. For example, burn 50 of 200 gives 50 ×
            // 14 / 200 = 3 pixels, truncated from 3.5.
            int bh2 = menu.burnTotal() > 0 ? menu.burn() * 14 / menu.burnTotal() : 0;
            g.fill(fx, fy + 14 - bh2, fx + 12, fy + 14, 0xFFFF9A30);
        }

        if (menu.def.type().equals("generator")) {
            Component gen = Component.translatable("ixralia.tech.produces", menu.aux());
            // Centered on panel x 88.
            g.drawString(font, gen, x + 88 - font.width(gen) / 2, y + 66, 0xFF303030, false);
        }
        if (menu.def.behavior().equals("xp")) {
            g.drawString(font, Component.translatable("ixralia.tech.xp_stored", menu.aux()),
                    x + 28, y + 40, 0xFF303030, false);
        }
        if (menu.def.type().equals("capacitor")) {
            // Formats energy and buffer with grouping separators, centered like the generator
            // line.
            var cap = Component.literal(String.format("%,d / %,d J", menu.energy(), menu.buffer()));
            g.drawString(font, cap, x + 88 - font.width(cap) / 2, y + 40, 0xFF303030, false);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Label coordinates here are relative to the panel. Both labels are drawn in dark grey
        // without a shadow.
        g.drawString(font, this.title, this.titleLabelX, this.titleLabelY, 0xFF303030, false);
        g.drawString(font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF303030, false);
    }
}
