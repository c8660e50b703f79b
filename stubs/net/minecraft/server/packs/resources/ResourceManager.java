// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.resources.ResourceManager (plain host stand-in for this build, not the real library).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

// Resources are read from the class path, at assets/<namespace>/<path>.
public class ResourceManager {
    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = ResourceManager.class.getResource("/assets/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    public InputStream open(ResourceLocation id) throws IOException {
        Optional<Resource> r = getResource(id);
        if (r.isEmpty()) throw new FileNotFoundException(id.toString());
        return r.get().open();
    }
}
