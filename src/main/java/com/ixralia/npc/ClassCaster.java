package com.ixralia.npc;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** An NPC that casts the spells of its class. */
public interface ClassCaster {

    String getClassId();

    int getNpcLevel();

    /** Per-spell cooldowns, keyed by spell id. */
    Map<ResourceLocation, Long> cooldowns();

    /**
     * A gate shared by all spells, separate from the per-spell cooldowns.
     */
    long getNextCast();

    void setNextCast(long nextCast);

    boolean isAllyOf(LivingEntity entity);

    boolean isEnemyOf(LivingEntity entity);
}
