package com.ixralia.colony;

import com.ixralia.Ixralia;
import com.ixralia.IxraliaConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

/**
 * Colony chunk loading. Each colony holds a small set of force-loaded chunks
 * (centre, each building, one neighbour apiece) rather than its whole
 * territory. Gated by {@link IxraliaConfig#COLONY_CHUNK_LOADING}.
 *
 * The controller callback drops the tickets of colonies that no longer exist.
 */
@EventBusSubscriber(modid = "ixralia")
public final class ColonyChunks {
    /**
     * Runs when saved tickets are loaded back. Tickets of surviving colonies are copied into
     * FORCED so that sync() can later release chunks it did not force in this session.
     */
    public static final TicketController CONTROLLER = new TicketController(Ixralia.id("colonies"), (level, helper) -> {
        ColonyManager mgr = ColonyManager.get(level);
        for (UUID owner : new HashSet<>(helper.getEntityTickets().keySet())) {
            if (mgr.byId(owner) == null) helper.removeAllTickets(owner); // colony deleted: let go its chunks
            else ColonyChunks.FORCED.computeIfAbsent(owner, k -> new HashSet<>()).addAll(helper.getEntityTickets().get(owner).ticking()); // remember persisted chunks
        }
    });

    /** colony id -> its currently forced chunk longs, so we can diff + release. */
    private static final Map<UUID, Set<Long>> FORCED = new HashMap<>();

    private ColonyChunks() {
    }

    @SubscribeEvent
    public static void register(RegisterTicketControllersEvent event) {
        event.register(CONTROLLER);
    }

    /** Diff the colony's force-loaded chunk set against the desired one. */
    public static void sync(ServerLevel level, Colony c) {
        Set<Long> want = new HashSet<>();
        // With loading switched off, want stays empty and the release loop below lets go of every
        // forced chunk.
        if (IxraliaConfig.COLONY_CHUNK_LOADING.get()) {
            want.add(ChunkPos.asLong(c.center.getX() >> 4, c.center.getZ() >> 4));
            for (Colony.Building b : c.buildings) {
                int cx = b.pos.getX() >> 4, cz = b.pos.getZ() >> 4;
                want.add(ChunkPos.asLong(cx, cz));
                // one neighbour per axis, on the side of the chunk edge nearer the building
                if ((b.pos.getX() & 15) < 8) want.add(ChunkPos.asLong(cx - 1, cz)); else want.add(ChunkPos.asLong(cx + 1, cz));
                if ((b.pos.getZ() & 15) < 8) want.add(ChunkPos.asLong(cx, cz - 1)); else want.add(ChunkPos.asLong(cx, cz + 1));
            }
        }

        Set<Long> have = FORCED.computeIfAbsent(c.id, k -> new HashSet<>());
        // add new
        for (long ch : want) {
            // Set.add is true only for a new chunk, so each chunk is forced once.
            if (have.add(ch)) CONTROLLER.forceChunk(level, c.id, ChunkPos.getX(ch), ChunkPos.getZ(ch), true, true);
        }
        // release gone
        for (var it = have.iterator(); it.hasNext(); ) {
            long ch = it.next();
            if (!want.contains(ch)) {
                CONTROLLER.forceChunk(level, c.id, ChunkPos.getX(ch), ChunkPos.getZ(ch), false, true);
                it.remove();
            }
        }
    }

    /** Release every ticket a colony holds. */
    public static void release(ServerLevel level, UUID colony) {
        // Removing the entry first means a later sync() starts from an empty set.
        Set<Long> have = FORCED.remove(colony);
        if (have == null) return;
        for (long ch : have) CONTROLLER.forceChunk(level, colony, ChunkPos.getX(ch), ChunkPos.getZ(ch), false, true);
    }
}
