// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.ByteTag (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }
    /**
     * Allocates a new tag on every call, whereas Minecraft returns a cached instance for each of
     * the 256 byte values.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public static final ByteTag ZERO = valueOf((byte) 0);
    public static final ByteTag ONE = valueOf((byte) 1);
    public static ByteTag valueOf(boolean b) { return b ? ONE : ZERO; }
    @Override public byte getId() { return 1; }
    @Override public ByteTag copy() { return this; }
    @Override public Number getAsNumber() { return value; }
    @Override public boolean equals(Object o) { return o instanceof ByteTag t && t.value == value; }
    @Override public int hashCode() { return Byte.hashCode(value); }
    @Override public String toString() { return value + "b"; }
}
