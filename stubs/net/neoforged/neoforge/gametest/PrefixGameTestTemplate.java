// Stand-in for NeoForge's net.neoforged.neoforge.gametest.PrefixGameTestTemplate (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.gametest;

public @interface PrefixGameTestTemplate {
}
