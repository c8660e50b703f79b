// Stand-in for Mojang brigadier's com.mojang.brigadier.builder.ArgumentBuilder (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.builder;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
}
