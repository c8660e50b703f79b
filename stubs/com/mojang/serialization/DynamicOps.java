// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DynamicOps (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
