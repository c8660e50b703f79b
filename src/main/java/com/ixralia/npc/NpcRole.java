package com.ixralia.npc;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Papel de un NPC de tribu. Los que tienen tienda comercian (el maestro vende
 * emblemas); de VILLAGER a LEADER son esenciales. Claves de idioma:
 * {@code ixralia.npc.role.<id>} y {@code ixralia.dialogue.intro.<id>}.
 */
public enum NpcRole {
    VILLAGER("villager", false),
    GENERAL("general", true),
    BLACKSMITH("blacksmith", true),
    ALCHEMIST("alchemist", true),
    FISHER("fisher", true),
    RANCHER("rancher", true),
    COOK("cook", true),
    MASTER("master", true),
    ELDER("elder", false),
    LEADER("leader", false),
    GUARD("guard", false),
    RAIDER("raider", false),
    NOMAD("nomad", false),
    CITIZEN("citizen", false);

    public final String id;
    /** Comercia: abre la tienda desde el diálogo. */
    public final boolean hasShop;

    NpcRole(String id, boolean hasShop) { this.id = id; this.hasShop = hasShop; }

    public MutableComponent displayName() {
        return Component.translatable("ixralia.npc.role." + id);
    }

    /** Por id; un id desconocido es un aldeano. */
    public static NpcRole byId(String id) {
        for (NpcRole r : values()) if (r.id.equals(id)) return r;
        return VILLAGER;
    }
}
