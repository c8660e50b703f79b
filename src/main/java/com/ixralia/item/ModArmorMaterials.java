/*
 * Queues armor-material registrations under the ixralia namespace: the static block adds one per
 * custom material, and classArmor adds class-specific ones named class_<classId>. Every holder is
 * kept in BY_NAME so item code can fetch it by name. The ArmorMaterial objects are only built when
 * the deferred register fires, so classArmor has to be called before that.
 */
package com.ixralia.item;

import com.ixralia.Ixralia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Materiales de armadura, uno por cada material custom, más los de clase
 * (class_x) registrados bajo demanda.
 */
public final class ModArmorMaterials {

    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "ixralia");

    /**
     * Keys are material ids and "class_" + classId; each value is the holder returned by register.
     */
    public static final Map<String, Holder<ArmorMaterial>> BY_NAME = new HashMap<>();

    static {
        for (Mat m : Materials.CUSTOM) {
            // Enchantability 15, iron equip sound, repair ingredient from the material's
            // representative stack, and one texture layer named after the material id.
            BY_NAME.put(m.id, ARMOR_MATERIALS.register(m.id, () -> new ArmorMaterial(
                    m.armorDefense(), 15,
                    SoundEvents.ARMOR_EQUIP_IRON,
                    () -> Ingredient.of(Materials.representative(m)),
                    List.of(new ArmorMaterial.Layer(Ixralia.id(m.id))),
                    m.armorToughness(), m.armorKnockbackResistance())));
        }
    }

    /** Registra (una vez) la armadura de una clase: textura propia,
     *  dureza +1 sobre el material de referencia. */
    public static Holder<ArmorMaterial> classArmor(String classId, Mat reference) {
        // computeIfAbsent registers each class only once: a second call with the same classId
        // returns the first holder and ignores the new reference, e.g. classArmor("x", a) then
        // classArmor("x", b) both give class_x based on a.
        return BY_NAME.computeIfAbsent("class_" + classId, k -> ARMOR_MATERIALS.register(k, () -> new ArmorMaterial(
                reference.armorDefense(), 18, SoundEvents.ARMOR_EQUIP_NETHERITE,
                () -> Ingredient.of(Materials.representative(reference)),
                List.of(new ArmorMaterial.Layer(Ixralia.id(k))),
                reference.armorToughness() + 1.0f, reference.armorKnockbackResistance())));
    }

    private ModArmorMaterials() {}
}
