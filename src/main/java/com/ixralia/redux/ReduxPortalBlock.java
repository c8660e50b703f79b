/*
 * Veil block hooked into the vanilla Portal mechanism. entityInside marks an eligible server
 * player as inside, the game counts getPortalTransitionTime ticks, then calls
 * getPortalDestination, which hands off to ReduxPortals.destination. Players failing
 * ReduxPortals.mayUse are never marked, so they stand in the veil without travelling and get a
 * periodic locked notice. updateShape turns the veil to air whenever an in-plane neighbour is
 * neither veil nor frame, so losing one frame block removes veil after veil. AXIS decides both the
 * thin outline shape and which neighbours count as in-plane.
 */
package com.ixralia.redux;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * El velo del portal a Redux. Se atraviesa como el del Nether: tras un rato dentro, lleva al
 * otro lado ({@link ReduxPortals#destination}), que construye o reutiliza el portal enlazado.
 * Solo cruza quien ya tiene la misión de la llave ({@link ReduxPortals#mayUse}). No es sólido,
 * no suelta nada y se deshace en cuanto falta una pieza del marco.
 */
public class ReduxPortalBlock extends Block implements Portal {

    public static final MapCodec<ReduxPortalBlock> CODEC = simpleCodec(ReduxPortalBlock::new);
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    /**
     * An X-axis veil spans the full block along x and is 4 pixels thick, from z 6 to 10; the
     * Z-axis shape is the same turned a quarter.
     */
    private static final VoxelShape X_AXIS_SHAPE = Block.box(0, 0, 6, 16, 16, 10);
    private static final VoxelShape Z_AXIS_SHAPE = Block.box(6, 0, 0, 10, 16, 16);
    /** Ticks dentro del portal antes del viaje (supervivencia). */
    private static final int TRANSIT_TICKS = 80;

    public ReduxPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // AXIS must also be added in createBlockStateDefinition, or setting it here fails.
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(AXIS) == Direction.Axis.Z ? Z_AXIS_SHAPE : X_AXIS_SHAPE;
    }

    /** En el plano del portal, cada vecino debe ser portal o marco; si no, el velo se deshace. */
    @Override
    protected BlockState updateShape(BlockState state, Direction facing, BlockState facingState, LevelAccessor level,
                                     BlockPos pos, BlockPos facingPos) {
        Direction.Axis along = facing.getAxis();
        // Example: for an X-axis veil, the neighbours above, below, east and west are in-plane,
        // while changes to the north or south touch only the flat faces and never break it.
        boolean inPlane = along == Direction.Axis.Y || along == state.getValue(AXIS);
        if (inPlane && !facingState.is(this) && !facingState.is(ReduxBlocks.FRAME.get())) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, facing, facingState, level, pos, facingPos);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Non-players and entities that canUsePortal(false) rejects are ignored.
        if (!(entity instanceof ServerPlayer player) || !entity.canUsePortal(false)) return;
        if (!ReduxPortals.mayUse(player)) {
            // entityInside runs every tick while the player overlaps the veil, so the modulo
            // limits the locked message to once every 40 ticks.
            if (level.getGameTime() % 40 == 0) {
                player.displayClientMessage(Component.translatable("ixralia.redux.locked")
                        .withStyle(ChatFormatting.LIGHT_PURPLE), true);
            }
            // Returning before setAsInsidePortal keeps the portal timer from ever starting for a
            // locked player.
            return;
        }
        // This has to be repeated every tick for the player's portal timer to keep running toward
        // getPortalTransitionTime.
        entity.setAsInsidePortal(this, pos);
    }

    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        // Invulnerable players travel after 1 tick, everyone else after 80 ticks, which is four
        // seconds.
        return entity instanceof ServerPlayer p && p.getAbilities().invulnerable ? 1 : TRANSIT_TICKS;
    }

    @Override
    public DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        return ReduxPortals.destination(level, entity, pos);
    }

    @Override
    public Portal.Transition getLocalTransition() {
        // CONFUSION gives the screen-warp effect while the player waits in the veil, as the Nether
        // portal does.
        return Portal.Transition.CONFUSION;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // There is a 1-in-100 chance per animation tick of an ambient sound, with pitch randomised
        // between 0.8 and 1.2.
        if (random.nextInt(100) == 0) {
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.PORTAL_AMBIENT,
                    SoundSource.BLOCKS, 0.5F, random.nextFloat() * 0.4F + 0.8F, false);
        }
        // Three reverse-portal particles appear at random points inside the block each animation
        // tick, each drifting upward at 0.05.
        for (int i = 0; i < 3; i++) {
            double x = pos.getX() + random.nextDouble();
            double y = pos.getY() + random.nextDouble();
            double z = pos.getZ() + random.nextDouble();
            level.addParticle(ParticleTypes.REVERSE_PORTAL, x, y, z, 0, 0.05, 0);
        }
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // An empty stack means pick-block yields nothing for the veil.
        return ItemStack.EMPTY;
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // A quarter turn swaps the X and Z axes; a half turn or no turn leaves the plane on the
        // same axis.
        return switch (rotation) {
            case COUNTERCLOCKWISE_90, CLOCKWISE_90 -> state.setValue(AXIS,
                    state.getValue(AXIS) == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
            default -> state;
        };
    }
}
