// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.RenderType (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

// A named render type (optionally bound to a texture); only identifies what would be drawn.
public class RenderType {
    private static final RenderType LINES = new RenderType("lines", null);
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType lines() { return LINES; }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public String name() { return name; }

    public ResourceLocation texture() { return texture; }

    @Override
    public String toString() { return name + (texture == null ? "" : "[" + texture + "]"); }
}
