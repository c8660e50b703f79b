// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.util.Either (plain host stand-in for this build, not the real library).
package com.mojang.datafixers.util;

public abstract class Either<L, R> {
}
