// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.IntTag (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) { this.value = value; }
    public static IntTag valueOf(int value) { return new IntTag(value); }
    @Override public byte getId() { return 3; }
    @Override public IntTag copy() { return this; }
    @Override public Number getAsNumber() { return value; }
    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.value == value; }
    @Override public int hashCode() { return Integer.hashCode(value); }
    @Override public String toString() { return value + ""; }
}
