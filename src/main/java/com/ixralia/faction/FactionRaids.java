package com.ixralia.faction;

import com.ixralia.colony.Colony;
import com.ixralia.mob.IxraliaMob;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * Pillajes de una facción contra una colonia: miembros de la facción de la
 * base aparecen alrededor de la colonia con {@code raidTarget} = centro de
 * la colonia, marcados con un tag propio de esa colonia.
 */
public final class FactionRaids {
    public static final int REACH = 2500;

    /** Tag que marca a los enemigos de un pillaje contra la colonia. */
    public static String tag(Colony c) { return "ixralia_raid_" + c.id; }

    /**
     * Counts live tagged mobs within 200 blocks horizontally and 160 vertically of the colony
     * centre. Raiders outside that box are not counted.
     */
    public static List<Mob> raiders(ServerLevel level, Colony c) {
        List<Mob> list = new ArrayList<>();
        for (IxraliaMob m : level.getEntitiesOfClass(IxraliaMob.class,
                new AABB(c.center).inflate(200, 160, 200),
                e -> e.isAlive() && e.getTags().contains(tag(c)))) list.add(m);
        return list;
    }

    /** Lanza el pillaje desde la base enemiga. */
    public static int start(ServerLevel level, Colony c, ServerPlayer owner,
            FactionManager.Base base) {
        Faction f = Faction.byId(base.faction());
        if (f == null) return 0;
        // Example: hall 2, 10 buildings and 6 soldiers give 3+4+2+2 = 11; the cap is 24.
        int n = Math.min(24, 3 + 2 * c.hallLevel + c.buildings.size() / 5 + c.soldiers() / 3);
        int spawned = 0;
        // Each raider gets three tries, since ground spots can fail.
        for (int i = 0; i < n * 3 && spawned < n; i++) {
            // Raiders appear on a ring 52 to 71 blocks from the centre. Raids always use surface
            // spots, even for underground factions.
            double ang = level.random.nextDouble() * Math.PI * 2, dist = 52 + level.random.nextInt(20);
            BlockPos at = FactionEvents.groundAt(level, c.center.getX() + (int) (Math.cos(ang) * dist),
                    c.center.getZ() + (int) (Math.sin(ang) * dist));
            if (at == null) continue;
            IxraliaMob m = FactionEvents.spawnMember(level,
                    f.members.get(level.random.nextInt(f.members.size())), at, c.center);
            // raiders() finds them later by this tag.
            if (m != null) { m.addTag(tag(c)); spawned++; }
        }
        // There is no horn or message when nobody spawned.
        if (spawned == 0) return 0;
        // The horn plays at the owner's position, which can be far from the colony.
        level.playSound(null, owner.blockPosition(), SoundEvents.RAID_HORN.value(),
                SoundSource.HOSTILE, 4, 0.8f);
        owner.sendSystemMessage(Component.translatable("ixralia.raid.start_faction",
                f.displayName(), c.name, spawned).withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        return spawned;
    }

    private FactionRaids() {}
}
