// Stand-in for Mojang brigadier's com.mojang.brigadier.arguments.ArgumentType (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
}
