// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.LocalPlayer (plain host stand-in for this build, not the real library).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;

// The client-side player mirror; its game mode is the one Minecraft.gameMode reports.
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.connection = connection;
    }

    private GameType mode() {
        var gm = Minecraft.getInstance().gameMode;
        return gm == null ? GameType.SURVIVAL : gm.getPlayerMode();
    }

    @Override
    public boolean isSpectator() { return mode() == GameType.SPECTATOR; }

    @Override
    public boolean isCreative() { return mode() == GameType.CREATIVE; }
}
