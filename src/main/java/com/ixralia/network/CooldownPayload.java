/*
 * Sends one ability's cooldown, in ticks, from the server to a client. On arrival it is stored in
 * ClientAbilityState on the client main thread. The send helper checks that the connection has
 * registered this payload type before sending.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.client.ClientAbilityState;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> client: the cooldown of an ability, in ticks.
 */
public record CooldownPayload(ResourceLocation ability, int ticks) implements CustomPacketPayload {

    public static final Type<CooldownPayload> TYPE = new Type<>(Ixralia.id("cooldown"));

    public static final StreamCodec<ByteBuf, CooldownPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, CooldownPayload::ability,
            ByteBufCodecs.VAR_INT, CooldownPayload::ticks,
            CooldownPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CooldownPayload payload, IPayloadContext context) {
        // The update is queued onto the client main thread instead of writing ClientAbilityState
        // from the network thread.
        context.enqueueWork(() ->
                ClientAbilityState.setCooldown(payload.ability(), payload.ticks()));
    }

    /** Sends a cooldown snapshot to {@code player} (no-op if the client cannot receive the channel). */
    public static void send(ServerPlayer player, ResourceLocation ability, int ticks) {
        // The early return skips a connection that never registered this payload type.
        if (!player.connection.hasChannel(TYPE)) return;
        PacketDistributor.sendToPlayer(player, new CooldownPayload(ability, ticks));
    }
}
