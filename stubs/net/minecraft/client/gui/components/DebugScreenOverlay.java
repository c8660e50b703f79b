// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.DebugScreenOverlay (plain host stand-in for this build, not the real library).
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    private boolean shown;

    /**
     * Unlike Minecraft, this stays true while the GUI is hidden.
     */
    public boolean showDebugScreen() { return shown; }

    public void toggleOverlay() { shown = !shown; }
}
