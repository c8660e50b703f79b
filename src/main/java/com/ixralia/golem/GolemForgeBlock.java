/*
 * Workstation block that opens a golem menu when used with an empty hand. The server builds the
 * menu through getMenuProvider and passes it a level access bound to this position, which the menu
 * can use to check that the block is still present. The client only reports success.
 */
package com.ixralia.golem;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * La forja de golems: al usarla abre el {@link GolemMenu} (calabaza, seis bloques y núcleo),
 * atado a esta posición para que el menú se cierre si la forja desaparece.
 */
public class GolemForgeBlock extends Block {
    public static final MapCodec<GolemForgeBlock> CODEC = simpleCodec(GolemForgeBlock::new);
    private static final Component TITLE = Component.translatable("block.ixralia.golem_forge");

    public GolemForgeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client opens nothing here and waits for the server to send the menu.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // state.getMenuProvider routes back to this block's getMenuProvider below.
        player.openMenu(state.getMenuProvider(level, pos));
        return InteractionResult.CONSUME;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Each call creates a fresh menu from the window id and player inventory, titled with the
        // translated block name.
        return new SimpleMenuProvider((id, inv, p) -> new GolemMenu(id, inv, ContainerLevelAccess.create(level, pos)), TITLE);
    }
}
