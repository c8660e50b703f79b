// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.util.Pair (plain host stand-in for this build, not the real library).
package com.mojang.datafixers.util;

public class Pair<F, S> {
}
