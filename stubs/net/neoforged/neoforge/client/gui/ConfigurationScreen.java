// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.ConfigurationScreen (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.gui;

public class ConfigurationScreen extends net.minecraft.client.gui.screens.Screen {
}
