/*
 * Skill-tree screen for one pet, looked up by UUID in ClientPayloadHandlers.PETS each time it is
 * needed. rebuild() turns every node of the pet's PetKind tree into a button, taking its enabled
 * state and tooltip from PetKind.state, and adds a reset button; clicks send PetPayloads.Request.
 * tick() rebuilds when ranks, points or level change. renderBackground draws the header, XP bar,
 * passive, branch titles and learned abilities beneath the buttons. With no data or an unknown
 * kind, only the empty panel appears.
 */
package com.ixralia.client;

import com.ixralia.network.PetPayloads;
import com.ixralia.pet.PetKind;

import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/** Árbol de facultades de la mascota capturada, en tres ramas. Al elegir una rama las demás
 *  quedan bloqueadas. Datos por UUID en ClientPayloadHandlers. */
public class PetScreen extends Screen {
    private final UUID id;
    private int panelX, panelY, panelW, panelH;
    private int sig = Integer.MIN_VALUE;

    public PetScreen(UUID id) {
        super(Component.translatable("ixralia.pet.title", "Mascota"));
        this.id = id;
    }

    private PetPayloads.Sync data() {
        return ClientPayloadHandlers.PETS.get(id);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        this.panelW = Math.min(this.width - 16, 460);
        this.panelH = Math.min(this.height - 16, 230);
        this.panelX = (this.width - panelW) / 2;
        this.panelY = (this.height - panelH) / 2;
        sig = Integer.MIN_VALUE;
        rebuild();
    }

    private int signature() {
        PetPayloads.Sync d = data();
        // Combines the ranks map's hash with points and level; missing data gives 0.
        return d == null ? 0 : d.ranks().hashCode() * 31 + d.points() * 7 + d.level();
    }

    @Override
    public void tick() {
        if (signature() != sig) rebuild();
    }

    private void send(String op, String arg) {
        // Ops sent are learn, with the node id, and reset.
        PacketDistributor.sendToServer(new PetPayloads.Request(id, op, arg));
    }

    private void rebuild() {
        clearWidgets();
        sig = signature();
        var d = data();
        PetKind kind = d == null ? null : PetKind.byId(d.kind());
        // Adds no widgets at all when the data is missing or the kind id is unknown.
        if (kind == null) return;
        // Three branch columns with 4 px gutters, five tiers per row, 26 px between rows. Example:
        // panelW 460 gives colW 145 and cell 28, so tier 7 of branch 1 (idx 6) lands at x = panelX
        // + 8 + 149 + 28 and y = panelY + 98.
        int colW = (panelW - 24) / 3;
        int cell = (colW - 4) / 5;
        for (PetKind.Node n : kind.tree) {
            int idx = n.tier() - 1;
            int x = panelX + 8 + n.branch() * (colW + 4) + (idx % 5) * cell;
            int y = panelY + 72 + (idx / 5) * 26;
            // Nodes not yet learned count as rank 0.
            int rank = d.ranks().getOrDefault(n.id(), 0);
            var state = kind.state(d.ranks(), d.points(), n);
            // Nodes that grant an ability get a star, gold once the rank is above 0.
            MutableComponent label = n.ability() != null
                    ? Component.literal("★" + rank).withStyle(rank > 0 ? ChatFormatting.GOLD : ChatFormatting.YELLOW)
                    : Component.literal(String.valueOf(rank));
            Button b = Button.builder(label, btn -> send("learn", n.id())).bounds(x, y, cell - 1, 22).build();
            // Only a node in state OK is clickable; the tooltip still shows why the others are
            // not.
            b.active = state == PetKind.State.OK;
            Component status = switch (state) {
                case OK -> Component.translatable("ixralia.pet.pick").withStyle(ChatFormatting.GREEN);
                case MAXED -> Component.translatable("ixralia.pet.maxed").withStyle(ChatFormatting.GOLD);
                case LOCKED_BRANCH -> Component.translatable("ixralia.pet.locked_branch").withStyle(ChatFormatting.RED);
                case LOCKED_PREV -> Component.translatable("ixralia.pet.locked_prev").withStyle(ChatFormatting.RED);
                case NO_POINTS -> Component.translatable("ixralia.pet.no_points").withStyle(ChatFormatting.GRAY);
            };
            b.setTooltip(Tooltip.create(
                    Component.translatable(n.name()).withStyle(ChatFormatting.BOLD)
                            .append(Component.literal("  " + rank + "/" + n.max()).withStyle(ChatFormatting.GRAY)).append("\n")
                            .append(Component.translatable(n.desc()).withStyle(ChatFormatting.GRAY)).append("\n")
                            .append(status)));
            addRenderableWidget(b);
        }
        // d is non-null here because of the kind check above. The tooltip receives 5 × level, e.g.
        // 20 at level 4.
        addRenderableWidget(Button.builder(Component.translatable("ixralia.pet.reset"), b -> send("reset", ""))
                .bounds(panelX + 8, panelY + panelH - 24, 100, 18)
                .tooltip(Tooltip.create(Component.translatable("ixralia.pet.reset_tip", 5 * d.level()))).build());
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        this.renderTransparentBackground(g);
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xE6101418);
        g.renderOutline(panelX, panelY, panelW, panelH, 0xFFB9A26A);
        var d = data();
        PetKind kind = d == null ? null : PetKind.byId(d.kind());
        // Without data only the bare panel is drawn.
        if (kind == null) return;

        Component name = Component.translatable("entity.ixralia." + kind.geoId());
        g.drawString(font, name, panelX + 8, panelY + 8, 0xFFFFD866, true);
        Component lv = Component.translatable("ixralia.pet.level", d.level());
        g.drawString(font, lv, panelX + 12 + font.width(name), panelY + 8, 0xFF88DDFF, false);
        int bw = 110;
        int bx = panelX + panelW - bw - 8;
        g.fill(bx, panelY + 10, bx + bw, panelY + 15, 0xFF000000);
        // The XP fraction divides by xpNext floored at 1, so zero is never a divisor, and is
        // capped at 1.
        g.fill(bx, panelY + 10, bx + (int) (bw * Math.min(1.0, d.xp() / (double) Math.max(1, d.xpNext()))), panelY + 15, 0xFF55AAEE);
        Component pts = Component.translatable("ixralia.pet.points", d.points());
        g.drawString(font, pts, panelX + panelW - 8 - font.width(pts), panelY + 20, d.points() > 0 ? 0xFFFFFF55 : 0xFF888888, false);

        // Pasiva + primera línea de su descripción.
        g.drawString(font, Component.translatable("ixralia.pet.passive",
                Component.translatable("pet." + d.kind() + ".passive")), panelX + 8, panelY + 22, 0xFFB9A26A, false);
        Component desc = Component.translatable("pet." + d.kind() + ".passive.desc").withStyle(ChatFormatting.GRAY);
        // Only the first wrapped line, at width panelW − 130, is drawn; the loop exits after one
        // pass.
        for (FormattedCharSequence l : font.split(desc, panelW - 130)) {
            g.drawString(font, l, panelX + 8, panelY + 33, 0xFFAAAAAA, false);
            break;
        }
        g.drawString(font, Component.translatable("ixralia.pet.hint").withStyle(ChatFormatting.DARK_GRAY),
                panelX + 8, panelY + 44, 0xFF777777, false);

        int colW = (panelW - 24) / 3;
        // A chosen value below 0 leaves every branch title light. Otherwise the chosen branch is
        // green and the others grey.
        int chosen = kind.chosenBranch(d.ranks());
        for (int i = 0; i < 3; i++) {
            int x = panelX + 8 + i * (colW + 4);
            g.drawCenteredString(font, Component.translatable("ixralia.pet.branch." + i), x + colW / 2, panelY + 58,
                    chosen == i ? 0xFF66EE66 : chosen >= 0 ? 0xFF666666 : 0xFFDDDDDD);
        }
        // Facultades aprendidas (solo lectura), con salto de línea al llegar al borde del panel.
        int y = panelY + 150;
        g.drawString(font, Component.translatable("ixralia.pet.abilities"), panelX + 8, y, 0xFFB9A26A, false);
        y += 11;
        int x = panelX + 8;
        // Each entry is drawn as the translated ability name followed by its rank, from left to
        // right.
        for (Map.Entry<ResourceLocation, Integer> e : kind.learned(d.ranks()).entrySet()) {
            Component c = Component.translatable("ability." + e.getKey().getNamespace() + "." + e.getKey().getPath())
                    .append(" " + e.getValue()).withStyle(ChatFormatting.AQUA);
            if (x + font.width(c) > panelX + panelW - 8) { x = panelX + 8; y += 10; }
            g.drawString(font, c, x, y, 0xFFFFFFFF, false);
            x += font.width(c) + 10;
        }
    }
}
