// Stand-in for Minecraft 1.21.1's net.minecraft.server.network.ServerGamePacketListenerImpl (plain host stand-in for this build, not the real library).
package net.minecraft.server.network;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// The player's connection; the stand-in's client is in-process and accepts every payload channel.
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer player;
    @Nullable private Component disconnectReason;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return disconnectReason == null; }

    public boolean hasChannel(ResourceLocation id) { return disconnectReason == null; }

    public void teleport(double x, double y, double z, float yRot, float xRot) { player.moveTo(x, y, z, yRot, xRot); }

    public void disconnect(Component reason) { disconnectReason = reason; }

    public boolean isDisconnected() { return disconnectReason != null; }

    @Nullable
    public Component getDisconnectReason() { return disconnectReason; }
}
