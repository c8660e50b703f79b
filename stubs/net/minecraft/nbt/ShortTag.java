// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.ShortTag (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) { this.value = value; }
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    @Override public byte getId() { return 2; }
    @Override public ShortTag copy() { return this; }
    @Override public Number getAsNumber() { return value; }
    @Override public boolean equals(Object o) { return o instanceof ShortTag t && t.value == value; }
    @Override public int hashCode() { return Short.hashCode(value); }
    @Override public String toString() { return value + "s"; }
}
