// Stand-in for Minecraft 1.21.1's net.minecraft.server.players.PlayerList (plain host stand-in for this build, not the real library).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final java.util.Set<UUID> ops = new java.util.HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** Host login: adds the player to the list and to its level (the host posts PlayerLoggedInEvent). */
    public void placeNewPlayer(ServerPlayer player) {
        // as the real server does: a login with a profile already online disconnects the older player
        for (ServerPlayer old : new ArrayList<>(players)) if (old.getUUID().equals(player.getUUID())) remove(old);
        players.add(player);
        server.getProfileCache().add(player.getGameProfile());
        player.serverLevel().addFreshEntity(player);
    }

    /**
     * Respawn after death: a new ServerPlayer with the same profile takes the old one's place at the overworld's spawn,
     * keeping its permissions and the attachments copied on death; posts PlayerEvent.Clone, then PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer old) {
        net.minecraft.server.level.ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile());
        for (int l = 4; l > 0; l--) if (old.hasPermissions(l)) { fresh.setPermissionLevel(l); break; }
        net.neoforged.neoforge.attachment.AttachmentHolder.copyAttachments(old, fresh, true, server.registryAccess());
        fresh.moveTo(0.5, level.getSeaLevel(), 0.5);
        old.serverLevel().takeEntity(old);
        players.set(players.indexOf(old), fresh);
        level.addFreshEntity(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    public void op(GameProfile profile) { ops.add(profile.getId()); }

    public void deop(GameProfile profile) { ops.remove(profile.getId()); }

    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }

    /** Logout: posts PlayerLoggedOutEvent and takes the player out of its level. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().takeEntity(player);
        players.remove(player);
    }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    public int getPlayerCount() { return players.size(); }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }
}
