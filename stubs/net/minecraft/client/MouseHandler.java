// Stand-in for Minecraft 1.21.1's net.minecraft.client.MouseHandler (plain host stand-in for this build, not the real library).
package net.minecraft.client;

public class MouseHandler {
    private boolean leftPressed;

    public boolean isLeftPressed() { return leftPressed; }

    // Host/test hook: hold or release the left button.
    public void setLeftPressed(boolean pressed) { this.leftPressed = pressed; }
}
