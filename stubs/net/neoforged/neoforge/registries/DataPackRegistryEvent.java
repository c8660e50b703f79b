// Stand-in for NeoForge's net.neoforged.neoforge.registries.DataPackRegistryEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public abstract class DataPackRegistryEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    // Records the new datapack registries; the host reads getRegistries() to load their JSON data.
    public static class NewRegistry extends DataPackRegistryEvent {
        private final List<RegistryData<?>> registries = new ArrayList<>();

        public NewRegistry() {}

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> registryKey, Codec<T> codec) { dataPackRegistry(registryKey, codec, null); }

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> registryKey, Codec<T> codec, @Nullable Codec<T> networkCodec) {
            for (RegistryData<?> r : registries)
                if (r.key().equals(registryKey)) throw new IllegalArgumentException("Duplicate datapack registry " + registryKey);
            registries.add(new RegistryData<>(registryKey, codec, networkCodec));
        }

        public List<RegistryData<?>> getRegistries() { return registries; }
    }

    public record RegistryData<T>(ResourceKey<Registry<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {}
}
