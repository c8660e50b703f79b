/*
 * Block with a block entity that stores livestock feed and hands it out to nearby hungry animals.
 * Players add feed by using a feed item on it and check the stored amount with an empty hand. Only
 * the server ticks, and each pass may spend rations on animals within RADIUS. Rations live only in
 * the entity's feed field, which the block methods change directly and the entity saves as "Feed".
 */
package com.ixralia.husbandry;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Comedero: se llena con pienso (el tag {@code ixralia:livestock_feed}, trigo o balas de heno) y
 * alimenta solo a los animales hambrientos de alrededor, una ración por animal y vez.
 */
public class FeedTroughBlock extends BaseEntityBlock {

    public static final MapCodec<FeedTroughBlock> CODEC = simpleCodec(FeedTroughBlock::new);
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 8, 16);

    /** Raciones máximas que caben. */
    private static final int CAPACITY = 64;
    /** Radio en bloques donde los animales alcanzan a comer. */
    private static final int RADIUS = 4;
    /** Por debajo de esta saciedad el animal se acerca a comer. */
    private static final int HUNGRY = 70;

    public FeedTroughBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Entity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, so feeding happens only on the server, and only for a
        // block entity of the trough's type.
        return level.isClientSide ? null : createTickerHelper(type, HusbandryItems.TROUGH_BE.get(),
            (lvl, pos, st, be) -> be.serverTick((ServerLevel) lvl));
    }

    /** Raciones que aporta un ítem (0 = no es pienso). */
    private static int rations(ItemStack stack) {
        // A hay block counts as nine rations, and anything in the feed tag or wheat counts as one;
        // every other item gives zero.
        if (stack.is(Items.HAY_BLOCK)) return 9;
        if (Husbandry.isLivestockFeed(stack) || stack.is(Items.WHEAT)) return 1;
        return 0;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        int per = rations(stack);
        // Non-feed items fall through to the default interaction, which for an empty hand runs
        // useWithoutItem and shows the stored count.
        if (per <= 0 || !(level.getBlockEntity(pos) instanceof Entity be)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // An addition that would exceed CAPACITY is refused whole, not clamped, and the item is
        // kept. With 60 stored, a hay block (60 + 9 = 69) is rejected, while wheat is still
        // accepted until 64.
        if (be.feed + per > CAPACITY) {
            return ItemInteractionResult.CONSUME;
        }
        if (!level.isClientSide) {
            be.feed += per;
            be.setChanged();
            // One item is taken per use, whatever number of rations it gave.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            level.playSound(null, pos, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 0.8F, 1.0F);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof Entity be)) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // Shown on the action bar as stored rations over capacity.
            player.displayClientMessage(Component.translatable("ixralia.husbandry.trough", be.feed, CAPACITY)
                .withStyle(ChatFormatting.YELLOW), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Guarda las raciones de pienso; cada segundo reparte una a cada animal hambriento cercano. */
    public static class Entity extends BlockEntity {
        public int feed;

        public Entity(BlockPos pos, BlockState state) {
            super(HusbandryItems.TROUGH_BE.get(), pos, state);
        }

        void serverTick(ServerLevel level) {
            // Runs once every 20 game ticks. Adding the packed position staggers the troughs so
            // they do not all scan on the same tick.
            if (feed <= 0 || (level.getGameTime() + worldPosition.asLong()) % 20 != 0) return;
            // The block's box grown by RADIUS on every side gives a 9 by 9 by 9 area.
            AABB area = new AABB(worldPosition).inflate(RADIUS);
            for (Animal a : level.getEntitiesOfClass(Animal.class, area, Animal::isAlive)) {
                // The loop stops as soon as the rations run out, even partway through the animal
                // list.
                if (feed <= 0) break;
                HusbandryData d = Husbandry.data(a);
                // Only animals whose hunger is below HUNGRY eat, taking one ration each per pass.
                if (d.hunger >= HUNGRY) continue;
                // For example, hunger 60 becomes 85, while hunger 90 would have been skipped. Both
                // hunger and happiness are capped at 100.
                d.hunger = Math.min(100, d.hunger + 25);
                d.happiness = Math.min(100, d.happiness + 2);
                feed--;
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, a.getX(), a.getY() + a.getBbHeight(), a.getZ(),
                    2, 0.2, 0.1, 0.2, 0.01);
                level.playSound(null, a.blockPosition(), SoundEvents.GENERIC_EAT, SoundSource.NEUTRAL, 0.6F, 1.0F);
            }
            // Marks the entity dirty after every pass that had feed, even when no animal ate.
            setChanged();
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            tag.putInt("Feed", feed);
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            // A tag without Feed reads as 0, which leaves the trough empty.
            feed = tag.getInt("Feed");
        }
    }
}
