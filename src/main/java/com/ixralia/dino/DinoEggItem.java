package com.ixralia.dino;

import com.ixralia.mob.MobKind;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Huevo de un dinosaurio concreto. Coloca el {@link DinoEggBlock} genérico y anota en su
 * block entity la especie y quién lo puso (la cría nacerá domesticada para él).
 */
public class DinoEggItem extends BlockItem {
    private final MobKind kind;

    public DinoEggItem(Block block, MobKind kind, Item.Properties properties) {
        super(block, properties);
        this.kind = kind;
    }

    @Override
    protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        boolean changed = super.updateCustomBlockEntityTag(pos, level, player, stack, state);
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DinoEggBlock.Entity be) {
            be.setSpecies(kind.id);
            if (player != null) be.setPlacer(player.getUUID());
            return true;
        }
        return changed;
    }

    // Cada especie tiene su propio nombre (egg_<id>), no el del bloque compartido.
    @Override
    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(kind.displayName().withStyle(ChatFormatting.GRAY));
    }
}
