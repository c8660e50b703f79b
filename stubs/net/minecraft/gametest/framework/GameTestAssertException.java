// Stand-in for Minecraft 1.21.1's net.minecraft.gametest.framework.GameTestAssertException (plain host stand-in for this build, not the real library).
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
