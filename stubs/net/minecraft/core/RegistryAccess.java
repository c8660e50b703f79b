// Stand-in for Minecraft 1.21.1's net.minecraft.core.RegistryAccess (plain host stand-in for this build, not the real library).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    Stream<Registry<?>> registries();

    @Override
    default Stream<ResourceKey<? extends Registry<?>>> listRegistries() { return registries().map(Registry::key); }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    /**
     * Only copies the current registries into a map and leaves each one writable; the game's
     * freeze() also freezes every registry it wraps.
     */
    default Frozen freeze() { return new ImmutableRegistryAccess(registries().toList()); }

    // Live view over a registry of registries (e.g. BuiltInRegistries.REGISTRY).
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> root) {
        return new Frozen() {
            @SuppressWarnings("unchecked")
            @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) ((Registry<Registry<?>>) root).get(key.location()));
            }
            @Override public Stream<Registry<?>> registries() { return root.stream().map(r -> (Registry<?>) r); }
        };
    }

    interface Frozen extends RegistryAccess {
        @Override default Frozen freeze() { return this; }
    }

    Frozen EMPTY = new ImmutableRegistryAccess(List.of());

    class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceKey<? extends Registry<?>>, Registry<?>> registries = new LinkedHashMap<>();

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            for (Registry<?> r : registries) this.registries.put(r.key(), r);
        }

        @SuppressWarnings("unchecked")
        @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) registries.get(key));
        }

        @Override public Stream<Registry<?>> registries() { return registries.values().stream(); }
    }
}
