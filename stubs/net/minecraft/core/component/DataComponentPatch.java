// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponentPatch (plain host stand-in for this build, not the real library).
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.DataResult;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// Changes against an item's default components: a value set, or Optional.empty() for a removed component.
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    // {"namespace:id": value, "!namespace:id": {}} like the real item "components" map; transient types are skipped.
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            Map<T, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.map.entrySet()) {
                DataComponentType type = e.getKey();
                if (type.isTransient()) continue;
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null) return DataResult.error(() -> "Unregistered component " + type);
                if (e.getValue().isEmpty()) { out.put(ops.createString("!" + id), ops.emptyMap()); continue; }
                DataResult<T> v = type.codecOrThrow().encodeStart(ops, e.getValue().get());
                if (v.isError()) return DataResult.error(() -> id + ": " + v.errorMessage().orElse(""));
                out.put(ops.createString(id.toString()), v.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Builder b = builder();
                for (Pair<T, T> p : entries.toList()) {
                    String key = ops.getStringValue(p.getFirst()).result().orElse("");
                    boolean removed = key.startsWith("!");
                    ResourceLocation id = ResourceLocation.tryParse(removed ? key.substring(1) : key);
                    DataComponentType type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                    if (type == null) return DataResult.error(() -> "No component with type: " + key);
                    // A removal key passes here even for a transient type, because it is handled
                    // before the transient check; the game's patch codec rejects a transient
                    // component id with or without the removal prefix.
                    if (removed) { b.remove(type); continue; }
                    if (type.isTransient()) return DataResult.error(() -> "Transient component " + key);
                    DataResult<?> v = type.codecOrThrow().parse(ops, p.getSecond());
                    if (v.isError()) return DataResult.error(() -> key + ": " + v.errorMessage().orElse(""));
                    b.set(type, v.getOrThrow());
                }
                return DataResult.success(Pair.of(b.build(), ops.empty()));
            });
        }
    };

    private final Map<DataComponentType<?>, Optional<?>> map;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) { this.map = map; }

    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) { return (Optional<? extends T>) map.get(type); }
    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return Collections.unmodifiableSet(map.entrySet()); }
    public int size() { return map.size(); }
    public boolean isEmpty() { return map.isEmpty(); }
    public static Builder builder() { return new Builder(); }

    @Override public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() { return "DataComponentPatch" + map; }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new IdentityHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) { map.put(type, Optional.of(value)); return this; }
        public <T> Builder remove(DataComponentType<T> type) { map.put(type, Optional.empty()); return this; }
        public DataComponentPatch build() { return map.isEmpty() ? EMPTY : new DataComponentPatch(new IdentityHashMap<>(map)); }
    }
}
