/*
 * Drives the colony screen. Open sends a ColonyView snapshot, a flag that decides between opening
 * and refreshing, and a tab index, and it is applied on the client main thread. Action sends an op
 * string, two string operands and a number. The server forwards it to ColonyUi.handle on the main
 * server thread.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.client.ClientPayloadHandlers;
import com.ixralia.colony.ColonyUi;
import com.ixralia.colony.ColonyView;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Colony-screen packets: server -> client snapshot, and a generic action. */
public final class ColonyPayloads {
    private ColonyPayloads() {}

    /** Server -> client: the current snapshot; opens the screen or refreshes it. */
    public record Open(ColonyView view, boolean open, int tab) implements CustomPacketPayload {
        public static final Type<Open> TYPE = new Type<>(Ixralia.id("colony_open"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Open> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> { p.view.write(buf); buf.writeBoolean(p.open); buf.writeVarInt(p.tab); },
                buf -> new Open(ColonyView.read(buf), buf.readBoolean(), buf.readVarInt()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
        public static void handle(Open p, IPayloadContext ctx) {
            // The snapshot is applied through enqueueWork so the screen is touched on the client
            // main thread.
            ctx.enqueueWork(() -> ClientPayloadHandlers.openColony(p));
        }
    }

    /** Client -> server: a colony action with two string operands and a number. */
    public record Action(String op, String a, String b, int n) implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(Ixralia.id("colony_action"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Action::op, ByteBufCodecs.STRING_UTF8, Action::a,
                ByteBufCodecs.STRING_UTF8, Action::b, ByteBufCodecs.VAR_INT, Action::n, Action::new);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
        public static void handle(Action p, IPayloadContext ctx) {
            // The player check and the dispatch both run inside enqueueWork, so ColonyUi.handle
            // always runs on the main server thread.
            ctx.enqueueWork(() -> {
                if (ctx.player() instanceof ServerPlayer sp) ColonyUi.handle(sp, p);
            });
        }
    }
}
