package com.ixralia.colony;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired server-side when a player founds a colony. Cancellable.
 */
public class ColonyFoundEvent extends Event implements ICancellableEvent {

    private final ServerPlayer player;
    private final ServerLevel level;
    private final BlockPos pos;
    private final boolean creative;

    /**
     * @param player   the founding player
     * @param level    the server level
     * @param pos      the placement position
     * @param creative whether founding is in creative mode
     */
    public ColonyFoundEvent(ServerPlayer player, ServerLevel level, BlockPos pos, boolean creative) {
        // Every field is final, so a listener can read who founds a colony and where, but its only
        // way to act is to cancel.
        this.player = player;
        this.level = level;
        this.pos = pos;
        this.creative = creative;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public boolean isCreative() {
        return creative;
    }
}
