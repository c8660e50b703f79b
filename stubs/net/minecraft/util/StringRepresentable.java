// Stand-in for Minecraft 1.21.1's net.minecraft.util.StringRepresentable (plain host stand-in for this build, not the real library).
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.function.Supplier;

/**
 * Enum codec by serialized name; unlike the game's, it has no ordinal form for compressed formats.
 */
public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) { return new EnumCodec<>(values.get()); }

    // Encodes an enum constant as its serialized name.
    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final java.util.Map<String, E> byName = new java.util.LinkedHashMap<>();

        public EnumCodec(E[] values) { for (E e : values) byName.put(e.getSerializedName(), e); }

        public E byName(String name) { return byName.get(name); }
        public E byName(String name, E fallback) { return byName.getOrDefault(name, fallback); }

        @Override public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) { return DataResult.success(ops.createString(input.getSerializedName())); }
        @Override public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(s -> {
                E e = byName.get(s);
                return e == null ? DataResult.error(() -> "Unknown element name: " + s) : DataResult.success(Pair.of(e, ops.empty()));
            });
        }
    }
}
