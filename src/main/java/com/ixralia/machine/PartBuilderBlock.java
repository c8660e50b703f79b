/*
 * Plain block with no block entity and no inventory that opens a PartBuilderMenu. The menu
 * receives a ContainerLevelAccess for this position, which it uses for the distance check, the
 * take sound and handing the input back on close.
 */
package com.ixralia.machine;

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

/** Mesa del fabricador de partes: sin inventario propio, abre el {@link PartBuilderMenu}. */
public class PartBuilderBlock extends Block {
    public static final MapCodec<PartBuilderBlock> CODEC = simpleCodec(PartBuilderBlock::new);
    /**
     * One shared title for every menu this block opens.
     */
    private static final Component TITLE = Component.translatable("block.ixralia.part_builder");

    public PartBuilderBlock(BlockBehaviour.Properties p) {
        super(p);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the server opens the menu through getMenuProvider
        // below.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        player.openMenu(state.getMenuProvider(level, pos));
        return InteractionResult.CONSUME;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Each opening builds a fresh menu, so any items exist only inside that menu.
        return new SimpleMenuProvider((id, inv, p) -> new PartBuilderMenu(id, inv, ContainerLevelAccess.create(level, pos)), TITLE);
    }
}
