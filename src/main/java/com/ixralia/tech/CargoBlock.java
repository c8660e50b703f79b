/*
 * Defines the cargo node block, whose DeviceDef behaviour string decides its role: only a manager
 * gets a server ticker that runs the network pass, and the other nodes are set up by the player.
 * Using a non-manager with an item sets its filter. Sneaking with an empty hand clears the filter,
 * and a plain empty-handed use steps the channel. Using a manager reports the input and output
 * counts from its last pass.
 */
package com.ixralia.tech;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CargoBlock extends BaseEntityBlock {
    public static final MapCodec<CargoBlock> CODEC = simpleCodec(p -> new CargoBlock(p, null));
    public final Tech.DeviceDef def;

    public CargoBlock(BlockBehaviour.Properties p, Tech.DeviceDef def) {
        super(p);
        this.def = def;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CargoBE(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns null on the client and for any behaviour other than manager, so input and output
        // nodes never tick; createTickerHelper also gives null when the type is not CARGO_BE.
        return level.isClientSide || !def.behavior().equals("manager") ? null
            : createTickerHelper(type, Tech.CARGO_BE.get(), (l, p, s, be) -> CargoBE.serverTick(l, p, s, (CargoBE) be));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Clicking a non-manager node with a stack sets a one-item copy of it as the node's filter.
     */

    @Override
    protected ItemInteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // Managers and empty hands fall through to useWithoutItem, so a manager still reports its
        // counts when clicked with an item.
        if (held.isEmpty() || def.behavior().equals("manager")) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!(level.getBlockEntity(pos) instanceof CargoBE be)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Only the server changes state and sends the action-bar message; the client just reports
        // success.
        if (!level.isClientSide) {
            // Stores a one-item copy, so the held stack is left untouched.
            be.setFilter(held.copyWithCount(1));
            player.displayClientMessage(Component.translatable("ixralia.tech.filter", held.getHoverName()), true);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof CargoBE be)) return InteractionResult.PASS;
        // Returning early on the client makes each change and message happen once, on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (def.behavior().equals("manager")) {
            player.displayClientMessage(Component.translatable("ixralia.tech.multimeter.network", be.lastInputs, be.lastOutputs), true);
        } else if (player.isShiftKeyDown()) {
            be.setFilter(ItemStack.EMPTY);
            player.displayClientMessage(Component.translatable("ixralia.tech.no_filter"), true);
        } else {
            be.nextChannel();
            // Channels are stored as 0 to 15 but shown as 1 to 16, so stepping from 15 displays 1.
            player.displayClientMessage(Component.translatable("ixralia.tech.channel", be.channel + 1).append(" · ")
                .append(be.filter().isEmpty() ? Component.translatable("ixralia.tech.no_filter")
                    : Component.translatable("ixralia.tech.filter", be.filter().getHoverName())), true);
        }
        return InteractionResult.CONSUME;
    }
}
