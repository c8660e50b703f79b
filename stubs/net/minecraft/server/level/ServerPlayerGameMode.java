// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerPlayerGameMode (plain host stand-in for this build, not the real library).
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Keeps one player's game mode and sets its abilities when the mode changes, then breaks blocks
 * and handles right-clicks for that player, posting NeoForge events on the way.
 */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    @Nullable private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    @Nullable
    public GameType getPreviousGameModeForPlayer() { return previousGameModeForPlayer; }

    public boolean isSurvival() { return gameModeForPlayer == GameType.SURVIVAL || gameModeForPlayer == GameType.ADVENTURE; }

    public boolean isCreative() { return gameModeForPlayer == GameType.CREATIVE; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        previousGameModeForPlayer = gameModeForPlayer;
        gameModeForPlayer = type;
        Abilities a = player.getAbilities();
        boolean creative = type == GameType.CREATIVE, spectator = type == GameType.SPECTATOR;
        a.mayfly = creative || spectator;
        a.instabuild = creative;
        a.invulnerable = creative || spectator;
        a.flying = spectator || creative && a.flying;
        a.mayBuild = type != GameType.ADVENTURE && !spectator;
        player.onUpdateAbilities();
        return true;
    }

    // Breaks the block as the player: BreakEvent, removal, drops in survival, tool wear.
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        // Unlike the game, this stub does not refuse breaking in adventure or spectator mode
        // before posting BreakEvent.
        if (state.isAir()) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        state = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean creative = isCreative();
        ItemStack tool = player.getMainHandItem();
        boolean drops = !creative && (!state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state));
        boolean removed = level.destroyBlock(pos, drops);
        if (removed && !creative && !tool.isEmpty()) tool.mineBlock(level, state, pos, player);
        return removed;
    }

    // Right-click on a block: RightClickBlock (a cancel decides), the block with the item, the block itself
    // (unless sneaking with something in hand), then the item on the block.
    public net.minecraft.world.InteractionResult useItemOn(ServerPlayer player, net.minecraft.world.level.Level level, ItemStack stack,
                                                           net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        BlockState state = level.getBlockState(pos);
        boolean skipBlock = player.isShiftKeyDown() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!skipBlock) {
            net.minecraft.world.ItemInteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == net.minecraft.world.InteractionHand.MAIN_HAND) {
                net.minecraft.world.InteractionResult used = state.useWithoutItem(level, player, hit);
                if (used.consumesAction()) return used;
            }
        }
        if (stack.isEmpty()) return net.minecraft.world.InteractionResult.PASS;
        return stack.useOn(new net.minecraft.world.item.context.UseOnContext(player, hand, hit));
    }
}
