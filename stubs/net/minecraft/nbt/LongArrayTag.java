// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.LongArrayTag (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

public final class LongArrayTag implements Tag {
    private long[] data;

    public LongArrayTag(long[] data) { this.data = data; }
    public LongArrayTag(java.util.List<Long> data) { this(data.stream().mapToLong(x -> x).toArray()); }
    public long[] getAsLongArray() { return data; }
    public int size() { return data.length; }
    @Override public byte getId() { return 12; }
    @Override public LongArrayTag copy() { return new LongArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && java.util.Arrays.equals(t.data, data); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(data); }
    /**
     * Elements are written with no suffix here, while the real class writes each long with an L,
     * as in [L;1L,2L].
     */
    @Override public String toString() { return "[L;" + java.util.Arrays.stream(data).mapToObj(String::valueOf).collect(java.util.stream.Collectors.joining(",")) + "]"; }
}
