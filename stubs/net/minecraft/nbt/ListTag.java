// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.ListTag (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    @Override public Tag get(int i) { throw new IndexOutOfBoundsException(); }
    @Override public int size() { return 0; }
}
