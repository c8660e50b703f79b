/*
 * Builds a read-only snapshot of one colony for the colony window and carries it across the
 * network. `of` runs on the server: it looks up the colony's warehouse containers once and reuses
 * that list for the stock totals, slot counts, book count and every "have" figure. It then
 * flattens buildings, citizens, requests, relations, the build catalog, ranks and research into
 * the small nested records. `write` and `read` must handle exactly the same fields, in the same
 * order and with the same encodings, or every later field is decoded from the wrong bytes.
 */
package com.ixralia.colony;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * What the colony window shows.
 */
public record ColonyView(UUID id, String name, String race, int hallLevel, int renown, int happiness,
                         long coins, long[] stock, int slots, int usedSlots,
                         int housing, int soldiers, int soldierCap, List<String> enemies,
                         List<BuildingInfo> buildings, List<CitizenInfo> citizens, List<RequestInfo> requests,
                         List<RelationInfo> relations,
                         int raidMinutes, String raidRace, int raidsWon, int raidsLost,
                         long builderSpeed, int claimChunks, boolean canManage,
                         long meals, long blocksBuilt, long produced,
                         List<CatalogEntry> catalog, List<RankInfo> ranks,
                         int books, int libraryLevel, List<ResearchInfo> research) {
    /**
     * One material line: `need` is the amount still required and `have` is what the warehouse
     * currently holds of that item.
     */
    public record ItemCount(String item, int need, int have) {}
    /**
     * `percent` is construction progress from 0 to 100, and `slots` is the worker capacity at the
     * building's current level, counting as level 1 while unbuilt.
     */
    public record BuildingInfo(UUID id, String type, int level, int target, int percent,
                               int workers, int slots, int x, int y, int z,
                               String status, String missing, boolean paused,
                               List<ItemCount> needs) {}
    /**
     * `loaded` tells whether the citizen's entity is currently present in the server level, and
     * `skill` is the id of the job's first skill.
     */
    public record CitizenInfo(UUID id, String name, String race, String job, UUID workplace,
                              int level, String classId, boolean loaded, int saturation,
                              String skill, int skillLevel, String status) {}
    /**
     * `daysLeft` counts whole game days until the request expires and never goes below zero.
     */
    public record RequestInfo(UUID id, String citizen, String item, int count, int daysLeft, int renown) {}
    /**
     * `distance` is the horizontal distance in blocks from the colony centre, with any fraction
     * cut off.
     */
    public record RelationInfo(String key, String tribe, String name, int attitude,
                               boolean pact, boolean alliance, boolean war, int x, int z, int distance) {}
    /** Base cost of a new building. */
    public record CatalogEntry(String type, List<ItemCount> cost) {}
    /**
     * `name` is a player's name when the server's profile cache knows it, otherwise a shortened
     * UUID.
     */
    public record RankInfo(String name, String rank) {}
    public record ResearchInfo(String id, int state /*0 locked 1 ready 2 done*/, int books,
                               int coins, int libraryLevel, String requires) {}

    /**
     * Shortcut for callers that always grant management rights and name no viewer.
     */
    public static ColonyView of(ServerLevel level, Colony c) {
        return of(level, c, true, null);
    }

    public static ColonyView of(ServerLevel level, Colony c, boolean canManage, java.util.UUID viewer) {
        // The container list is fetched once here, so every count below sees the same warehouse
        // state.
        List<Container> store = Storage.warehouse(level, c);
        long[] stock = Storage.totals(store);

        List<BuildingInfo> bl = new ArrayList<>();
        for (Colony.Building b : c.buildings) {
            // Progress is placed blocks over plan size, with the product taken as a long so it
            // cannot overflow. The divisor is at least 1, so an empty plan gives no division by
            // zero. For example, 30 of 120 blocks gives 25. Finished buildings always report 100.
            int pct = b.underConstruction()
                    ? (int) (100L * b.progress / Math.max(1, ConstructionService.planOf(c, b).size())) : 100;
            int workers = 0;
            // Only worker ids that still resolve to a living colony citizen are counted, so stale
            // ids are ignored.
            for (java.util.UUID w : b.workers) if (c.citizen(w) != null) workers++;
            // What this building still needs, at most ten entries.
            List<ItemCount> needs = new ArrayList<>();
            if (b.underConstruction()) {
                for (ConstructionService.Shopping s : ConstructionService.remaining(level, c, b)) {
                    // The cap is checked before each add, so the list stops at ten even when more
                    // materials are missing.
                    if (needs.size() >= 10) break;
                    needs.add(new ItemCount(BuiltInRegistries.ITEM.getKey(s.item()).toString(), s.need(), s.have()));
                }
            } else if (b.level < b.type.maxLevel) {
                // Upgrade cost: next level's materials, minus half of what the current level took.
                Map<Item, Integer> next = Materials.cost(b.type, b.level + 1, c.race);
                // For an unbuilt level 0, this still asks for the level-1 cost, but the credit
                // below ignores it.
                Map<Item, Integer> prev = Materials.cost(b.type, Math.max(1, b.level), c.race);
                for (Materials.Need n : Materials.list(next)) {
                    if (needs.size() >= 10) break;
                    // For example, if the next level needs 40 planks and the current level took
                    // 20, the credit is 10 and 30 are shown. An item whose credit covers its whole
                    // count is left out.
                    int credit = b.level < 1 ? 0 : prev.getOrDefault(n.item(), 0) / 2;
                    if (n.count() - credit > 0)
                        needs.add(new ItemCount(BuiltInRegistries.ITEM.getKey(n.item()).toString(), n.count() - credit,
                                Storage.count(store, n.item())));
                }
            }
            // Null status and missing-item texts become empty strings, because `write` cannot send
            // null.
            bl.add(new BuildingInfo(b.id, b.type.id, b.level, b.targetLevel, pct, workers,
                    b.type.workers(Math.max(1, b.level)), b.pos.getX(), b.pos.getY(), b.pos.getZ(),
                    b.status == null ? "" : b.status,
                    b.missingItem == null ? "" : b.missingItem, b.paused, needs));
        }

        List<CitizenInfo> cl = new ArrayList<>();
        for (Colony.Citizen z : c.citizens) {
            // Only the first skill listed for the job is shown, together with the citizen's level
            // in it.
            Skill primary = Skill.of(z.job)[0];
            cl.add(new CitizenInfo(z.id, z.name, z.race, z.job.id, z.workplace, z.level, z.classId,
                    level.getEntity(z.id) != null,
                    (int) Math.round(z.saturation), primary.id, z.skillLevel(primary),
                    z.status == null ? "" : z.status));
        }

        List<RequestInfo> rl = new ArrayList<>();
        // A game day is 24000 ticks. At tick 50000 the day is 2, so a request expiring on day 5
        // shows 3 days left.
        long day = level.getGameTime() / 24000L;
        for (Colony.Request r : c.requests) {
            Colony.Citizen z = c.citizen(r.citizen);
            rl.add(new RequestInfo(r.id, z == null ? "?" : z.name, r.item, r.count,
                    (int) Math.max(0, r.expires - day), r.renown));
        }
        List<RelationInfo> rel = new ArrayList<>();
        // The distance uses the centre's own Y for the target, so height is ignored. A relation at
        // (30, 40) seen from a centre at (0, y, 0) gives 50.
        for (Colony.Relation r : c.relations.values())
            rel.add(new RelationInfo(r.key, r.tribe, r.name, r.attitude,
                    r.pact, r.alliance, r.war, r.x, r.z,
                    (int) Math.sqrt(c.center.distSqr(new BlockPos(r.x, c.center.getY(), r.z)))));

        // Level-one cost of every building except the town hall, in this
        // race's materials, with what the warehouse already holds.
        List<CatalogEntry> catalog = new ArrayList<>();
        // The cap of twelve entries per cost list keeps each catalog entry bounded.
        for (BuildingType t : BuildingType.values()) {
            if (t == BuildingType.TOWN_HALL) continue;
            List<ItemCount> cost = new ArrayList<>();
            for (var nd : Materials.list(Materials.cost(t, 1, c.race))) {
                if (cost.size() >= 12) break;
                cost.add(new ItemCount(BuiltInRegistries.ITEM.getKey(nd.item()).toString(),
                        nd.count(), Storage.count(store, nd.item())));
            }
            catalog.add(new CatalogEntry(t.id, cost));
        }

        List<RankInfo> ranks = new ArrayList<>();
        // The profile cache can be null, and a lookup can miss. Either way the first 8 characters
        // of the UUID text stand in for the name.
        c.ranks.forEach((u, r2) -> {
            Optional<GameProfile> p = level.getServer().getProfileCache() == null
                    ? Optional.empty() : level.getServer().getProfileCache().get(u);
            ranks.add(new RankInfo(p.map(GameProfile::getName).orElse(u.toString().substring(0, 8)),
                    r2.name()));
        });

        List<ResearchInfo> rs = new ArrayList<>();
        int lib = c.maxLevelOf(BuildingType.LIBRARY);
        for (Research r : Research.values()) {
            // Research is 2 once owned. It is 1 when the best library level reaches its
            // requirement and any prerequisite is owned. Otherwise it is 0.
            int state = c.has(r) ? 2
                    : (lib >= r.libraryLevel && (r.requires == null || c.has(r.requires))) ? 1 : 0;
            rs.add(new ResearchInfo(r.id, state, r.books, r.coins, r.libraryLevel,
                    r.requires == null ? "" : r.requires.id));
        }

        // The remaining ticks are divided by 1200, which is one minute at 20 ticks per second, so
        // 3000 ticks shows 2 minutes. The value is -1 when no raid is active.
        int raidMin = Raids.isActive(c) ? (int) Math.max(0, (c.raidEndsTick - level.getGameTime()) / 1200) : -1;

        return new ColonyView(c.id, c.name, c.race, c.hallLevel, c.renown, (int) Math.round(c.happiness), c.coins,
                stock, Storage.slots(store), Storage.usedSlots(store),
                c.housing(), c.soldiers(), c.soldierCap(), new ArrayList<>(c.enemies),
                bl, cl, rl, rel, raidMin, c.raiderRace, c.raidsWon, c.raidsLost,
                ConstructionService.speed(c), c.claimChunks(), canManage,
                c.mealsEaten, c.blocksBuilt, c.itemsProduced, catalog, ranks,
                Storage.count(store, Items.BOOK), lib, rs);
    }

    /**
     * The list is written as its size followed by the three fields of each entry, and `readItems`
     * must mirror this exactly.
     */
    private static void writeItems(FriendlyByteBuf b, List<ItemCount> l) {
        b.writeVarInt(l.size());
        for (ItemCount i : l) { b.writeUtf(i.item); b.writeVarInt(i.need); b.writeVarInt(i.have); }
    }

    /**
     * The count read first drives the loop, so a count of zero yields an empty list.
     */
    private static List<ItemCount> readItems(FriendlyByteBuf b) {
        List<ItemCount> out = new ArrayList<>();
        for (int n = b.readVarInt(); n > 0; n--)
            out.add(new ItemCount(b.readUtf(), b.readVarInt(), b.readVarInt()));
        return out;
    }

    /**
     * Each field here must keep its position and encoding in step with `read`. Moving, adding or
     * dropping one shifts every later field.
     */
    public void write(FriendlyByteBuf b) {
        b.writeUUID(id);
        b.writeUtf(name); b.writeUtf(race);
        b.writeVarInt(hallLevel); b.writeVarInt(renown); b.writeVarInt(happiness);
        b.writeVarLong(coins);
        // The stock array is prefixed with its length so the reader can size the array before
        // filling it.
        b.writeVarInt(stock.length); for (long s : stock) b.writeVarLong(s);
        b.writeVarInt(slots); b.writeVarInt(usedSlots);
        b.writeVarInt(housing); b.writeVarInt(soldiers); b.writeVarInt(soldierCap);
        b.writeCollection(enemies, FriendlyByteBuf::writeUtf);

        b.writeVarInt(buildings.size());
        for (BuildingInfo i : buildings) {
            b.writeUUID(i.id); b.writeUtf(i.type);
            b.writeVarInt(i.level); b.writeVarInt(i.target); b.writeVarInt(i.percent);
            b.writeVarInt(i.workers); b.writeVarInt(i.slots);
            // Coordinates use fixed four-byte ints because they can be negative.
            b.writeInt(i.x); b.writeInt(i.y); b.writeInt(i.z);
            b.writeUtf(i.status); b.writeUtf(i.missing); b.writeBoolean(i.paused);
            writeItems(b, i.needs);
        }

        b.writeVarInt(citizens.size());
        for (CitizenInfo i : citizens) {
            b.writeUUID(i.id); b.writeUtf(i.name); b.writeUtf(i.race); b.writeUtf(i.job);
            // A flag byte comes before the optional workplace UUID, since a null UUID cannot be
            // written directly.
            b.writeBoolean(i.workplace != null);
            if (i.workplace != null) b.writeUUID(i.workplace);
            b.writeVarInt(i.level); b.writeUtf(i.classId); b.writeBoolean(i.loaded);
            b.writeVarInt(i.saturation); b.writeUtf(i.skill); b.writeVarInt(i.skillLevel);
            b.writeUtf(i.status);
        }

        b.writeVarInt(requests.size());
        for (RequestInfo i : requests) {
            b.writeUUID(i.id); b.writeUtf(i.citizen); b.writeUtf(i.item);
            b.writeVarInt(i.count); b.writeVarInt(i.daysLeft); b.writeVarInt(i.renown);
        }

        b.writeVarInt(relations.size());
        for (RelationInfo i : relations) {
            b.writeUtf(i.key); b.writeUtf(i.tribe); b.writeUtf(i.name);
            // Attitude is shifted up by 200 so that values down to -200 travel as non-negative
            // varints. `read` subtracts the same 200.
            b.writeVarInt(i.attitude + 200);
            b.writeBoolean(i.pact); b.writeBoolean(i.alliance); b.writeBoolean(i.war);
            b.writeInt(i.x); b.writeInt(i.z); b.writeVarInt(i.distance);
        }

        // Raid minutes are sent plus one, so the -1 "no raid" value becomes 0. `read` subtracts
        // one again.
        b.writeVarInt(raidMinutes + 1); b.writeUtf(raidRace);
        b.writeVarInt(raidsWon); b.writeVarInt(raidsLost);
        b.writeVarLong(builderSpeed); b.writeVarInt(claimChunks);
        b.writeBoolean(canManage);
        b.writeVarLong(meals); b.writeVarLong(blocksBuilt); b.writeVarLong(produced);
        b.writeVarInt(catalog.size());
        for (CatalogEntry e : catalog) { b.writeUtf(e.type); writeItems(b, e.cost); }
        b.writeVarInt(ranks.size());
        for (RankInfo r : ranks) { b.writeUtf(r.name); b.writeUtf(r.rank); }
        b.writeVarInt(books);
        b.writeVarInt(libraryLevel);
        b.writeVarInt(research.size());
        for (ResearchInfo r : research) {
            b.writeUtf(r.id); b.writeVarInt(r.state); b.writeVarInt(r.books);
            b.writeVarInt(r.coins); b.writeVarInt(r.libraryLevel); b.writeUtf(r.requires);
        }
    }

    /**
     * Java evaluates arguments left to right, so the nested `readX` calls in each constructor
     * below consume the buffer in the same order that `write` produced it.
     */
    public static ColonyView read(FriendlyByteBuf b) {
        UUID id = b.readUUID();
        String name = b.readUtf(), race = b.readUtf();
        int hall = b.readVarInt(), renown = b.readVarInt(), happy = b.readVarInt();
        long coins = b.readVarLong();
        long[] stock = new long[b.readVarInt()];
        for (int i = 0; i < stock.length; i++) stock[i] = b.readVarLong();
        int slots = b.readVarInt(), used = b.readVarInt();
        int housing = b.readVarInt(), soldiers = b.readVarInt(), soldierCap = b.readVarInt();
        List<String> enemies = b.readList(FriendlyByteBuf::readUtf);

        List<BuildingInfo> bl = new ArrayList<>();
        for (int n = b.readVarInt(); n > 0; n--)
            bl.add(new BuildingInfo(b.readUUID(), b.readUtf(), b.readVarInt(), b.readVarInt(),
                    b.readVarInt(), b.readVarInt(), b.readVarInt(),
                    b.readInt(), b.readInt(), b.readInt(), b.readUtf(), b.readUtf(), b.readBoolean(),
                    readItems(b)));

        List<CitizenInfo> cl = new ArrayList<>();
        for (int n = b.readVarInt(); n > 0; n--) {
            UUID cid = b.readUUID(); String cn = b.readUtf(), cr = b.readUtf(), job = b.readUtf();
            // The workplace UUID is read only when its presence flag is true, matching the
            // optional write.
            UUID work = b.readBoolean() ? b.readUUID() : null;
            // These fields are pulled into locals before the constructor call so the optional
            // workplace read keeps its place in the sequence.
            int lv = b.readVarInt(); String cls = b.readUtf(); boolean loaded = b.readBoolean();
            cl.add(new CitizenInfo(cid, cn, cr, job, work, lv, cls, loaded,
                    b.readVarInt(), b.readUtf(), b.readVarInt(), b.readUtf()));
        }

        List<RequestInfo> rl = new ArrayList<>();
        for (int n = b.readVarInt(); n > 0; n--)
            rl.add(new RequestInfo(b.readUUID(), b.readUtf(), b.readUtf(),
                    b.readVarInt(), b.readVarInt(), b.readVarInt()));

        List<RelationInfo> rel = new ArrayList<>();
        for (int n = b.readVarInt(); n > 0; n--)
            rel.add(new RelationInfo(b.readUtf(), b.readUtf(), b.readUtf(),
                    b.readVarInt() - 200,
                    b.readBoolean(), b.readBoolean(), b.readBoolean(),
                    b.readInt(), b.readInt(), b.readVarInt()));

        // This undoes the +1 shift, so 0 on the wire becomes -1, meaning no active raid.
        int raid = b.readVarInt() - 1; String raidRace = b.readUtf();
        int won = b.readVarInt(), lost = b.readVarInt();
        long speed = b.readVarLong(); int claim = b.readVarInt();
        boolean manage = b.readBoolean();
        long meals = b.readVarLong(), built = b.readVarLong(), produced = b.readVarLong();
        List<CatalogEntry> catalog = new ArrayList<>();
        // Each catalog entry is its type id followed by an item list in the `writeItems` layout.
        for (int n = b.readVarInt(); n > 0; n--) catalog.add(new CatalogEntry(b.readUtf(), readItems(b)));
        List<RankInfo> ranks = new ArrayList<>();
        for (int n = b.readVarInt(); n > 0; n--) ranks.add(new RankInfo(b.readUtf(), b.readUtf()));
        int books = b.readVarInt(), libraryLevel = b.readVarInt();
        List<ResearchInfo> rs = new ArrayList<>();
        // A research entry with no prerequisite comes back with an empty `requires` string, not
        // null.
        for (int n = b.readVarInt(); n > 0; n--)
            rs.add(new ResearchInfo(b.readUtf(), b.readVarInt(), b.readVarInt(),
                    b.readVarInt(), b.readVarInt(), b.readUtf()));
        // The arguments follow the record's component order, which differs from the wire order for
        // only a few fields. Check each one when adding a component.
        return new ColonyView(id, name, race, hall, renown, happy, coins, stock, slots, used,
                housing, soldiers, soldierCap, enemies, bl, cl, rl, rel, raid, raidRace,
                won, lost, speed, claim, manage, meals, built, produced, catalog, ranks,
                books, libraryLevel, rs);
    }
}
