package com.ixralia.party;

import com.ixralia.npc.ClassCaster;
import com.ixralia.rpg.PlayerRpgData;

import net.minecraft.world.entity.Mob;

/**
 * Contrato compartilhado por companheiros persistentes (TribeNpc e Golem de Aço).
 */
public interface AllyMob extends ClassCaster {

    PlayerRpgData ally();

    /** Gancho opcional chamado quando o nível muda. */
    default void onLevelChanged() { }

    /** Este companheiro participa do sistema de build (evolução/reset)? */
    boolean allyManaged();

    /** XP de nível próprio do companheiro. */
    int getNpcXp();
    void setNpcXp(int value);

    /** Define o nível do companheiro. */
    void setNpcLevel(int value);

    String getNpcName();

    /**
     * Only valid when the implementing class is itself a Mob. Any other implementor fails here
     * with a ClassCastException.
     */
    default Mob mob() { return (Mob) this; }
}
