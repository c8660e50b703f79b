/*
 * Crop with four growth stages that uses its own seed and product items, falling back to wheat
 * seeds and wheat when built without them. Growth runs through the parent crop's random tick,
 * which is repeated once more when the block below is fertile farmland. A mature crop can be
 * harvested in place with a right-click, which pops the product and resets the crop to stage 0. It
 * can also be broken, and then getDrops picks the items. SHAPE_BY_AGE and AGE must stay in step,
 * because the shape is looked up by the current age.
 */
package com.ixralia.flora;

import com.ixralia.husbandry.FertileFarmlandBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Cultivo del roster: cuatro fases (como la remolacha), se siembra con su ítem-semilla y rinde su
 * producto. Maduro, se cosecha con clic derecho (vuelve a la fase 0) o rompiéndolo. Sobre tierra
 * fértil ({@link FertileFarmlandBlock}) crece el doble de rápido. Reutilizado por todos los cultivos.
 */
public class IxraliaCropBlock extends CropBlock {

    /**
     * Ages run from 0 to 3 to match getMaxAge, and the parent crop reads the age through
     * getAgeProperty.
     */
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;
    /**
     * One box per age, indexed directly by age, rising 2 pixels per stage (2, 4, 6, 8 of 16); any
     * age outside 0..3 would index past the array.
     */
    private static final VoxelShape[] SHAPE_BY_AGE = {
        Block.box(0, 0, 0, 16, 2, 16), Block.box(0, 0, 0, 16, 4, 16),
        Block.box(0, 0, 0, 16, 6, 16), Block.box(0, 0, 0, 16, 8, 16)
    };

    /**
     * Either field may be null when the block is built by the codec, and the accessors below then
     * fall back to wheat items.
     */
    private final DeferredItem<Item> seeds;
    private final DeferredItem<Item> product;

    public IxraliaCropBlock(BlockBehaviour.Properties properties, DeferredItem<Item> seeds, DeferredItem<Item> product) {
        super(properties);
        this.seeds = seeds;
        this.product = product;
    }

    /** Codec del propio tipo; semillas y producto por defecto, los del trigo. */
    @Override
    public com.mojang.serialization.MapCodec<? extends CropBlock> codec() {
        // Blocks decoded here carry no seed or product, so they plant and drop wheat items.
        return simpleCodec(p -> new IxraliaCropBlock(p, null, null));
    }

    @Override
    protected IntegerProperty getAgeProperty() {
        return AGE;
    }

    @Override
    public int getMaxAge() {
        return 3;
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return seeds != null ? seeds.get() : net.minecraft.world.item.Items.WHEAT_SEEDS;
    }

    private Item productItem() {
        return product != null ? product.get() : net.minecraft.world.item.Items.WHEAT;
    }

    /** Se siembra en cualquier tierra de cultivo, también la fértil. */
    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // Any block whose class is FarmBlock or extends it is accepted as soil.
        return state.getBlock() instanceof FarmBlock;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE_BY_AGE[getAge(state)];
    }

    /** La tierra fértil da un segundo intento de crecer en cada tick aleatorio. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The normal growth roll always happens first, whatever the soil.
        super.randomTick(state, level, pos, random);
        if (level.getBlockState(pos.below()).getBlock() instanceof FertileFarmlandBlock) {
            // The state is read again because the first roll may have advanced the age, and
            // reusing the old state would grow from a stale stage. The second roll is skipped if
            // the position no longer holds this crop.
            BlockState now = level.getBlockState(pos);
            if (now.is(this)) super.randomTick(now, level, pos, random);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // An unripe crop returns PASS so the click falls through to normal handling.
        if (!isMaxAge(state)) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // nextInt(3) is 0 one time in three, so a harvest gives 1 item twice as often as 2.
            int count = 1 + (level.random.nextInt(3) == 0 ? 1 : 0);
            popResource(level, pos, new ItemStack(productItem(), count));
            level.playSound(null, pos, SoundEvents.CROP_BREAK, SoundSource.BLOCKS,
                    1.0f, 0.8f + level.random.nextFloat() * 0.4f);
            // The crop is replanted at stage 0 rather than removed. Flag 2 sends the change to
            // clients without a neighbour update.
            level.setBlock(pos, getStateForAge(0), 2);
        }
        // Both sides report success so the hand swings, while the items, sound and reset happen
        // only on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Maduro: producto y semillas; verde: solo recupera la semilla. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = new ArrayList<>();
        RandomSource random = params.getLevel().random;
        // A mature crop gives one or two product and one or two seeds, since nextInt(2) is 0 or 1.
        // An unripe crop gives back exactly one seed.
        if (isMaxAge(state)) {
            drops.add(new ItemStack(productItem(), 1 + random.nextInt(2)));
            drops.add(new ItemStack(getBaseSeedId(), 1 + random.nextInt(2)));
        } else {
            drops.add(new ItemStack(getBaseSeedId()));
        }
        return drops;
    }
}
