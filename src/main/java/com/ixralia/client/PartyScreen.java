/*
 * Party management screen that works only from the ClientPayloadHandlers.PARTY snapshot. Each
 * button sends a PartyPayloads.Action, or an AllyPayloads.Request for allies, to the server and
 * changes nothing locally. rebuild() creates the buttons from the snapshot, and tick() reruns it
 * when signature() changes. renderBackground() draws the panel, member cards and labels beneath
 * those buttons. Both use the same geometry: member rows start at panelY + 40 and are 26 px apart,
 * and the right column starts at panelX + panelW/2 + 6.
 */
package com.ixralia.client;

import com.ixralia.Ixralia;
import com.ixralia.network.AllyPayloads;
import com.ixralia.network.PartyPayloads;
import com.ixralia.party.PartyScaling;
import com.ixralia.rpg.ClassDefinition;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/** Gestión de grupo — miembros, invitaciones cercanas, soldados candidatos y nota de dificultad. */
public class PartyScreen extends Screen {
    private int panelX, panelY, panelW, panelH;
    private int soldierScroll = 0;
    private int playerScroll = 0;

    public PartyScreen() {
        super(Component.translatable("ixralia.party.title"));
    }

    @Override
    protected void init() {
        // The panel is at most 480×270 and keeps an 8 px margin on smaller windows. init runs
        // again on resize, so the layout is recomputed there.
        this.panelW = Math.min(this.width - 16, 480);
        this.panelH = Math.min(this.height - 16, 270);
        this.panelX = (this.width - panelW) / 2;
        this.panelY = (this.height - panelH) / 2;
        rebuild();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private PartyPayloads.Sync data() {
        return ClientPayloadHandlers.PARTY;
    }

    /**
     * Ops sent from this screen are accept, decline, leave, kick, invite and add_soldier.
     */
    private void act(String op, String arg) {
        PacketDistributor.sendToServer(new PartyPayloads.Action(op, arg));
    }

    private int lastSignature = 0;

    /**
     * Mixes the list sizes with the inviter's hash. Widgets are rebuilt when a count or the
     * inviter changes; names and stats are read fresh by renderBackground every frame.
     */
    private int signature() {
        PartyPayloads.Sync d = data();
        return d.members().size() * 31 + d.soldiers().size() * 7 + d.nearby().size() * 3 + d.inviter().hashCode();
    }

    @Override
    public void tick() {
        if (signature() != lastSignature) rebuild();
    }

    private void rebuild() {
        clearWidgets();
        // Stored before building, so tick() compares against the snapshot these widgets came from.
        lastSignature = signature();
        PartyPayloads.Sync d = data();
        int x = panelX + 8, y = panelY + 28;
        // Leader status comes from matching the local player's name against a non-NPC member
        // flagged as leader. Kick buttons depend on it.
        boolean leader = d.members().stream().anyMatch(m -> m.leader() && !m.npc() && m.name().equals(Minecraft.getInstance().player.getName().getString()));
        // Invitación pendiente.
        if (!d.inviter().isEmpty()) {
            addRenderableWidget(Button.builder(Component.translatable("ixralia.party.accept", d.inviter()), b -> act("accept", ""))
                    .bounds(x, panelY + panelH - 44, 190, 18).build());
            addRenderableWidget(Button.builder(Component.translatable("ixralia.party.decline"), b -> act("decline", ""))
                    .bounds(x + 194, panelY + panelH - 44, 80, 18).build());
        }
        // Columna izquierda: miembros.
        if (!d.members().isEmpty()) {
            addRenderableWidget(Button.builder(Component.translatable("ixralia.party.leave"), b -> act("leave", ""))
                    .bounds(panelX + panelW - 88, panelY + panelH - 24, 80, 18).build());
        }
        int row = 0;
        for (PartyPayloads.Member m : d.members()) {
            // Gives panelY + 40 + row × 26, the same y at which renderBackground draws that
            // member's card.
            int ry = y + 12 + row * 26;
            if (m.npc()) {
                addRenderableWidget(Button.builder(Component.translatable("ixralia.ally.manage"),
                        b -> PacketDistributor.sendToServer(new AllyPayloads.Request(m.id(), "open", "", ""))).bounds(panelX + panelW / 2 - 76, ry + 2, 46, 16).build());
            }
            // A leader gets a kick button on every member who is not the leader, allies included.
            if (leader && !m.leader())
                addRenderableWidget(Button.builder(Component.literal("✖"), b -> act("kick", m.id().toString())).bounds(panelX + panelW / 2 - 28, ry + 2, 20, 16).build());
            row++;
        }
        // Columna derecha: invitar y añadir soldados.
        int rx = panelX + panelW / 2 + 6;
        int ry = panelY + 28;
        // Invite and soldier offers appear only while the party has fewer than four members. At
        // most four nearby players and three soldiers are listed.
        if (d.members().size() < 4) {
            for (int i = 0; i < Math.min(4, d.nearby().size()); i++) {
                String name = d.nearby().get(i);
                addRenderableWidget(Button.builder(Component.translatable("ixralia.party.invite", name), b -> act("invite", name))
                        .bounds(rx, ry + 14 + i * 20, panelW / 2 - 16, 18).build());
            }
            // Soldier buttons begin below four fixed invite slots: ry + 14 + 80 + 16 + 14 = panelY
            // + 152, just under the header drawn at panelY + 124.
            int sy = ry + 14 + 4 * 20 + 16;
            for (int i = 0; i < Math.min(3, d.soldiers().size()); i++) {
                PartyPayloads.Candidate s = d.soldiers().get(i);
                addRenderableWidget(Button.builder(Component.translatable("ixralia.party.add_soldier", s.name(), s.level()),
                        b -> act("add_soldier", s.id().toString())).bounds(rx, sy + 14 + i * 20, panelW / 2 - 16, 18).build());
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        this.renderTransparentBackground(g);
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xE6101418);
        g.renderOutline(panelX, panelY, panelW, panelH, 0xFFB9A26A);
        g.drawString(font, title, panelX + 8, panelY + 7, 0xFFFFD866, true);

        PartyPayloads.Sync d = data();
        // An empty party shows the figures computed for size 1.
        int size = Math.max(1, d.members().size());
        // PartyScaling factors are shown as rounded percentages, e.g. 1.25 → 125.
        Component diff = Component.translatable("ixralia.party.difficulty",
                Math.round(PartyScaling.health(size) * 100.0), Math.round(PartyScaling.damage(size) * 100.0), Math.round(PartyScaling.reward(size) * 100.0));
        g.drawString(font, diff, panelX + 8, panelY + panelH - 62, 0xFFE8A060, false);
        if (d.members().isEmpty())
            g.drawString(font, Component.translatable("ixralia.party.empty"), panelX + 8, panelY + 42, 0xFF999999, false);

        int y = panelY + 40;
        for (PartyPayloads.Member m : d.members()) {
            // The card spans y − 2 to y + 22, and the XP line at y + 23 falls just below it.
            g.fill(panelX + 8, y - 2, panelX + panelW / 2 - 32, y + 22, 0xFF1A1F26);
            g.renderItem(new ItemStack(m.npc() ? Items.IRON_SWORD : Items.PLAYER_HEAD), panelX + 11, y + 1);
            g.drawString(font, (m.leader() ? "★ " : "") + m.name(), panelX + 32, y, m.leader() ? 0xFFFFD866 : 0xFFFFFFFF, false);
            Component info = Component.literal("Nv " + m.level() + (m.classId().isEmpty() ? "" : " · "))
                    .append(m.classId().isEmpty() ? Component.empty() : ClassDefinition.name(Ixralia.id(m.classId())));
            // Level and class text is cut to the bar width, panelW/2 − 70 px.
            g.drawString(font, font.plainSubstrByWidth(info.getString(), panelW / 2 - 70), panelX + 32, y + 10, 0xFFAAAAAA, false);
            int bw = panelW / 2 - 70;
            g.fill(panelX + 32, y + 23, panelX + 32 + bw, y + 24, 0xFF000000);
            g.fill(panelX + 32, y + 23, panelX + 32 + (int) (bw * Math.max(0f, Math.min(1f, m.xp()))), y + 24, 0xFF55AAEE);
            if (m.npc() && m.points() > 0)
                g.drawString(font, Component.translatable("ixralia.ally.points", m.points()), panelX + 32 + bw - 40, y + 10, 0xFFFFDD55, false);
            // The health bar at y + 20 clamps its fraction to 0..1 and floors maxHealth at 1, like
            // the HUD does.
            g.fill(panelX + 32, y + 20, panelX + 32 + bw, y + 22, 0xFF000000);
            g.fill(panelX + 32, y + 20, panelX + 32 + (int) (bw * Math.max(0f, Math.min(1f, m.health() / Math.max(1f, m.maxHealth())))), y + 22, 0xFF55CC55);
            y += 26;
        }
        int rx = panelX + panelW / 2 + 6;
        g.drawString(font, Component.translatable("ixralia.party.nearby_players"), rx, panelY + 28, 0xFFB9A26A, false);
        // The soldier header is placed after the four invite slots (28 + 14 + 80 + 2 px from the
        // panel top), whether or not any buttons are shown.
        g.drawString(font, Component.translatable("ixralia.party.your_soldiers"), rx, panelY + 28 + 14 + 4 * 20 + 2, 0xFFB9A26A, false);
        if (!d.inviter().isEmpty())
            g.drawString(font, Component.translatable("ixralia.party.invite_from", d.inviter()), panelX + 8, panelY + panelH - 56, 0xFFFFD866, false);
    }
}
