/*
 * Item that clears a player's race and class and reopens character creation. All work happens on
 * the server. It refuses players who have no origin yet, and it needs a repeated use confirmed
 * through ConfirmUse before acting. It then spends the scroll unless the player is in creative
 * mode, calls OriginService.rebirth and plays effects.
 */
package com.ixralia.item;

import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.OriginService;
import com.ixralia.rpg.PlayerRpgData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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

/**
 * Pergamino de renacimiento: borra raza y clase y reabre la creación de personaje
 * ({@link OriginService#rebirth}). Como los sigilos, pide <b>doble clic derecho</b>
 * (ver {@link ConfirmUse}) porque el cambio es drástico.
 */
public class RebirthScrollItem extends Item {

    public RebirthScrollItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client just reports success and leaves the decision to the server.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.success(stack);
        }
        PlayerRpgData data = sp.getData(ModAttachments.RPG_DATA);

        // A player still in creation has nothing to reset, so the scroll is kept and the use
        // fails.
        if (OriginService.needsCreation(data)) {
            sp.displayClientMessage(Component.translatable("ixralia.sigil.no_origin")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(stack);
        }
        // The first use only shows a prompt and keeps the scroll. The reset happens only when
        // ConfirmUse accepts the follow-up use.
        if (!ConfirmUse.confirm(sp, this)) {
            sp.displayClientMessage(Component.translatable("ixralia.rebirth.confirm")
                    .withStyle(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.consume(stack);
        }

        // The scroll is spent only after both checks pass.
        if (!sp.getAbilities().instabuild) {
            stack.shrink(1);
        }
        OriginService.rebirth(sp);
        level.playSound(null, sp.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.8F, 1.2F);
        ((ServerLevel) level).sendParticles(ParticleTypes.END_ROD,
                sp.getX(), sp.getY() + 1.0, sp.getZ(), 40, 0.4, 0.8, 0.4, 0.05);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
            TooltipFlag flag) {
        tooltip.add(Component.translatable("ixralia.rebirth.tooltip").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The item is always drawn with the enchantment glint.
        return true;
    }
}
