// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DynamicOps (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

// The format-specific half of a codec: build and read values of one data format T.
public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number n);
    T createString(String s);
    T createList(Stream<T> values);
    T createMap(Map<T, T> map);
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default T createByte(byte v) { return createNumeric(v); }
    default T createShort(short v) { return createNumeric(v); }
    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }
    default T createBoolean(boolean v) { return createByte((byte) (v ? 1 : 0)); }
    default T createIntList(IntStream s) { return createList(s.mapToObj(this::createInt)); }
    default T createLongList(LongStream s) { return createList(s.mapToObj(this::createLong)); }
    default T emptyMap() { return createMap(Map.of()); }
    default T emptyList() { return createList(Stream.empty()); }

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(s -> {
            java.util.List<T> l = s.toList();
            int[] out = new int[l.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(l.get(i));
                if (n.isError()) return DataResult.error(() -> "Not an int list: " + input);
                out[i] = n.getOrThrow().intValue();
            }
            return DataResult.success(IntStream.of(out));
        });
    }
    default DataResult<LongStream> getLongStream(T input) {
        return getStream(input).flatMap(s -> {
            java.util.List<T> l = s.toList();
            long[] out = new long[l.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(l.get(i));
                if (n.isError()) return DataResult.error(() -> "Not a long list: " + input);
                out[i] = n.getOrThrow().longValue();
            }
            return DataResult.success(LongStream.of(out));
        });
    }
    /**
     * Shapes are tried in the order map, string, number, list. With JsonOps, whose getStringValue
     * also accepts numbers, a JSON 5 therefore becomes the string "5" and true becomes the number
     * 1, whereas the library's JsonOps converts numbers and booleans as numbers and booleans.
     */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        DataResult<Stream<Pair<T, T>>> map = getMapValues(input);
        if (map.isSuccess()) {
            Map<U, U> m = new java.util.LinkedHashMap<>();
            map.getOrThrow().forEach(p -> m.put(convertTo(out, p.getFirst()), convertTo(out, p.getSecond())));
            return out.createMap(m);
        }
        DataResult<String> str = getStringValue(input);
        if (str.isSuccess()) return out.createString(str.getOrThrow());
        DataResult<Number> num = getNumberValue(input);
        if (num.isSuccess()) return out.createNumeric(num.getOrThrow());
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) return out.createList(list.getOrThrow().map(e -> convertTo(out, e)));
        return out.empty();
    }
}
