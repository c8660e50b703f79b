/*
 * The server sends a player's current mana as one float, and the client writes it into its own
 * copy of the RPG data attachment. send reads the server value and pushes it. handle overwrites
 * the client value, so the last packet received wins.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S→C: aggiorna il Mana del client (host-authoritative). */
public record SyncManaPayload(float mana) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncManaPayload> TYPE =
            new CustomPacketPayload.Type<>(Ixralia.id("sync_mana"));

    public static final StreamCodec<ByteBuf, SyncManaPayload> STREAM_CODEC =
            ByteBufCodecs.FLOAT.map(SyncManaPayload::new, SyncManaPayload::mana);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SyncManaPayload payload, IPayloadContext context) {
        // Overwrites the client's mana outright; nothing is added or clamped here.
        context.player().getData(ModAttachments.RPG_DATA).setMana(payload.mana());
    }

    /** Helper lato server per inviare lo snapshot al client del player. */
    public static void send(ServerPlayer player) {
        // A client without a registered channel for this payload gets nothing.
        if (!player.connection.hasChannel(TYPE)) return;
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        PacketDistributor.sendToPlayer(player, new SyncManaPayload(data.getMana()));
    }
}
