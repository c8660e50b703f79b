/*
 * Opens a rarity-based loot box on the server. It rolls an item level from the rarity minimum and
 * the player's level, rolls gear through LootRoller, and with a 50 % chance also adds an extra
 * roll. Items that do not fit in the inventory are dropped at the player. One box is spent outside
 * creative mode, and endgame rarities get their own sound and particles.
 */
package com.ixralia.item;

import com.ixralia.loot.LootRoller;
import com.ixralia.loot.Rarity;
import com.ixralia.rpg.ModAttachments;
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

/** Cajas de botín por rareza. */
public class LootBoxItem extends Item {
    /**
     * The rarity sets the minimum item level, the name color, the tooltip text, and whether the
     * opening effects are the endgame ones.
     */
    public final Rarity rarity;

    public LootBoxItem(Rarity rarity, Properties properties) {
        super(properties);
        this.rarity = rarity;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Client side only reports success; loot is rolled on the server.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.success(stack);
        }
        PlayerRpgData data = sp.getData(ModAttachments.RPG_DATA);

        // Nivel del botín: el mayor entre el mínimo de la rareza y el del jugador, más 0–5, hasta 100.
        int itemLevel = Math.min(100, Math.max(rarity.minItemLevel, data.getLevel())
                + sp.getRandom().nextInt(6));
        // Worked example for the level above: with a rarity minimum of 20, player level 35 and a
        // roll of 3, itemLevel is 38. With player level 99 and a roll of 5, the sum of 104 is
        // capped to 100.
        ItemStack loot = LootRoller.randomGear(sp.registryAccess(), sp.getRandom(), itemLevel, rarity);
        // The name is read before add, because Inventory.add can shrink the passed stack to empty
        // when it fits.
        Component lootName = loot.getHoverName();
        // If only part of the stack fits, the rest is what gets dropped.
        if (!sp.getInventory().add(loot)) {
            sp.drop(loot, false);
        }
        // 50 % de probabilidad de un extra
        if (sp.getRandom().nextFloat() < 0.5f) {
            ItemStack extra = LootRoller.randomExtra(sp.getRandom(), itemLevel);
            // randomExtra may return an empty stack, which is skipped.
            if (!extra.isEmpty() && !sp.getInventory().add(extra)) {
                sp.drop(extra, false);
            }
        }
        if (!sp.getAbilities().instabuild) {
            stack.shrink(1);
        }
        sp.displayClientMessage(Component.translatable("ixralia.lootbox.opened", lootName), true);
        // Endgame rarities swap both the sound and the particle type.
        level.playSound(null, sp.blockPosition(),
                rarity.isEndgame() ? SoundEvents.UI_TOAST_CHALLENGE_COMPLETE : SoundEvents.CHEST_OPEN,
                SoundSource.PLAYERS, 0.8f, 1.2f);
        ((ServerLevel) level).sendParticles(
                rarity.isEndgame() ? ParticleTypes.END_ROD
                        : ParticleTypes.HAPPY_VILLAGER,
                sp.getX(), sp.getY() + 1.2, sp.getZ(), 25, 0.4, 0.4, 0.4, 0.05);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public Component getName(ItemStack stack) {
        // Copies the base name before coloring it with the rarity color, so the shared component
        // is not restyled.
        return super.getName(stack).copy().withColor(rarity.color);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("ixralia.lootbox.tooltip", rarity.displayName())
                .withStyle(ChatFormatting.GRAY));
    }
}
