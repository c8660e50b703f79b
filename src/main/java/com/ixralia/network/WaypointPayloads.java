/*
 * Defines the two waypoint packets and their hand-written wire formats. Sync sends a player's full
 * waypoint list from the server, and the client swaps it in wholesale on the main thread. Action
 * carries one requested operation from the client; the server passes the whole payload to
 * WaypointService on the main thread and ignores it when the sender is not a server player. Each
 * codec's reader must consume fields in exactly the order its writer emits them.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.map.Waypoint;
import com.ixralia.world.map.WaypointBook;
import com.ixralia.world.map.WaypointService;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Waypoint networking in one place: {@link Sync} pushes the full list to a
 * player's own client; {@link Action} carries a waypoint request to the
 * server, where {@link WaypointService} handles it.
 */
public final class WaypointPayloads {

    /** S2C: the player's waypoints, pushed to their client. */
    public record Sync(List<Waypoint> points) implements CustomPacketPayload {
        public static final Type<Sync> TYPE = new Type<>(Ixralia.id("waypoint_sync"));

        public static final StreamCodec<ByteBuf, Sync> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    FriendlyByteBuf f = new FriendlyByteBuf(buf);
                    // A VarInt count goes first so the reader knows how many records follow; an
                    // empty list encodes as just a zero.
                    f.writeVarInt(p.points.size());
                    for (Waypoint w : p.points) {
                        f.writeUtf(w.name());
                        f.writeInt(w.x());
                        f.writeInt(w.y());
                        f.writeInt(w.z());
                        f.writeInt(w.color());
                        // Per waypoint the order is name, x, y, z, color, dimension string,
                        // visible flag, which is also the order the Waypoint constructor below
                        // takes.
                        f.writeUtf(w.dim());
                        f.writeBoolean(w.visible());
                    }
                },
                buf -> {
                    FriendlyByteBuf f = new FriendlyByteBuf(buf);
                    int n = f.readVarInt();
                    List<Waypoint> list = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        // Java evaluates constructor arguments left to right, so the reads happen
                        // in the same order the writer used.
                        list.add(new Waypoint(f.readUtf(), f.readInt(), f.readInt(), f.readInt(), f.readInt(), f.readUtf(),
                                f.readBoolean()));
                    }
                    return new Sync(list);
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(Sync p, IPayloadContext ctx) {
            // enqueueWork defers the change to the main thread, and the received list fully
            // replaces whatever the client held.
            ctx.enqueueWork(() -> ctx.player().getData(ModAttachments.WAYPOINTS).replace(p.points));
        }
    }

    /** C2S: a waypoint operation requested by the client. */
    public record Action(String op, int index, String name, int x, int y, int z, int color, String dim)
            implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(Ixralia.id("waypoint_action"));

        public static final StreamCodec<ByteBuf, Action> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    FriendlyByteBuf f = new FriendlyByteBuf(buf);
                    f.writeUtf(p.op);
                    // The index travels as a VarInt, while coordinates and color are fixed
                    // four-byte ints.
                    f.writeVarInt(p.index);
                    f.writeUtf(p.name);
                    f.writeInt(p.x);
                    f.writeInt(p.y);
                    f.writeInt(p.z);
                    f.writeInt(p.color);
                    f.writeUtf(p.dim);
                },
                buf -> {
                    FriendlyByteBuf f = new FriendlyByteBuf(buf);
                    // Arguments are read in record-component order, matching the writer above
                    // field for field.
                    return new Action(f.readUtf(), f.readVarInt(), f.readUtf(), f.readInt(), f.readInt(), f.readInt(),
                            f.readInt(), f.readUtf());
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(Action p, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                // The instanceof guard means a payload whose context player is not a server player
                // is dropped without effect.
                if (ctx.player() instanceof ServerPlayer sp) {
                    WaypointService.handle(sp, p);
                }
            });
        }
    }

    private WaypointPayloads() {
    }
}
