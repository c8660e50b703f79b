/*
 * Shows one button for each subclass that the client-side ally sync says the ally can evolve into,
 * labelled with the required level. A button is enabled only once the ally's level reaches that
 * requirement. Pressing it sends an "evolve" request for that ally and subclass to the server and
 * switches straight back to the skill screen without waiting for a reply. The back button also
 * returns to the skill screen. If there is no sync entry for the ally, the screen closes during
 * init.
 */
package com.ixralia.client;

import com.ixralia.network.AllyPayloads;
import com.ixralia.party.AllyService;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/** Elector de subclase del aliado; la petición la resuelve el servidor. */
public class AllySubclassScreen extends Screen {
    private final UUID ally;

    public AllySubclassScreen(UUID ally) {
        super(Component.translatable("ixralia.ally.subclass_title"));
        this.ally = ally;
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    protected void init() {
        AllyPayloads.Sync info = ClientPayloadHandlers.ALLIES.get(ally);
        if (info == null) {
            onClose();
            return;
        }
        List<ResourceLocation> subs = AllyService.subclasses(minecraft.player.registryAccess(), info.data());
        int w = 220;
        int x = (width - w) / 2;
        // Centres the stack vertically: each button takes 22 px, so half its height is size × 11,
        // and 10 more makes room for the back row. For example, 3 subclasses on a 240-high screen
        // start at 120 − 33 − 10 = 77.
        int y = height / 2 - subs.size() * 11 - 10;
        for (int i = 0; i < subs.size(); i++) {
            ResourceLocation id = subs.get(i);
            // The required level is the class's unlock level, but never below 50. An unlock level
            // of 40 therefore shows "Nv 50".
            int need = Math.max(50, ClassRules.classes(minecraft.player.registryAccess()).get(id).unlockLevel());
            Button b = Button.builder(
                    ClassDefinition.name(id).copy()
                            .append(Component.literal("  (Nv " + need + ")").withStyle(ChatFormatting.GRAY)),
                    btn -> {
                        PacketDistributor.sendToServer(new AllyPayloads.Request(ally, "evolve", id.toString(), ""),
                                new CustomPacketPayload[0]);
                        minecraft.setScreen(new SkillScreen(ally));
                    }).bounds(x, y + i * 22, w, 20).build();
            // Locked buttons are still added, just inactive, so the player can see what opens
            // later.
            b.active = info.data().getLevel() >= need;
            addRenderableWidget(b);
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.back"),
                b -> minecraft.setScreen(new SkillScreen(ally)))
                .bounds(x, y + subs.size() * 22 + 6, w, 20).build());
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        renderTransparentBackground(g);
        // The title is drawn at a fixed 70 px above the centre, in the background pass, before the
        // widgets are drawn.
        g.drawCenteredString(font, title, width / 2, height / 2 - 70, 0xFFFFD866);
    }
}
