// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
}
