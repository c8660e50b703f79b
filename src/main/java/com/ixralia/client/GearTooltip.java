package com.ixralia.client;

import com.ixralia.loot.GearData;
import com.ixralia.loot.GearPowers;
import com.ixralia.loot.Gems;
import com.ixralia.loot.ModComponents;
import com.ixralia.loot.Rarity;
import com.ixralia.loot.UniqueDefinition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Inserts the gear lines (rarity, item level, lore, affixes, sockets, powers and unique
 *  triggers) into item tooltips, reading the GearData component. */
public final class GearTooltip {
    private GearTooltip() {
    }

    public static void onTooltip(ItemTooltipEvent event) {
        GearData data = event.getItemStack().get(ModComponents.GEAR.get());
        // Skips empty tooltips as well, because the lines are inserted at index 1, after the item
        // name.
        if (data == null || event.getToolTip().isEmpty()) {
            return;
        }
        List<Component> lines = new ArrayList<>();
        // Rarity + item level, always present on gear.
        lines.add(data.rarity().displayName()
                .append(Component.translatable("ixralia.gear.item_level", data.itemLevel())
                        .withStyle(ChatFormatting.GRAY)));
        // Uniques lead with their printed flavour line.
        data.unique().ifPresent(id -> lines.add(
                UniqueDefinition.lore(id)
                        .withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC)));
        for (GearData.Affix a : data.affixes()) {
            lines.add(Component.literal(" ").append(a.type().describe(a.value()))
                    .withStyle(ChatFormatting.BLUE));
        }
        // Sockets: filled with the gem's own stat line, empty as a dim marker.
        for (int i = 0; i < data.sockets(); i++) {
            // Sockets beyond the gem list show as empty. A gem with no affix adds no line at all,
            // not even the empty marker.
            if (i < data.gems().size()) {
                GearData.Affix ga = Gems.affixOf(data.gems().get(i));
                if (ga != null) {
                    lines.add(Component.literal(" ◆ ").append(ga.type().describe(ga.value()))
                            .withStyle(ChatFormatting.LIGHT_PURPLE));
                }
            } else {
                lines.add(Component.translatable("ixralia.gem.empty_socket")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        // A power id unknown to GearPowers adds nothing. COSMIC gear uses its own colour; every
        // other rarity uses the MYTHIC colour.
        data.power().ifPresent(id -> GearPowers.get(id).ifPresent(t -> {
            int color = data.rarity() == Rarity.COSMIC ? Rarity.COSMIC.color : Rarity.MYTHIC.color;
            lines.add(Component.literal("✦ ").append(Component.translatable("ixralia.power." + id))
                    .withColor(color));
            AbilityText.describeTrigger(t, 1).forEach(l -> lines.add(Component.literal(" ").append(l)));
        }));
        // Unique triggers, looked up in the unique registry of the current level.
        data.unique().ifPresent(id -> {
            Minecraft mc = Minecraft.getInstance();
            // Unique triggers come from the level's registries, so without a loaded level only the
            // lore line is shown.
            if (mc.level == null) {
                return;
            }
            mc.level.registryAccess().registry(UniqueDefinition.REGISTRY)
                    .flatMap(r -> r.getOptional(id))
                    .ifPresent(def -> def.triggers().forEach(t ->
                            AbilityText.describeTrigger(t, 1).forEach(l ->
                                    lines.add(Component.literal(" ").append(l)))));
        });
        // Insert right below the item name.
        event.getToolTip().addAll(1, lines);
    }
}
