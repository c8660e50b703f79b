// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.saveddata.SavedData (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    public record Factory<T extends SavedData>(java.util.function.Supplier<T> constructor, java.util.function.BiFunction<net.minecraft.nbt.CompoundTag, net.minecraft.core.HolderLookup.Provider, T> deserializer, Object type) {}
}
