// Stand-in for Minecraft 1.21.1's net.minecraft.core.Holder (plain host stand-in for this build, not the real library).
package net.minecraft.core;

public interface Holder<T> {
    public static class Reference<T> implements Holder<T> {}
}
