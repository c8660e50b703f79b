// Stand-in for Minecraft 1.21.1's net.minecraft.resources.RegistryDataLoader (plain host stand-in for this build, not the real library).
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

// Loads the datapack registries from data/<namespace>/<registry dir>/**.json on the classpath through their codecs.
public final class RegistryDataLoader {
    private RegistryDataLoader() {}

    /** The built-in registries plus one loaded registry per entry of {@code data}. */
    public static RegistryAccess.Frozen load(List<DataPackRegistryEvent.RegistryData<?>> data, Registry<? extends Registry<?>> builtIns) {
        List<Registry<?>> all = new ArrayList<>(builtIns.stream().map(r -> (Registry<?>) r).toList());
        // Each registry sees the built-in ones and those loaded before it (a structure set names loaded structures).
        for (DataPackRegistryEvent.RegistryData<?> d : data)
            all.add(loadOne(d, RegistryOps.create(JsonOps.INSTANCE, new RegistryAccess.ImmutableRegistryAccess(all))));
        return new RegistryAccess.ImmutableRegistryAccess(all);
    }

    private static <T> Registry<T> loadOne(DataPackRegistryEvent.RegistryData<T> d, RegistryOps<JsonElement> ops) {
        ResourceLocation key = d.key().location();
        String dir = key.getNamespace().equals("minecraft") ? key.getPath() : key.getNamespace() + "/" + key.getPath();
        MappedRegistry<T> registry = new MappedRegistry<>(d.key());
        scan(dir).forEach((id, json) -> registry.register(ResourceKey.create(d.key(), id),
                d.codec().parse(ops, json).getOrThrow(msg -> new IllegalStateException("Bad " + key + " entry " + id + ": " + msg))));
        return registry;
    }

    /** Every data/&lt;ns&gt;/&lt;dir&gt;/&lt;path&gt;.json reachable from the class loader, by id ns:path. */
    public static Map<ResourceLocation, JsonElement> scan(String dir) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        try {
            // Entries come from every data folder on the class path rather than from the server's
            // data packs; when two roots give the same id, the one found later replaces the
            // earlier entry in the map.
            Enumeration<URL> roots = RegistryDataLoader.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path root = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path p : files.filter(Files::isRegularFile).toList())
                            try (InputStream in = Files.newInputStream(p)) {
                                add(out, dir, root.relativize(p).toString().replace('\\', '/'), in);
                            }
                    }
                } else if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries()))
                            if (!e.isDirectory() && e.getName().startsWith("data/"))
                                try (InputStream in = jar.getInputStream(e)) {
                                    add(out, dir, e.getName().substring(5), in);
                                }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    // rel = <namespace>/<dir>/<path>.json
    private static void add(Map<ResourceLocation, JsonElement> out, String dir, String rel, InputStream in) throws IOException {
        int slash = rel.indexOf('/');
        if (slash < 0 || !rel.endsWith(".json") || !rel.startsWith(dir + "/", slash + 1)) return;
        ResourceLocation id = ResourceLocation.tryParse(rel.substring(0, slash) + ":" + rel.substring(slash + dir.length() + 2, rel.length() - 5));
        if (id != null) out.put(id, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }
}
