/*
 * Keeps one list of faction bases, each a faction id plus a block position, saved as NBT in the
 * overworld's data so every dimension shares it. Callers register, look up the nearest base within
 * a horizontal radius (optionally skipping underground factions) and remove bases, and each real
 * change calls setDirty so it is written on the next save.
 */
package com.ixralia.faction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Registro de bases de facción, guardado en los datos del overworld.
 */
public class FactionManager extends SavedData {
    private static final String NAME = "ixralia_factions";

    public record Base(String faction, BlockPos pos) {}
    private final List<Base> bases = new ArrayList<>();

    public static FactionManager get(ServerLevel anyLevel) {
        // Whatever level is passed, storage comes from the overworld, so all callers get the same
        // instance, created empty or loaded on first use.
        return anyLevel.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(FactionManager::new, FactionManager::load, null), NAME);
    }

    private static FactionManager load(CompoundTag tag, HolderLookup.Provider registries) {
        FactionManager m = new FactionManager();
        for (Tag t : tag.getList("Bases", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            // An entry whose Pos cannot be read is dropped instead of failing the whole load.
            NbtUtils.readBlockPos(c, "Pos").ifPresent(
                    p -> m.bases.add(new Base(c.getString("Faction"), p)));
        }
        return m;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Base b : bases) {
            CompoundTag c = new CompoundTag();
            c.putString("Faction", b.faction());
            c.put("Pos", NbtUtils.writeBlockPos(b.pos()));
            list.add(c);
        }
        tag.put("Bases", list);
        return tag;
    }

    /** Registra la base; false si ya estaba registrada. */
    public boolean register(String faction, BlockPos pos) {
        // Duplicates are detected by position only, so a second faction cannot claim an occupied
        // spot.
        for (Base b : bases) if (b.pos().equals(pos)) return false;
        bases.add(new Base(faction, pos));
        setDirty();
        return true;
    }

    public List<Base> all() { return List.copyOf(bases); }

    public Base nearest(BlockPos pos, double maxDistance) { return nearest(pos, maxDistance, true); }

    /** Más cercana en SUPERFICIE (descarta bases subterráneas). */
    public Base nearestSurface(BlockPos pos, double maxDistance) { return nearest(pos, maxDistance, false); }

    private Base nearest(BlockPos pos, double maxDistance, boolean withUnderground) {
        Base best = null;
        // Distances are compared squared on X and Z only, ignoring height: with maxDistance 160
        // the limit is 25600, and a base at dx 100, dz 120 (24400) qualifies.
        double bestD = maxDistance * maxDistance;
        for (Base b : bases) {
            if (!withUnderground) {
                Faction f = Faction.byId(b.faction());
                // A base whose faction id is unknown is not treated as underground and stays
                // eligible.
                if (f != null && f.underground) continue;
            }
            double dx = b.pos().getX() - pos.getX(), dz = b.pos().getZ() - pos.getZ();
            double d = dx * dx + dz * dz;
            // With <=, a base exactly on the radius counts, and on ties the later base in the list
            // wins.
            if (d <= bestD) { best = b; bestD = d; }
        }
        return best;
    }

    public void remove(BlockPos pos) {
        if (bases.removeIf(b -> b.pos().equals(pos))) setDirty();
    }
}
