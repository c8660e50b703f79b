// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.TextureManager (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

// Textures registered by id; release() closes and forgets one.
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byId = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = byId.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public AbstractTexture getTexture(ResourceLocation id) { return byId.get(id); }

    public void release(ResourceLocation id) {
        AbstractTexture t = byId.remove(id);
        if (t != null) t.close();
    }
}
