/*
 * Applies waypoint actions from the client to the player's book and then resends the whole book.
 * On every player death it also replaces the single death marker. Index-based actions check the
 * index range. Some rejected actions return with no sync, while others set ok to false, which also
 * skips the sync.
 */
package com.ixralia.world.map;

import com.ixralia.network.WaypointPayloads;
import com.ixralia.rpg.ModAttachments;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 标记本服务端逻辑：改表（增删改名改色显隐）+ 同步回客户端 + 死亡自动标记。
 *
 * <ul><li>名字服务端裁剪到 24 字，颜色只保留低 24 位，数量受 {@link WaypointBook#MAX} 限制。</li>
 * <li>死亡标记占名 {@value #DEATH}，玩家不能使用或改成此名。</li></ul>
 */
@EventBusSubscriber(modid = "ixralia")
public final class WaypointService {

    /** 系统保留标记名：死亡自动标记每次覆盖它。 */
    public static final String DEATH = "@death";

    private WaypointService() {}

    public static void sync(ServerPlayer player) {
        // 没有连接或客户端没有该频道时跳过。
        if (player.connection == null || !player.connection.hasChannel(WaypointPayloads.Sync.TYPE)) return;
        PacketDistributor.sendToPlayer(player,
                new WaypointPayloads.Sync(List.copyOf(player.getData(ModAttachments.WAYPOINTS).points())));
    }

    public static void handle(ServerPlayer player, WaypointPayloads.Action action) {
        WaypointBook book = player.getData(ModAttachments.WAYPOINTS);
        List<Waypoint> list = book.points();
        boolean ok = true;
        switch (action.op()) {
            case "add" -> {
                // Order of steps: trim, clip to 24 characters, and number an empty name by
                // position, so a book with 3 points gets "#4". Then the reserved name and
                // coordinates beyond ±30,000,000 are refused silently.
                String name = action.name().trim();
                if (name.length() > 24) name = name.substring(0, 24);
                if (name.isEmpty()) name = "#" + (list.size() + 1);
                if (name.equals(DEATH) || Math.abs(action.x()) > 30000000 || Math.abs(action.z()) > 30000000) return;
                // When the book is full, add returns false and no sync is sent.
                ok = book.add(new Waypoint(name, action.x(), action.y(), action.z(),
                        action.color() & 0xFFFFFF, action.dim(), true));
            }
            case "remove" -> {
                if (action.index() < 0 || action.index() >= list.size()) { ok = false; break; }
                // Later entries shift down by one; the resync gives the client the new indexes.
                list.remove(action.index());
            }
            case "rename" -> {
                String name = action.name().trim();
                // Unlike add, rename refuses an empty name instead of numbering it, and it clips
                // to 24 characters only after the checks.
                if (action.index() < 0 || action.index() >= list.size() || name.isEmpty() || name.equals(DEATH)) return;
                if (name.length() > 24) name = name.substring(0, 24);
                list.set(action.index(), list.get(action.index()).withName(name));
            }
            case "color" -> {
                if (action.index() < 0 || action.index() >= list.size()) { ok = false; break; }
                list.set(action.index(), list.get(action.index()).withColor(action.color() & 0xFFFFFF));
            }
            case "toggle" -> {
                if (action.index() < 0 || action.index() >= list.size()) { ok = false; break; }
                Waypoint w = list.get(action.index());
                list.set(action.index(), w.withVisible(!w.visible()));
            }
            default -> ok = false;
        }
        if (ok) sync(player);
    }

    // ========== 死亡自动标记 ==========

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        WaypointBook book = player.getData(ModAttachments.WAYPOINTS);
        // The old marker is removed before adding, so the book holds at most one; if 64 other
        // markers fill the book, add fails and no death marker is stored.
        book.points().removeIf(w -> w.name().equals(DEATH));   // 只留最近一处死亡
        book.add(new Waypoint(DEATH, player.getBlockX(), player.getBlockY(), player.getBlockZ(),
                0xE84040, player.level().dimension().location().toString(), true));
        sync(player);
    }
}
