/*
 * Shows a scrollable fishing log listing every species from FishKind.values(). The constructor
 * turns the server's Log payload into a map from species index to its catch count and best value.
 * init() sizes and centres a panel, and that panel's height sets how many rows fit. Scrolling
 * changes the first row shown, and render() draws that window of species: names and stats appear
 * only for species present in the map.
 */
package com.ixralia.client;

import com.ixralia.fishing.FishKind;
import com.ixralia.fishing.FishingItems;
import com.ixralia.fishing.FishingService;
import com.ixralia.network.FishingPayloads;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Fishing log list: every species, caught ones in colour with rarity/count/best, the rest
 *  shown as "???". */
public class FishingLogScreen extends Screen {
    private static final int ROW = 20;
    /**
     * Keyed by FishKind.index; the value holds {count, best}.
     */
    private final Map<Integer, int[]> caught = new HashMap<>();
    private int scroll;
    private int panelX, panelY, panelW, panelH;

    public FishingLogScreen(FishingPayloads.Log log) {
        super(Component.translatable("ixralia.fishing.log_title"));
        // species, counts and best are parallel lists read by the same index, so counts and best
        // must be at least as long as species. A repeated species keeps its last entry.
        for (int i = 0; i < log.species().size(); i++) {
            caught.put(log.species().get(i), new int[] {log.counts().get(i), log.best().get(i)});
        }
    }

    @Override
    protected void init() {
        // The panel is capped at 380x300 and keeps an 8px margin on each side, so a 300px-wide
        // window gives panelW 284 and panelX 8.
        panelW = Math.min(this.width - 16, 380);
        panelH = Math.min(this.height - 16, 300);
        panelX = (this.width - panelW) / 2;
        panelY = (this.height - panelH) / 2;
    }

    private int visibleRows() {
        // 44px is kept for the header and the scroll hint, so panelH 300 fits (300-44)/20 = 12
        // rows.
        return (panelH - 44) / ROW;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        // Each wheel notch moves two rows, and scrolling up lowers the index. The result is
        // clamped to 0..total-visible, so 30 species with 12 visible rows can scroll to 18 at
        // most.
        scroll = Math.max(0, Math.min(Math.max(0, FishKind.values().size() - visibleRows()),
                scroll - (int) Math.signum(dy) * 2));
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xF0101820);
        g.renderOutline(panelX, panelY, panelW, panelH, 0xFF3A6A8A);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(this.font,
                Component.translatable("ixralia.fishing.log_header", caught.size(), FishKind.values().size()),
                this.width / 2, panelY + 8, 0xFFE8D060);

        int y = panelY + 28;
        for (int i = scroll; i < Math.min(FishKind.values().size(), scroll + visibleRows()); i++) {
            FishKind k = FishKind.values().get(i);
            int[] e = caught.get(k.index);
            boolean has = e != null;
            // Stripes follow the absolute index, so they stay with the same entries while
            // scrolling.
            if (i % 2 == 0) {
                g.fill(panelX + 6, y - 1, panelX + panelW - 6, y + ROW - 3, 0x30FFFFFF);
            }
            var icon = new ItemStack(FishingItems.FISH.get(k).get());
            if (!has) {
                g.setColor(0.15f, 0.15f, 0.15f, 1f);
            }
            g.renderItem(icon, panelX + 10, y - 1);
            // The tint is reset so the dark tint on uncaught icons does not carry over to the text
            // or later rows.
            g.setColor(1f, 1f, 1f, 1f);
            Component name = has
                    ? k.displayName().withStyle(FishingService.rarityColor(k.rarity))
                    : Component.literal("???").withStyle(ChatFormatting.DARK_GRAY);
            g.drawString(this.font, name, panelX + 32, y + 3, 0xFFFFFFFF);
            g.drawString(this.font, "★".repeat(k.rarity), panelX + panelW - 190, y + 3,
                    has ? 0xFFE8D060 : 0xFF555555);
            if (has) {
                g.drawString(this.font,
                        Component.translatable("ixralia.fishing.log_count", e[0]),
                        panelX + panelW - 130, y + 3, 0xFFB0D0F0);
                g.drawString(this.font,
                        Component.translatable("ixralia.fishing.log_best", e[1]),
                        panelX + panelW - 70, y + 3, 0xFFF0D8A0);
            }
            y += ROW;
        }
        g.drawCenteredString(this.font, Component.translatable("ixralia.fishing.log_scroll"),
                this.width / 2, panelY + panelH - 12, 0xFF8090A0);
    }
}
