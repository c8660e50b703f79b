/*
 * Runs the fishing minigame round trip and the catch log. Start sends a bite's species,
 * difficulty, rod tier and seed so the client can open the minigame. Result brings back success, a
 * performance score and a tick count, and hands them to FishingService.finish on the main server
 * thread. logOf turns a FishLog into Log's three parallel lists, which the client opens as the log
 * screen.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.client.ClientPayloadHandlers;
import com.ixralia.fishing.FishKind;
import com.ixralia.fishing.FishLog;
import com.ixralia.fishing.FishingService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Fishing minigame packets. */
public final class FishingPayloads {
    private FishingPayloads() {}

    /** Server -> client: open the screen with this bite's parameters. */
    public record Start(int species, int difficulty, int rodTier, long seed) implements CustomPacketPayload {
        public static final Type<Start> TYPE = new Type<>(Ixralia.id("fishing_start"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Start> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Start::species, ByteBufCodecs.VAR_INT, Start::difficulty,
                ByteBufCodecs.VAR_INT, Start::rodTier, ByteBufCodecs.VAR_LONG, Start::seed, Start::new);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Start p, IPayloadContext ctx) {
            // The screen is opened through enqueueWork so it happens on the client main thread.
            ctx.enqueueWork(() -> ClientPayloadHandlers.openFishing(p));
        }
    }

    /** Client -> server: the outcome of the minigame. */
    public record Result(boolean success, int performance, int ticks) implements CustomPacketPayload {
        public static final Type<Result> TYPE = new Type<>(Ixralia.id("fishing_result"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Result> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, Result::success, ByteBufCodecs.VAR_INT, Result::performance,
                ByteBufCodecs.VAR_INT, Result::ticks, Result::new);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Result p, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                // The player check runs inside the queued task, so FishingService.finish is called
                // on the main server thread and only for server players.
                if (ctx.player() instanceof ServerPlayer sp) FishingService.finish(sp, p.success, p.performance, p.ticks);
            });
        }
    }

    /** Server -> client: the caught-fish log as parallel lists (species index, count, best cm). */
    public record Log(List<Integer> species, List<Integer> counts, List<Integer> best) implements CustomPacketPayload {
        public static final Type<Log> TYPE = new Type<>(Ixralia.id("fishing_log"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Log> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    // The size of species is written once, then one (species, count, best) triple
                    // per index. counts and best must therefore have at least as many entries as
                    // species.
                    buf.writeVarInt(p.species.size());
                    for (int i = 0; i < p.species.size(); i++) {
                        buf.writeVarInt(p.species.get(i)); buf.writeVarInt(p.counts.get(i)); buf.writeVarInt(p.best.get(i));
                    }
                },
                buf -> {
                    var s = new ArrayList<Integer>(); var c = new ArrayList<Integer>(); var b = new ArrayList<Integer>();
                    // The decoder reads the count n and then n triples, so an empty log is a
                    // single zero and gives three empty lists.
                    for (int n = buf.readVarInt(); n > 0; n--) { s.add(buf.readVarInt()); c.add(buf.readVarInt()); b.add(buf.readVarInt()); }
                    return new Log(s, c, b);
                });

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
        public static void handle(Log p, IPayloadContext ctx) {
            ctx.enqueueWork(() -> ClientPayloadHandlers.openFishingLog(p));
        }
    }

    public static Log logOf(FishLog log) {
        List<Integer> s = new ArrayList<>(); List<Integer> c = new ArrayList<>(); List<Integer> b = new ArrayList<>();
        for (FishKind k : FishKind.values()) {
            // Entries are looked up by each kind's id and collected in FishKind.values() order.
            var e = log.get(k.id);
            // Only kinds caught at least once are included. Example: if only one kind has a count
            // of 3, each list holds one element. The kind's index, not its id, is sent as the
            // species number.
            if (e.count() > 0) { s.add(k.index); c.add(e.count()); b.add(e.bestCm()); }
        }
        return new Log(s, c, b);
    }
}
