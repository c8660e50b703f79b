// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
}
