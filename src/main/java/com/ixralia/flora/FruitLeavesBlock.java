package com.ixralia.flora;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Hoja de frutal: el fruto madura con ticks aleatorios y, al clic derecho con el fruto maduro, la hoja
 * lo suelta y vuelve a empezar. El fruto es un Supplier de Item resuelto al cosechar. Reutilizado por
 * todos los frutales del roster.
 */
public class FruitLeavesBlock extends LeavesBlock {

    /**
     * 0 to 2; 2 means the fruit is ripe and can be harvested.
     */
    public static final IntegerProperty AGE = BlockStateProperties.AGE_2;

    private final java.util.function.Supplier<net.minecraft.world.item.Item> fruit;

    public FruitLeavesBlock(BlockBehaviour.Properties properties, java.util.function.Supplier<net.minecraft.world.item.Item> fruit) {
        super(properties);
        this.fruit = fruit;
        registerDefaultState(defaultBlockState().setValue(AGE, 0));
    }

    /** Codec del propio tipo; el fruto por defecto es la manzana. */
    @Override
    public com.mojang.serialization.MapCodec<? extends LeavesBlock> codec() {
        // A block rebuilt through this codec drops apples, not the roster fruit.
        return simpleCodec(p -> new FruitLeavesBlock(p, () -> net.minecraft.world.item.Items.APPLE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Keeps the vanilla leaf properties (distance, persistent, waterlogged) alongside AGE.
        super.createBlockStateDefinition(builder);
        builder.add(AGE);
    }

    /** Tickea si decae como hoja normal o si el fruto aún no ha madurado. */
    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return super.isRandomlyTicking(state) || state.getValue(AGE) < 2;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Decaying leaves only follow the vanilla decay path and stop ripening.
        if (decaying(state)) {
            super.randomTick(state, level, pos, random);
            return;
        }
        // Each step has a 1-in-30 chance per random tick, and two steps are needed to ripen.
        if (state.getValue(AGE) < 2 && random.nextInt(30) == 0) {
            // Flag 2 notifies clients without updating neighbours.
            level.setBlock(pos, state.setValue(AGE, state.getValue(AGE) + 1), 2);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // PASS lets unripe leaves fall through to other interactions.
        if (state.getValue(AGE) < 2) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // 25% chance of two fruits, otherwise one.
            int count = level.random.nextInt(4) == 0 ? 2 : 1;
            // Drops on the clicked face's side.
            popResource(level, pos.relative(hit.getDirection()), new ItemStack(fruit.get(), count));
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS,
                    1.0f, 0.8f + level.random.nextFloat() * 0.4f);
            // Only AGE resets; the leaf's decay properties stay as they were.
            level.setBlock(pos, state.setValue(AGE, 0), 2);
        }
        // The client reports success without changing anything; the server does the work.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
