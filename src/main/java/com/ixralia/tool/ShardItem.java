/*
 * A material shard. The shard stores its material id in the MATERIAL data component, and of(...)
 * builds such a stack. The display name and tooltip read the id back through PartItem.materialOf
 * and resolve it with Materials.get. When the id is unknown, the name falls back to the plain item
 * name and no tooltip lines are added.
 */
package com.ixralia.tool;

import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.loot.AffixType;
import com.ixralia.loot.ModComponents;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A material shard. Carries its material as a component and shows that
 * material's traits in its tooltip.
 */
public class ShardItem extends Item {

    public ShardItem(Properties properties) {
        super(properties);
    }

    /**
     * The id is not checked against Materials, so an unknown id gives a stack that names itself as
     * a plain shard and shows no tooltip.
     */
    public static ItemStack of(String material) {
        ItemStack s = new ItemStack(ModTools.SHARD.get());
        s.set(ModComponents.MATERIAL.get(), material);
        return s;
    }

    @Override
    public Component getName(ItemStack stack) {
        Mat m = Materials.get(PartItem.materialOf(stack));
        if (m == null) return super.getName(stack);
        return Component.translatable("ixralia.shard.name",
                        com.ixralia.tool.ModularTool.materialName(m))
                .withColor(m.color);
    }

    @Override
    public ItemStack getDefaultInstance() {
        return of("iron");
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        Mat m = Materials.get(PartItem.materialOf(stack));
        // Unknown material: the tooltip gets nothing at all, not even the closing how-to line.
        if (m == null) return;
        tooltip.add(Component.translatable("ixralia.shard.tooltip").withStyle(ChatFormatting.GRAY));
        // STAT traits print as whole numbers with a floor of 1, e.g. 0.4 shows as 1 and 2.6 as 3.
        // Other kinds are rounded to three decimals, e.g. 0.12345 becomes 123/1000 = 0.123.
        for (Map.Entry<AffixType, Float> e : m.traits.entrySet()) {
            float v = e.getValue();
            tooltip.add(Component.literal(" ").append(e.getKey().describe(
                            e.getKey().kind == AffixType.Kind.STAT
                                    ? Math.max(1, Math.round(v))
                                    : Math.round(v * 1000) / 1000f))
                    .withStyle(ChatFormatting.BLUE));
        }
        tooltip.add(Component.translatable("ixralia.shard.how")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
