// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponentMap (plain host stand-in for this build, not the real library).
package net.minecraft.core.component;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public interface DataComponentMap {
    DataComponentMap EMPTY = new Simple(Map.of());

    <T> T get(DataComponentType<? extends T> type);
    Set<DataComponentType<?>> keySet();

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T v = get(type); return v != null ? v : fallback; }
    default boolean has(DataComponentType<?> type) { return get(type) != null; }
    default int size() { return keySet().size(); }
    default boolean isEmpty() { return size() == 0; }

    static Builder builder() { return new Builder(); }

    // The prototype with the patch applied on top (a removed entry hides the prototype's value).
    static DataComponentMap composite(DataComponentMap prototype, DataComponentPatch patch) {
        // The game's composite takes a second map and reads both live, with the second winning;
        // this stub takes a patch, lets an empty entry delete a prototype value, and copies
        // everything at call time.
        Map<DataComponentType<?>, Object> m = new IdentityHashMap<>();
        for (DataComponentType<?> t : prototype.keySet()) m.put(t, prototype.get(t));
        patch.entrySet().forEach(e -> {
            if (e.getValue().isPresent()) m.put(e.getKey(), e.getValue().get());
            else m.remove(e.getKey());
        });
        return new Simple(m);
    }

    class Builder {
        private final Map<DataComponentType<?>, Object> map = new IdentityHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value != null) map.put(type, value); else map.remove(type);
            return this;
        }
        public Builder addAll(DataComponentMap other) { for (DataComponentType<?> t : other.keySet()) map.put(t, other.get(t)); return this; }
        public DataComponentMap build() { return new Simple(new IdentityHashMap<>(map)); }
    }

    record Simple(Map<DataComponentType<?>, Object> map) implements DataComponentMap {
        @SuppressWarnings("unchecked")
        @Override public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }
        @Override public Set<DataComponentType<?>> keySet() { return Collections.unmodifiableSet(map.keySet()); }
    }
}
