// Stand-in for Minecraft 1.21.1's net.minecraft.core.HolderLookup (plain host stand-in for this build, not the real library).
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
    public interface Provider {}
    public interface RegistryLookup<T> extends HolderLookup<T> {}
}
