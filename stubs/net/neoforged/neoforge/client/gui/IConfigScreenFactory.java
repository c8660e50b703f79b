// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.IConfigScreenFactory (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.gui;

public interface IConfigScreenFactory {
}
