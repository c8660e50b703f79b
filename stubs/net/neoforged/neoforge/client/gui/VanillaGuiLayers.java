// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.VanillaGuiLayers (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation CAMERA_OVERLAYS = ResourceLocation.fromNamespaceAndPath("minecraft", "camera_overlays");
    public static final ResourceLocation HOTBAR = ResourceLocation.fromNamespaceAndPath("minecraft", "hotbar");
}
