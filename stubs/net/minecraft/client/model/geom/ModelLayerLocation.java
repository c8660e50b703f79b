// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.ModelLayerLocation (plain host stand-in for this build, not the real library).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    public ResourceLocation getModel() { return model; }

    public String getLayer() { return layer; }

    @Override
    public String toString() { return model + "#" + layer; }
}
