/*
 * Central lookups and checks over the ability registry: resolving definitions by id, listing a
 * class's abilities in a fixed order, deciding which classes and abilities a player's profile may
 * use, and matching abilities to the six hotbar slots. The usable classes are the profile's class
 * plus that class's parent from the class registry. isUsable rebuilds that list on each call.
 */
package com.ixralia.ability;

import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.TalentRules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;

/**
 * 技能数据层的统一查询/校验入口。
 *  - 槽位：玩家的 6 个快捷栏槽（0~4 普通, 5 大招）。
 */
public final class AbilityRules {

    /** 快捷栏槽位数。 */
    public static final int SLOTS = 6;
    /** 大招槽位下标（普通槽 0~4，大招 5）。 */
    public static final int ULTIMATE_SLOT = 5;

    /**
     * Throws when the registry access holds no ability registry, so callers need a fully loaded
     * registry set.
     */
    public static Registry<AbilityDefinition> abilities(RegistryAccess access) {
        return access.registryOrThrow(AbilityRegistry.ABILITY);
    }

    public static Optional<AbilityDefinition> get(RegistryAccess access, ResourceLocation id) {
        return abilities(access).getOptional(id);
    }

    /**
     * 某职业的技能，按 unlockLevel→kind→id 排序。
     */
    public static List<ResourceLocation> ofClass(RegistryAccess access, ResourceLocation classId) {
        Registry<AbilityDefinition> reg = abilities(access);
        // Each comparator stage looks the definition up again by id. Ids that tie on unlock level
        // and kind fall back to id order, so the list is deterministic.
        return reg.keySet().stream()
                .filter(id -> reg.get(id).rpgClass().equals(classId))
                .sorted(Comparator.<ResourceLocation>comparingInt(id -> reg.get(id).unlockLevel())
                        .thenComparing(id -> reg.get(id).kind().ordinal())
                        .thenComparing(id -> id))
                .toList();
    }

    /**
     * 当前可用的职业：画像职业的上级职业（若有） + 画像职业本身。空画像→空。
     */
    public static List<ResourceLocation> usableClasses(RegistryAccess access, PlayerRpgData data) {
        List<ResourceLocation> out = new ArrayList<>();
        // A class id absent from the class registry still lands in the list, only without a
        // parent; the parent, when present, goes first.
        data.getRpgClass().ifPresent(cls -> {
            ClassRules.classes(access).getOptional(cls)
                    .flatMap(ClassDefinition::parent).ifPresent(out::add);
            out.add(cls);
        });
        return out;
    }

    /** 该技能在当前画像下是否可用（其职业在可用职业内）；未知技能为 false。 */
    public static boolean isUsable(RegistryAccess access, PlayerRpgData data,
                                   ResourceLocation abilityId) {
        return get(access, abilityId)
                .map(def -> usableClasses(access, data).contains(def.rpgClass()))
                .orElse(false);
    }

    // ===== 技能点（读取属性点字段） =====
    public static int talentPoints(PlayerRpgData data) { return data.getStatPoints(); }

    /** 槽位 slot 当前能否放 def：主动型 + 槽/大招匹配。 */
    public static boolean fitsSlot(AbilityDefinition def, int slot) {
        if (slot < 0 || slot >= SLOTS || !def.isActive()) return false;
        // Ultimate abilities fit only slot 5, and every other active kind fits only slots 0 to 4.
        return (def.kind() == AbilityDefinition.Kind.ULTIMATE) == (slot == ULTIMATE_SLOT);
    }

    /** 清理不再可用的技能：交由 TalentRules 统一重算。 */
    public static void pruneUnusable(RegistryAccess access, PlayerRpgData data) {
        TalentRules.recompute(access, data);
    }

    private AbilityRules() {}
}
