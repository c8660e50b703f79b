/*
 * Generic energy-carrying item whose tooltip is built from its Tech.ItemDef and whose charge bar
 * compares the stack's stored energy with the definition's capacity. The static helpers appendTech
 * and barWidth are reused by the tool and weapon classes so all of them show the same lines and
 * bar.
 */
package com.ixralia.tech;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** 通用科技物品：描述按数据自适应；电器带容量条，另显示放射、续魂。 */
public class TechItem extends Item implements EnergyItems.Carrier {
    private final Tech.ItemDef def;

    public TechItem(Properties props, Tech.ItemDef def) {
        super(props);
        this.def = def;
    }

    @Override public Tech.ItemDef def() { return def; }

    @Override
    public void appendHoverText(ItemStack s, TooltipContext ctx, List<Component> out, TooltipFlag f) {
        appendTech(def, s, out);
    }

    /** 科技载体通用 tooltip：描述 / 容量 / 放射 / 续魂（武器、工具等复用）。 */
    static void appendTech(Tech.ItemDef def, ItemStack s, List<Component> out) {
        if (def.hasDesc()) out.add(Component.translatable("item.ixralia." + def.id() + ".desc").withStyle(ChatFormatting.GRAY));
        if (def.capacity() > 0) out.add(Component.translatable("ixralia.tech.charge",
                EnergyItems.get(s), def.capacity()).withStyle(ChatFormatting.AQUA));
        if (def.radioactive()) out.add(Component.translatable("ixralia.tech.radiation").withStyle(ChatFormatting.GREEN));
        if (s.getOrDefault(Tech.SOULBOUND.get(), false)) out.add(Component.translatable("ixralia.tech.soulbound").withStyle(ChatFormatting.LIGHT_PURPLE));
    }

    static boolean bar(Tech.ItemDef d, ItemStack s) { return d.capacity() > 0; }

    /**
     * Scales stored energy to the 13-pixel bar: capacity 1000 with 500 stored gives 13*500/1000 =
     * 6.5, rounded to 7; Math.max stops a zero capacity from dividing by zero.
     */
    static int barWidth(Tech.ItemDef d, ItemStack s) { return Math.round(13.0F * EnergyItems.get(s) / Math.max(1, d.capacity())); }

    /**
     * The bar is hidden once the stack is full.
     */
    @Override public boolean isBarVisible(ItemStack s) { return bar(def, s) && EnergyItems.get(s) < def.capacity(); }
    @Override public int getBarWidth(ItemStack s) { return barWidth(def, s); }
    @Override public int getBarColor(ItemStack s) { return 0x40C8FF; }
    @Override public boolean isFoil(ItemStack s) { return s.getOrDefault(Tech.SOULBOUND.get(), false) || super.isFoil(s); }
}
