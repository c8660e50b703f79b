// Stand-in for Mojang brigadier's com.mojang.brigadier.arguments.StringArgumentType (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.arguments;

public class StringArgumentType implements ArgumentType<String> {
}
