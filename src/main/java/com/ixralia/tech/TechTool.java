/*
 * Digging tool that runs on stored energy instead of durability: with no charge its speed is
 * capped at 1 and it cannot yield drops that need the correct tool. Its tooltip and bar reuse
 * TechItem's helpers, and damage is turned off so the item never breaks.
 */
package com.ixralia.tech;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** 通用科技工具：靠能量驱动，不会耐久损坏。 */
public class TechTool extends DiggerItem implements EnergyItems.Carrier {
    private final Tech.ItemDef def;
    public final String mode;

    public TechTool(Tier tier, TagKey<Block> mineable, Properties props, Tech.ItemDef def, String mode) {
        super(tier, mineable, props); this.def = def; this.mode = mode;
    }

    @Override public Tech.ItemDef def() { return def; }

    /** 无电时挖掘速度上限为 1。 */
    @Override public float getDestroySpeed(ItemStack s, BlockState b) {
        float v = super.getDestroySpeed(s, b);
        // An empty tool keeps speeds already below 1 but loses anything above it.
        return EnergyItems.get(s) > 0 ? v : Math.min(v, 1.0F);
    }

    @Override public boolean isCorrectToolForDrops(ItemStack s, BlockState b) {
        return EnergyItems.get(s) > 0 && super.isCorrectToolForDrops(s, b);
    }

    @Override
    public void appendHoverText(ItemStack s, TooltipContext ctx, List<Component> out, TooltipFlag f) {
        TechItem.appendTech(def, s, out);
    }

    /**
     * No capacity check here: the bar shows whenever stored energy is below capacity.
     */
    @Override public boolean isBarVisible(ItemStack s) { return EnergyItems.get(s) < def.capacity(); }
    @Override public int getBarWidth(ItemStack s) { return TechItem.barWidth(def, s); }
    @Override public int getBarColor(ItemStack s) { return 0x40C8FF; }
    @Override public boolean isDamageable(ItemStack s) { return false; }
}
