// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.TitleScreen (plain host stand-in for this build, not the real library).
package net.minecraft.client.gui.screens;

public class TitleScreen extends Screen {
}
