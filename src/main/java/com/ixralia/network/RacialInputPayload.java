/*
 * The client sends whether the jump key is held, as a single boolean. The server passes it to
 * RacialEvents for movement that depends on race.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.race.RacialEvents;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C→S: input movimento dipendente dalla razza. Trasporta lo stato del tasto salto, inoltrato a
 * {@link RacialEvents}. Server-authoritative.
 */
public record RacialInputPayload(boolean jumpHeld) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RacialInputPayload> TYPE =
            new CustomPacketPayload.Type<>(Ixralia.id("racial_input"));

    /**
     * One boolean is the whole payload, mapped straight to and from the record.
     */
    public static final StreamCodec<ByteBuf, RacialInputPayload> STREAM_CODEC =
            ByteBufCodecs.BOOL.map(RacialInputPayload::new, RacialInputPayload::jumpHeld);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RacialInputPayload payload, IPayloadContext context) {
        // Only a server-side player is forwarded. The call is made directly in the handler with
        // the decoded flag.
        if (context.player() instanceof ServerPlayer player) {
            RacialEvents.onJumpInput(player, payload.jumpHeld());
        }
    }
}
