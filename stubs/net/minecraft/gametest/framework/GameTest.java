// Stand-in for Minecraft 1.21.1's net.minecraft.gametest.framework.GameTest (plain host stand-in for this build, not the real library).
package net.minecraft.gametest.framework;

public @interface GameTest {
}
