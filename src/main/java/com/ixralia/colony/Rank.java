/*
 * Five colony membership ranks from OWNER to HOSTILE, each with a translatable display name and a
 * case-insensitive lookup by name.
 */
package com.ixralia.colony;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Colony membership ranks. */
public enum Rank {
    OWNER, OFFICER, FRIEND, NEUTRAL, HOSTILE;

    public MutableComponent displayName() {
        return Component.translatable("ixralia.rank." + name().toLowerCase(Locale.ROOT));
    }

    public static Rank byName(String n) {
        for (Rank r : values()) {
            if (r.name().equalsIgnoreCase(n)) {
                return r;
            }
        }
        // Unmatched names, including null, return null, so callers must check the result.
        return null;
    }
}
