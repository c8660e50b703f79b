package com.ixralia.loot;

import com.ixralia.item.MaterialArmorItem;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.RpgRegistries;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Equipo ligado a una clase: solo lo usa esa clase o una clase avanzada que
 * desciende de ella (el samurái usa equipo de espadachín). Sin clase, nada.
 */
public final class ClassLock {
    private ClassLock() {}

    /** ¿La clase del jugador es {@code classId} o desciende de ella por {@link ClassDefinition#parent()}? */
    public static boolean allows(Player player, ResourceLocation classId) {
        Optional<ResourceLocation> current = player.getData(ModAttachments.RPG_DATA).getRpgClass();
        RegistryAccess access = player.registryAccess();
        Set<ResourceLocation> seen = new HashSet<>();
        while (current.isPresent() && seen.add(current.get())) {
            if (current.get().equals(classId)) return true;
            current = RpgRegistries.rpgClass(access, current.get()).flatMap(ClassDefinition::parent);
        }
        return false;
    }

    /** ¿Cuenta la pieza para este jugador? Sin vínculo de clase, siempre. */
    public static boolean usable(Player player, ItemStack stack) {
        if (!MaterialArmorItem.hasClassLock(stack)) return true;
        ResourceLocation lock = stack.getItem() instanceof MaterialArmorItem a && a.classLock != null
                ? a.classLock : stack.get(ModComponents.CLASS_LOCK.get());
        return allows(player, lock);
    }
}
