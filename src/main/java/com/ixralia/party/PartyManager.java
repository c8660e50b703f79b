package com.ixralia.party;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/** Persistência das parties (SavedData do overworld). */
public class PartyManager extends SavedData {

    public static final int MAX_MEMBERS = 4;
    /**
     * Saved-data key. Changing it loses the existing saved parties.
     */
    private static final String NAME = "ixralia_parties";

    public static class Party {
        public final UUID id;
        public UUID leader;
        /**
         * Always includes the leader, and may also hold non-player ids.
         */
        public final List<UUID> members = new ArrayList<>();
        public Party(UUID id) { this.id = id; }
        public boolean isFull() { return members.size() >= MAX_MEMBERS; }
    }

    /**
     * Insertion-ordered, so parties are saved in creation order.
     */
    private final Map<UUID, Party> parties = new LinkedHashMap<>();
    /**
     * Index that must mirror every party's members list. Each add, remove, disband and load
     * updates both.
     */
    private final Map<UUID, UUID> partyOf = new HashMap<>(); // membro → id da party
    /**
     * Invites live only in memory. save() writes parties alone and invite() never marks the data
     * dirty, so invites are lost on restart.
     */
    private final Map<UUID, long[]> inviteTicks = new HashMap<>(); // alvo → [tick de expiração]
    private final Map<UUID, UUID> inviters = new HashMap<>(); // alvo → inviter

    public static PartyManager get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(PartyManager::new, PartyManager::load, null), NAME);
    }

    public static PartyManager get(ServerLevel level) { return get(level.getServer()); }

    private static PartyManager load(CompoundTag tag, HolderLookup.Provider registries) {
        PartyManager m = new PartyManager();
        // Only parties are stored. The partyOf index is rebuilt from the members lists.
        for (Tag t : tag.getList("Parties", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            Party p = new Party(c.getUUID("Id"));
            p.leader = c.getUUID("Leader");
            for (Tag e : c.getList("Members", Tag.TAG_COMPOUND)) p.members.add(((CompoundTag) e).getUUID("U"));
            m.parties.put(p.id, p);
            for (UUID u : p.members) m.partyOf.put(u, p.id);
        }
        return m;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Party p : parties.values()) {
            CompoundTag c = new CompoundTag();
            c.putUUID("Id", p.id);
            c.putUUID("Leader", p.leader);
            ListTag ms = new ListTag();
            for (UUID u : p.members) { CompoundTag e = new CompoundTag(); e.putUUID("U", u); ms.add(e); }
            c.put("Members", ms);
            list.add(c);
        }
        tag.put("Parties", list);
        return tag;
    }

    public Party partyOf(UUID member) {
        UUID id = partyOf.get(member);
        return id == null ? null : parties.get(id);
    }

    /** Cria uma party com {@code leader} como líder e único membro. */
    public Party create(UUID leader) {
        Party p = new Party(UUID.randomUUID());
        p.leader = leader;
        p.members.add(leader);
        parties.put(p.id, p);
        partyOf.put(leader, p.id);
        setDirty();
        return p;
    }

    /** Resultado de {@link #add(Party, UUID)}. */
    public enum JoinResult { OK, FULL, ALREADY_IN_PARTY }

    /** Adiciona membro; distingue LOTADO de JÁ-EM-PARTY pro chamador poder avisar. */
    public JoinResult add(Party p, UUID member) {
        // Membership is checked before capacity, so a member of another party gets
        // ALREADY_IN_PARTY even when this party is full.
        if (partyOf.containsKey(member)) return JoinResult.ALREADY_IN_PARTY;
        if (p.isFull()) return JoinResult.FULL;
        p.members.add(member);
        partyOf.put(member, p.id);
        setDirty();
        return JoinResult.OK;
    }

    /** Remove {@code member} da party; se for o líder, transfere pro próximo membro online.
     * Dissolve a party se não restar nenhum jogador online. */
    public void remove(UUID member, MinecraftServer server) {
        Party p = partyOf(member);
        if (p == null) return;
        p.members.remove(member);
        partyOf.remove(member);
        // The new leader is the first online player in member order. Members that are not online
        // players never get the lead.
        if (p.leader.equals(member)) {
            UUID next = null;
            for (UUID u : p.members) if (server.getPlayerList().getPlayer(u) != null) { next = u; break; }
            if (next == null) { disband(p); return; }
            p.leader = next;
        }
        boolean anyPlayer = false;
        for (UUID u : p.members) if (server.getPlayerList().getPlayer(u) != null) anyPlayer = true;
        // Disbands when no remaining member is an online player, which includes an emptied party.
        if (!anyPlayer || (p.members.size() <= 1 && p.members.stream()
                .allMatch(u -> server.getPlayerList().getPlayer(u) == null))) { disband(p); return; }
        setDirty();
    }

    public void disband(Party p) {
        for (UUID u : p.members) partyOf.remove(u);
        parties.remove(p.id);
        setDirty();
    }

    // ===== Convites pendentes =====

    /** Registra convite; expira {@code expiresTick} (tick absoluto do mundo). */
    public void invite(UUID inviter, UUID target, long expiresTick) {
        inviters.put(target, inviter);
        // One invite per target. A new invite replaces the previous inviter and expiry.
        inviteTicks.put(target, new long[] { expiresTick });
    }

    /** Convite válido pendente pra {@code target}, ou null (expirado/inexistente). */
    public UUID pendingInviter(UUID target, long now) {
        long[] t = inviteTicks.get(target);
        // Expired entries are purged on read. An invite is still valid at now == expiresTick.
        if (t == null || t[0] < now) { inviteTicks.remove(target); inviters.remove(target); return null; }
        return inviters.get(target);
    }

    public void clearInvite(UUID target) { inviteTicks.remove(target); inviters.remove(target); }

    /** Membros da party do jogador vivos, no mesmo mundo e dentro de {@code range}
     *  (mínimo 1; 1 também sem party). */
    public static int presentSize(ServerPlayer player, double range) {
        Party p = get(player.getServer()).partyOf(player.getUUID());
        if (p == null) return 1;
        int n = 0;
        for (UUID u : p.members) {
            // The caller counts directly. Others resolve as online players first, then as entities
            // in the caller's level.
            Entity e = u.equals(player.getUUID()) ? player
                    : player.getServer().getPlayerList().getPlayer(u);
            if (e == null) e = player.serverLevel().getEntity(u); // membro não-jogador (NPC)
            if (e != null && e.isAlive() && e.level() == player.level()
                    && e.distanceToSqr(player) <= range * range) n++;
        }
        // At least 1, even if the caller is dead or the only one present.
        return Math.max(1, n);
    }

    /** Maior party presente entre os jogadores não-espectadores a até {@code range}
     *  de {@code pos} (mínimo 1). */
    public static int sizeNear(ServerLevel level, Vec3 pos, double range) {
        int best = 1;
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator() || p.distanceToSqr(pos) > range * range) continue;
            // range selects the nearby players, while party members are counted within 64 blocks
            // of each of them.
            best = Math.max(best, presentSize(p, 64.0)); // membros a até 64 blocos do jogador
        }
        return best;
    }
}
