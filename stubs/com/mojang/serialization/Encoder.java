// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Encoder (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

public interface Encoder<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }
}
