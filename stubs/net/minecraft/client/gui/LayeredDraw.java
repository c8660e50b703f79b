// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.LayeredDraw (plain host stand-in for this build, not the real library).
package net.minecraft.client.gui;

public class LayeredDraw {
    public interface Layer {}
}
