/*
 * Carries a player's optional race and optional class pick from client to server. The handler
 * passes both to OriginService.chooseOrigin. When that returns false, it calls
 * openCreationIfNeeded so the player can choose again.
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

/**
 * Client -> server: the player's race and/or class pick.
 *
 * <p>Server-side handling defers to {@link OriginService#chooseOrigin}; a rejected choice
 * reopens the creation screen if needed.
 */
public record ChooseOriginPayload(Optional<ResourceLocation> race, Optional<ResourceLocation> rpgClass)
        implements CustomPacketPayload {

    public static final Type<ChooseOriginPayload> TYPE = new Type<>(Ixralia.id("choose_origin"));

    /**
     * Each Optional is written by ByteBufCodecs.optional as a presence flag followed by the id
     * only when present. This lets the client send just a race, just a class, or both.
     */
    public static final StreamCodec<ByteBuf, ChooseOriginPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), ChooseOriginPayload::race,
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), ChooseOriginPayload::rpgClass,
            ChooseOriginPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ChooseOriginPayload payload, IPayloadContext context) {
        // Packets whose context player is not a ServerPlayer are ignored.
        if (!(context.player() instanceof ServerPlayer player)) return;
        if (!OriginService.chooseOrigin(player, payload.race(), payload.rpgClass())) {
            OriginService.openCreationIfNeeded(player);
        }
    }
}
