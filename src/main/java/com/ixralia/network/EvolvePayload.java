/*
 * Carries the player's chosen evolution subclass, possibly absent, from client to server. For a
 * ServerPlayer sender it is passed straight to OriginService.evolve, which decides whether the
 * choice applies.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.rpg.OriginService;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: the player's chosen evolution subclass. */
public record EvolvePayload(Optional<ResourceLocation> subclass) implements CustomPacketPayload {
    public static final Type<EvolvePayload> TYPE = new Type<>(Ixralia.id("evolve"));

    public static final StreamCodec<ByteBuf, EvolvePayload> STREAM_CODEC =
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC).map(EvolvePayload::new, EvolvePayload::subclass);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EvolvePayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            OriginService.evolve(player, payload.subclass());
        }
    }
}
