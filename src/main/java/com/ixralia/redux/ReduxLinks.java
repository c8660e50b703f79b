/*
 * Keeps a two-way map between paired portal positions in the overworld and in Redux. It is
 * persisted as saved data in the overworld's storage. Positions are stored as packed longs. Both
 * maps are filled together by link and by load, so a lookup from either side finds its twin.
 */
package com.ixralia.redux;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Memoria de parentesco entre portales: cada puerta de Redux sabe cuál es su
 * gemela en el overworld (y viceversa). Guardado en el overworld.
 */
public class ReduxLinks extends SavedData {

    private static final String NAME = "ixralia_redux_links";

    private final Map<Long, Long> overToRedux = new HashMap<>();
    private final Map<Long, Long> reduxToOver = new HashMap<>();

    /**
     * Any server level works: the lookup always goes to the overworld's storage, and an empty
     * instance is created when nothing is saved.
     */
    public static ReduxLinks get(ServerLevel any) {
        return any.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ReduxLinks::new, ReduxLinks::load, null), NAME);
    }

    private static ReduxLinks load(CompoundTag tag, HolderLookup.Provider registries) {
        ReduxLinks l = new ReduxLinks();
        for (Tag t : tag.getList("Links", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            // Only the overworld-keyed map is written, so the reverse map is rebuilt here from the
            // same pairs.
            l.overToRedux.put(c.getLong("O"), c.getLong("R"));
            l.reduxToOver.put(c.getLong("R"), c.getLong("O"));
        }
        return l;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        overToRedux.forEach((o, r) -> {
            CompoundTag c = new CompoundTag();
            c.putLong("O", o);
            c.putLong("R", r);
            list.add(c);
        });
        tag.put("Links", list);
        return tag;
    }

    /** Tu gemela en la otra puerta, o {@code null} si no hay enlace. */
    public BlockPos targetOf(boolean fromRedux, BlockPos anchor) {
        // fromRedux says which side the anchor is on. The anchor must be the exact position passed
        // to link.
        Long v = (fromRedux ? reduxToOver : overToRedux).get(anchor.asLong());
        return v == null ? null : BlockPos.of(v);
    }

    public void link(BlockPos overworld, BlockPos redux) {
        overToRedux.put(overworld.asLong(), redux.asLong());
        reduxToOver.put(redux.asLong(), overworld.asLong());
        // Marks the data for writing at the next save; without it the new pair would be lost on
        // restart.
        setDirty();
    }
}
