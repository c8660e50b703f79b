// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.VanillaGuiLayers (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.gui;

public class VanillaGuiLayers {
}
