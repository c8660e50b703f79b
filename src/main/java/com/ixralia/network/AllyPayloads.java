/*
 * Moves ally state and commands between an owner and the server. Sync packs an ally's id, name,
 * level, xp numbers and full RPG data with a hand-written codec. On the client it is handed to
 * ClientPayloadHandlers.setAlly on the main thread. Request carries a target UUID, an op string
 * and two string operands. The server handler resolves the UUID to an owned pet or hired NPC and
 * dispatches on the op.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.client.ClientPayloadHandlers;
import com.ixralia.party.AllyMob;
import com.ixralia.party.AllyService;
import com.ixralia.pet.PetEntity;
import com.ixralia.pet.PetService;
import com.ixralia.rpg.PlayerRpgData;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Ally (tamed pet / hired NPC) interaction: the {@link Sync} push (server -> owner), and the
 * {@link Request} (client -> server) carrying a generic action — evolve, learn/reset/auto talents,
 * and open.
 */
public final class AllyPayloads {

    private AllyPayloads() {}

    /**
     * Server -> client: the full state of one ally for its owner.
     *
     * @param open open the screen, or refresh it
     */
    public record Sync(UUID id, String name, int level, int xp, int xpNext,
                       PlayerRpgData data, boolean open) implements CustomPacketPayload {
        public static final Type<Sync> TYPE = new Type<>(Ixralia.id("ally_sync"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeUUID(p.id);
                    buf.writeUtf(p.name);
                    buf.writeVarInt(p.level);
                    buf.writeVarInt(p.xp);
                    buf.writeVarInt(p.xpNext);
                    PlayerRpgData.STREAM_CODEC.encode(buf, p.data);
                    buf.writeBoolean(p.open);
                },
                buf -> new Sync(buf.readUUID(), buf.readUtf(), buf.readVarInt(), buf.readVarInt(),
                        buf.readVarInt(), PlayerRpgData.STREAM_CODEC.decode(buf), buf.readBoolean()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(Sync p, IPayloadContext ctx) {
            // enqueueWork moves the client update onto the main thread instead of running it on
            // the network thread.
            ctx.enqueueWork(() -> ClientPayloadHandlers.setAlly(p));
        }
    }

    /** Client -> server: an action on an ally the player owns. {@code a}/{@code b} are op-specific operands. */
    public record Request(UUID id, String op, String a, String b) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(Ixralia.id("ally_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Request::id,
                ByteBufCodecs.STRING_UTF8, Request::op,
                ByteBufCodecs.STRING_UTF8, Request::a,
                ByteBufCodecs.STRING_UTF8, Request::b,
                Request::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(Request p, IPayloadContext ctx) {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // "open" can target either a hired NPC or a tamed pet.
            if (p.op.equals("open")) {
                PetEntity pet = PetService.owned(player, p.id);
                if (pet != null) { PetService.open(player, pet); return; }
            }
            AllyMob npc = AllyService.owned(player, p.id);
            // A null result from the ownership lookup drops the request with no reply.
            if (npc == null) return;
            switch (p.op) {
                case "open" -> AllyService.open(player, npc);
                // Here a is parsed as the target id. Only a successful evolve sends a sync, with
                // open=false, so an open screen refreshes instead of reopening.
                case "evolve" -> { if (AllyService.evolve(player, npc, ResourceLocation.parse(p.a))) AllyService.sync(player, npc, false); }
                // For learn, a is the class id and b the talent node name, the same pair that
                // LearnTalent carries for players.
                case "learn" -> AllyService.learn(player, npc, ResourceLocation.parse(p.a), p.b);
                case "reset" -> AllyService.reset(player, npc);
                case "auto" -> AllyService.auto(player, npc);
                // Unknown op strings are ignored.
                default -> {}
            }
        }
    }
}
