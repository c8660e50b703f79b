/*
 * Cancels block breaks, block placements and right-clicks on container block entities whose
 * position lies inside a colony claim, unless the acting player passes that colony's check. Each
 * handler returns early on non-server levels, then exempts admins, then asks claim for the owning
 * colony. A blocked action is cancelled and the colony's name is shown to the player.
 */
package com.ixralia.colony;

import com.ixralia.IxraliaConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Grief protection. Inside a colony's claim, outsiders can't break
 * or place blocks or use container blocks. Operators in creative
 * mode are exempt.
 */
@EventBusSubscriber(modid = "ixralia")
public final class ColonyProtection {

    /**
     * Both conditions must hold, so permission level 2 alone, or creative building alone, is not
     * exempt.
     */
    private static boolean admin(Player p) {
        return p.hasPermissions(2) && p.getAbilities().instabuild;
    }

    /**
     * When protection is off in config this returns null, which callers treat as unclaimed ground,
     * so every action passes.
     */
    private static Colony claim(ServerLevel level, BlockPos pos) {
        if (!IxraliaConfig.COLONY_PROTECTION.get()) return null;
        return ColonyManager.get(level).claimOf(pos);
    }

    private static void warn(Player p, Colony c) {
        if (p instanceof ServerPlayer sp) {
            // Passing true puts the message on the action bar instead of in chat.
            sp.displayClientMessage(Component.translatable(
                "ixralia.colony.protected", c.name), true);
        }
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (admin(e.getPlayer())) return;
        Colony c = claim(level, e.getPos());
        // Breaking and placing check canManage, while opening containers below checks canUse.
        if (c != null && !c.canManage(e.getPlayer().getUUID())) {
            e.setCanceled(true);
            warn(e.getPlayer(), c);
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        // Placements by entities other than players return early and are never blocked.
        if (!(e.getEntity() instanceof Player p) || admin(p)) return;
        Colony c = claim(level, e.getPos());
        if (c != null && !c.canManage(p.getUUID())) {
            e.setCanceled(true);
            warn(p, c);
        }
    }

    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickBlock e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (admin(e.getEntity())) return;
        // Only container blocks: opening a door or a button in a
        // claimed chunk stays open to everyone.
        if (!(level.getBlockEntity(e.getPos()) instanceof Container)) return;
        // The container test runs before the claim lookup, so ordinary clicks skip the colony
        // search.
        Colony c = claim(level, e.getPos());
        if (c != null && !c.canUse(e.getEntity().getUUID())) {
            e.setCanceled(true);
            warn(e.getEntity(), c);
        }
    }

    private ColonyProtection() {
    }
}
