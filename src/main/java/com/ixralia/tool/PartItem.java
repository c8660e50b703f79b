/*
 * A crafting part item, one per PartType, whose material id is stored on the stack in the MATERIAL
 * component rather than in item identity. of() builds a part of a given material and materialOf()
 * reads it back. The name and tooltip look that id up in Materials and fall back to the bare part
 * name, or to no tooltip, when the material is unknown.
 */
package com.ixralia.tool;

import com.ixralia.item.Mat;
import com.ixralia.item.Materials;
import com.ixralia.loot.ModComponents;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class PartItem extends Item {
    public final PartType part;

    public PartItem(PartType part, Item.Properties properties) {
        super(properties);
        this.part = part;
    }

    public static ItemStack of(PartType part, String material) {
        // The item is fetched through ModTools.PARTS, so this works only after item registration
        // has run.
        ItemStack s = new ItemStack(ModTools.PARTS.get(part).get());
        s.set(ModComponents.MATERIAL.get(), material);
        return s;
    }

    public static String materialOf(ItemStack stack) {
        // The result is never null: a stack without the component reads as the empty string.
        return stack.getOrDefault(ModComponents.MATERIAL.get(), "");
    }

    @Override
    public Component getName(ItemStack stack) {
        Mat m = Materials.get(materialOf(stack));
        var type = Component.translatable("ixralia.part." + part.id);
        if (m == null) {
            return type; // no known material: just the part name
        }
        return Component.translatable("ixralia.part.name", type, ModularTool.materialName(m))
                .withColor(m.color);
    }

    /** The default stack: a plain iron part. */
    @Override
    public ItemStack getDefaultInstance() {
        return of(part, "iron");
    }

    /** The part's role and its material's traits, weighted by role; heads also show attack and durability. */
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        Mat m = Materials.get(materialOf(stack));
        if (m == null) return;
        tooltip.add(Component.translatable("ixralia.part.role." + part.role.name().toLowerCase())
                .withStyle(net.minecraft.ChatFormatting.GRAY));
        // Heads show traits at full strength and handles and guards at half. For example, a stat
        // trait of 3 on a handle gives 1.5, which rounds to 2. Stats round to whole numbers of at
        // least 1, so 1 × 0.5 still shows 1; other traits round to three decimals.
        float weight = switch (part.role) { case HEAD -> 1f; case HANDLE -> 0.5f; case GUARD -> 0.5f; };
        for (var e : m.traits.entrySet()) {
            float v = e.getValue() * weight;
            tooltip.add(Component.literal(" ")
                    .append(e.getKey().describe(e.getKey().kind == com.ixralia.loot.AffixType.Kind.STAT
                            ? Math.max(1, Math.round(v)) : Math.round(v * 1000) / 1000f))
                    .withStyle(net.minecraft.ChatFormatting.BLUE));
        }
        // The attack bonus is shown to one decimal: 2.46 becomes 24.6, then 25, then 2.5.
        if (part.isHead()) {
            tooltip.add(Component.translatable("ixralia.part.head_stats",
                            Math.round(m.attackBonus() * 10) / 10f, m.headDurability())
                    .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        }
    }
}
