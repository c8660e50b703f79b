/*
 * Registers the mod's NeoForge data attachment types under the "ixralia" namespace through one
 * deferred register; each type pairs a default-value factory with a codec so its contents are
 * saved with the holder. Every type here except husbandry and mob data is marked copyOnDeath, so
 * respawning keeps it. Exploration is split into three per-dimension map types, and exploredIn
 * chooses among them from a dimension id string. The suppliers resolve only after ATTACHMENT_TYPES
 * has been registered with the mod event bus.
 */
package com.ixralia.rpg;

import com.ixralia.fishing.FishLog;
import com.ixralia.golem.GolemData;
import com.ixralia.husbandry.HusbandryData;
import com.ixralia.mob.MobData;
import com.ixralia.mob.MobTier;
import com.ixralia.pet.PetRoster;
import com.ixralia.quest.QuestLog;
import com.ixralia.trinket.TrinketBag;
import com.ixralia.world.map.ExploredMap;
import com.ixralia.world.map.WaypointBook;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * All data attachments. copyOnDeath keeps the data when a player respawns.
 */
public class ModAttachments {
    /**
     * The namespace plus each registered name forms the key that saved data is read back under,
     * for example "ixralia:rpg_data", so renaming an entry leaves existing saves unread.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "ixralia");

    /**
     * The factory runs once per holder that has no data yet, giving each player its own
     * PlayerRpgData instead of a shared instance.
     */
    public static final Supplier<AttachmentType<PlayerRpgData>> RPG_DATA =
            ATTACHMENT_TYPES.register("rpg_data", () -> AttachmentType
                    .builder(() -> new PlayerRpgData())
                    .serialize(PlayerRpgData.CODEC)
                    .copyOnDeath()
                    .build());

    // Per-dimension exploration maps.
    public static final Supplier<AttachmentType<ExploredMap>> EXPLORED =
            ATTACHMENT_TYPES.register("explored_map", () -> AttachmentType
                    .builder(() -> new ExploredMap())
                    .serialize(ExploredMap.CODEC)
                    .copyOnDeath()
                    .build());
    /**
     * Each dimension gets its own type so its map is serialized and copied independently;
     * supporting a new dimension needs both a new type and a matching case in exploredIn.
     */
    public static final Supplier<AttachmentType<ExploredMap>> EXPLORED_NETHER =
            ATTACHMENT_TYPES.register("explored_map_nether", () -> AttachmentType
                    .builder(() -> new ExploredMap())
                    .serialize(ExploredMap.CODEC)
                    .copyOnDeath()
                    .build());
    /**
     * Same shape as the overworld and nether maps, keyed to the "ixralia:redux" dimension in
     * exploredIn.
     */
    public static final Supplier<AttachmentType<ExploredMap>> EXPLORED_REDUX =
            ATTACHMENT_TYPES.register("explored_map_redux", () -> AttachmentType
                    .builder(() -> new ExploredMap())
                    .serialize(ExploredMap.CODEC)
                    .copyOnDeath()
                    .build());

    /** The exploration map for a dimension, or null for other dimensions. */
    public static ExploredMap exploredIn(Player player, String dim) {
        // Matches the full dimension id string, so a path without its namespace matches no case
        // and falls through to the default.
        return switch (dim) {
            // For example "minecraft:overworld" returns the player's EXPLORED map, created empty
            // on first access by its factory.
            case "minecraft:overworld" -> player.getData(EXPLORED);
            case "minecraft:the_nether" -> player.getData(EXPLORED_NETHER);
            case "ixralia:redux" -> player.getData(EXPLORED_REDUX);
            // Any unlisted dimension yields null, so callers must check before use.
            default -> null;
        };
    }

    // Waypoints, one book across dimensions.
    public static final Supplier<AttachmentType<WaypointBook>> WAYPOINTS =
            ATTACHMENT_TYPES.register("waypoints", () -> AttachmentType
                    .builder(() -> new WaypointBook())
                    .serialize(WaypointBook.CODEC)
                    .copyOnDeath()
                    .build());

    /**
     * The default comes from TrinketBag.empty rather than a constructor, but it still runs
     * separately for each holder.
     */
    public static final Supplier<AttachmentType<TrinketBag>> TRINKETS =
            ATTACHMENT_TYPES.register("trinkets", () -> AttachmentType
                    .builder(TrinketBag::empty)
                    .serialize(TrinketBag.CODEC)
                    .copyOnDeath()
                    .build());

    /**
     * Golem, pet, quest and fish data follow the same pattern: a fresh default instance, a codec,
     * and copyOnDeath.
     */
    public static final Supplier<AttachmentType<GolemData>> GOLEM =
            ATTACHMENT_TYPES.register("golem", () -> AttachmentType
                    .builder(() -> new GolemData())
                    .serialize(GolemData.CODEC)
                    .copyOnDeath()
                    .build());

    public static final Supplier<AttachmentType<PetRoster>> PET_ROSTER =
            ATTACHMENT_TYPES.register("pet_roster", () -> AttachmentType
                    .builder(() -> new PetRoster())
                    .serialize(PetRoster.CODEC)
                    .copyOnDeath()
                    .build());

    public static final Supplier<AttachmentType<QuestLog>> QUESTS =
            ATTACHMENT_TYPES.register("quest_log", () -> AttachmentType
                    .builder(() -> new QuestLog())
                    .serialize(QuestLog.CODEC)
                    .copyOnDeath()
                    .build());

    /**
     * This is the last copyOnDeath entry; the two types below are dropped when a player respawns.
     */
    public static final Supplier<AttachmentType<FishLog>> FISH_LOG =
            ATTACHMENT_TYPES.register("fish_log", () -> AttachmentType
                    .builder(() -> new FishLog())
                    .serialize(FishLog.CODEC)
                    .copyOnDeath()
                    .build());

    // Not kept on death.
    public static final Supplier<AttachmentType<HusbandryData>> HUSBANDRY =
            ATTACHMENT_TYPES.register("husbandry", () -> AttachmentType
                    .builder(() -> new HusbandryData())
                    .serialize(HusbandryData.CODEC)
                    .build());

    // Mob tiering data; defaults to a level 1 normal mob.
    public static final Supplier<AttachmentType<MobData>> MOB_DATA =
            ATTACHMENT_TYPES.register("mob_data", () -> AttachmentType
                    .builder(() -> new MobData(1, MobTier.NORMAL, List.of(), 1, false))
                    .serialize(MobData.CODEC)
                    .build());
}
