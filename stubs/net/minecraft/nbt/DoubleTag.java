// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.DoubleTag (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    @Override public byte getId() { return 6; }
    @Override public DoubleTag copy() { return this; }
    @Override public Number getAsNumber() { return value; }
    @Override public boolean equals(Object o) { return o instanceof DoubleTag t && t.value == value; }
    @Override public int hashCode() { return Double.hashCode(value); }
    @Override public String toString() { return value + "d"; }
}
