// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapCodec (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

// Codec for a group of named fields inside a map (record fields). Field names are strings.
public abstract class MapCodec<A> {
    protected abstract <T> DataResult<A> decodeFields(DynamicOps<T> ops, Map<String, T> input);
    protected abstract <T> DataResult<Map<String, T>> encodeFields(A input, DynamicOps<T> ops, Map<String, T> out);

    public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) { return decodeFields(ops, input); }
    public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) { return encodeFields(input, ops, out); }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                Map<String, T> fields = new LinkedHashMap<>();
                // A non-empty prefix that is not a map is silently ignored here, whereas
                // DataFixerUpper fails the encode when asked to merge fields into such a prefix.
                if (prefix != null && !prefix.equals(ops.empty())) {
                    DataResult<Stream<Pair<T, T>>> old = ops.getMapValues(prefix);
                    if (old.isSuccess()) old.getOrThrow().forEach(p -> fields.put(ops.getStringValue(p.getFirst()).getOrThrow(), p.getSecond()));
                }
                return self.encodeFields(input, ops, fields).map(m -> {
                    Map<T, T> out = new LinkedHashMap<>();
                    m.forEach((k, v) -> out.put(ops.createString(k), v));
                    return ops.createMap(out);
                });
            }
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(s -> {
                    Map<String, T> fields = new LinkedHashMap<>();
                    for (Pair<T, T> p : s.toList()) {
                        DataResult<String> k = ops.getStringValue(p.getFirst());
                        // Any key that is not a string fails the whole decode here, even a key
                        // that no field reads; DataFixerUpper looks each field up by name and
                        // leaves other keys alone.
                        if (k.isError()) return DataResult.error(() -> "Key is not a string: " + p.getFirst());
                        fields.put(k.getOrThrow(), p.getSecond());
                    }
                    return self.decodeFields(ops, fields).map(a -> Pair.of(a, input));
                });
            }
            public String toString() { return "MapCodec" + self; }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public MapCodec<A> fieldOf(String name) { return codec().fieldOf(name); }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    @SuppressWarnings("unchecked")
    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            protected <T> DataResult<S> decodeFields(DynamicOps<T> ops, Map<String, T> input) {
                return self.decodeFields(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }
            protected <T> DataResult<Map<String, T>> encodeFields(S input, DynamicOps<T> ops, Map<String, T> out) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encodeFields(a, ops, out));
            }
        };
    }

    // A decode error gives the fallback value instead.
    public MapCodec<A> orElse(A fallback) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            protected <T> DataResult<A> decodeFields(DynamicOps<T> ops, Map<String, T> input) {
                DataResult<A> r = self.decodeFields(ops, input);
                return r.isSuccess() ? r : DataResult.success(fallback);
            }
            protected <T> DataResult<Map<String, T>> encodeFields(A input, DynamicOps<T> ops, Map<String, T> out) { return self.encodeFields(input, ops, out); }
        };
    }

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            protected <T> DataResult<A> decodeFields(DynamicOps<T> ops, Map<String, T> input) { return DataResult.success(value.get()); }
            protected <T> DataResult<Map<String, T>> encodeFields(A input, DynamicOps<T> ops, Map<String, T> out) { return DataResult.success(out); }
        };
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            protected <T> DataResult<A> decodeFields(DynamicOps<T> ops, Map<String, T> input) {
                T t = input.get(name);
                if (t == null) return DataResult.error(() -> "No key " + name + " in MapLike" + input.keySet());
                return codec.parse(ops, t).mapError(e -> name + ": " + e);
            }
            protected <T> DataResult<Map<String, T>> encodeFields(A input, DynamicOps<T> ops, Map<String, T> out) {
                return codec.encodeStart(ops, input).map(t -> { out.put(name, t); return out; });
            }
            public String toString() { return "Field[" + name + "]"; }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec, boolean lenient) {
        return new MapCodec<>() {
            protected <T> DataResult<Optional<A>> decodeFields(DynamicOps<T> ops, Map<String, T> input) {
                T t = input.get(name);
                if (t == null) return DataResult.success(Optional.empty());
                DataResult<A> r = codec.parse(ops, t);
                if (r.isError() && lenient) return DataResult.success(Optional.empty());
                return r.map(Optional::of).mapError(e -> name + ": " + e);
            }
            protected <T> DataResult<Map<String, T>> encodeFields(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
                if (input.isEmpty()) return DataResult.success(out);
                return codec.encodeStart(ops, input.get()).map(t -> { out.put(name, t); return out; });
            }
            public String toString() { return "OptionalField[" + name + "]"; }
        };
    }
}
