// Stand-in for Mojang brigadier's com.mojang.brigadier.builder.RequiredArgumentBuilder (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
}
