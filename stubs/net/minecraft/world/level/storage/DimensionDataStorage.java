// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.DimensionDataStorage (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** SavedData by name; save() writes dirty data to in-memory "files" that a later get/computeIfAbsent loads back. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data != null) return data;
        T fresh = factory.constructor().get();
        set(name, fresh);
        return fresh;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData d = cache.get(name);
        if (d == null && files.containsKey(name)) {
            d = factory.deserializer().apply(files.get(name).getCompound("data"), registries);
            cache.put(name, d);
        }
        return (T) d;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty SavedData and clears its dirty flag. */
    public void save() {
        cache.forEach((name, d) -> {
            if (d.isDirty()) {
                files.put(name, d.save(registries));
                d.setDirty(false);
            }
        });
    }

    /** Forgets the live objects so the next access loads them from the saved form (a server restart). */
    public void reload() {
        save();
        cache.clear();
    }

    /** The saved form of one entry, or null. */
    @Nullable
    public CompoundTag savedTag(String name) { return files.get(name); }
}
