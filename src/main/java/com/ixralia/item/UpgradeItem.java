package com.ixralia.item;

import com.ixralia.loot.GearData;
import com.ixralia.loot.LootRoller;
import com.ixralia.loot.ModComponents;
import com.ixralia.loot.Rarity;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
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
 * Single-use upgrade item. Used from the main hand, it re-rolls the gear held in the
 * <b>off-hand</b> at the rarity its {@link Kind} allows, then is consumed (unless in creative).
 *
 * <ul>
 *   <li><b>REFORGE</b> — keeps the current rarity and re-rolls the gear.</li>
 *   <li><b>ASCEND</b> — steps a below-Legendary rarity up one tier and re-rolls.</li>
 *   <li><b>MYTHIC</b> — turns a Legendary into a Mythic.</li>
 *   <li><b>COSMIC</b> — turns a Mythic into a Cosmic.</li>
 * </ul>
 *
 * <p>Unique gear cannot be upgraded. Every kind except REFORGE has the enchantment glint.
 */
public class UpgradeItem extends Item {
    public enum Kind { REFORGE, ASCEND, MYTHIC, COSMIC }

    private final Kind kind;

    public UpgradeItem(Kind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack self = player.getItemInHand(hand);
        // Only main-hand use does anything. Using an upgrade from the off-hand passes, so that
        // stack is never rolled as gear or consumed.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.pass(self);
        // The client only reports success so the swing plays. The roll, consumption and effects
        // all happen on the server.
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.success(self);

        ItemStack gear = sp.getOffhandItem();
        if (!LootRoller.canHaveGear(gear)) return fail(sp, self, "ixralia.upgrade.no_gear");
        GearData data = gear.get(ModComponents.GEAR.get());
        // Gear with no GearData component counts as Common at item level 1.
        Rarity current = data == null ? Rarity.COMMON : data.rarity();
        int ilvl = data == null ? 1 : data.itemLevel();

        // This is checked before the switch, so no kind, not even REFORGE, can touch Unique gear.
        if (current == Rarity.UNIQUE) return fail(sp, self, "ixralia.upgrade.unique");

        Rarity target = switch (kind) {
            // Reforge: same rarity, re-rolled.
            case REFORGE -> current;
            // Ascend: one step up, only below Legendary.
            case ASCEND -> current.ordinal() < Rarity.LEGENDARY.ordinal() ? current.ascended() : null;
            // Mythic: Legendary -> Mythic.
            case MYTHIC -> current == Rarity.LEGENDARY ? Rarity.MYTHIC : null;
            // Cosmic: Mythic -> Cosmic.
            case COSMIC -> current == Rarity.MYTHIC ? Rarity.COSMIC : null;
        };
        // A null target means this kind does not apply to the current rarity. The key names the
        // kind, e.g. "ixralia.upgrade.wrong_rarity.ascend".
        if (target == null) return fail(sp, self, "ixralia.upgrade.wrong_rarity." + kind.name().toLowerCase(Locale.ROOT));
        // Raise the item level to at least the target rarity's minimum.
        ilvl = Math.max(ilvl, target.minItemLevel);

        // The off-hand stack is rolled in place. Every return above leaves both stacks unchanged.
        LootRoller.rollGear(gear, target, ilvl, sp.getRandom());

        // The upgrade is used up only after a successful roll, and never in creative.
        if (!sp.getAbilities().instabuild) self.shrink(1);
        sp.displayClientMessage(Component.translatable("ixralia.upgrade.done", gear.getHoverName()), true);
        level.playSound(null, sp.blockPosition(), SoundEvents.SMITHING_TABLE_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
        // This sound is added on top of the smithing sound.
        if (target.isEndgame()) {
            // Endgame tiers also play the beacon chord.
            level.playSound(null, sp.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0F, 1.2F);
        }
        ((ServerLevel) level).sendParticles(ParticleTypes.ENCHANT, sp.getX(), sp.getY() + 1.2, sp.getZ(), 40, 0.4, 0.5, 0.4, 0.5);
        return InteractionResultHolder.consume(self);
    }

    /**
     * Shows the key as a red action-bar message and returns fail without shrinking the upgrade.
     */
    private static InteractionResultHolder<ItemStack> fail(ServerPlayer sp, ItemStack self, String key) {
        sp.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
        return InteractionResultHolder.fail(self);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        // The tooltip key follows the kind, e.g. "ixralia.upgrade.mythic.tooltip".
        tip.add(Component.translatable("ixralia.upgrade." + kind.name().toLowerCase(Locale.ROOT) + ".tooltip").withStyle(ChatFormatting.GRAY));
        tip.add(Component.translatable("ixralia.upgrade.how").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    /**
     * All kinds show the glint except REFORGE.
     */
    @Override
    public boolean isFoil(ItemStack stack) { return kind != Kind.REFORGE; }
}
