// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.NbtOps (plain host stand-in for this build, not the real library).
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }
    @Override public Tag createNumeric(Number n) { return DoubleTag.valueOf(n.doubleValue()); }
    @Override public Tag createByte(byte v) { return ByteTag.valueOf(v); }
    @Override public Tag createShort(short v) { return ShortTag.valueOf(v); }
    @Override public Tag createInt(int v) { return IntTag.valueOf(v); }
    @Override public Tag createLong(long v) { return LongTag.valueOf(v); }
    @Override public Tag createFloat(float v) { return FloatTag.valueOf(v); }
    @Override public Tag createDouble(double v) { return DoubleTag.valueOf(v); }
    @Override public Tag createBoolean(boolean v) { return ByteTag.valueOf(v); }
    @Override public Tag createString(String s) { return StringTag.valueOf(s); }
    @Override public Tag createIntList(IntStream s) { return new IntArrayTag(s.toArray()); }
    @Override public Tag createLongList(LongStream s) { return new LongArrayTag(s.toArray()); }

    // Lists of compounds stay ListTags; mixed element types are wrapped in compounds under "" as real NBT does.
    @Override public Tag createList(Stream<Tag> values) {
        java.util.List<Tag> l = values.toList();
        // The result is always a ListTag here; the real createList gives an IntArrayTag,
        // LongArrayTag or ByteArrayTag when every element is an int, long or byte.
        ListTag out = new ListTag();
        boolean mixed = l.stream().map(Tag::getId).distinct().count() > 1;
        for (Tag t : l) {
            // Compounds go in unwrapped even when their only key is "", so getStream later unwraps
            // them; the real class wraps such compounds so they come back intact.
            if (mixed && !(t instanceof CompoundTag)) { CompoundTag w = new CompoundTag(); w.put("", t); out.add(w); }
            else out.add(t);
        }
        return out;
    }
    @Override public Tag createMap(Map<Tag, Tag> map) {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> { if (v != EndTag.INSTANCE) c.put(k.getAsString(), v); });
        return c;
    }

    @Override public DataResult<Number> getNumberValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + t);
    }
    @Override public DataResult<String> getStringValue(Tag t) {
        return t instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + t);
    }
    @Override public DataResult<Stream<Tag>> getStream(Tag t) {
        if (t instanceof ListTag l) return DataResult.success(l.stream().map(e -> e instanceof CompoundTag c && c.size() == 1 && c.contains("") ? c.get("") : e));
        if (t instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        if (t instanceof LongArrayTag a) return DataResult.success(LongStream.of(a.getAsLongArray()).mapToObj(LongTag::valueOf));
        return DataResult.error(() -> "Not a list: " + t);
    }
    @Override public DataResult<IntStream> getIntStream(Tag t) {
        return t instanceof IntArrayTag a ? DataResult.success(IntStream.of(a.getAsIntArray())) : DynamicOps.super.getIntStream(t);
    }
    @Override public DataResult<LongStream> getLongStream(Tag t) {
        return t instanceof LongArrayTag a ? DataResult.success(LongStream.of(a.getAsLongArray())) : DynamicOps.super.getLongStream(t);
    }
    @Override public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag t) {
        if (t instanceof CompoundTag c) return DataResult.success(c.getAllKeys().stream().map(k -> Pair.of(createString(k), c.get(k))));
        return DataResult.error(() -> "Not a map: " + t);
    }
    @Override public String toString() { return "NBT"; }
}
