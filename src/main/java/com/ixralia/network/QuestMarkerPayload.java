/*
 * The server computes a one-byte quest state for each tribe NPC near a player and sends that
 * player the map from entity id to code; the client stores it for overhead markers. send builds
 * the map from QuestService queries. The codec writes a fixed 4-byte count followed by int/byte
 * pairs. NPCs without a marker are left out, so the client receives only ids that need one.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.client.ClientPayloadHandlers;
import com.ixralia.npc.TribeNpc;
import com.ixralia.quest.Quest;
import com.ixralia.quest.QuestService;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2ByteOpenHashMap;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S→C: la mappa {@code npcId → stato missione} dei {@link TribeNpc} vicini al giocatore, per il marker
 * sopra-testa. Server-authoritative.
 * Trasporto compatto: un {@link Int2ByteOpenHashMap} entity id → codice stato.
 */
public record QuestMarkerPayload(Int2ByteOpenHashMap markers) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<QuestMarkerPayload> TYPE =
            new CustomPacketPayload.Type<>(Ixralia.id("quest_markers"));

    public static final StreamCodec<ByteBuf, QuestMarkerPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeInt(p.markers.size());
                p.markers.int2ByteEntrySet().forEach(e -> { buf.writeInt(e.getIntKey()); buf.writeByte(e.getByteValue()); });
            },
            buf -> {
                Int2ByteOpenHashMap m = new Int2ByteOpenHashMap();
                int n = buf.readInt();
                while (n-- > 0) m.put(buf.readInt(), buf.readByte());
                return new QuestMarkerPayload(m);
            });

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(QuestMarkerPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPayloadHandlers.setQuestMarkers(p.markers));
    }

    /** Costruisce e invia al giocatore la mappa dei marker dei tribù entro 40 blocchi. */
    public static void send(ServerPlayer player) {
        // A player whose connection has no channel for this payload is skipped, so nothing is sent
        // to a client that cannot decode it.
        if (!player.connection.hasChannel(TYPE)) return;

        Int2ByteOpenHashMap m = new Int2ByteOpenHashMap();
        // The search box is the player's block grown by 40 in every direction, a cube about 81
        // blocks across, not a sphere.
        for (TribeNpc npc : player.serverLevel().getEntitiesOfClass(
                TribeNpc.class, new AABB(player.blockPosition()).inflate(40))) {
            // 3 = consegnabile, 1 = disponibile, 2 = in corso, 0 = nessun marker
            byte state = 0;
            boolean ready = false, progress = false;
            // Each deliverable quest sets ready if it is complete and progress otherwise, so one
            // of each sets both.
            for (Quest q : QuestService.deliverable(player, npc)) {
                if (QuestService.isComplete(player, q)) ready = true; else progress = true;
            }
            // Priority is deliverable, then available, then in progress. An NPC with a completed
            // quest and a new quest on offer gets 3, and available is queried only when nothing is
            // ready.
            if (ready) state = 3;
            else if (!QuestService.available(player, npc).isEmpty()) state = 1;
            else if (progress) state = 2;
            if (state != 0) m.put(npc.getId(), state);
        }
        PacketDistributor.sendToPlayer(player, new QuestMarkerPayload(m));
    }
}
