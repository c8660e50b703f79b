/*
 * Changes the army order of the colony the using player belongs to. It stores the order in the
 * colony's `armyOrder` and marks the manager dirty so the change is saved. Using it in the air
 * cycles the order, while using it on a block sets the rally point and the "rally" order; both
 * show a gold message keyed by the order.
 */
package com.ixralia.colony.block;

import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Orders the colony's army; click ground to set the rally point. */
public class CommandBannerItem extends Item {
    /**
     * The cycle order for use in the air. "rally" is not in this list.
     */
    private static final String[] ORDERS = {"guard", "follow", "hold"};

    public CommandBannerItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            Colony c = ColonyManager.get(sl).ofPlayer(sp);
            if (c == null) sp.displayClientMessage(Component.translatable("ixralia.colony.no_colony_yours"), true);
            else {
                // An order not in `ORDERS`, such as "rally" or null, leaves `i` at 0, so the next
                // order is "follow". Example: "hold" is index 2, and (2 + 1) % 3 gives 0, so the
                // next order is "guard".
                int i = 0;
                for (int k = 0; k < ORDERS.length; k++) if (ORDERS[k].equals(c.armyOrder)) i = k;
                c.armyOrder = ORDERS[(i + 1) % ORDERS.length];
                ColonyManager.get(sl).setDirty();
                sp.displayClientMessage(Component.translatable("ixralia.colony.order." + c.armyOrder)
                        .withStyle(ChatFormatting.GOLD), true);
            }
        }
        // Reports success on both sides, whether or not the player has a colony.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        if (ctx.getLevel() instanceof ServerLevel sl && ctx.getPlayer() instanceof ServerPlayer sp) {
            Colony c = ColonyManager.get(sl).ofPlayer(sp);
            // A player without a colony gets no message here, unlike in `use`.
            if (c != null) {
                // The rally point is the block directly above the clicked one, whichever face was
                // clicked.
                c.rally = ctx.getClickedPos().above();
                c.armyOrder = "rally";
                ColonyManager.get(sl).setDirty();
                sp.displayClientMessage(Component.translatable("ixralia.colony.order.rally")
                        .withStyle(ChatFormatting.GOLD), true);
            }
        }
        return InteractionResult.sidedSuccess(ctx.getLevel().isClientSide);
    }
}
