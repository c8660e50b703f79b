/*
 * Paged list of the player's pets, read from ClientPayloadHandlers.ROSTER, that shows at most
 * seven rows with summon/stow, manage and release buttons. The buttons only send RosterAction or
 * AllyPayloads.Request packets; the list changes when the server sends a new one. signature()
 * folds the scroll offset and each entry's state into one int, and tick() rebuilds the widgets
 * when it changes. renderBackground then draws the same window of entries beside them.
 */
package com.ixralia.client;

import com.ixralia.network.AllyPayloads;
import com.ixralia.network.PetPayloads;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Collar del Dominador — lista con paginado de todos los familiares; invocar/guardar, gestionar
 *  y liberar. */
public class PetRosterScreen extends Screen {
    private static final int ROW = 24;
    private static final int VISIBLE = 7;
    private int panelX, panelY, panelW, panelH;
    private int scroll = 0;
    private int sig = -1;

    public PetRosterScreen() {
        super(Component.translatable("ixralia.pet.collar_title"));
    }

    @Override
    public boolean isPauseScreen() { return false; }

    private List<PetPayloads.RosterEntry> entries() {
        return ClientPayloadHandlers.ROSTER;
    }

    @Override
    protected void init() {
        this.panelW = Math.min(this.width - 16, 380);
        this.panelH = Math.min(this.height - 16, 232);
        this.panelX = (this.width - panelW) / 2;
        this.panelY = (this.height - panelH) / 2;
        rebuild();
    }

    @Override
    public void tick() {
        if (signature() != sig) rebuild();
    }

    private int signature() {
        // Seeded with scroll, so scrolling alone changes the signature. Because cooling(e) depends
        // on game time, the signature also changes on the tick a cooldown ends, which re-enables
        // that toggle.
        int s = scroll;
        for (PetPayloads.RosterEntry e : entries())
            s = s * 31 + e.id().hashCode() + e.level() + (e.active() ? 7 : 0) + (cooling(e) ? 3 : 0);
        return s;
    }

    private static boolean cooling(PetPayloads.RosterEntry e) {
        ClientLevel lvl = Minecraft.getInstance().level;
        // Only a stowed pet can be cooling, and nothing is cooling without a loaded level. readyAt
        // is compared with game time in ticks.
        return lvl != null && !e.active() && lvl.getGameTime() < e.readyAt();
    }

    private void rebuild() {
        clearWidgets();
        sig = signature();
        List<PetPayloads.RosterEntry> list = entries();
        // Clamps scroll to 0..size − VISIBLE. For example, 10 entries allow offsets 0–3, and seven
        // or fewer keep it at 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, list.size() - VISIBLE)));
        for (int i = 0; i < VISIBLE; i++) {
            int idx = scroll + i;
            if (idx >= list.size()) break;
            PetPayloads.RosterEntry e = list.get(idx);
            int y = panelY + 24 + i * ROW;
            Button toggle = Button.builder(Component.translatable(e.active() ? "ixralia.pet.stow" : "ixralia.pet.summon"),
                    b -> PacketDistributor.sendToServer(new PetPayloads.RosterAction(e.id(), "toggle")))
                    .bounds(panelX + panelW - 190, y, 60, 20).build();
            // Summon/stow is disabled while the pet waits to revive.
            toggle.active = !cooling(e);
            addRenderableWidget(toggle);
            Button tree = Button.builder(Component.translatable("ixralia.ally.manage")
                            .append(e.points() > 0 ? Component.literal(" +" + e.points()).withStyle(ChatFormatting.YELLOW) : Component.empty()),
                    b -> PacketDistributor.sendToServer(new AllyPayloads.Request(e.entity(), "open", "", "")))
                    .bounds(panelX + panelW - 126, y, 64, 20).build();
            // Manage opens the ally tree by the pet's entity id, so it is enabled only for an
            // active pet. The yellow +N suffix shows unspent points.
            tree.active = e.active();
            addRenderableWidget(tree);
            addRenderableWidget(Button.builder(Component.literal("✖"),
                            b -> PacketDistributor.sendToServer(new PetPayloads.RosterAction(e.id(), "release")))
                    .bounds(panelX + panelW - 58, y, 20, 20)
                    .tooltip(Tooltip.create(Component.translatable("ixralia.pet.release_tip")))
                    .build());
        }
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // A positive sy (wheel up) moves one entry toward the top, and rebuild then clamps the
        // offset.
        scroll -= (int) Math.signum(sy);
        rebuild();
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        this.renderTransparentBackground(g);
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xE6101418);
        g.renderOutline(panelX, panelY, panelW, panelH, 0xFFB9A26A);
        g.drawString(font, title, panelX + 8, panelY + 7, 0xFFFFD866, true);

        long active = entries().stream().filter(PetPayloads.RosterEntry::active).count();
        // The active count is shown against a fixed cap of 2 and turns orange once that is
        // reached.
        Component cnt = Component.translatable("ixralia.pet.active_count", active, 2);
        g.drawString(font, cnt, panelX + panelW - 8 - font.width(cnt), panelY + 7, active >= 2 ? 0xFFFFAA55 : 0xFFAAAAAA, false);

        List<PetPayloads.RosterEntry> list = entries();
        if (list.isEmpty())
            g.drawString(font, Component.translatable("ixralia.pet.collar_empty"), panelX + 8, panelY + 30, 0xFF999999, false);
        // Uses the same window as rebuild, so each row's text sits beside its buttons.
        for (int i = 0; i < VISIBLE; i++) {
            int idx = scroll + i;
            if (idx >= list.size()) break;
            PetPayloads.RosterEntry e = list.get(idx);
            int y = panelY + 24 + i * ROW;
            // The row background stops 194 px from the right edge, leaving room for the buttons
            // placed from panelW − 190.
            g.fill(panelX + 6, y - 1, panelX + panelW - 194, y + ROW - 3, e.active() ? 0xFF1F3A26 : 0xFF1A1F26);
            g.drawString(font, Component.translatable("entity.ixralia.pet_" + e.kind()), panelX + 10, y + 2, e.active() ? 0xFFAAFFAA : 0xFFFFFFFF, false);
            g.drawString(font, Component.translatable("ixralia.pet.level", e.level()), panelX + 10, y + 12, 0xFF88DDFF, false);
            if (cooling(e)) {
                // Rounds the remaining ticks up to whole seconds: 41 ticks → (41 + 19)/20 = 3 →
                // "0:03", and 1200 ticks → "1:00". cooling(e) has already ensured the level
                // exists.
                long secs = (e.readyAt() - Minecraft.getInstance().level.getGameTime() + 19) / 20L;
                g.drawString(font, Component.translatable("ixralia.pet.revive_in", (secs / 60) + ":" + String.format("%02d", secs % 60)), panelX + 90, y + 12, 0xFFFF8866, false);
            }
        }
    }
}
