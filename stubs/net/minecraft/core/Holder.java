// Stand-in for Minecraft 1.21.1's net.minecraft.core.Holder (plain host stand-in for this build, not the real library).
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean isBound();

    boolean is(ResourceLocation id);

    boolean is(ResourceKey<T> key);

    boolean is(TagKey<T> tag);

    Stream<TagKey<T>> tags();

    Optional<ResourceKey<T>> unwrapKey();

    Kind kind();

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    enum Kind { REFERENCE, DIRECT }

    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean isBound() { return true; }
        @Override public boolean is(ResourceLocation id) { return false; }
        @Override public boolean is(ResourceKey<T> key) { return false; }
        @Override public boolean is(TagKey<T> tag) { return false; }
        @Override public Stream<TagKey<T>> tags() { return Stream.of(); }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public Kind kind() { return Kind.DIRECT; }
    }

    // A registry entry: key and value are bound when registered; tags are bound by the registry.
    class Reference<T> implements Holder<T> {
        @Nullable private ResourceKey<T> key;
        @Nullable private T value;
        /**
         * Starts as an empty set, so is(tag) gives false and tags() is empty before any tag is
         * bound, whereas the game's Reference throws an IllegalStateException for unbound tags.
         */
        private final Set<TagKey<T>> tags = new HashSet<>();

        protected Reference(@Nullable ResourceKey<T> key, @Nullable T value) {
            this.key = key;
            this.value = value;
        }

        public static <T> Reference<T> createStandAlone(ResourceKey<T> key, @Nullable T value) { return new Reference<>(key, value); }

        public static <T> Reference<T> createIntrusive(T value) { return new Reference<>(null, value); }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound key of " + value);
            return key;
        }

        @Override public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value " + key);
            return value;
        }

        @Override public boolean isBound() { return key != null && value != null; }
        @Override public boolean is(ResourceLocation id) { return key != null && key.location().equals(id); }
        @Override public boolean is(ResourceKey<T> k) { return key != null && key.equals(k); }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        @Override public Stream<TagKey<T>> tags() { return tags.stream(); }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
        @Override public Kind kind() { return Kind.REFERENCE; }

        public void bindKey(ResourceKey<T> key) { this.key = key; }
        public void bindValue(T value) { this.value = value; }
        public void bindTags(java.util.Collection<TagKey<T>> newTags) { tags.clear(); tags.addAll(newTags); }
        public void addTag(TagKey<T> tag) { tags.add(tag); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
