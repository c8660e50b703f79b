package com.ixralia.item;

import com.ixralia.loot.AffixType;
import com.ixralia.loot.ClassLock;
import com.ixralia.loot.ModComponents;
import com.ixralia.rpg.ClassDefinition;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Pieza de armadura de un material de conjunto. Los rasgos del material
 * aparecen en el tooltip (al 50 %) y una pieza de clase rechaza a quien
 * no la tiene.
 */
public class MaterialArmorItem extends ArmorItem {
    /**
     * Tooltips show each trait at half its material value.
     */
    public static final float TRAIT_WEIGHT = 0.5f;

    public final Mat mat;
    /** Clase dueña o null si la pieza no está ligada a una clase. */
    public final ResourceLocation classLock;

    /**
     * classLock may be null for pieces not tied to a class.
     */
    public MaterialArmorItem(Mat mat, ResourceLocation classLock, Holder<ArmorMaterial> material,
                             Type type, Properties properties) {
        super(material, type, properties);
        this.mat = mat;
        this.classLock = classLock;
    }

    @Override
    public boolean canEquip(ItemStack stack, EquipmentSlot slot, LivingEntity entity) {
        // Only players are checked. Other entities fall through to the default equip rule.
        if (classLock != null && entity instanceof Player p
                && !ClassLock.allows(p, classLock)) {
            return false;
        }
        return super.canEquip(stack, slot, entity);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        for (var e : mat.traits.entrySet()) {
            // STAT traits show a whole number of at least 1 (3 → 1.5 → 2, 1 → 0.5 → 1). Others
            // keep three decimals (0.0125 → 0.00625 → 0.006).
            float v = e.getValue() * TRAIT_WEIGHT;
            tooltip.add(Component.literal(" ").append(e.getKey().describe(
                    e.getKey().kind == AffixType.Kind.STAT ? Math.max(1, Math.round(v))
                            : Math.round(v * 1000f) / 1000f))
                    .withStyle(ChatFormatting.BLUE));
        }
        if (classLock != null) {
            tooltip.add(Component.translatable("ixralia.classgear.only",
                    ClassDefinition.name(classLock))
                    .withStyle(ChatFormatting.GOLD));
        }
    }

    /** ¿la pieza tiene clase dueña? (por su molde de clase o por el componente CLASS_LOCK). */
    public static boolean hasClassLock(ItemStack stack) {
        // && binds before ||. The CLASS_LOCK component counts on any item, not only on
        // MaterialArmorItem.
        return stack.getItem() instanceof MaterialArmorItem a && a.classLock != null
                || stack.has(ModComponents.CLASS_LOCK.get());
    }
}
