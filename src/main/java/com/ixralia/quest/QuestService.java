package com.ixralia.quest;

import com.ixralia.Ixralia;
import com.ixralia.colony.BuildingType;
import com.ixralia.colony.ColonyConditions;
import com.ixralia.event.PlayerSyncEvents;
import com.ixralia.event.ProgressionEvents;
import com.ixralia.network.QuestPayloads;
import com.ixralia.npc.Currency;
import com.ixralia.npc.Reputation;
import com.ixralia.npc.TribeNpc;
import com.ixralia.party.PartyManager;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.world.RegionLayout;
import com.ixralia.world.map.ExploredMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * All quest logic on the server: accepting, progress matching (kills, crafting, dialogue,
 * visits, colony conditions), and turn-in rewards.
 *
 * <p>Progress is clamped to the objective goal. Feats are credited to the doer and to
 * nearby members of the doer's party.</p>
 */
public final class QuestService {
    private QuestService() {
    }

    /** Outcome of {@link #turnIn}. */
    public enum TurnInResult {OK, NOT_ACTIVE, NOT_COMPLETE}

    public static QuestLog log(Player p) {
        return p.getData(ModAttachments.QUESTS);
    }

    /** Pushes the current quest log to the client (no-op when the client cannot take it). */
    public static void sync(ServerPlayer p) {
        // Clients that have not registered the sync payload are skipped.
        if (!p.connection.hasChannel(QuestPayloads.Sync.TYPE)) {
            return;
        }
        PacketDistributor.sendToPlayer(p, new QuestPayloads.Sync(log(p).copy()));
    }

    /** The current in-game day — the cooldown resets measure against it. */
    public static long today(ServerPlayer p) {
        // A Minecraft day is 24,000 ticks, so this is a whole-day index of total game time. For
        // example, 50,000 ticks is day 2.
        return p.serverLevel().getGameTime() / 24_000L;
    }

    /* ---- matching ---- */

    /**
     * Checks an NPC spec like {@code role:elder/race:dwarf} against a specific NPC.
     * A null, empty or {@code any} spec matches every NPC. All components must match;
     * unknown keys or values fail.
     */
    public static boolean matchesSpec(String spec, TribeNpc npc) {
        if (spec == null || spec.isEmpty() || spec.equals("any")) {
            return true;
        }
        // Each "/"-separated part must be key:value. A part without a colon, such as the empty one
        // from a leading "/", fails the whole spec.
        for (String part : spec.split("/")) {
            int i = part.indexOf(':');
            if (i < 0) {
                return false;
            }
            String k = part.substring(0, i);
            // The value is everything after the first colon, so "region:a:b" compares against
            // "a:b".
            String v = part.substring(i + 1);
            boolean ok = switch (k) {
                case "role" -> npc.getRole().id.equals(v);
                case "race" -> npc.getRace().equals(v);
                // The region comes from where the NPC stands now, so a moving NPC can stop
                // matching.
                case "region" -> RegionLayout.at(npc.getX(), npc.getZ()).id.equals(v);
                default -> false;
            };
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Whether an NPC fits the quest's giver pool (empty lists match everything). */
    public static boolean offeredBy(Quest q, TribeNpc npc) {
        Quest.Giver g = q.giver();
        if (!g.roles().isEmpty() && !g.roles().contains(npc.getRole().id)) {
            return false;
        }
        if (!g.races().isEmpty() && !g.races().contains(npc.getRace())) {
            return false;
        }
        // Region membership is likewise taken from the NPC's current position.
        return g.regions().isEmpty() || g.regions().contains(RegionLayout.at(npc.getX(), npc.getZ()).id);
    }

    /** Whether a turn-in lands on this NPC: the literal "giver" means the giver pool,
     *  anything else is spec-matched — the same mechanism as objective targets. */
    public static boolean acceptsTurnIn(Quest q, TribeNpc npc) {
        if (q.returnTo().equals("giver")) {
            return offeredBy(q, npc);
        }
        return matchesSpec(q.returnTo(), npc);
    }

    /** Whether the player may take this quest — level range, one-timers, cooldown, prerequisites. */
    public static boolean canAccept(ServerPlayer p, Quest q) {
        QuestLog log = log(p);
        PlayerRpgData rpg = p.getData(ModAttachments.RPG_DATA);
        if (log.isActive(q.id())) {
            return false;
        }
        // A maxLevel of 0 or less means no upper level limit.
        if (rpg.getLevel() < q.minLevel() || (q.maxLevel() > 0 && rpg.getLevel() > q.maxLevel())) {
            return false;
        }
        // Completed one-time quests are refused for good. Repeatable ones are refused only while
        // on cooldown.
        if (log.isCompleted(q.id()) && (!q.repeatable() || log.onCooldown(q.id(), today(p)))) {
            return false;
        }
        // An empty prerequisite list always passes.
        for (String pre : q.prereq()) {
            if (!log.isCompleted(pre)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The quests this NPC can give and the player may take, sorted by minimum level and order,
     * at most six entries.
     */
    public static List<Quest> available(ServerPlayer p, TribeNpc npc) {
        List<Quest> list = new java.util.ArrayList<>();
        for (Quest q : Quests.ALL) {
            if (offeredBy(q, npc) && canAccept(p, q)) {
                list.add(q);
            }
        }
        // Sorted before capping, so the six kept are the lowest by minimum level, then by order.
        list.sort(Comparator.comparingInt(Quest::minLevel).thenComparingInt(Quest::order));
        return list.size() > 6
                ? new java.util.ArrayList<>(list.subList(0, 6)) : list;
    }

    /** The player's active quests whose return target is this NPC. */
    public static List<Quest> deliverable(ServerPlayer p, TribeNpc npc) {
        List<Quest> list = new java.util.ArrayList<>();
        for (String id : log(p).active().keySet()) {
            // Active ids with no quest definition are skipped.
            Quest q = Quests.get(id);
            if (q != null && acceptsTurnIn(q, npc)) {
                list.add(q);
            }
        }
        return list;
    }

    /* ---- inventory check ---- */

    /** The count of everything in the inventory matching an item id or a {@code #tag}. */
    public static int countItems(Player p, String target) {
        int total = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (!s.isEmpty() && itemMatches(s.getItem(), target)) {
                // Adds across stacks. For example, stacks of 40 and 30 give 70.
                total += s.getCount();
            }
        }
        return total;
    }

    private static boolean itemMatches(Item item, String target) {
        // A leading "#" names an item tag. Anything else must equal the item's registry id. A
        // malformed id makes ResourceLocation.parse throw.
        if (target.startsWith("#")) {
            return item.builtInRegistryHolder()
                    .is(TagKey.create(Registries.ITEM, ResourceLocation.parse(target.substring(1))));
        }
        return BuiltInRegistries.ITEM.getKey(item).equals(ResourceLocation.parse(target));
    }

    /* ---- progress ---- */

    /** The progress to show per objective: counters from the save, collect from the inventory,
     *  colony conditions evaluated live. Always clamped to the goal. */
    public static int progressOf(Player p, Quest q, int index) {
        Quest.Objective o = q.objectives().get(index);
        QuestLog log = log(p);
        int[] saved = log.progress(q.id());
        return switch (o.type()) {
            // COLLECT is measured live from the inventory and never saved, so dropping the items
            // lowers the shown progress again.
            case COLLECT -> Math.min(o.count(), countItems(p, o.target()));
            // COLONY is all or nothing: the full count when the condition holds now, otherwise 0.
            // It is also 0 for any non-server player.
            case COLONY -> p instanceof ServerPlayer sp && ColonyConditions.met(sp, o.target()) ? o.count() : 0;
            // Counter objectives with no saved array, or an index past its end, read as 0.
            default -> saved == null || index >= saved.length ? 0 : Math.min(o.count(), saved[index]);
        };
    }

    public static boolean isComplete(Player p, Quest q) {
        for (int i = 0; i < q.objectives().size(); i++) {
            if (progressOf(p, q, i) < q.objectives().get(i).count()) {
                return false;
            }
        }
        return true;
    }

    /** Increments a counter objective by {@code amount}, clamped to the goal; announces completion. */
    private static void bump(ServerPlayer p, Quest q, int index, int amount) {
        QuestLog log = log(p);
        int[] pr = log.progress(q.id());
        // Does nothing when the quest is not active or the index is beyond the saved array.
        if (pr == null || index >= pr.length) {
            return;
        }
        Quest.Objective o = q.objectives().get(index);
        // An objective already at its goal is left alone: no repeated message, sound or sync.
        if (pr[index] >= o.count()) {
            return;
        }
        // Clamped to the goal. For example, a goal of 10 with progress 8 and amount 5 gives 10.
        pr[index] = Math.min(o.count(), pr[index] + amount);
        if (pr[index] >= o.count()) {
            p.displayClientMessage(Component.translatable("ixralia.quest.objective_done", q.title())
                    .withStyle(ChatFormatting.GREEN), true);
            p.level().playSound(null, p.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.8f, 1.2f);
            // Checks every objective, including the live COLLECT and COLONY ones, before
            // announcing the quest is ready.
            if (isComplete(p, q)) {
                p.sendSystemMessage(Component.translatable("ixralia.quest.ready", q.title())
                        .withStyle(ChatFormatting.GOLD));
            }
        }
        sync(p);
    }

    /** Calls {@code action} for each active objective of {@code type} — matching happens inside. */
    private static void forEachActive(ServerPlayer p, Quest.Type type, BiConsumer<Quest, Integer> action) {
        // Iterates over a copy of the ids, so an action that starts, finishes or abandons a quest
        // cannot disturb the loop.
        for (String id : new ArrayList<>(log(p).active().keySet())) {
            Quest q = Quests.get(id);
            if (q == null) {
                continue;
            }
            for (int i = 0; i < q.objectives().size(); i++) {
                if (q.objectives().get(i).type() == type) {
                    action.accept(q, i);
                }
            }
        }
    }

    /** The players a feat is credited to: the doer and, near them, fellow party members. */
    public static List<ServerPlayer> recipients(ServerPlayer p) {
        List<ServerPlayer> out = new ArrayList<>();
        // The doer is always first and is credited even without a party.
        out.add(p);
        PartyManager.Party party = PartyManager.get(p.getServer()).partyOf(p.getUUID());
        if (party == null) {
            return out;
        }
        for (UUID u : party.members) {
            ServerPlayer o = p.getServer().getPlayerList().getPlayer(u);
            // Party members count only in the same level and within 48 blocks (squared distance
            // 2,304). The doer is skipped here because it was already added first.
            if (o != null && o != p && o.level() == p.level() && o.distanceToSqr(p) <= 48 * 48) {
                out.add(o);
            }
        }
        return out;
    }

    public static void onKill(ServerPlayer p, LivingEntity victim) {
        for (ServerPlayer r : recipients(p)) {
            killFor(r, victim);
        }
    }

    public static void onCraft(ServerPlayer p, ItemStack made) {
        if (made.isEmpty()) {
            return;
        }
        for (ServerPlayer r : recipients(p)) {
            forEachActive(r, Quest.Type.CRAFT, (q, i) -> {
                if (itemMatches(made.getItem(), q.objectives().get(i).target())) {
                    // Crafting credits the whole output stack. For example, a recipe yielding 4
                    // items bumps by 4.
                    bump(r, q, i, made.getCount());
                }
            });
        }
    }

    private static void killFor(ServerPlayer p, LivingEntity victim) {
        // Looked up once per kill rather than once per objective.
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType());
        forEachActive(p, Quest.Type.KILL, (q, i) -> {
            String t = q.objectives().get(i).target();
            boolean hit = t.startsWith("#")
                    ? victim.getType().is(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse(t.substring(1))))
                    : key.equals(ResourceLocation.parse(t));
            if (hit) {
                bump(p, q, i, 1);
            }
        });
    }

    /** Entering a place identified by {@code key}, e.g. a region or village. */
    public static void onVisit(ServerPlayer p, String key) {
        for (ServerPlayer r : recipients(p)) {
            visitFor(r, key);
        }
    }

    private static void visitFor(ServerPlayer p, String key) {
        forEachActive(p, Quest.Type.VISIT, (q, i) -> {
            String t = q.objectives().get(i).target();
            // The target "village:any" matches any visit key starting with "village:". Every other
            // target needs an exact key.
            if (t.equals(key) || (t.equals("village:any") && key.startsWith("village:"))) {
                bump(p, q, i, 1);
            }
        });
    }

    public static void onTalk(ServerPlayer p, TribeNpc npc) {
        for (ServerPlayer r : recipients(p)) {
            talkFor(r, npc);
        }
    }

    private static void talkFor(ServerPlayer p, TribeNpc npc) {
        forEachActive(p, Quest.Type.TALK, (q, i) -> {
            if (matchesSpec(q.objectives().get(i).target(), npc)) {
                bump(p, q, i, 1);
            }
        });
    }

    /* ---- accept / turn in ---- */

    /**
     * Accepts a quest. At start, {@code visit} objectives already satisfied are credited: the
     * villages recorded in the {@link ExploredMap} (visits before accepting count) plus the
     * current region.
     */
    public static boolean accept(ServerPlayer p, Quest q) {
        if (!canAccept(p, q)) {
            return false;
        }
        QuestLog log = log(p);
        log.start(q.id(), q.objectives().size());
        ExploredMap map = p.getData(ModAttachments.EXPLORED);
        // Read after start, which creates the progress array for this quest.
        int[] pr = log.progress(q.id());
        for (int i = 0; i < q.objectives().size(); i++) {
            Quest.Objective o = q.objectives().get(i);
            if (o.type() != Quest.Type.VISIT) {
                continue;
            }
            // Pre-credits village visits from the explored map, one per recorded village whose
            // tribe matches ("any" counts all). For example, 5 known villages against a goal of 3
            // give 3.
            if (o.target().startsWith("village:")) {
                String race = o.target().substring("village:".length());
                long found = map.pois().stream()
                        .filter(poi -> race.equals("any") || poi.tribe().equals(race))
                        .count();
                pr[i] = (int) Math.min(o.count(), found);
            } else if (o.target().equals("region:" + RegionLayout.at(p.getX(), p.getZ()).id)) {
                pr[i] = o.count();
            }
        }
        p.sendSystemMessage(Component.translatable("ixralia.quest.accepted", q.title())
                .withStyle(ChatFormatting.YELLOW));
        sync(p);
        return true;
    }

    /** Activates a book quest from the Quest Book. */
    public static boolean acceptFromBook(ServerPlayer p, Quest q) {
        // Non-book quests are refused here.
        return q.book() && accept(p, q);
    }

    /** Returns a book quest from the Quest Book, without an NPC. */
    public static TurnInResult turnInFromBook(ServerPlayer p, Quest q) {
        // Non-book quests are reported as NOT_ACTIVE.
        return q.book() ? turnIn(p, q) : TurnInResult.NOT_ACTIVE;
    }

    /** A read feat: all {@code check} objectives of the active quest are filled. A completed
     *  {@link Quest#book()} quest made only of {@code check} objectives is turned in at once. */
    public static void read(ServerPlayer p, Quest q) {
        if (!log(p).isActive(q.id())) {
            return;
        }
        for (int i = 0; i < q.objectives().size(); i++) {
            if (q.objectives().get(i).type() == Quest.Type.CHECK) {
                // Bumps by the whole goal, so a single read fills each CHECK objective.
                bump(p, q, i, q.objectives().get(i).count());
            }
        }
        // Auto turn-in only happens for book quests made purely of CHECK objectives. Mixed quests
        // wait for a manual turn-in.
        if (q.book() && q.objectives().stream().allMatch(o -> o.type() == Quest.Type.CHECK)
                && isComplete(p, q)) {
            turnIn(p, q);
        }
    }

    /** Shares an active quest with the party: nearby members get it written into their journal. */
    public static int share(ServerPlayer p, Quest q) {
        if (!log(p).isActive(q.id())) {
            return 0;
        }
        int n = 0;
        for (ServerPlayer o : recipients(p)) {
            // Only successful accepts are counted. The sharer is never a target.
            if (o != p && canAccept(o, q) && accept(o, q)) {
                o.sendSystemMessage(Component.translatable("ixralia.quest.shared_by", p.getDisplayName(), q.title())
                        .withStyle(ChatFormatting.AQUA));
                n++;
            }
        }
        p.displayClientMessage(Component.translatable("ixralia.quest.shared", n), true);
        return n;
    }

    public static void abandon(ServerPlayer p, String id) {
        if (log(p).isActive(id)) {
            log(p).abandon(id);
            sync(p);
        }
    }

    /** Turns in a finished quest without an NPC. */
    public static TurnInResult turnIn(ServerPlayer p, Quest q) {
        return turnIn(p, q, null);
    }

    /**
     * Turns in a finished quest: deducts the collect items and hands out the rewards.
     * {@code npc} may be {@code null}; {@link Quest.Rewards#repGiver} is only granted when an
     * NPC is given.
     */
    public static TurnInResult turnIn(ServerPlayer p, Quest q, TribeNpc npc) {
        QuestLog log = log(p);
        if (!log.isActive(q.id())) {
            return TurnInResult.NOT_ACTIVE;
        }
        // Completeness is checked before anything is deducted, so a refused turn-in never takes
        // items.
        if (!isComplete(p, q)) {
            return TurnInResult.NOT_COMPLETE;
        }
        for (Quest.Objective o : q.objectives()) {
            if (o.type() != Quest.Type.COLLECT) {
                continue;
            }
            // Takes exactly the goal count, from the first matching slots onward. Any surplus
            // stays with the player.
            int left = o.count();
            for (int i = 0; i < p.getInventory().getContainerSize() && left > 0; i++) {
                ItemStack s = p.getInventory().getItem(i);
                if (!s.isEmpty() && itemMatches(s.getItem(), o.target())) {
                    int n = Math.min(left, s.getCount());
                    s.shrink(n);
                    left -= n;
                }
            }
        }
        // Rewards go out before finish moves the quest out of the active set.
        giveRewards(p, q, npc);
        // A repeatable quest goes on cooldown until today plus at least one day, so a cooldown of
        // 0 still blocks it until tomorrow. For example, finishing on day 10 with a cooldown of 0
        // allows it again on day 11. Non-repeatable quests pass 0, and canAccept refuses them for
        // good anyway.
        log.finish(q.id(), q.repeatable() ? today(p) + Math.max(1, q.cooldownDays()) : 0);
        p.sendSystemMessage(Component.translatable("ixralia.quest.completed", q.title())
                .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
        p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.7f, 1.4f);
        sync(p);
        return TurnInResult.OK;
    }

    private static void giveRewards(ServerPlayer p, Quest q, TribeNpc npc) {
        Quest.Rewards r = q.rewards();
        PlayerRpgData rpg = p.getData(ModAttachments.RPG_DATA);
        if (r.coins() > 0) {
            Currency.give(p, r.coins());
        }
        for (Quest.ItemReward ir : r.items()) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(ir.id()));
            ItemStack stack = new ItemStack(item, ir.count());
            // Whatever the inventory cannot hold is dropped at the player's feet instead of being
            // lost.
            if (!p.getInventory().add(stack)) {
                p.drop(stack, false);
            }
        }
        for (Map.Entry<String, Integer> e : r.reputation().entrySet()) {
            Reputation.add(p.registryAccess(), rpg, Ixralia.id(e.getKey()), e.getValue());
        }
        // repGiver may be negative. It needs an NPC, so turn-ins from the book never grant it.
        if (r.repGiver() != 0 && npc != null) {
            Reputation.add(p.registryAccess(), rpg, npc.raceId(), r.repGiver());
        }
        // Only the no-XP path calls PlayerSyncEvents.sync here.
        if (r.xp() > 0) {
            ProgressionEvents.grantXp(p, r.xp());
        } else {
            PlayerSyncEvents.sync(p);
        }
    }

    /* ---- display ---- */

    /** The objective as display text with its progress counter. */
    public static MutableComponent describe(Quest.Objective o, int have) {
        // The shown count never exceeds the goal, even if the saved or counted amount does.
        int shown = Math.min(have, o.count());
        return switch (o.type()) {
            case KILL -> Component.translatable("ixralia.quest.obj.kill",
                    entityName(o.target()), shown, o.count());
            case COLLECT -> Component.translatable("ixralia.quest.obj.collect",
                    itemName(o.target()), shown, o.count());
            case CRAFT -> Component.translatable("ixralia.quest.obj.craft",
                    itemName(o.target()), shown, o.count());
            case VISIT -> visitText(o, shown);
            case TALK -> Component.translatable("ixralia.quest.obj.talk",
                    specName(o.target()), shown, o.count());
            case COLONY -> colonyText(o.target(), shown, o.count());
            case CHECK -> Component.translatable("ixralia.quest.obj.check", shown, o.count());
        };
    }

    private static MutableComponent visitText(Quest.Objective o, int shown) {
        // Split into at most two parts, so a biome id such as "biome:minecraft:plains" keeps its
        // namespace. Any prefix not listed below is treated as a biome.
        String[] parts = o.target().split(":", 2);
        return switch (parts[0]) {
            case "region" -> Component.translatable("ixralia.quest.obj.visit_region",
                    Component.translatable("ixralia.region." + parts[1]), shown, o.count());
            case "village" -> parts[1].equals("any")
                    ? Component.translatable("ixralia.quest.obj.visit_any_village", shown, o.count())
                    : Component.translatable("ixralia.quest.obj.visit_village",
                    Component.translatable("ixralia.tribe." + parts[1]), shown, o.count());
            case "dimension" -> Component.translatable("ixralia.quest.obj.visit_dimension", shown, o.count());
            case "portal" -> Component.translatable("ixralia.quest.obj.visit_portal", shown, o.count());
            default -> Component.translatable("ixralia.quest.obj.visit_biome",
                    Component.translatable(Util.makeDescriptionId("biome", ResourceLocation.parse(parts[1]))),
                    shown, o.count());
        };
    }

    private static MutableComponent colonyText(String target, int shown, int count) {
        // Split without a limit. For example, "building:farm:3" gives a name plus level 3.
        String[] p = target.split(":");
        return switch (p[0]) {
            case "building" -> {
                Component name = BuildingType.byId(p[1]) == null
                        ? Component.literal(p[1]) : BuildingType.byId(p[1]).displayName();
                yield p.length > 2
                        ? Component.translatable("ixralia.quest.obj.colony.building_level", name, p[2])
                        : Component.translatable("ixralia.quest.obj.colony.building", name);
            }
            case "citizens", "soldiers", "hall", "renown", "happiness" ->
                    Component.translatable("ixralia.quest.obj.colony." + p[0], p[1]);
            default -> Component.translatable("ixralia.quest.obj.colony." + p[0]);
        };
    }

    /** The name of a kill target: an entity type, a {@code #tag} becomes the group label. */
    public static Component entityName(String target) {
        if (target.startsWith("#")) {
            // Only the tag's path picks the label, so tags that differ only in namespace share one
            // label.
            return Component.translatable("ixralia.quest.group." + ResourceLocation.parse(target.substring(1)).getPath());
        }
        return BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(target)).getDescription();
    }

    /** The item name for item targets; a {@code #tag} becomes the group label. */
    public static Component itemName(String target) {
        if (target.startsWith("#")) {
            return Component.translatable("ixralia.quest.group." + ResourceLocation.parse(target.substring(1)).getPath());
        }
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(target)).getDescription();
    }

    /** A readable name for an NPC spec such as {@code role:elder/race:dwarf}. */
    public static Component specName(String spec) {
        MutableComponent out = Component.empty();
        String[] parts = spec.split("/");
        for (int i = 0; i < parts.length; i++) {
            String[] kv = parts[i].split(":", 2);
            if (i > 0) {
                out.append(Component.literal(" · "));
            }
            // Parts without a colon are shown as written. Keys other than role and race fall back
            // to a region label.
            if (kv.length < 2) {
                out.append(Component.literal(parts[i]));
            } else {
                out.append(switch (kv[0]) {
                    case "role" -> Component.translatable("ixralia.npc.role." + kv[1]);
                    case "race" -> RaceDefinition.name(Ixralia.id(kv[1]));
                    default -> Component.translatable("ixralia.region." + kv[1]);
                });
            }
        }
        return out;
    }

    /** The reward summary: XP, coins, reputation and items in one line. */
    public static MutableComponent rewardsText(Quest q) {
        Quest.Rewards r = q.rewards();
        List<Component> parts = new ArrayList<>();
        if (r.xp() > 0) {
            parts.add(Component.literal(r.xp() + " XP"));
        }
        if (r.coins() > 0) {
            parts.add(Component.translatable("ixralia.shop.money", r.coins()));
        }
        // Positive amounts get a "+". Negative amounts keep their own minus sign, and 0 shows as
        // "0".
        r.reputation().forEach((race, n) -> parts.add(Component.translatable("ixralia.quest.reward_reputation",
                (n > 0 ? "+" : "") + n, Component.translatable("ixralia.tribe." + race))));
        if (r.repGiver() != 0) {
            parts.add(Component.translatable("ixralia.quest.reward_reputation_giver",
                    (r.repGiver() > 0 ? "+" : "") + r.repGiver()));
        }
        for (Quest.ItemReward ir : r.items()) {
            parts.add(Component.literal(ir.count() + "x ").append(
                    BuiltInRegistries.ITEM.get(ResourceLocation.parse(ir.id())).getDescription()));
        }
        // Parts are joined with ", ". No rewards give an empty component.
        MutableComponent out = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                out.append(Component.literal(", "));
            }
            out.append(parts.get(i));
        }
        return out;
    }
}
