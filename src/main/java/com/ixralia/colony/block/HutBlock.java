/*
 * Block that marks a colony building. It takes its facing from placement and keeps a small
 * container block entity that records the building type. On the server, using it finds the colony
 * and the building at this position and checks the player's permission, with creative players
 * exempt. Sneaking then opens the block's own container; otherwise the building's panel opens. The
 * stored type is saved under "Type" and names the container.
 */
package com.ixralia.colony.block;

import com.ixralia.colony.BuildingType;
import com.ixralia.colony.Colonies;
import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyManager;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Caseta de un edificio de la colonia: el núcleo que la obra nunca toca. Mira hacia
 * donde mira la puerta del edificio. Al usarla abre la ficha del edificio en el panel
 * de la colonia; con mayúsculas, su pequeño almacén.
 */
public class HutBlock extends BaseEntityBlock {
    public static final MapCodec<HutBlock> CODEC = simpleCodec(HutBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public HutBlock(Properties props) {
        super(props);
        // North is only the fallback facing; placement sets the real one.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Faces back toward the player: a player looking east places it facing west.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Entity(pos, state);
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents drop only when a different block replaces this one, so a change of state alone
        // keeps them. The drop must run before super, which takes the block entity away.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof Container container)
            Containers.dropContents(level, pos, container);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client only reports success; every lookup and menu runs on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl))
            return InteractionResult.CONSUME;
        Colony c = ColonyManager.get(sl).at(pos);
        Colony.Building b = c == null ? null : c.buildingAt(pos);
        // A null colony, or a colony with no building at this position, ends in the same message.
        if (b == null) {
            sp.sendSystemMessage(Component.translatable("ixralia.colony.no_colony"));
            return InteractionResult.CONSUME;
        }
        // Creative players get past the colony's permission check.
        if (!c.canUse(sp.getUUID()) && !sp.getAbilities().instabuild) {
            sp.displayClientMessage(Component.translatable("ixralia.colony.no_permission"), true);
            return InteractionResult.CONSUME;
        }
        // A sneaking player whose block entity is missing falls through to the building panel.
        if (sp.isShiftKeyDown() && level.getBlockEntity(pos) instanceof Entity be)
            sp.openMenu(be);
        else
            Colonies.openBuilding(sp, c, b);
        return InteractionResult.CONSUME;
    }

    /** El almacén de la caseta, con el tipo de edificio que la nombra. */
    public static class Entity extends ColonyContainerBE {
        /** Filas de una caseta; un almacén crece con su nivel. */
        public static final int ROWS = 3;
        /**
         * Stays null until setType or a load gives it a known id; getDefaultName then falls back
         * to the parent's name.
         */
        private BuildingType type;

        public Entity(BlockPos pos, BlockState state) {
            // Every hut starts with ROWS rows. On completion, BuildingEvents grows a storage
            // building to ROWS plus its level, for example 3 + 2 = 5 at level 2.
            super(ColonyBlocks.HUT_BE.get(), pos, state, ROWS);
        }

        public void setType(BuildingType type) {
            this.type = type;
            // Marks the entity dirty so the new type is saved.
            setChanged();
        }

        @Override
        protected Component getDefaultName() {
            return type == null ? super.getDefaultName() : type.displayName();
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            // An id that matches no building type leaves type null.
            type = BuildingType.byId(tag.getString("Type"));
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            // An unset type writes no key, so it loads back as null.
            if (type != null) tag.putString("Type", type.id);
        }
    }
}
