/*
 * Puts a `ColonyContainerBE` behind the town hall block. When the block is placed, `setPlacedBy`
 * removes it again for non-creative players; for creative players it calls `Colonies.found` with
 * the flag true and removes the block if founding fails. Use looks up the colony at the position,
 * requires this block to be the colony's center, and requires the player to pass `canUse` or be in
 * creative mode.
 */
package com.ixralia.colony.block;

import com.ixralia.colony.Colonies;
import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyManager;
import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The colony's town hall. Founding is by charter item in survival; in creative
 * placing the block itself founds. It is indestructible, opens the colony panel
 * on use, and shift-use opens its container.
 */
public class TownHallBlock extends BaseEntityBlock {
    /**
     * `BaseEntityBlock` requires a codec. This one rebuilds the block from its properties alone.
     */
    public static final MapCodec<TownHallBlock> CODEC = simpleCodec(TownHallBlock::new);

    public TownHallBlock(Properties props) { super(props); }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Entity(pos, state);
    }

    /**
     * `BaseEntityBlock` renders as invisible by default, so MODEL is needed for the block to show.
     */
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            LivingEntity who, ItemStack stack) {
        // Placements by anything other than a server player return here, which leaves the block in
        // place without founding a colony.
        if (level.isClientSide || !(who instanceof ServerPlayer sp)
                || !(level instanceof ServerLevel sl)) return;
        if (!sp.getAbilities().instabuild) {
            // survival players must found with a charter
            level.removeBlock(pos, false);
            sp.sendSystemMessage(Component.translatable("ixralia.colony.use_charter"));
            return;
        }
        Colonies.Result r = Colonies.found(sp, sl, pos, true);
        if (r != Colonies.Result.OK) {
            // A failed creative founding also removes the block, so no town hall is left standing
            // without a colony.
            level.removeBlock(pos, false);
            sp.sendSystemMessage(Component.translatable("ixralia.colony.found." + r.name().toLowerCase(Locale.ROOT)));
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl))
            return InteractionResult.CONSUME;
        Colony c = ColonyManager.get(sl).at(pos);
        // A town hall block that lies inside a colony but is not at its center is treated the same
        // as having no colony.
        if (c == null || !c.center.equals(pos)) {
            sp.sendSystemMessage(Component.translatable("ixralia.colony.no_colony"));
            return InteractionResult.CONSUME;
        }
        // Creative players can open any colony's town hall, even without `canUse` permission.
        if (!c.canUse(sp.getUUID()) && !sp.getAbilities().instabuild) {
            sp.displayClientMessage(Component.translatable("ixralia.colony.no_permission"), true);
            return InteractionResult.CONSUME;
        }
        // Shift-use opens the container menu only when the block entity is a `ColonyContainerBE`;
        // otherwise, and for a plain use, the colony panel opens.
        if (sp.isShiftKeyDown() && level.getBlockEntity(pos) instanceof ColonyContainerBE ext)
            sp.openMenu(ext);
        else
            Colonies.openPanel(sp, c);
        return InteractionResult.CONSUME;
    }

    /**
     * Uses the `TOWN_HALL_BE` type. When this entity sits at the town hall building's position,
     * `Storage.of` adds it to that building's containers ahead of the chests and barrels.
     */
    public static class Entity extends ColonyContainerBE {
        public Entity(BlockPos pos, BlockState state) {
            super(ColonyBlocks.TOWN_HALL_BE.get(), pos, state, 6);
        }
    }
}
