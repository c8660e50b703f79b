// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.IntArrayTag (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

/**
 * Implements only Tag; Minecraft's IntArrayTag is a list-style collection tag with per-element
 * get, set, add and remove.
 */
public final class IntArrayTag implements Tag {
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data; }
    public IntArrayTag(java.util.List<Integer> data) { this(data.stream().mapToInt(x -> x).toArray()); }
    public int[] getAsIntArray() { return data; }
    public int size() { return data.length; }
    @Override public byte getId() { return 11; }
    @Override public IntArrayTag copy() { return new IntArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
    @Override public String toString() { return "[I;" + java.util.Arrays.stream(data).mapToObj(String::valueOf).collect(java.util.stream.Collectors.joining(",")) + "]"; }
}
