// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.MultiPlayerGameMode (plain host stand-in for this build, not the real library).
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

// In-process: a menu button click goes straight to the server player's open menu (by default the one the client plays as).
public class MultiPlayerGameMode {
    private Player serverPlayer;
    private GameType localPlayerMode = GameType.SURVIVAL;

    public GameType getPlayerMode() { return localPlayerMode; }

    public void setLocalMode(GameType mode) { this.localPlayerMode = mode; }

    // Host hook: the server-side player this client controls.
    public void setServerPlayer(Player serverPlayer) { this.serverPlayer = serverPlayer; }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Player serverPlayer = this.serverPlayer != null ? this.serverPlayer : net.neoforged.neoforge.network.PacketDistributor.clientPlayer.get();
        if (serverPlayer != null && serverPlayer.containerMenu.containerId == containerId) {
            serverPlayer.containerMenu.clickMenuButton(serverPlayer, buttonId);
            serverPlayer.containerMenu.broadcastChanges();
        }
    }
}
