/*
 * Builds the dialogue panel's layout from the payload in each init, then draws the panel in
 * renderBackground with the answer buttons on top. A choice sends DialogueChoose and marks the
 * screen answered; removed() later sends EndTalk only if no choice was made, so the server hears
 * either a choice or EndTalk.
 */
package com.ixralia.client;

import com.ixralia.network.NpcPayloads;
import com.ixralia.npc.Reputation;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/** Bottom-of-screen dialogue panel: NPC name, reputation tier, wrapped text and answer
 *  buttons. Every button sends the chosen index to the server. Closing without choosing
 *  sends EndTalk. */
public class DialogueScreen extends Screen {
    private final NpcPayloads.OpenDialogue data;
    private List<FormattedCharSequence> lines;
    private int panelX, panelY, panelW, panelH;
    private boolean answered = false;

    public DialogueScreen(NpcPayloads.OpenDialogue data) {
        super(data.title());
        this.data = data;
    }

    @Override
    protected void init() {
        // Width is capped at 420 and keeps 20 px margins on narrow windows; text wraps 24 px
        // narrower for padding. init also runs on resize, so all of this is recomputed then.
        panelW = Math.min(this.width - 40, 420);
        int textW = panelW - 24;
        lines = this.font.split(data.text(), textW);
        int optH = 20;
        int gap = 3;
        int textH = lines.size() * (this.font.lineHeight + 2);
        // Height sums a 30 px header, the text, a 10 px gap, 23 px per option and 8 px bottom
        // padding; e.g. 3 lines at lineHeight 9 (33) and 2 options (46) give 127.
        panelH = 30 + textH + 10 + data.options().size() * (optH + gap) + 8;
        panelX = (this.width - panelW) / 2;
        // Anchors the panel 24 px above the bottom edge, but keeps its top at y 10 or lower on
        // screen when the panel is tall.
        panelY = Math.max(10, this.height - panelH - 24);
        int y = panelY + 30 + textH + 10;
        for (int i = 0; i < data.options().size(); i++) {
            // Copied into a final local so each lambda captures its own option index.
            final int index = i;
            this.addRenderableWidget(Button.builder(data.options().get(i),
                            b -> choose(index))
                    .bounds(panelX + 12, y, panelW - 24, optH)
                    .build());
            y += optH + gap;
        }
    }

    private void choose(int index) {
        // Set before sending so removed() suppresses EndTalk; choosing any option but the last
        // leaves the screen open.
        answered = true;
        PacketDistributor.sendToServer(
                new NpcPayloads.DialogueChoose(data.npcId(), data.node(), index));
        // The last option closes the screen right away.
        if (index == data.options().size() - 1) {
            this.onClose();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void removed() {
        if (!answered) {
            PacketDistributor.sendToServer(new NpcPayloads.EndTalk(data.npcId()));
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Transparent backdrop, then the panel itself.
        this.renderTransparentBackground(g);
        drawPanel(g);
    }

    private void drawPanel(GuiGraphics g) {
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xE6101418);
        g.renderOutline(panelX, panelY, panelW, panelH, 0xFFB9A26A);
        // Header: right-aligned reputation tier, name on the left.
        g.drawString(this.font, data.title(), panelX + 12, panelY + 8, 0xFFFFD866, true);
        var tier = Reputation.tier(data.reputation());
        var rep = tier.displayName().append(Component.literal("  " + data.reputation()));
        // Right-aligned by measuring the tier-plus-number component and subtracting its width from
        // the panel's inner right edge.
        g.drawString(this.font, rep, panelX + panelW - 12 - this.font.width(rep), panelY + 8, 0xFFFFFFFF, true);
        int y = panelY + 26;
        for (FormattedCharSequence line : lines) {
            g.drawString(this.font, line, panelX + 12, y, 0xFFE8E8E8, false);
            y += this.font.lineHeight + 2;
        }
    }
}
