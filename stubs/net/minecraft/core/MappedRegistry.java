// Stand-in for Minecraft 1.21.1's net.minecraft.core.MappedRegistry (plain host stand-in for this build, not the real library).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

// Insertion-ordered id -> value registry with holders, numeric ids and tags.
public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> intrusive = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private final HolderLookup.RegistryLookup<T> lookup = new HolderLookup.RegistryLookup<>() {
        @Override public ResourceKey<? extends Registry<? extends T>> key() { return key; }
        @Override public Stream<Holder.Reference<T>> listElements() { return holders(); }
        @Override public Stream<HolderSet.Named<T>> listTags() { return tags.values().stream(); }
        @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return getHolder(k); }
        @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return getTag(tag); }
    };

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * The registry is never frozen, so register and createIntrusiveHolder succeed at any time; the
     * game's MappedRegistry rejects registration after freeze() and creates intrusive holders only
     * when built to allow them.
     */
    @Override
    public Holder.Reference<T> register(ResourceKey<T> k, T value) {
        if (byLocation.containsKey(k.location())) throw new IllegalStateException("Duplicate registration " + k);
        Holder.Reference<T> ref = intrusive.remove(value);
        if (ref == null) ref = Holder.Reference.createStandAlone(k, value);
        ref.bindKey(k);
        ref.bindValue(value);
        byLocation.put(k.location(), ref);
        byValue.put(value, ref);
        byId.add(ref);
        return ref;
    }

    // Binds a tag to its members (used by the host when it loads tags).
    public void bindTag(TagKey<T> tag, Collection<? extends Holder<T>> members) {
        List<Holder<T>> list = new ArrayList<>(members);
        getOrCreateTag(tag).bind(list);
        // Only adds the tag to members, so holders left out of a rebound tag keep it; the game
        // binds all of a registry's tags at once and replaces each holder's tag set.
        for (Holder<T> h : list) if (h instanceof Holder.Reference<T> r) r.addTag(tag);
    }

    public HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) { return tags.computeIfAbsent(tag, HolderSet.Named::new); }

    @Override public boolean isEmpty() { return byLocation.isEmpty(); }
    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override @Nullable public ResourceLocation getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? null : r.key().location();
    }
    @Override public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    @Override @Nullable public T get(@Nullable ResourceKey<T> k) { return k == null ? null : get(k.location()); }
    @Override @Nullable public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> r = id == null ? null : byLocation.get(id);
        return r == null ? null : r.value();
    }
    @Override public int getId(@Nullable T value) {
        Holder.Reference<T> r = value == null ? null : byValue.get(value);
        return r == null ? -1 : byId.indexOf(r);
    }
    @Override @Nullable public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }
    @Override public int size() { return byLocation.size(); }
    @Override public Set<ResourceLocation> keySet() { return java.util.Collections.unmodifiableSet(byLocation.keySet()); }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
        for (Holder.Reference<T> r : byId) m.put(r.key(), r.value());
        return m.entrySet();
    }
    @Override public Set<ResourceKey<T>> registryKeySet() {
        return byId.stream().map(Holder.Reference::key).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }
    @Override public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }
    @Override public boolean containsKey(ResourceKey<T> k) { return k.registry().equals(key.location()) && byLocation.containsKey(k.location()); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return Optional.ofNullable(byLocation.get(k.location())); }
    @Override public Stream<Holder.Reference<T>> holders() { return new ArrayList<>(byId).stream(); }
    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }
    @Override public Holder.Reference<T> createIntrusiveHolder(T value) {
        return intrusive.computeIfAbsent(value, Holder.Reference::createIntrusive);
    }
    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override public Stream<TagKey<T>> getTagNames() { return tags.keySet().stream(); }
    @Override public HolderLookup.RegistryLookup<T> asLookup() { return lookup; }
    @Override public Iterator<T> iterator() { return byId.stream().map(Holder.Reference::value).toList().iterator(); }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
