/*
 * Applies one of three progression effects on the server, chosen by kind. MANA refills mana up to
 * the player's maximum, XP grants experience through ProgressionEvents, and FORGET refunds points
 * and clears abilities. Every successful use spends one item unless the player is in creative
 * mode. The tooltip uses a translation key derived from the kind.
 */
package com.ixralia.item;

import com.ixralia.event.PlayerSyncEvents;
import com.ixralia.event.ProgressionEvents;
import com.ixralia.network.SyncManaPayload;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.StatFormulas;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Consumibles de progresión: maná, XP y olvido de habilidades. */
public class ConsumableItem extends Item {
    public enum Kind { MANA, XP, FORGET }

    private final Kind kind;
    /**
     * Mana restored for MANA and experience granted for XP. FORGET ignores it except as the
     * tooltip argument.
     */
    private final int amount;

    public ConsumableItem(Kind kind, int amount, Properties properties) {
        super(properties);
        this.kind = kind;
        this.amount = amount;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Client side only reports success; the effect is applied by the server instance.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.success(stack);
        }
        PlayerRpgData data = sp.getData(ModAttachments.RPG_DATA);

        switch (kind) {
            case MANA -> {
                float max = StatFormulas.maxMana(sp);
                // At full mana the use fails and the stack is kept, so a potion is not wasted.
                if (data.getMana() >= max) {
                    return InteractionResultHolder.fail(stack);
                }
                // The result is clamped to the maximum. With 90 mana, a max of 100 and an amount
                // of 25, mana becomes 100, not 115.
                data.setMana(Math.min(max, data.getMana() + amount));
                // Mana changed on the server is pushed to the client straight away.
                SyncManaPayload.send(sp);
                level.playSound(null, sp.blockPosition(), SoundEvents.GENERIC_DRINK, SoundSource.PLAYERS, 1f, 1f);
            }
            case XP -> {
                ProgressionEvents.grantXp(sp, amount);
                level.playSound(null, sp.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1f, 1f);
            }
            case FORGET -> {
                // Points are refunded before the abilities are cleared, and refresh then syncs
                // both changes in one go.
                data.refundPoints();
                data.forgetAllAbilities();
                PlayerSyncEvents.refresh(sp);
                sp.sendSystemMessage(Component.translatable("ixralia.forget.used").withStyle(ChatFormatting.AQUA));
                level.playSound(null, sp.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1f, 0.8f);
            }
        }
        // The stack shrinks only after a branch succeeds. The MANA failure above returns earlier,
        // so it keeps the item.
        if (!sp.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The key comes from the enum name, so MANA reads "ixralia.consumable.mana", with amount
        // as its argument.
        tooltip.add(Component.translatable("ixralia.consumable." + kind.name().toLowerCase(), amount)
                .withStyle(ChatFormatting.GRAY));
    }
}
