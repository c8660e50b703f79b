// Stand-in for Minecraft 1.21.1's net.minecraft.core.NonNullList (plain host stand-in for this build, not the real library).
package net.minecraft.core;

public class NonNullList<E> extends java.util.AbstractList<E> {
    @Override public E get(int i) { throw new IndexOutOfBoundsException(); }
    @Override public int size() { return 0; }
}
