// Stand-in for Mojang brigadier's com.mojang.brigadier.ImmutableStringReader (plain host stand-in for this build, not the real library).
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
