/*
 * Sword-based item that shows the shared tech tooltip from TechItem.appendTech; it keeps its item
 * definition for def() and stores the mode string given at construction.
 */
package com.ixralia.tech;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;

/** 通用科技武器：基于原版剑，附带科技 tooltip。 */
public class TechWeapon extends SwordItem implements EnergyItems.Carrier {
    private final Tech.ItemDef def;
    public final String mode;

    public TechWeapon(Tier tier, Properties props, Tech.ItemDef def, String mode) {
        super(tier, props); this.def = def; this.mode = mode;
    }

    @Override public Tech.ItemDef def() { return def; }

    @Override
    public void appendHoverText(ItemStack s, TooltipContext ctx, List<Component> out, TooltipFlag f) {
        TechItem.appendTech(def, s, out);
    }
}
