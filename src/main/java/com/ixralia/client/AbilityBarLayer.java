/*
 * Draws the HUD row of ability slots for the local player. It skips drawing when the GUI is
 * hidden, when the player is a spectator, or when the player has no RPG class. For each slot it
 * draws a frame and the equipped ability's icon, looked up through the player's registry access.
 * It then adds either a cooldown shade with the seconds left or, when the ability is ready and the
 * player cannot instabuild, a blue tint if mana is short. Last, it prints the bound key above the
 * slot. Slot contents and mana come from the RPG attachment, and cooldowns come from
 * ClientAbilityState.
 */
package com.ixralia.client;

import com.ixralia.IxraliaClient;
import com.ixralia.ability.AbilityDefinition;
import com.ixralia.ability.AbilityRules;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Barra de habilidades en el HUD: las seis ranuras equipadas con su tecla,
 *  el cooldown y si no llega el maná para usarlas. */
public class AbilityBarLayer implements LayeredDraw.Layer {
    private static final int SIZE = 20;

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        var mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options.hideGui || player.isSpectator()) return;
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        if (data.getRpgClass().isEmpty()) return;

        int sw = g.guiWidth(), sh = g.guiHeight();
        int total = AbilityRules.SLOTS * (SIZE + 1);
        // A la derecha del hotbar, sin salirse de la pantalla.
        int x0 = Math.min(sw / 2 + 91 + 6, sw - total - 2);
        int y0 = sh - SIZE - 2;

        for (int i = 0; i < AbilityRules.SLOTS; i++) {
            // Only the ultimate slot gets the extra 4 px shift, which sets it apart. The slots
            // after it keep their normal spacing.
            int x = x0 + i * (SIZE + 1) + (i == AbilityRules.ULTIMATE_SLOT ? 4 : 0);
            boolean ult = i == AbilityRules.ULTIMATE_SLOT;
            g.fill(x, y0, x + SIZE, y0 + SIZE, 0x90000000);
            g.renderOutline(x, y0, SIZE, SIZE, ult ? 0xFFE6C04A : 0xFF555555);

            ResourceLocation id = data.getSlot(i);
            AbilityDefinition def = id == null ? null
                    : AbilityRules.get(player.registryAccess(), id).orElse(null);
            if (def != null) {
                g.renderItem(new ItemStack(def.icon()), x + 2, y0 + 2);
                float cd = ClientAbilityState.fraction(id);
                if (cd > 0f) {
                    // The shade grows with the remaining cooldown fraction and fills from the
                    // bottom up. For example, cd 0.5 gives round(18 × 0.5) = 9 px. The z translate
                    // of 200 draws it over the item icon.
                    int h = Math.round((SIZE - 2) * cd);
                    g.pose().pushPose();
                    g.pose().translate(0, 0, 200);
                    g.fill(x + 1, y0 + SIZE - 1 - h, x + SIZE - 1, y0 + SIZE - 1, 0xB0000000);
                    // Ceil keeps the countdown from showing "0" while time remains. For example,
                    // 0.2 s left shows "1".
                    String secs = AbilityText.fmt((float) Math.ceil(ClientAbilityState.secondsLeft(id)));
                    g.drawCenteredString(mc.font, secs, x + SIZE / 2, y0 + 6, 0xFFFFFFFF);
                    g.pose().popPose();
                } else if (!player.getAbilities().instabuild && data.getMana() < def.manaCost()) {
                    g.pose().pushPose();
                    g.pose().translate(0, 0, 200);
                    g.fill(x + 1, y0 + 1, x + SIZE - 1, y0 + SIZE - 1, 0x803050FF);
                    g.pose().popPose();
                }
            }

            // Tecla encima de la ranura.
            String key = IxraliaClient.ABILITY_KEYS[i].getTranslatedKeyMessage().getString();
            // Key names are cut to two characters so they fit above the 20 px slot at 0.75 scale.
            if (key.length() > 2) key = key.substring(0, 2);
            g.pose().pushPose();
            g.pose().translate(x + 1, y0 - 7, 300);
            g.pose().scale(0.75f, 0.75f, 1f);
            g.drawString(mc.font, key, 0, 0, ult ? 0xFFE6C04A : 0xFFCCCCCC, true);
            g.pose().popPose();
        }
    }
}
