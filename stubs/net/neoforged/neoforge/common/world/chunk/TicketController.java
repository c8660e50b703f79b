// Stand-in for NeoForge's net.neoforged.neoforge.common.world.chunk.TicketController (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common.world.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

// Records forced chunks per level and owner (no real chunk loading in this stand-in).
public class TicketController {
    private final net.minecraft.resources.ResourceLocation id;
    @Nullable private final LoadingValidationCallback callback;
    private final Map<ServerLevel, Map<BlockPos, TicketSet>> blockTickets = new IdentityHashMap<>();
    private final Map<ServerLevel, Map<UUID, TicketSet>> entityTickets = new IdentityHashMap<>();

    public TicketController(net.minecraft.resources.ResourceLocation id) { this(id, null); }

    public TicketController(net.minecraft.resources.ResourceLocation id, @Nullable LoadingValidationCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    public net.minecraft.resources.ResourceLocation id() { return id; }

    @Nullable public LoadingValidationCallback callback() { return callback; }

    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        return force(blockTickets.computeIfAbsent(level, l -> new HashMap<>()), owner.immutable(), chunkX, chunkZ, add, ticking);
    }

    public boolean forceChunk(ServerLevel level, Entity owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        return forceChunk(level, owner.getUUID(), chunkX, chunkZ, add, ticking);
    }

    public boolean forceChunk(ServerLevel level, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        return force(entityTickets.computeIfAbsent(level, l -> new HashMap<>()), owner, chunkX, chunkZ, add, ticking);
    }

    private static <T> boolean force(Map<T, TicketSet> map, T owner, int x, int z, boolean add, boolean ticking) {
        long chunk = ChunkPos.asLong(x, z);
        if (add) {
            TicketSet set = map.computeIfAbsent(owner, o -> new TicketSet(new LongOpenHashSet(), new LongOpenHashSet()));
            return (ticking ? set.ticking() : set.nonTicking()).add(chunk);
        }
        TicketSet set = map.get(owner);
        if (set == null) return false;
        boolean removed = (ticking ? set.ticking() : set.nonTicking()).remove(chunk);
        if (set.ticking().isEmpty() && set.nonTicking().isEmpty()) map.remove(owner);
        return removed;
    }

    // Runs the validation callback over this level's tickets (the real one runs on world load).
    public void validateTickets(ServerLevel level) {
        if (callback != null) {
            callback.validateTickets(level, new TicketHelper(blockTickets.computeIfAbsent(level, l -> new HashMap<>()),
                    entityTickets.computeIfAbsent(level, l -> new HashMap<>())));
        }
    }

    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper ticketHelper);
    }

    public record TicketSet(LongSet nonTicking, LongSet ticking) {}

    /**
     * Unlike the real helper, this one has only the bulk removeAllTickets methods and no
     * single-chunk removeTicket, and removing here only drops the recorded entries.
     */
    public static class TicketHelper {
        private final Map<BlockPos, TicketSet> blockTickets;
        private final Map<UUID, TicketSet> entityTickets;

        TicketHelper(Map<BlockPos, TicketSet> blockTickets, Map<UUID, TicketSet> entityTickets) {
            this.blockTickets = blockTickets;
            this.entityTickets = entityTickets;
        }

        public Map<BlockPos, TicketSet> getBlockTickets() { return java.util.Collections.unmodifiableMap(blockTickets); }

        public Map<UUID, TicketSet> getEntityTickets() { return java.util.Collections.unmodifiableMap(entityTickets); }

        public void removeAllTickets(BlockPos owner) { blockTickets.remove(owner); }

        public void removeAllTickets(UUID owner) { entityTickets.remove(owner); }
    }
}
