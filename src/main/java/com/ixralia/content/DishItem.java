/*
 * Food and drink item for roster definitions: on the server it applies the definition's effects,
 * with durations scaled by the stack's QUALITY component, then lets the base Item finish consuming
 * the stack.
 */
package com.ixralia.content;

import com.ixralia.loot.ModComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** Ítem de comida/bebida del roster: se come o se bebe según def.drink, y aplica SUS efectos
 *  escalados por el componente QUALITY del ítem. Una clase genérica para toda la comida. */
public class DishItem extends Item {
    private final Content.ItemDef def;
    public DishItem(Content.ItemDef def, Properties p) { super(p); this.def = def; }

    @Override public UseAnim getUseAnimation(ItemStack s) { return def.drink() ? UseAnim.DRINK : UseAnim.EAT; }

    @Override public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        Integer q = stack.get(ModComponents.QUALITY.get());
        // q 0 gives 0.7 and q 100 gives 1.5; a stack without quality counts as 50, giving 1.1.
        // Example: duration 600 at q 75 gives 0.7 + 0.6 = 1.3, rounded to 780 ticks.
        float mult = 0.7f + (q == null ? 50 : q) / 100f * 0.8f; // 0.7..1.5 según la calidad
        if (!level.isClientSide) {
            for (Content.Eff e : def.effects()) {
                // Ids without a namespace get "minecraft:"; ids not in the effect registry are
                // skipped.
                BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(
                    e.id().contains(":") ? e.id() : "minecraft:" + e.id())).ifPresent(h ->
                    entity.addEffect(new MobEffectInstance(h, Math.round(e.duration() * mult), e.amplifier())));
            }
        }
        // The base call carries out the normal consumption set up by the food properties in
        // Content.make.
        return super.finishUsingItem(stack, level, entity);
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        for (Content.Eff e : def.effects()) {
            var holder = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(e.id().contains(":") ? e.id() : "minecraft:" + e.id()));
            // Shows the unscaled duration in seconds (ticks / 20), so 600 ticks reads "30s"
            // whatever the quality.
            holder.ifPresent(h -> tip.add(Component.empty().append(h.value().getDisplayName())
                .append(" (" + (e.duration() / 20) + "s)").withStyle(ChatFormatting.BLUE)));
        }
    }
}
