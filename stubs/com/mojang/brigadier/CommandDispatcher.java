// Stand-in for Mojang brigadier's com.mojang.brigadier.CommandDispatcher (plain host stand-in for this build, not the real library).
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
