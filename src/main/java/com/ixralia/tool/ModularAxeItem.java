/*
 * A modular axe item whose name, sweeping, enchantability, repair material and tooltip come from
 * the shared ModularTool helpers, which read the per-stack tool data rather than item identity.
 * The ToolType given at construction picks the type name, the sweep flag and the sample stack.
 */
package com.ixralia.tool;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.common.ItemAbility;

public class ModularAxeItem extends AxeItem implements ModularTool {
    private final ToolType type;
    public ModularAxeItem(ToolType type, Item.Properties properties) {
        // The fixed iron tier only feeds the vanilla superclass; the stack's materials do not
        // change it.
        super(Tiers.IRON, properties);
        this.type = type;
    }
    @Override public ToolType toolType() { return type; }
    @Override public Component getName(ItemStack stack) { return ModularTool.nameOf(this, stack); }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        // Only SWORD_SWEEP is overridden, using the type's sweep flag; any other ability keeps the
        // axe's own answer.
        return ModularTool.canPerform(this, ability, super.canPerformAction(stack, ability));
    }

    @Override public int getEnchantmentValue(ItemStack stack) { return ModularTool.enchantValue(stack); }
    @Override public boolean isValidRepairItem(ItemStack toRepair, ItemStack repair) { return ModularTool.isRepairItem(toRepair, repair); }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ModularTool.tooltip(this, stack, tooltip);
    }

    /**
     * The default stack is a ToolStats sample for this type instead of a bare item.
     */
    @Override
    public ItemStack getDefaultInstance() { return ToolStats.sample(type); }
}
