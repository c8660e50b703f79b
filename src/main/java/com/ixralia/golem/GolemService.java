package com.ixralia.golem;

import com.ixralia.Ixralia;
import com.ixralia.event.ProgressionEvents;
import com.ixralia.npc.NpcLevels;
import com.ixralia.party.AllyService;
import com.ixralia.party.PartyService;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.trinket.TrinketEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Quản lý golem của mỗi người chơi: tối đa một golem, key bằng UUID chủ sở hữu;
 * thông tin build được lưu trong [GolemData]. [build] kiểm tra đầu vào, [onTick] spawn lại
 * golem nếu nó biến mất hoặc ở quá xa.
 */
@EventBusSubscriber(modid = "ixralia")
public final class GolemService {

    /**
     * Holds at most one golem per owner UUID. A later register for the same owner replaces the
     * earlier entry.
     */
    private static final Map<UUID, GolemEntity> ACTIVE = new ConcurrentHashMap<>();

    private GolemService() {
    }

    public static ResourceLocation id(String path) {
        return Ixralia.id(path);
    }

    /** Dữ liệu build của golem (data của chính người chơi). */
    public static GolemData data(Player player) {
        return player.getData(ModAttachments.GOLEM);
    }

    static void register(ServerPlayer owner, GolemEntity g) {
        ACTIVE.put(owner.getUUID(), g);
    }

    static void unregister(GolemEntity g) {
        UUID owner = g.getOwnerUUID();
        if (owner != null) {
            // Two-argument remove only drops the entry if it still maps to this golem, so an old
            // golem going away cannot unmap a newer replacement.
            ACTIVE.remove(owner, g);
        }
    }

    /** Golem của người chơi nếu đang spawn. */
    public static GolemEntity golemOf(Player player) {
        GolemEntity g = ACTIVE.get(player.getUUID());
        // A dead golem still in the map counts as no golem.
        return (g != null && g.isAlive()) ? g : null;
    }

    // --- Build --------------------------------------------------------------------------------------

    public enum BuildResult { OK, HAS_ONE, NO_PUMPKIN, NO_BLOCKS, NO_CORE }

    /**
     * Build một golem từ một quả bí ngô, 3–6 khối hợp lệ và một lõi (lõi quyết định lớp, cấp lấy theo
     * cấp người chơi). Trả về kết quả xác thực.
     */
    public static BuildResult build(ServerPlayer player, ItemStack pumpkin, List<ItemStack> blocks, ItemStack core) {
        GolemData existing = data(player);
        // An existing build is checked before any input, so a player with a golem gets HAS_ONE
        // even with bad inputs.
        if (existing.exists()) {
            return BuildResult.HAS_ONE;
        }
        if (pumpkin.isEmpty() || !GolemBlocks.isPumpkin(pumpkin)) {
            return BuildResult.NO_PUMPKIN;
        }
        List<String> ids = new ArrayList<>();
        // Stacks without a block id are skipped, not rejected. The 3–6 limit counts recognised
        // stacks, not item counts.
        for (ItemStack s : blocks) {
            String bid = GolemBlocks.blockId(s);
            if (bid != null) {
                ids.add(bid);
            }
        }
        if (ids.size() < 3 || ids.size() > 6) {
            return BuildResult.NO_BLOCKS;
        }
        String cls = GolemBlocks.classOfCore(core);
        if (cls == null) {
            return BuildResult.NO_CORE;
        }
        // A stored level of 0 or below still gives a level-1 golem.
        int level = Math.max(1, player.getData(ModAttachments.RPG_DATA).getLevel());

        // Dữ liệu ally của golem bắt đầu ở lớp của lõi và cấp của người chơi.
        PlayerRpgData starter = new PlayerRpgData();
        starter.setRpgClass(id(cls));
        starter.setLevel(level);
        // Build data is written before spawning, so OK is returned even when spawn yields null.
        existing.classId = cls;
        existing.blocks.clear();
        existing.blocks.addAll(ids);
        existing.level = level;
        existing.xp = 0;
        existing.ally = starter;

        GolemEntity g = spawn(player, existing);
        if (g != null) {
            player.sendSystemMessage(Component.translatable("ixralia.golem.built", g.getDisplayName())
                    .withStyle(ChatFormatting.GOLD));
            PartyService.sync(player);
        }
        return BuildResult.OK;
    }

    /** Spawn entity golem đã build (hoặc spawn lại) – ghi dữ liệu lên entity. */
    public static GolemEntity spawn(ServerPlayer player, GolemData golemData) {
        if (!(player.level() instanceof ServerLevel level)) {
            return null;
        }
        GolemEntity g = ModGolems.GOLEM.get().create(level);
        if (g == null) {
            return null;
        }
        // Offsets x and z by up to 1.5 blocks either way from the owner.
        g.moveTo(player.getX() + (level.random.nextDouble() - 0.5) * 3, player.getY(),
                player.getZ() + (level.random.nextDouble() - 0.5) * 3, player.getYRot(), 0);
        g.tame(player);
        g.bind(golemData);
        // Health is set after bind so it fills to the max health the golem has once its data is
        // applied.
        g.setHealth(g.getMaxHealth());
        level.addFreshEntity(g);
        // Registered after being added to the level, replacing any previous entry for this owner.
        register(player, g);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
                g.getX(), g.getY() + 1, g.getZ(), 20, 0.5, 0.8, 0.5, 0.03);
        TrinketEvents.changed(player);
        return g;
    }

    /** Tháo golem: xóa entity và toàn bộ dữ liệu build. */
    public static void dismantle(ServerPlayer player) {
        GolemData d = data(player);
        if (!d.exists()) {
            return;
        }
        GolemEntity g = golemOf(player);
        if (g != null) {
            g.discard();
        }
        // Resets the build to empty values after the entity is gone.
        d.classId = "";
        d.blocks.clear();
        d.level = 1;
        d.xp = 0;
        d.ally = new PlayerRpgData();
        player.displayClientMessage(Component.translatable("ixralia.golem.dismantled")
                .withStyle(ChatFormatting.GRAY), true);
        PartyService.sync(player);
    }

    // --- Bảo vệ runtime -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // Runs on only one tick in every 60, and never for dead or spectating owners.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 60 != 23
                || !p.isAlive() || p.isSpectator()) {
            return;
        }
        GolemData d = data(p);
        if (!d.exists()) {
            return;
        }
        GolemEntity g = golemOf(p);
        // 160 blocks, compared squared (25600) to avoid a square root. A golem in another level
        // counts as too far.
        if (g != null && g.level() == p.level() && g.distanceToSqr(p) < 160 * 160) {
            return; // vẫn còn và ở gần, không cần làm gì
        }
        if (g != null) {
            // The old entity is discarded first so the owner never has two golems after the
            // respawn.
            g.discard();
        }
        spawn(p, d); // golem biến mất hoặc ở quá xa: spawn lại cạnh chủ
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            GolemEntity g = golemOf(p);
            if (g != null) {
                g.discard(); // rejoin respawns from stored data
            }
        }
    }

    /**
     * Golem nhận 80% XP kill của chủ (chỉ PvE, không tính người chơi và golem), khi ở cùng thế giới
     * và trong bán kính 48 khối.
     */
    @SubscribeEvent
    public static void onDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Only server-side deaths of non-player, non-golem mobs give golem XP.
        if (dead.level().isClientSide() || dead instanceof Player || dead instanceof GolemEntity) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) {
            return;
        }
        GolemEntity g = golemOf(killer);
        // 48 blocks squared is 2304.
        if (g == null || g.level() != killer.level() || g.distanceToSqr(killer) > 48 * 48) {
            return;
        }
        // For example, 7 kill XP times 0.80 is 5.6, which rounds to 6 before ally scaling.
        NpcLevels.addXp(g, AllyService.scaledXp(g, Math.round(
                com.ixralia.event.ProgressionEvents.killXp(dead) * 0.80F)));
    }
}
