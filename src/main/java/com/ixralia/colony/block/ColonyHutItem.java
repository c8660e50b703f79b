/*
 * Reads the building type from the stack's `HUT_TYPE` component to name, describe and place the
 * shared hut block. Placement first asks `Colonies.checkHut` on the server whether the spot is
 * allowed, then lets the block item place, and only after a successful place calls
 * `Colonies.startBuilding` with the same position, type and facing.
 */
package com.ixralia.colony.block;

import com.ixralia.colony.BuildingType;
import com.ixralia.colony.Colonies;
import com.ixralia.loot.ModComponents;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

/** One item, many huts — the type is a data component on the stack. */
public class ColonyHutItem extends BlockItem {
    public ColonyHutItem(Block block, Properties props) { super(block, props); }

    /**
     * Returns null when the stack carries no type component. Callers treat null as a hut with no
     * type.
     */
    public static BuildingType typeOf(ItemStack stack) {
        String id = stack.get(ModComponents.HUT_TYPE.get());
        return id == null ? null : BuildingType.byId(id);
    }

    @Override
    public Component getName(ItemStack stack) {
        BuildingType t = typeOf(stack);
        // A typed hut shows a name built from the building type; an untyped hut falls back to the
        // plain item name.
        return t == null ? super.getName(stack)
                : Component.translatable("item.ixralia.colony_hut.named", t.displayName());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        BuildingType t = typeOf(stack);
        if (t == null) return;
        tip.add(t.description().withStyle(ChatFormatting.GRAY));
        tip.add(Component.translatable("item.ixralia.colony_hut.hint").withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResult place(BlockPlaceContext ctx) {
        // A hut with no type fails on both client and server, before any check is made.
        BuildingType type = typeOf(ctx.getItemInHand());
        if (type == null) return InteractionResult.FAIL;
        // Only the server runs `checkHut`; the client goes straight to placing. A refused spot
        // returns FAIL and shows a message keyed by the lower-cased result name.
        if (ctx.getLevel() instanceof ServerLevel level && ctx.getPlayer() instanceof ServerPlayer player) {
            Colonies.PlaceResult pr = Colonies.checkHut(player, level, ctx.getClickedPos(), type,
                    ctx.getHorizontalDirection().getOpposite());
            if (pr != Colonies.PlaceResult.OK) {
                player.displayClientMessage(Component.translatable(
                        "ixralia.colony.place." + pr.name().toLowerCase(Locale.ROOT)), true);
                return InteractionResult.FAIL;
            }
        }
        InteractionResult r = super.place(ctx);
        // The building is started only when the placement actually consumed the action, and only
        // on the server with a server player.
        if (r.consumesAction() && ctx.getLevel() instanceof ServerLevel level && ctx.getPlayer() instanceof ServerPlayer player)
            Colonies.startBuilding(player, level, ctx.getClickedPos(), type, ctx.getHorizontalDirection().getOpposite());
        return r;
    }
}
