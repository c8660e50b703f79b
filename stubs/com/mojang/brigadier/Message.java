// Stand-in for Mojang brigadier's com.mojang.brigadier.Message (plain host stand-in for this build, not the real library).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
