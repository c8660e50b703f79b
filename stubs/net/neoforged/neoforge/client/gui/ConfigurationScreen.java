// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.ConfigurationScreen (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

// The generic config screen for a mod; closing returns to the parent screen.
public class ConfigurationScreen extends Screen {
    protected final ModContainer mod;
    protected final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable(mod.getModId() + ".configuration.title"));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
