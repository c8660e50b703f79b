package com.ixralia.colony;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The single registry of every colony in this world. One overworld
 * {@link SavedData} holds the lot. It keeps a live list of colony
 * centers that can be read without touching NBT.
 */
public class ColonyManager extends SavedData {

    private static final String NAME = "ixralia_colonies";

    private final Map<UUID, Colony> colonies = new LinkedHashMap<>();
    private ServerLevel level;

    /**
     * Live colony centers. Only ever replaced, never mutated, so
     * reads need no lock.
     */
    private static volatile List<BlockPos> centers = List.of();

    public static List<BlockPos> centers() {
        return centers;
    }

    @Override
    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        if (dirty) {
            // Builds a fresh unmodifiable list and swaps the reference, so a reader keeps a
            // consistent snapshot.
            centers = colonies.values().stream().map(c -> c.center).toList();
        }
    }

    /**
     * @param anyLevel any level
     * @return the single world's colonies (stored on the overworld)
     */
    public static ColonyManager get(ServerLevel anyLevel) {
        // Stored on the overworld whatever level is passed, so every dimension shares one
        // registry.
        ServerLevel overworld = anyLevel.getServer().overworld();
        ColonyManager m = overworld.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(ColonyManager::new, ColonyManager::load, null), NAME);
        // level is only set through this overload; until it has run, remove skips releasing
        // chunks.
        m.level = overworld;
        return m;
    }

    /**
     * @param server the server
     * @return the single world's colonies
     */
    public static ColonyManager get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(ColonyManager::new, ColonyManager::load, null), NAME);
    }

    private static ColonyManager load(CompoundTag tag, HolderLookup.Provider registries) {
        ColonyManager m = new ColonyManager();
        // A missing or wrongly typed list reads as empty, giving a manager with no colonies.
        for (Tag t : tag.getList("Colonies", Tag.TAG_COMPOUND)) {
            Colony c = Colony.load((CompoundTag) t);
            // On a duplicate id the later entry replaces the earlier one.
            m.colonies.put(c.id, c);
        }
        // Replaces the static centers, because a world load brings in a new manager.
        centers = m.colonies.values().stream().map(c -> c.center).toList();
        return m;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Colony c : colonies.values()) list.add(c.save());
        tag.put("Colonies", list);
        return tag;
    }

    /**
     * @return every colony
     */
    public List<Colony> all() {
        // Returns a copy, so callers may add or remove colonies while iterating it.
        return new ArrayList<>(colonies.values());
    }

    public Colony byId(UUID id) {
        return colonies.get(id);
    }

    /**
     * @param owner player uuid
     * @return their colony, or null
     */
    public Colony ofOwner(UUID owner) {
        for (Colony c : colonies.values()) if (c.owner.equals(owner)) return c;
        return null;
    }

    public Colony ofPlayer(ServerPlayer p) {
        return ofOwner(p.getUUID());
    }

    /**
     * @param pos a position
     * @return the colony containing it, or null
     */
    public Colony at(BlockPos pos) {
        Colony best = null;
        double bestD = Double.MAX_VALUE;
        for (Colony c : colonies.values()) {
            // Horizontal distance only.
            double d = c.center.distSqr(new BlockPos(pos.getX(), c.center.getY(), pos.getZ()));
            // The radius is squared in double, so it can't overflow int. Where claims overlap the
            // nearest center wins, and the strict < keeps the earlier colony on a tie.
            if (d <= (double) c.radius() * c.radius() && d < bestD) {
                best = c;
                bestD = d;
            }
        }
        return best;
    }

    /**
     * @param pos a position
     * @return the colony whose claim contains it, or null
     */
    public Colony claimOf(BlockPos pos) {
        // The first claiming colony in insertion order wins; no distance check is made.
        for (Colony c : colonies.values()) {
            if (c.claims(pos)) return c;
        }
        return null;
    }

    /**
     * Nearest colony to a position within a radius.
     *
     * @param pos            the position
     * @param maxDistance    the search radius
     * @return the nearest colony, or null
     */
    public Colony nearest(BlockPos pos, double maxDistance) {
        Colony best = null;
        // For example, maxDistance 100 accepts a center exactly 100 blocks away horizontally (d =
        // 10000). Because of <=, the later colony wins a tie.
        double bestD = maxDistance * maxDistance;
        for (Colony c : colonies.values()) {
            double d = c.center.distSqr(new BlockPos(pos.getX(), c.center.getY(), pos.getZ()));
            if (d <= bestD) {
                best = c;
                bestD = d;
            }
        }
        return best;
    }

    public void add(Colony c) {
        colonies.put(c.id, c);
        setDirty(); // refreshes the cached centers
    }

    public void remove(UUID id) {
        colonies.remove(id);
        // Chunk release needs the level remembered by get(ServerLevel).
        if (level != null) ColonyChunks.release(level, id);
        setDirty();
    }
}
