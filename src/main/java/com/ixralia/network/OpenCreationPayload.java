/*
 * Tells a client to open the character creation screen; the record has no fields, so the unit
 * codec writes no bytes and decoding always yields the single instance passed to StreamCodec.unit.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.client.ClientPayloadHandlers;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: open the character creation screen. */
public record OpenCreationPayload() implements CustomPacketPayload {

	public static final Type<OpenCreationPayload> TYPE = new Type<>(Ixralia.id("open_creation"));
	public static final StreamCodec<ByteBuf, OpenCreationPayload> STREAM_CODEC =
			StreamCodec.unit(new OpenCreationPayload());

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(OpenCreationPayload payload, IPayloadContext ctx) {
		// Screen work is deferred to the client's main thread.
		ctx.enqueueWork(() -> ClientPayloadHandlers.openCreation());
	}

	/** Best-effort: only sends if the player's client has Ixralia installed. */
	public static void send(ServerPlayer player) {
		// Without the registered channel the call is silently skipped, so callers cannot rely on
		// the screen opening.
		if (player.connection.hasChannel(TYPE)) {
			PacketDistributor.sendToPlayer(player, new OpenCreationPayload());
		}
	}
}
