// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

// In-process delivery: each payload is encoded with its registered StreamCodec into a netty buffer, decoded, and handed
// to the handler of the other side. There is one client: the host sets clientPlayer to the ServerPlayer it is connected as.
public final class PacketDistributor {
    // Host hook: the server-side player of the in-process client (sender of sendToServer); null = no client connected.
    public static Supplier<ServerPlayer> clientPlayer = () -> null;
    // Host hook: the client-side player that receives client-bound payloads.
    public static Supplier<Player> localPlayer = () -> Minecraft.getInstance().player;

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = clientPlayer.get();
        if (sender == null) return;
        deliver(payload, true, sender, sender.registryAccess());
        for (CustomPacketPayload p : payloads) deliver(p, true, sender, sender.registryAccess());
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toClient(player, payload);
        for (CustomPacketPayload p : payloads) toClient(player, p);
    }

    /**
     * Only the one in-process client player can receive, so other ServerPlayers in the level get
     * nothing.
     */
    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer p = clientPlayer.get();
        if (p != null && p.level() == level) sendToPlayer(p, payload, payloads);
    }

    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z, double radius,
            CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer p = clientPlayer.get();
        if (p != null && p != excluded && p.level() == level && p.distanceToSqr(x, y, z) < radius * radius) sendToPlayer(p, payload, payloads);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer p = clientPlayer.get();
        if (p != null) sendToPlayer(p, payload, payloads);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer p = clientPlayer.get();
        if (p != null && p != entity && p.level() == entity.level()) sendToPlayer(p, payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer p = clientPlayer.get();
        if (p != null && p.level() == entity.level()) sendToPlayer(p, payload, payloads);
    }

    /**
     * Every client player in the dimension receives the payload, not only those tracking the chunk
     * as in NeoForge.
     */
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunkPos, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendToPlayersInDimension(level, payload, payloads);
    }

    private static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        // Only the in-process client's player has a client to run the handler; others still get the payload encoded.
        Player receiver = player == clientPlayer.get() ? localPlayer.get() : null;
        deliver(payload, false, receiver, player.registryAccess());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, @Nullable Player receiver, RegistryAccess access) {
        NetworkRegistry.Registration<T> reg = (NetworkRegistry.Registration<T>) NetworkRegistry.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        if (toServer ? !reg.toServer() : !reg.toClient())
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the " + (toServer ? "server" : "client"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        T decoded;
        try {
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec = reg.codec();
            codec.encode(buf, payload);
            decoded = codec.decode(buf);
            if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        } finally {
            buf.release();
        }
        // The handler runs on the calling thread before the send method returns, unlike NeoForge,
        // where the payload arrives later over the network.
        if (receiver != null) reg.handler().handle(decoded, new Context(receiver, toServer));
    }

    private record Context(Player player, boolean serverSide) implements IPayloadContext {
        @Override public void reply(CustomPacketPayload payload) {
            if (serverSide) sendToPlayer((ServerPlayer) player, payload);
            else sendToServer(payload);
        }
    }
}
