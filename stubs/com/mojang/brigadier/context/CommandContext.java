// Stand-in for Mojang brigadier's com.mojang.brigadier.context.CommandContext (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
