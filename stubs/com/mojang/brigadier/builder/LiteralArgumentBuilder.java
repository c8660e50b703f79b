// Stand-in for Mojang brigadier's com.mojang.brigadier.builder.LiteralArgumentBuilder (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
}
