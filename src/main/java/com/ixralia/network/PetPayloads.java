/*
 * Pet networking: the server sends one pet's progression in Sync and the whole roster in Roster,
 * each with an open flag for the pet screen. The client sends Request to learn or reset on one
 * pet, and RosterAction to toggle or release a roster entry. Sync and Roster use hand-written
 * codecs whose reader must consume fields in the order the writer emits them; the two client
 * requests use composite codecs. Client-bound handlers pass the decoded snapshot to
 * ClientPayloadHandlers on the main thread. Server-bound handlers dispatch on the op string to
 * PetService.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.client.ClientPayloadHandlers;
import com.ixralia.pet.PetEntity;
import com.ixralia.pet.PetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Payload di frontend del Sistema Pet: lo snapshot S→C di UN pet e del roster completo e le
 * mutazioni C→S (host-authoritative). Tutto serializzato a mano, stessa struttura di {@link PartyPayloads}.
 */
public final class PetPayloads {

    private PetPayloads() {}

    /** S→C: lo stato di un pet (livello, xp, punti, ranghi) e il flag di apertura della schermata. */
    public record Sync(UUID id, String kind, int level, int xp, int xpNext, int points,
                       Map<String, Integer> ranks, boolean open) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<Sync> TYPE =
                new CustomPacketPayload.Type<>(Ixralia.id("pet_sync"));

        /**
         * Ranks are sent as a VarInt count followed by name/rank pairs; with two ranks the block
         * is count 2, then key, value, key, value.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeUUID(p.id); buf.writeUtf(p.kind);
                    buf.writeVarInt(p.level); buf.writeVarInt(p.xp); buf.writeVarInt(p.xpNext);
                    buf.writeVarInt(p.points);
                    buf.writeVarInt(p.ranks.size());
                    // The cast unboxes each value, so the map must hold no null ranks.
                    p.ranks.forEach((k, v) -> { buf.writeUtf(k); buf.writeVarInt((int) v); });
                    buf.writeBoolean(p.open);
                },
                buf -> {
                    UUID id = buf.readUUID(); String kind = buf.readUtf();
                    int level = buf.readVarInt(), xp = buf.readVarInt(), xpNext = buf.readVarInt();
                    int points = buf.readVarInt();
                    // A HashMap is rebuilt on read, so the order of the ranks is not preserved
                    // across the wire.
                    Map<String, Integer> ranks = new HashMap<>();
                    int n = buf.readVarInt();
                    while (n-- > 0) ranks.put(buf.readUtf(), buf.readVarInt());
                    // The open flag is read inside the constructor call, after all the earlier
                    // reads, which matches its last position in the writer.
                    return new Sync(id, kind, level, xp, xpNext, points, ranks, buf.readBoolean());
                });

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Sync p, IPayloadContext ctx) {
            // The snapshot is applied on the client main thread.
            ctx.enqueueWork(() -> ClientPayloadHandlers.setPet(p));
        }
    }

    /** Una riga del roster in formato rete. */
    public record RosterEntry(UUID id, String kind, int level, boolean active, UUID entity,
                              int points, long readyAt) {}

    /** S→C: il roster completo dei pet, oltre al flag di apertura della schermata Pet. */
    public record Roster(List<RosterEntry> entries, boolean open) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<Roster> TYPE =
                new CustomPacketPayload.Type<>(Ixralia.id("pet_roster"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Roster> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.entries.size());
                    for (RosterEntry e : p.entries) {
                        buf.writeUUID(e.id); buf.writeUtf(e.kind); buf.writeVarInt(e.level);
                        // The entity UUID has no presence flag, so every entry must carry one.
                        buf.writeBoolean(e.active); buf.writeUUID(e.entity); buf.writeVarInt(e.points);
                        // readyAt is a fixed 8-byte long, unlike the VarInt counters around it.
                        buf.writeLong(e.readyAt);
                    }
                    buf.writeBoolean(p.open);
                },
                buf -> {
                    List<RosterEntry> list = new ArrayList<>();
                    int n = buf.readVarInt();
                    while (n-- > 0) {
                        // Arguments are evaluated left to right, which reproduces the write order
                        // id, kind, level, active, entity, points, readyAt.
                        list.add(new RosterEntry(buf.readUUID(), buf.readUtf(), buf.readVarInt(),
                                buf.readBoolean(), buf.readUUID(), buf.readVarInt(), buf.readLong()));
                    }
                    // The open flag follows the entries, so it is read only after the loop has
                    // consumed every entry.
                    return new Roster(list, buf.readBoolean());
                });

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Roster p, IPayloadContext ctx) {
            ctx.enqueueWork(() -> ClientPayloadHandlers.setRoster(p));
        }
    }

    /**
     * C→S: mutazione su un pet posseduto. {@code op} ∈ {@code learn} (con {@code arg}) e
     * {@code reset}. Ignorata se il pet non appartiene al giocatore.
     */
    public record Request(UUID id, String op, String arg) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<Request> TYPE =
                new CustomPacketPayload.Type<>(Ixralia.id("pet_request"));

        /**
         * Three fields go out in order: UUID, op, arg. arg is sent even for ops that do not use
         * it.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Request::id,
                ByteBufCodecs.STRING_UTF8, Request::op,
                ByteBufCodecs.STRING_UTF8, Request::arg,
                Request::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Request p, IPayloadContext ctx) {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // The pet is looked up from the sender and the requested id. When PetService returns
            // no pet, the request ends here and no op runs.
            PetEntity pet = PetService.owned(sp, p.id);
            if (pet == null) return;
            // Only learn and reset do anything; learn passes arg to PetService unchanged.
            switch (p.op) {
                case "learn" -> PetService.learn(sp, pet, p.arg);
                case "reset" -> PetService.reset(sp, pet);
                default -> { /* ignora */ }
            }
        }
    }

    /**
     * C→S: gestione del roster dallo schermo. {@code op} ∈ {@code toggle} e {@code release}.
     */
    public record RosterAction(UUID id, String op) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<RosterAction> TYPE =
                new CustomPacketPayload.Type<>(Ixralia.id("pet_roster_action"));

        public static final StreamCodec<RegistryFriendlyByteBuf, RosterAction> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, RosterAction::id,
                ByteBufCodecs.STRING_UTF8, RosterAction::op,
                RosterAction::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(RosterAction p, IPayloadContext ctx) {
            // Unlike Request, there is no ownership lookup here; the id goes straight to
            // PetService for both ops.
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            switch (p.op) {
                case "toggle" -> PetService.toggle(sp, p.id);
                case "release" -> PetService.release(sp, p.id);
                default -> { /* ignora */ }
            }
        }
    }
}
