package com.ixralia.redux;

import com.ixralia.Ixralia;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Constantes de Ixralia Redux. */
public final class Redux {
    /** La dimensión. */
    public static final ResourceKey<Level> DIMENSION =
            ResourceKey.create(Registries.DIMENSION, Ixralia.id("redux"));

    /** Id de la misión asociada al acceso al portal. */
    public static final String GATE_QUEST = "redux_key";

    private Redux() {}

    public static boolean in(Level level) {
        // ResourceKey instances are interned, so reference comparison matches equal keys.
        return level.dimension() == DIMENSION;
    }
}
