package com.ixralia.tech;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Armadura de tecnología. La protección sale del material (ModArmorMaterials);
 * lo demás lo dicta tech.json.
 */
public class TechArmor extends ArmorItem implements EnergyItems.Carrier {
    private final Tech.ItemDef def;
    /**
     * Third part of the gear string.
     */
    public final String behavior;

    public TechArmor(Holder<ArmorMaterial> material, Type type, Properties p, Tech.ItemDef def, String behavior) {
        super(material, type, p);
        this.def = def;
        this.behavior = behavior;
    }

    @Override public Tech.ItemDef def() { return def; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        TechItem.appendTech(def, stack, tip);
    }

    // La barra de energía solo existe mientras el traje aún pueda cargarse: con el
    // buffer lleno desaparece, igual que el daño al repararse a plena durabilidad.
    @Override public boolean isBarVisible(ItemStack stack) {
        return def.capacity() > 0 ? EnergyItems.get(stack) < def.capacity() : super.isBarVisible(stack);
    }
    @Override public int getBarWidth(ItemStack stack) {
        // Devices without capacity keep the vanilla durability bar.
        return def.capacity() > 0 ? TechItem.barWidth(def, stack) : super.getBarWidth(stack);
    }
    @Override public int getBarColor(ItemStack stack) {
        // Fixed light-blue energy colour, used only when the item has capacity.
        return def.capacity() > 0 ? 0x40C8FF : super.getBarColor(stack);
    }
}
