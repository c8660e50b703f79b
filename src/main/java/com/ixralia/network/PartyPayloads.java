/*
 * Party networking: the server pushes a full party snapshot in Sync, and the client sends
 * management commands in Action as a pair of strings. Sync is encoded by hand as three
 * count-prefixed lists with the inviter string between the first two, and the decoder must read
 * fields in exactly the order they were written. Action runs on the server thread and hands each
 * command to PartyService; the client only mirrors what Sync delivers.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.client.ClientPayloadHandlers;
import com.ixralia.party.PartyService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Payload del Sistema Party: lo snapshot della party S→C e le azioni gestionali C→S
 * (server-authoritative). Tutto serializzato a mano.
 */
public final class PartyPayloads {

    private PartyPayloads() {}

    /** Un membro in formato rete. {@code npc} distingue un soldato (tribù) da un player-membro. */
    public record Member(UUID id, String name, boolean npc, String classId, int level,
                         float health, float maxHealth, boolean leader, float xp, int points) {}

    /** Un soldato aggiungibile alla party, in formato rete. */
    public record Candidate(UUID id, String name, String classId, int level) {}

    /** S→C: snapshot della party (membri, invitante, soldati disponibili, nomi vicini). */
    public record Sync(List<Member> members, String inviter,
                       List<Candidate> soldiers, List<String> nearby) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<Sync> TYPE =
                new CustomPacketPayload.Type<>(Ixralia.id("party_sync"));

        /**
         * Writer and reader mirror each other field by field. Adding or reordering a field in one
         * lambda without the other shifts every later read. Each list is preceded by its VarInt
         * size, so an empty list costs one byte.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.members.size());
                    for (Member m : p.members) {
                        buf.writeUUID(m.id); buf.writeUtf(m.name); buf.writeBoolean(m.npc);
                        buf.writeUtf(m.classId); buf.writeVarInt(m.level);
                        buf.writeFloat(m.health); buf.writeFloat(m.maxHealth);
                        buf.writeBoolean(m.leader); buf.writeFloat(m.xp); buf.writeVarInt(m.points);
                    }
                    // The inviter has no presence flag, so the sender must supply a non-null
                    // string here.
                    buf.writeUtf(p.inviter);
                    buf.writeVarInt(p.soldiers.size());
                    for (Candidate c : p.soldiers) {
                        buf.writeUUID(c.id); buf.writeUtf(c.name); buf.writeUtf(c.classId); buf.writeVarInt(c.level);
                    }
                    buf.writeVarInt(p.nearby.size());
                    for (String n : p.nearby) buf.writeUtf(n);
                },
                buf -> {
                    int n = buf.readVarInt();
                    List<Member> members = new ArrayList<>();
                    // Java evaluates constructor arguments left to right, so the reads below
                    // follow the Member field order and match the writer.
                    while (n-- > 0) {
                        members.add(new Member(buf.readUUID(), buf.readUtf(), buf.readBoolean(),
                                buf.readUtf(), buf.readVarInt(), buf.readFloat(), buf.readFloat(),
                                buf.readBoolean(), buf.readFloat(), buf.readVarInt()));
                    }
                    String inviter = buf.readUtf();
                    int s = buf.readVarInt();
                    List<Candidate> soldiers = new ArrayList<>();
                    while (s-- > 0) soldiers.add(new Candidate(buf.readUUID(), buf.readUtf(), buf.readUtf(), buf.readVarInt()));
                    int g = buf.readVarInt();
                    List<String> nearby = new ArrayList<>();
                    while (g-- > 0) nearby.add(buf.readUtf());
                    return new Sync(members, inviter, soldiers, nearby);
                });

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Sync p, IPayloadContext ctx) {
            // The client's party state is replaced on the main thread, not on the network thread.
            ctx.enqueueWork(() -> ClientPayloadHandlers.setParty(p));
        }
    }

    /**
     * C→S: azioni gestionali della party. {@code op} ∈ {@code invite}, {@code accept}, {@code decline},
     * {@code leave}, {@code kick}, {@code add_soldier}; {@code arg} è il nome (invite) o l'UUID (kick,
     * add_soldier). Server-authoritative.
     */
    public record Action(String op, String arg) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<Action> TYPE =
                new CustomPacketPayload.Type<>(Ixralia.id("party_action"));

        /**
         * Both strings are length-prefixed UTF-8. The codec accepts any op value, and the handler
         * sorts them out.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Action::op,
                ByteBufCodecs.STRING_UTF8, Action::arg,
                Action::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Action p, IPayloadContext ctx) {
            // The whole action is queued, so PartyService is called from the main thread rather
            // than the network thread.
            ctx.enqueueWork(() -> {
                if (!(ctx.player() instanceof ServerPlayer sp)) return;
                switch (p.op) {
                    case "invite" -> {
                        // The invite target is looked up by exact name among online players. An
                        // unknown or offline name sends no invite.
                        ServerPlayer target = sp.getServer().getPlayerList().getPlayerByName(p.arg);
                        if (target != null) PartyService.invite(sp, target);
                    }
                    case "accept" -> PartyService.accept(sp);
                    case "decline" -> PartyService.decline(sp);
                    case "leave" -> PartyService.leave(sp);
                    // A malformed UUID string is converted by parse instead of throwing, so a bad
                    // argument never aborts the handler.
                    case "kick" -> PartyService.kick(sp, parse(p.arg));
                    case "add_soldier" -> {
                        UUID id = parse(p.arg);
                        // A soldier is added only if its UUID is among those PartyService
                        // currently offers this player. An id that matches none of them adds
                        // nothing.
                        PartyService.availableSoldiers(sp).stream()
                                .filter(n -> n.getUUID().equals(id)).findFirst()
                                .ifPresent(n -> PartyService.addNpc(sp, n));
                    }
                    default -> { /* azione non riconosciuta: ignora */ }
                }
            });
        }

        /** UUID non valido → UUID nullo (0,0). */
        private static UUID parse(String s) {
            try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return new UUID(0L, 0L); }
        }
    }
}
