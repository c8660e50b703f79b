// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Decoder (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

public interface Decoder<A> {
}
