// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.CommandExceptionType (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
