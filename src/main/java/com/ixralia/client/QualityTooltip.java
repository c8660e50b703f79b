/*
 * Client-side tooltip listener that reads five data components from the hovered stack (size, line,
 * hook, sharpness, quality) and inserts a styled line for each one present just under the item
 * name. Every insert goes to a fixed index, so later inserts push earlier ones down and the order
 * of the steps sets the layout: with only the name there beforehand, a stack with all five reads
 * name, hook, quality, sharpness, line, size.
 */
package com.ixralia.client;

import com.ixralia.husbandry.Husbandry;
import com.ixralia.husbandry.HusbandryData;
import com.ixralia.loot.ModComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Adds size, tackle, sharpness and quality lines to item tooltips. The item's own name isn't
 * touched; the stars carry the quality tier.
 */
@EventBusSubscriber(modid = "ixralia", value = Dist.CLIENT)
public final class QualityTooltip {

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // Size goes in at index 1, directly under the name; the line and hook entries added next
        // also use index 1 and so end up above it.
        var cm = event.getItemStack().get(ModComponents.SIZE_CM.get());
        if (cm != null) event.getToolTip().add(1,
                Component.translatable("ixralia.fishing.size", cm).withStyle(ChatFormatting.AQUA));
        String line = event.getItemStack().get(ModComponents.LINE.get());
        String hook = event.getItemStack().get(ModComponents.HOOK.get());
        // Math.min keeps the index inside the list if the tooltip is shorter than expected; the
        // stored id loses its "ixralia:" prefix to form a translation key, e.g.
        // "ixralia:silk_line" becomes "item.ixralia.silk_line".
        if (line != null) event.getToolTip().add(Math.min(1, event.getToolTip().size()),
                Component.translatable("ixralia.fishing.line_label",
                        Component.translatable("item.ixralia." + line.replace("ixralia:", ""))
                ).withStyle(ChatFormatting.AQUA));
        if (hook != null) event.getToolTip().add(Math.min(1, event.getToolTip().size()),
                Component.translatable("ixralia.fishing.hook_label",
                        Component.translatable("item.ixralia." + hook.replace("ixralia:", ""))
                ).withStyle(ChatFormatting.GOLD));
        Integer sharp = event.getItemStack().get(ModComponents.SHARPNESS.get());
        if (sharp != null) {
            // Tone bands: above 60 is aqua, 26 to 60 gray, 25 or less red; e.g. 40 shows gray.
            ChatFormatting tone = sharp > 60 ? ChatFormatting.AQUA : sharp > 25 ? ChatFormatting.GRAY : ChatFormatting.RED;
            event.getToolTip().add(Math.min(2, event.getToolTip().size()),
                    Component.translatable("ixralia.sharpness.label", sharp).withStyle(tone));
        }
        Integer q = event.getItemStack().get(ModComponents.QUALITY.get());
        if (q == null) return;
        int tier = HusbandryData.tier(q);
        // Stars number tier + 1, so tier 0 shows one star and tier 2 shows three, followed by the
        // tier's translated name.
        Component label = Component.literal("★".repeat(tier + 1) + " ")
                .append(Component.translatable("ixralia.quality." + tier));
        // Index 2 places quality right after the first inserted line, pushing a sharpness line
        // added just before it down by one.
        event.getToolTip().add(Math.min(2, event.getToolTip().size()),
                Component.translatable("ixralia.quality.label", label, q).withStyle(Husbandry.tierColor(tier)));
    }

    private QualityTooltip() {}
}
