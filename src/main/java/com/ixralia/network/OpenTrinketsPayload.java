/*
 * Client-to-server request with no data that makes the server open the sender's trinket menu. The
 * unit codec writes nothing and always decodes to the same empty instance. The handler checks the
 * sender, then builds the menu on the server side.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.trinket.TrinketMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C→S: il client chiede di aprire il proprio inventario trinket. Host-authoritative:
 *  il server apre il menu server-side. */
public record OpenTrinketsPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenTrinketsPayload> TYPE =
            new CustomPacketPayload.Type<>(Ixralia.id("open_trinkets"));

    public static final StreamCodec<ByteBuf, OpenTrinketsPayload> STREAM_CODEC =
            StreamCodec.unit(new OpenTrinketsPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(OpenTrinketsPayload payload, IPayloadContext context) {
        // Only a living, non-spectating server player gets the menu; any other sender is dropped
        // silently.
        if (!(context.player() instanceof ServerPlayer sp) || !sp.isAlive() || sp.isSpectator()) return;
        // The factory reads the trinket attachment from the player that openMenu passes to it.
        sp.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new TrinketMenu(id, inv, p.getData(ModAttachments.TRINKETS.get())),
                Component.translatable("ixralia.trinkets.title")));
    }
}
