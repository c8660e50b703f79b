// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.FloatTag (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    @Override public byte getId() { return 5; }
    @Override public FloatTag copy() { return this; }
    @Override public Number getAsNumber() { return value; }
    @Override public boolean equals(Object o) { return o instanceof FloatTag t && t.value == value; }
    @Override public int hashCode() { return Float.hashCode(value); }
    @Override public String toString() { return value + "f"; }
}
