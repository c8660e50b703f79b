/*
 * Turns holding the egg for a fixed time into a hatch. use only starts the hold, the bow animation
 * plays for getUseDuration ticks, and finishUsingItem then runs on the server and asks
 * PetService.hatch for a pet. A null result means no pet was added, so the stack comes back
 * untouched and the player gets a red action-bar message. Otherwise one egg is spent, unless the
 * player has instabuild, and a chat line, a hatch sound and particles announce the pet.
 */
package com.ixralia.pet;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Huevo ancestral: se sostiene un momento (como comer) y eclosiona una mascota
 * al azar en el collar del jugador ({@link PetService#hatch}). Con el collar
 * lleno el huevo no se gasta.
 */
public class AncientEggItem extends Item {
    /** Ticks sosteniendo el huevo hasta que eclosiona. */
    private static final int HATCH_TICKS = 40;

    public AncientEggItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Nothing hatches on this call; the hatch waits until the hold has lasted the full use
        // duration and finishUsingItem fires.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 40 ticks is two seconds at the normal 20 ticks per second.
        return HATCH_TICKS;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The client copy and non-player users get the stack back unchanged, so only the server
        // decides the hatch and spends the egg.
        if (!(entity instanceof ServerPlayer sp)) {
            return stack;
        }
        PetKind kind = PetService.hatch(sp);
        if (kind == null) {
            sp.displayClientMessage(Component.translatable("ixralia.pet.roster_full")
                    .withStyle(ChatFormatting.RED), true);
            return stack;
        }
        // With instabuild the egg stays in the hand and can hatch again.
        if (!sp.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // The pet's name is looked up through the key entity.ixralia.<geoId>, so each kind needs
        // that translation.
        sp.sendSystemMessage(Component.translatable("ixralia.pet.hatched",
                Component.translatable("entity.ixralia." + kind.geoId())).withStyle(ChatFormatting.GOLD));
        // A null player makes the sound audible to everyone nearby, including the hatcher; the
        // ServerLevel cast below holds because a ServerPlayer is only ever in a server level.
        level.playSound(null, sp.blockPosition(), SoundEvents.TURTLE_EGG_HATCH, SoundSource.PLAYERS, 1f, 1f);
        ((ServerLevel) level).sendParticles(ParticleTypes.HAPPY_VILLAGER,
                sp.getX(), sp.getY() + 1.0, sp.getZ(), 20, 0.5, 0.5, 0.5, 0.1);
        return stack;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("ixralia.pet.egg_tooltip").withStyle(ChatFormatting.GRAY));
    }
}
