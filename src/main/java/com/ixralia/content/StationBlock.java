/*
 * Serves as the block for every station kind, told apart by a string id that looks up its
 * definition and recipes. It creates the StationBE, ticks it only on the server, and routes player
 * clicks by the station's action. Sharpen stations refill a modular tool's sharpness and trap
 * stations take bait. Other stations take ingredients or are worked with a hammer, and empty-hand
 * clicks collect catches, return items, show status or work by hand. Replacing the block with a
 * different one drops everything it held.
 */
package com.ixralia.content;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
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

public class StationBlock extends BaseEntityBlock {
    public static final MapCodec<StationBlock> CODEC = simpleCodec(p -> new StationBlock(p, "unknown"));

    /**
     * Key into Content.STATIONS and the recipe table; StationBE reads it through its block.
     */
    public final String stationId;

    public StationBlock(BlockBehaviour.Properties properties, String stationId) {
        super(properties);
        this.stationId = stationId;
    }

    public Content.StationDef def() {
        return Content.STATIONS.get(stationId);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StationBE(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker on the client, so progress and trap rolls run only on the server.
        return level.isClientSide ? null : createTickerHelper(type, Content.STATION_BE.get(),
                (lvl, blockPos, blockState, be) -> StationBE.serverTick(lvl, blockPos, blockState, be));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof StationBE be)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (level.isClientSide) {
            // The client answers with the same checks as the server so the hand swings; item moves
            // happen in the server branch below.
            return be.wants(stack, def()) || def().action().equals("sharpen")
                    || (def().action().equals("trap") && stack.getItem() instanceof com.ixralia.fishing.BaitItem)
                    ? ItemInteractionResult.SUCCESS
                    : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (def().action().equals("sharpen")) {
            // Sharpening sets SHARPNESS to 100 and costs the tool one durability point; other
            // items fall through to the default interaction.
            if (stack.getItem() instanceof com.ixralia.tool.ModularTool) {
                stack.set(com.ixralia.loot.ModComponents.SHARPNESS.get(), 100);
                stack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
                level.playSound(null, pos, SoundEvents.GRINDSTONE_USE, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.1f);
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable("ixralia.sharpness.done"), true);
                return ItemInteractionResult.SUCCESS;
            }
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (def().action().equals("trap")) {
            if (stack.getItem() instanceof com.ixralia.fishing.BaitItem) {
                be.addBait(stack, player);
                return ItemInteractionResult.SUCCESS;
            }
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Read before the insert, so it reflects the recipe matched before this click.
        String tool = be.toolNeeded();
        // Inserting comes first, so an item a recipe still needs goes in even if it could also
        // work the station.
        if (be.wants(stack, def())) {
            be.insert(stack, player);
            return ItemInteractionResult.SUCCESS;
        }
        // A hammer works hammer stations, or any station whose matched recipe names a tool.
        if ((def().action().equals("hammer") || tool != null) && Content.isHammer(stack)) {
            be.work(player, stack, hand);
            return ItemInteractionResult.SUCCESS;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (level.getBlockEntity(pos) instanceof StationBE be) {
            // Trap stations always collect; on other stations, sneaking returns the items, timed,
            // hammer and sharpen stations only show status, and the rest are worked by hand.
            if (def().action().equals("trap")) {
                be.collect(player);
            } else if (player.isShiftKeyDown()) {
                be.giveBack(player);
            } else if (def().action().equals("timed") || def().action().equals("hammer")
                    || def().action().equals("sharpen")) {
                be.status(player);
            } else {
                // An empty stack means work applies no durability damage.
                be.work(player, ItemStack.EMPTY, InteractionHand.MAIN_HAND);
            }
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only when the block becomes a different block, so a state change of the same
        // station keeps its contents.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof StationBE be) {
            be.dropAll(level, pos);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
