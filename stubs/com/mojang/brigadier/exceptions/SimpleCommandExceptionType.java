// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.SimpleCommandExceptionType (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.exceptions;

public class SimpleCommandExceptionType {
}
