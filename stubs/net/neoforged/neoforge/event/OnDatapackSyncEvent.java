// Stand-in for NeoForge's net.neoforged.neoforge.event.OnDatapackSyncEvent (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.event;

import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class OnDatapackSyncEvent extends net.neoforged.bus.api.Event {
    private final PlayerList playerList;
    @Nullable private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, @Nullable ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public PlayerList getPlayerList() { return playerList; }

    @Nullable public ServerPlayer getPlayer() { return player; }

    public Stream<ServerPlayer> getRelevantPlayers() { return player == null ? playerList.getPlayers().stream() : Stream.of(player); }
}
