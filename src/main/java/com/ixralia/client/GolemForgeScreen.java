/*
 * Draws the client side of the golem forge container: a flat panel with slot frames, labels, two
 * buttons and a text summary of the placed blocks. The build and dismantle buttons send menu
 * button ids 0 and 1 to the menu through the game mode. The summary groups the names from
 * menu.placedBlocks(), adds the combos found by GolemBlocks.analyze, wraps the text to the panel
 * width and shows at most four lines. Frames for the player's inventory are drawn to line up with
 * the menu's slot positions.
 */
package com.ixralia.client;

import com.ixralia.golem.GolemBlocks;
import com.ixralia.golem.GolemMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/** Golem Forge GUI: pumpkin slot (left), 6-slot block strip and core slot (top),
 * a build analysis (middle), and the player's inventory (bottom). */
public class GolemForgeScreen extends AbstractContainerScreen<GolemMenu> {
    public GolemForgeScreen(GolemMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // A 176 × 214 panel leaves room for the analysis text above a standard 9 × 4 inventory;
        // inventoryLabelY places the inventory title just above it at y 118.
        this.imageWidth = 176;
        this.imageHeight = 214;
        this.inventoryLabelY = 118;
    }

    @Override
    protected void init() {
        super.init();
        // The lambda passes only the button id; what building does is decided by the menu that
        // receives id 0.
        addRenderableWidget(Button.builder(Component.translatable("ixralia.golem.build"),
                        b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0))
                .bounds(leftPos + 8, topPos + 96, 80, 18).build());
        // Sends id 1 for dismantle.
        addRenderableWidget(Button.builder(Component.translatable("ixralia.golem.dismantle"),
                        b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 1))
                .bounds(leftPos + 92, topPos + 96, 76, 18).build());
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, 0xF0101018);
        g.renderOutline(x, y, imageWidth, imageHeight, 0xFF8B6B2E);

        // Frames are drawn at the slot's top-left corner; slotBox adds the one-pixel border.
        slotBox(g, x + 8, y + 22);                        // pumpkin
        for (int i = 0; i < 6; i++) slotBox(g, x + 34 + i * 18, y + 22);
        slotBox(g, x + 152, y + 22);                      // core

        g.drawString(font, Component.translatable("ixralia.golem.pumpkin"), x + 4, y + 12, 0xFF9A9AAA, false);
        g.drawString(font, Component.translatable("ixralia.golem.blocks"), x + 34, y + 12, 0xFF9A9AAA, false);
        g.drawString(font, Component.translatable("ixralia.golem.core"), x + 120, y + 12, 0xFF9A9AAA, false);

        // build analysis, at most four lines
        List<String> blocks = menu.placedBlocks();
        int ly = y + 44;
        g.drawString(font, Component.translatable("ixralia.golem.bonuses").withStyle(ChatFormatting.GOLD),
                x + 8, ly, 0xFFFFFFFF, false);
        ly += 10;
        // LinkedHashMap keeps first-seen order and merge counts repeats, so [iron, iron, gold]
        // becomes iron → 2, gold → 1 and shows as "2× iron…" then "gold…".
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String b : blocks) counts.merge(b, 1, Integer::sum);
        List<Component> lines = new ArrayList<>();
        counts.forEach((b, n) -> lines.add(Component
                .literal(n > 1 ? n + "× " : "")
                .append(Component.translatable("golem.block." + b)).append(": ")
                .append(Component.translatable("golem.block." + b + ".desc"))
                .withStyle(ChatFormatting.GRAY)));
        // Combo lines follow all block lines, so with many blocks the four-line limit can hide
        // them.
        for (GolemBlocks.Combo c : GolemBlocks.analyze(blocks).combos())
            lines.add(Component.translatable("ixralia.golem.combo",
                            Component.translatable("golem.combo." + c.id()))
                    .append(": ").append(Component.translatable("golem.combo." + c.id() + ".desc"))
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        // The hint is shown only when there are no blocks and no combos.
        if (lines.isEmpty()) lines.add(Component.translatable("ixralia.golem.valid_hint")
                .withStyle(ChatFormatting.DARK_GRAY));
        int shown = 0;
        for (Component c : lines) {
            // Each entry is wrapped to 160 px, so one long description can use several of the four
            // lines.
            for (FormattedCharSequence l : font.split(c, imageWidth - 16)) {
                // The break leaves only the inner loop; later entries still loop but break on
                // their first line, so exactly four lines are drawn at most.
                if (shown++ >= 4) break;
                g.drawString(font, l, x + 8, ly, 0xFFCCCCCC, false);
                ly += 10;
            }
        }

        // player inventory
        for (int c = 0; c < 9; c++)
            for (int r = 0; r < 4; r++)
                slotBox(g, x + 8 + c * 18, y + (r < 3 ? 130 + r * 18 : 188));
    }

    private void slotBox(GuiGraphics g, int sx, int sy) {
        // An 18 × 18 frame one pixel outside the 16 × 16 item area.
        g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF1C1C28);
        g.renderOutline(sx - 1, sy - 1, 18, 18, 0xFF5A4A2A);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial);
        // Called after super.render so the hovered slot's tooltip sits on top of the slots and
        // widgets.
        renderTooltip(g, mx, my);
    }
}
