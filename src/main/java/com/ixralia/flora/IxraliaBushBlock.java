/*
 * Berry bush whose age runs from 0 to 3. Random ticks advance the age while it is below 3. A
 * right-click at age 2 or 3 drops berries and resets the bush to age 1, and breaking it at age 2
 * or 3 drops berries as well. Living entities inside are slowed, and a thorny bush also hurts them
 * when they move sideways. The berry comes from a deferred item resolved on use, with sweet
 * berries as the fallback when none is given.
 */
package com.ixralia.flora;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Arbusto de bayas del roster (como el de bayas dulces): madura en cuatro fases y, desde la fase 2,
 * el clic derecho suelta sus bayas y lo deja en la fase 1. La baya es también el ítem que lo planta.
 * Con espinas frena y pincha a quien lo atraviesa. Reutilizado por todos los arbustos.
 */
public class IxraliaBushBlock extends BushBlock {

    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;
    /**
     * Age 0 shape: 10x10 pixels wide and 8 pixels tall.
     */
    private static final VoxelShape SAPLING_SHAPE = Block.box(3, 0, 3, 13, 8, 13);
    /**
     * Ages 1 and 2 use a near-full-block shape; age 3 falls through to the inherited shape.
     */
    private static final VoxelShape MID_SHAPE = Block.box(1, 0, 1, 15, 16, 15);

    private final DeferredItem<Item> berry;
    private final boolean thorny;

    public IxraliaBushBlock(BlockBehaviour.Properties properties, DeferredItem<Item> berry, boolean thorny) {
        super(properties);
        this.berry = berry;
        this.thorny = thorny;
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    /** Codec del propio tipo; la baya por defecto es la baya dulce. */
    @Override
    protected com.mojang.serialization.MapCodec<? extends BushBlock> codec() {
        // A block rebuilt from the codec has no berry and no thorns, so berryItem falls back to
        // sweet berries.
        return simpleCodec(p -> new IxraliaBushBlock(p, null, false));
    }

    private Item berryItem() {
        return berry != null ? berry.get() : Items.SWEET_BERRIES;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return new ItemStack(berryItem());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(AGE) == 0 ? SAPLING_SHAPE : state.getValue(AGE) < 3 ? MID_SHAPE : super.getShape(state, level, pos, context);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // Random ticks stop at age 3, since there is no later stage.
        return state.getValue(AGE) < 3;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(AGE);
        // Each random tick has a 1 in 5 chance to grow, and only when the block above has a raw
        // brightness of at least 9.
        if (age < 3 && random.nextInt(5) == 0 && level.getRawBrightness(pos.above(), 0) >= 9) {
            // Flag 2 sends the new state to clients without notifying neighbouring blocks.
            level.setBlock(pos, state.setValue(AGE, age + 1), 2);
        }
    }

    /** Todo lo que lo cruza va más lento; si tiene espinas, además se pincha al moverse. */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Non-living entities such as dropped items pass through unaffected.
        if (!(entity instanceof LivingEntity)) {
            return;
        }
        // Movement is slowed to 0.8 horizontally and 0.75 vertically.
        entity.makeStuckInBlock(state, new Vec3(0.8, 0.75, 0.8));
        // Damage is applied only on the server, only past age 0, and only when the entity has
        // moved in x or z since last tick.
        if (thorny && !level.isClientSide && state.getValue(AGE) > 0
                && (entity.xOld != entity.getX() || entity.zOld != entity.getZ())) {
            double dx = Math.abs(entity.getX() - entity.xOld);
            double dz = Math.abs(entity.getZ() - entity.zOld);
            // The 0.003 threshold ignores tiny position changes, so standing still does no damage.
            if (dx >= 0.003 || dz >= 0.003) {
                entity.hurt(level.damageSources().sweetBerryBush(), 1.0f);
            }
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        int age = state.getValue(AGE);
        // Ages 0 and 1 have no berries; PASS lets the interaction continue to other handlers.
        if (age < 2) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // nextInt(2) adds 0 or 1, so age 2 yields 1-2 berries and age 3 yields 2-3.
            int count = 1 + level.random.nextInt(2) + (age == 3 ? 1 : 0);
            popResource(level, pos, new ItemStack(berryItem(), count));
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS,
                    1.0f, 0.8f + level.random.nextFloat() * 0.4f);
            // Resets to age 1, not 0, so the bush regrows from the middle stage.
            level.setBlock(pos, state.setValue(AGE, 1), 2);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Roto suelta las bayas que tenga (ninguna antes de la fase 2). */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = new ArrayList<>();
        int age = state.getValue(AGE);
        if (age >= 2) {
            // Uses the same amounts as harvesting (1-2 at age 2, 2-3 at age 3); the returned list
            // holds only berries.
            drops.add(new ItemStack(berryItem(), age == 3 ? 2 + params.getLevel().random.nextInt(2) : 1 + params.getLevel().random.nextInt(2)));
        }
        return drops;
    }
}
