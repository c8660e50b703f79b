// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.ModelLayerLocation (plain host stand-in for this build, not the real library).
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
