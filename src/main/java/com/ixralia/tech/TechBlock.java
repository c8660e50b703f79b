/*
 * Machine block whose work is done by a TechBE block entity, ticked on the server through
 * TechBE.serverTick; the block itself handles orientation, interaction and cleanup. def, the
 * device definition, decides which way a placed machine faces, whether use opens a menu, and
 * whether a sneaking use collects stored experience. ACTIVE and FACING are block-state properties.
 * When the block is replaced by a different block, the entity's container contents are dropped.
 */
package com.ixralia.tech;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Bloque genérico de máquina: guarda un {@link TechBE} que hace todo el trabajo (su tipo lo dicta
 * la definición del roster). Encendido muestra ACTIVE; FACING es la cara de trabajo de
 * rompedores y colocadores. Al usarlo abre su {@link TechMenu}.
 */
public class TechBlock extends BaseEntityBlock {
    /**
     * Blocks decoded through this codec carry a null definition.
     */
    public static final MapCodec<TechBlock> CODEC = simpleCodec(p -> new TechBlock(p, null));
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public final Tech.DeviceDef def;

    public TechBlock(BlockBehaviour.Properties p, Tech.DeviceDef def) {
        super(p);
        this.def = def;
        // A new machine starts inactive and facing north.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE, FACING);
    }

    /** El frente mira al jugador; rompedor y colocador trabajan hacia donde mira el jugador. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction look = ctx.getHorizontalDirection();
        // Example: a player looking north places a breaker or placer facing north, toward the
        // block in front, while any other device faces south, back toward the player.
        boolean worksAhead = def != null && (def.behavior().equals("breaker") || def.behavior().equals("placer"));
        return defaultBlockState().setValue(FACING, worksAhead ? look : look.getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation only turns FACING; ACTIVE is kept.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TechBE(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no client ticker, and createTickerHelper gives none when the type isn't
        // TECH_BE.
        return level.isClientSide ? null : createTickerHelper(type, Tech.TECH_BE.get(), TechBE::serverTick);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Abre la máquina; con shift, el banco de experiencia entrega lo acumulado. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // PASS when there is no TechBE lets other handling go ahead.
        if (!(level.getBlockEntity(pos) instanceof TechBE be)) return InteractionResult.PASS;
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // On a sneaking use of an xp device, the player receives whatever takeXp returns, with a
        // sound only when that is positive; CONSUME is returned either way, so the menu never
        // opens on a sneak.
        if (player.isShiftKeyDown() && def.behavior().equals("xp")) {
            int xp = be.takeXp();
            if (xp > 0) {
                player.giveExperiencePoints(xp);
                level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.8f, 1.0f);
            }
            return InteractionResult.CONSUME;
        }
        if (def.hasMenu() && player instanceof ServerPlayer sp) {
            // The block position is written into the open-menu buffer so the client can tie its
            // menu to this block.
            sp.openMenu(be, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only a change to a different block drops the contents; a state change on the same block,
        // such as toggling ACTIVE, keeps them.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof TechBE be) {
                Containers.dropContents(level, pos, be);
                // Neighbours reading an output signal from this position are told it changed.
                level.updateNeighbourForOutputSignal(pos, this);
            }
        }
        // super runs last so the block entity is still present while its contents are dropped.
        super.onRemove(state, level, pos, newState, moved);
    }
}
