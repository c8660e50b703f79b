/*
 * Carries a player's RPG data from server to client: send reads the server player's data
 * attachment and wraps it, the codec reuses the data type's own codec, and handle stores the
 * received copy in the same attachment on the client player.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S2C: push the player's RPG data to their client. */
public record SyncRpgDataPayload(PlayerRpgData data) implements CustomPacketPayload {

    public static final Type<SyncRpgDataPayload> TYPE = new Type<>(Ixralia.id("sync_rpg_data"));

    /**
     * Encoding is delegated entirely to PlayerRpgData's codec; map only wraps and unwraps the
     * record.
     */
    public static final StreamCodec<ByteBuf, SyncRpgDataPayload> STREAM_CODEC =
            PlayerRpgData.STREAM_CODEC.map(SyncRpgDataPayload::new, SyncRpgDataPayload::data);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncRpgDataPayload payload, IPayloadContext context) {
        // Sets the whole attachment value at once, so the client copy is replaced rather than
        // merged.
        context.player().setData(ModAttachments.RPG_DATA, payload.data());
    }

    public static void send(ServerPlayer player) {
        // A client that never registered this payload type has no channel for it, so the push is
        // skipped.
        if (!player.connection.hasChannel(TYPE)) {
            return;
        }
        PacketDistributor.sendToPlayer(player, new SyncRpgDataPayload(player.getData(ModAttachments.RPG_DATA)));
    }
}
