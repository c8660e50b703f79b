// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.saveddata.SavedData (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.saveddata;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() { setDirty(true); }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    public boolean isDirty() { return dirty; }

    /** The file form: {"data": save(...)}. */
    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag file = new CompoundTag();
        file.put("data", save(new CompoundTag(), registries));
        return file;
    }

    public record Factory<T extends SavedData>(java.util.function.Supplier<T> constructor, java.util.function.BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, Object type) {}
}
