// Stand-in for Minecraft 1.21.1's net.minecraft.core.IdMap (plain host stand-in for this build, not the real library).
package net.minecraft.core;

import javax.annotation.Nullable;

public interface IdMap<T> extends Iterable<T> {
    int DEFAULT = -1;

    int getId(T value);

    @Nullable T byId(int id);

    int size();
}
