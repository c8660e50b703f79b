/*
 * Grants or switches a player's class, with all work done on the server. A use is rejected, in
 * this order, if the player still needs origin creation, already has this class, or has a race
 * that ClassRules marks incompatible. Otherwise ConfirmUse must see a second use of the same item
 * before anything changes. On success the class is set, unusable abilities are pruned, the player
 * is resynced, one item is spent outside creative mode, and sound and particles play.
 */
package com.ixralia.item;

import com.ixralia.ability.AbilityRules;
import com.ixralia.event.PlayerSyncEvents;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.OriginService;
import com.ixralia.rpg.PlayerRpgData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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
 * Rito/reliquia que concede (o cambia) la clase del jugador.
 * <b>Uso consciente:</b> hay que pulsar clic derecho <b>dos veces seguidas</b>
 * (ver {@link ConfirmUse}) — evita cambiar de clase accidentalmente.
 */
public class ClassSigilItem extends Item {
    /**
     * This is the class this sigil grants, and it is also the name shown in every message and
     * tooltip line.
     */
    private final ResourceLocation classId;

    public ClassSigilItem(ResourceLocation classId, Properties properties) {
        super(properties);
        this.classId = classId;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client this only reports success so the hand animation plays; no data is touched
        // there.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.success(stack);
        }
        PlayerRpgData data = sp.getData(ModAttachments.RPG_DATA);

        if (OriginService.needsCreation(data)) {
            return fail(sp, stack, Component.translatable("ixralia.sigil.no_origin"));
        }
        // An empty class yields an empty Optional, so a player without a class passes this check.
        if (data.getRpgClass().filter(classId::equals).isPresent()) {
            return fail(sp, stack, Component.translatable("ixralia.sigil.already"));
        }
        if (!ClassRules.isCompatible(sp.registryAccess(), data.getRace().get(), classId)) {
            return fail(sp, stack, Component.translatable("ixralia.sigil.forbidden",
                    ClassDefinition.name(classId)));
        }
        // The first valid use only records a pending confirmation and shows a yellow action-bar
        // prompt. It returns consume without shrinking the stack, so the sigil is kept until a
        // second use inside the window.
        if (!ConfirmUse.confirm(sp, this)) {
            sp.displayClientMessage(Component.translatable("ixralia.sigil.confirm",
                    ClassDefinition.name(classId)).withStyle(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.consume(stack);
        }

        // Pruning and the refresh run after the class change, so the synced state carries both the
        // new class and the reduced ability set.
        data.setRpgClass(classId);
        // descarta las habilidades que la nueva clase no puede usar
        AbilityRules.pruneUnusable(sp.registryAccess(), data);
        PlayerSyncEvents.refresh(sp);
        // instabuild is the creative-mode flag, so creative players keep the sigil.
        if (!sp.getAbilities().instabuild) {
            stack.shrink(1);
        }
        sp.sendSystemMessage(Component.translatable("ixralia.sigil.used",
                ClassDefinition.name(classId)).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        // Passing null as the player sends the sound to everyone nearby, including the user.
        level.playSound(null, sp.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.8F, 1.0F);
        ((ServerLevel) level).sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                sp.getX(), sp.getY() + 1.0, sp.getZ(), 40, 0.4, 0.6, 0.4, 0.3);
        return InteractionResultHolder.consume(stack);
    }

    /**
     * Shows the message in red on the action bar (the true flag) and returns fail. The stack stays
     * untouched.
     */
    private static InteractionResultHolder<ItemStack> fail(ServerPlayer player, ItemStack stack, Component msg) {
        player.displayClientMessage(msg.copy().withStyle(ChatFormatting.RED), true);
        return InteractionResultHolder.fail(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
            TooltipFlag flag) {
        tooltip.add(Component.translatable("ixralia.sigil.tooltip",
                ClassDefinition.name(classId)).withStyle(ChatFormatting.GRAY));
        tooltip.add(ClassDefinition.description(classId)
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    /**
     * Always true, so every sigil renders with the enchantment glint.
     */
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }
}
