// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapCodec (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
