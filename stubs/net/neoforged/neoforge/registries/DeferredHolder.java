// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

// Resolves lazily from the matching BuiltInRegistries registry once RegisterEvent has filled it.
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    @Nullable private Holder<R> holder;

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return create(ResourceKey.create(registryKey, valueName));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    @SuppressWarnings("unchecked")
    @Override public T get() { return (T) getDelegate().value(); }

    @SuppressWarnings("unchecked")
    @Override public T value() { return (T) getDelegate().value(); }

    public Optional<T> asOptional() { return isBound() ? Optional.of(get()) : Optional.empty(); }

    @SuppressWarnings("unchecked")
    @Nullable protected Registry<R> getRegistry() {
        return (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
    }

    private void bind(boolean throwOnMissing) {
        if (holder != null) return;
        Registry<R> registry = getRegistry();
        if (registry != null) holder = registry.getHolder(key).orElse(null);
        if (holder == null && throwOnMissing) throw new IllegalStateException("Trying to access unbound value: " + key);
    }

    public Holder<R> getDelegate() {
        bind(true);
        return holder;
    }

    public ResourceLocation getId() { return key.location(); }

    public ResourceKey<R> getKey() { return key; }

    @Override public boolean isBound() {
        bind(false);
        return holder != null && holder.isBound();
    }

    @Override public boolean is(ResourceLocation id) { return id.equals(key.location()); }
    @Override public boolean is(ResourceKey<R> k) { return k.equals(key); }
    @Override public boolean is(TagKey<R> tag) { return isBound() && holder.is(tag); }
    @Override public Stream<TagKey<R>> tags() { return isBound() ? holder.tags() : Stream.of(); }
    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }
    @Override public Kind kind() { return Kind.REFERENCE; }
    @Override public String getRegisteredName() { return key.location().toString(); }

    @Override public boolean equals(Object o) { return this == o || o instanceof Holder<?> h && h.kind() == Kind.REFERENCE && h.unwrapKey().equals(unwrapKey()); }
    @Override public int hashCode() { return key.hashCode(); }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
