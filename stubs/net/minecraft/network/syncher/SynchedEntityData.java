// Stand-in for Minecraft 1.21.1's net.minecraft.network.syncher.SynchedEntityData (plain host stand-in for this build, not the real library).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

// An entity's tracked values by accessor id. set() notifies the holder like the real client/server sync does.
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();
    private final Object entity;
    private final DataItem<?>[] items;
    private boolean dirty;

    private SynchedEntityData(Object entity, DataItem<?>[] items) { this.entity = entity; this.items = items; }

    // Ids continue from the nearest superclass that defined some.
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        if (ID_REGISTRY.containsKey(clazz)) id = ID_REGISTRY.get(clazz) + 1;
        else for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
            if (ID_REGISTRY.containsKey(c)) { id = ID_REGISTRY.get(c) + 1; break; }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        ID_REGISTRY.put(clazz, id);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = key.id() < items.length ? items[key.id()] : null;
        if (item == null) throw new IllegalArgumentException("Unknown data accessor " + key.id() + " for " + entity);
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> key) { return item(key).value; }
    public <T> void set(EntityDataAccessor<T> key, T value) { set(key, value, false); }
    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = item(key);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
            if (entity instanceof SyncedDataHolder h) h.onSyncedDataUpdated(key);
        }
    }
    public boolean isDirty() { return dirty; }
    public boolean hasItem(EntityDataAccessor<?> key) { return key.id() < items.length && items[key.id()] != null; }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initialValue;
        T value;
        boolean dirty;

        public DataItem(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.initialValue = value; this.value = value; }
        public EntityDataAccessor<T> getAccessor() { return accessor; }
        public T getValue() { return value; }
        public boolean isSetToDefault() { return Objects.equals(initialValue, value); }
    }

    public static class Builder {
        private final Object entity;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(Object entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (items.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            items.put(key.id(), new DataItem<>(key, value));
            return this;
        }

        public SynchedEntityData build() {
            // Ids left undefined stay null here and the array ends at the highest defined id, so a
            // later get on a missing id throws IllegalArgumentException; real Minecraft's builder
            // sizes the array from every id registered for the entity's class and throws
            // IllegalStateException at build when any of them was not defined.
            int max = items.keySet().stream().mapToInt(i -> i).max().orElse(-1);
            DataItem<?>[] arr = new DataItem<?>[max + 1];
            items.forEach((id, item) -> arr[id] = item);
            return new SynchedEntityData(entity, arr);
        }
    }
}
