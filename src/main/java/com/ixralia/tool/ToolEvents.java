/*
 * Levels up modular weapons from kills. onKill passes only a server player's main-hand modular
 * weapon that killed a non-player and that ClassLock.usable accepts. killXp sizes the reward from
 * the victim's max health. addXp adds it to the XP in ToolData and carries the total through as
 * many levels as it covers, up to MAX_LEVEL. On any level gain it rebuilds the stack's stats and
 * sends a message and sound.
 */
package com.ixralia.tool;

import com.ixralia.loot.ClassLock;
import com.ixralia.loot.ModComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/** Tool progression: kills feed the weapon, levels widen its slots. */
@EventBusSubscriber(modid = "ixralia")
public final class ToolEvents {

    /** 1 xp per 4 max-hp of what you kill, at least 1. */
    public static long killXp(LivingEntity victim) {
        // Example: a 20-hp mob gives 5 XP. A 1-hp mob gives round(0.25) = 0, which the floor lifts
        // to 1.
        return Math.max(1, Math.round(victim.getMaxHealth() / 4f));
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        if (event.getEntity() instanceof Player) return; // PvP progresses nothing
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof ModularTool mt)) return;
        if (!mt.toolType().isWeapon()) return;                // weapons level, tools don't
        // Kills made with a stack that ClassLock.usable rejects give no XP.
        if (!ClassLock.usable(player, stack)) return;
        addXp(player, stack, killXp(event.getEntity()));
    }

    /** @return levels gained. */
    public static int addXp(ServerPlayer player, ItemStack stack, long xp) {
        // Stacks without TOOL_DATA, and maxed tools, return 0 and are left untouched.
        ToolData d = stack.get(ModComponents.TOOL_DATA.get());
        if (d == null || d.level() >= ToolData.MAX_LEVEL) return 0;

        long total = d.xp() + xp;
        int level = d.level();
        int gained = 0;
        // One call can cross several levels. Example: level 0 plus 100 XP spends xpToNext(0) = 30
        // and reaches level 1 with 70 left. xpToNext(1) = round(30 × 2^1.5) = 85 is more than 70,
        // so it stops there.
        while (level < ToolData.MAX_LEVEL && total >= ToolData.xpToNext(level)) {
            total -= ToolData.xpToNext(level);
            level++;
            gained++;
        }
        // Any leftover XP is thrown away at the cap, so a maxed tool stores 0.
        if (level >= ToolData.MAX_LEVEL) total = 0;

        stack.set(ModComponents.TOOL_DATA.get(), d.withProgress(total, level));
        if (gained > 0) {
            ToolStats.rebuild(stack); // level scales attack damage
            player.sendSystemMessage(Component.translatable("ixralia.tool.levelup",
                            stack.getHoverName(), level)
                    .withStyle(ChatFormatting.GOLD));
            player.level().playSound(null, player.blockPosition(),
                    SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 0.6f, 1.6f);
        }
        return gained;
    }

    private ToolEvents() {}
}
