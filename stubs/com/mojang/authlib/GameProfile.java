// Stand-in for Mojang authlib's com.mojang.authlib.GameProfile (plain host stand-in for this build, not the real library).
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

/**
 * Has no getProperties() map, unlike authlib's GameProfile.
 */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = Objects.requireNonNull(id);
        this.name = Objects.requireNonNull(name);
    }

    public UUID getId() { return id; }

    public String getName() { return name; }

    @Override public boolean equals(Object o) { return o instanceof GameProfile g && id.equals(g.id) && name.equals(g.name); }

    @Override public int hashCode() { return Objects.hash(id, name); }

    @Override public String toString() { return "GameProfile[id=" + id + ", name=" + name + "]"; }
}
