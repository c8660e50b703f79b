package com.ixralia.mob;

/** Exposes a custom mob's definition. */
public interface MobKindHolder {

    /**
     * Mob definition giving this entity's body, stats and drops.
     */
    MobKind kind();
}
