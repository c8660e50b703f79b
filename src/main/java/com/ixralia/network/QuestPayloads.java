/*
 * Quest networking: the server replaces the client's quest log with Sync. The client sends Action
 * to track or abandon a quest, and Book for actions taken in the quest book. Sync reuses the
 * QuestLog stream codec, while Action and Book use composite codecs. The server handlers run on
 * the main thread and hand off to QuestService; tracking is the one case edited here directly.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.quest.Quest;
import com.ixralia.quest.QuestLog;
import com.ixralia.quest.QuestService;
import com.ixralia.quest.Quests;
import com.ixralia.rpg.ModAttachments;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Payload del Sistema Quest: snapshot del log S→C, azioni (traccia/abbandona) e azioni dal
 * Libro delle Missioni C→S.
 */
public final class QuestPayloads {

    private QuestPayloads() {}

    /** S→C: il log delle missioni del player → {@code ModAttachments.QUESTS}. */
    public record Sync(QuestLog log) implements CustomPacketPayload {

        public static final Type<Sync> TYPE = new Type<>(Ixralia.id("quest_sync"));

        /**
         * The codec only wraps and unwraps the log, so the wire format is whatever
         * QuestLog.STREAM_CODEC writes.
         */
        public static final StreamCodec<ByteBuf, Sync> STREAM_CODEC =
                QuestLog.STREAM_CODEC.map(Sync::new, Sync::log);

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Sync p, IPayloadContext ctx) {
            // The whole attachment is replaced with the received log rather than merged.
            ctx.player().setData(ModAttachments.QUESTS, p.log());
        }
    }

    /** C→S: traccia ({@code abandon=false}) o abbandona ({@code true}) una missione. */
    public record Action(boolean abandon, String questId) implements CustomPacketPayload {

        public static final Type<Action> TYPE = new Type<>(Ixralia.id("quest_action"));

        public static final StreamCodec<ByteBuf, Action> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, Action::abandon,
                ByteBufCodecs.STRING_UTF8, Action::questId,
                Action::new);

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Action p, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (!(ctx.player() instanceof ServerPlayer sp)) return;
                // Abandon goes entirely through QuestService. Tracking edits the log here and then
                // pushes it back.
                if (p.abandon()) QuestService.abandon(sp, p.questId());
                else {
                    QuestService.log(sp).track(p.questId()); // traccia
                    // Without this call the client keeps its old log after tracking, because
                    // nothing else in this handler sends it.
                    QuestService.sync(sp);
                }
            });
        }
    }

    /**
     * C→S: azioni del Libro delle Missioni sulla missione aperta. {@code op} ∈ {@code accept},
     * {@code turnin}, {@code read} e {@code share}. Server-authoritative.
     */
    public record Book(String op, String questId) implements CustomPacketPayload {

        public static final Type<Book> TYPE = new Type<>(Ixralia.id("quest_book"));

        public static final StreamCodec<ByteBuf, Book> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Book::op,
                ByteBufCodecs.STRING_UTF8, Book::questId,
                Book::new);

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(Book p, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (!(ctx.player() instanceof ServerPlayer sp)) return;
                // The quest id is resolved first; an unknown id ends the handler before any op is
                // dispatched.
                Quest q = Quests.get(p.questId());
                if (q == null) return;
                // Every op receives the resolved Quest, not the raw id string.
                switch (p.op()) {
                    case "accept" -> QuestService.acceptFromBook(sp, q);
                    case "turnin" -> QuestService.turnInFromBook(sp, q);
                    case "read" -> QuestService.read(sp, q);
                    case "share" -> QuestService.share(sp, q);
                    default -> { /* azione non riconosciuta: ignora */ }
                }
            });
        }
    }
}
