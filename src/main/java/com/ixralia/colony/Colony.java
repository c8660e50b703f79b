package com.ixralia.colony;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * A colony: its territory (centre + a hall-level-dependent claim radius), its
 * buildings, its citizens, research, and its relations to other tribes, sites
 * and colonies. All state is plain and NBT-serialised via
 * {@link #save()}/{@link #load(CompoundTag)}.
 */
public class Colony {
    /**
     * Highest Hall level. At level 5, claimChunks() gives 7 and radius() gives 16 * 7 + 8 = 120
     * blocks.
     */
    public static final int MAX_HALL_LEVEL = 5;

    /** Immutable identity; the display name is renamable. */
    public final UUID id;
    public String name;
    public UUID owner;          // founder / owner
    public String ownerName = ""; // cached display name of the owner, so the menu can show it even if offline
    public String race;         // founding race
    public BlockPos center;     // World Hall spot
    public long foundedDay;

    public int hallLevel = 1;
    public long coins;
    public int renown;
    public double happiness = 70;
    /**
     * Any entry for the owner is never read, because rankOf() answers OWNER before it looks in
     * this map.
     */
    public final Map<UUID, Rank> ranks = new LinkedHashMap<>();
    public final Set<String> research = new LinkedHashSet<>(); // Research ids
    public long mealsEaten, itemsProduced, blocksBuilt;

    public final List<Building> buildings = new ArrayList<>();
    public final List<Citizen> citizens = new ArrayList<>();

    public final Set<String> enemies = new LinkedHashSet<>();
    /** Relations this colony holds with other tribe/site/colony entities, keyed by {@link Relation#key}. */
    public final Map<String, Relation> relations = new LinkedHashMap<>();
    /** Open requests (give me N of X for renown). */
    public final List<Request> requests = new ArrayList<>();
    /** The elected mayor, or null if none. */
    public UUID mayor;
    public long nextRaidTick;
    public long raidEndsTick;
    public String raiderRace = "";
    public int raidsWon, raidsLost;

    // Standing army.
    public int soldiersTrained;
    /** Standing army posture: "guard", "follow" (march with the owner), "rally" (hold at the rally point) or "hold" (stay in place). */
    public String armyOrder = "guard";
    /** Where the army rallies when ordered to. */
    public BlockPos rally;

    /**
     * Only the id is set here. save() writes name, owner, race and center without null checks, and
     * claims() reads center, so these must be filled in before use.
     */
    public Colony(UUID id) {
        this.id = id;
    }

    public boolean has(Research r) {
        return research.contains(r.id);
    }

    /**
     * player must be non-null. The owner always ranks OWNER, and anyone not in ranks is NEUTRAL.
     */
    public Rank rankOf(UUID player) {
        if (player.equals(owner)) return Rank.OWNER;
        return ranks.getOrDefault(player, Rank.NEUTRAL);
    }

    public boolean canManage(UUID player) {
        Rank r = rankOf(player);
        return r == Rank.OWNER || r == Rank.OFFICER;
    }

    /**
     * True for FRIEND, OFFICER and OWNER.
     */
    public boolean canUse(UUID player) {
        return canManage(player) || rankOf(player) == Rank.FRIEND;
    }

    /**
     * Linear scan by id. Returns null when no building has that id.
     */
    public Building building(UUID id) {
        for (Building b : buildings) if (b.id.equals(id)) return b;
        return null;
    }

    /**
     * Matches the anchor block only, not the other blocks of the structure.
     */
    public Building buildingAt(BlockPos pos) {
        for (Building b : buildings) if (b.pos.equals(pos)) return b;
        return null;
    }

    public Citizen citizen(UUID id) {
        for (Citizen c : citizens) if (c.id.equals(id)) return c;
        return null;
    }

    /**
     * A building being upgraded also counts as under construction, so an existing level-2 building
     * rising to 3 is left out here. The same holds for maxLevelOf(), housing() and soldierCap().
     */
    public int count(BuildingType t) {
        int n = 0;
        for (Building b : buildings) if (b.type == t && !b.underConstruction()) n++;
        return n;
    }

    public int maxLevelOf(BuildingType t) {
        int best = 0;
        for (Building b : buildings) if (b.type == t && !b.underConstruction()) best = Math.max(best, b.level);
        return best;
    }

    /** Beds available: Hall base + residences + research bonus. */
    public int housing() {
        // Example: Hall level 3 gives 12 beds, before the research bonus and any finished
        // residences are added.
        int beds = (4 * hallLevel) + Research.bedsBonus(this);
        for (Building b : buildings) if (b.type == BuildingType.RESIDENCE && !b.underConstruction()) beds += BuildingType.bedsOf(b.level);
        return beds;
    }

    /** Standing-army cap: 3 soldiers per Barracks level, plus the research bonus. */
    public int soldierCap() {
        int cap = 0;
        for (Building b : buildings) if (b.type == BuildingType.BARRACKS && !b.underConstruction()) cap += 3 * b.level;
        // Example: finished Barracks at levels 2 and 1 give 3 * 2 + 3 * 1 = 9, plus the bonus.
        return cap + (cap > 0 ? Research.soldierBonus(this) : 0); // the bonus only applies once there is a barracks
    }

    /** How many standing soldiers the colony has. */
    public int soldiers() {
        int n = 0;
        // Counts only Job.SOLDIER, not every military job.
        for (Citizen c : citizens) if (c.job == Job.SOLDIER) n++;
        return n;
    }

    /** Claim radius in chunks: 2 plus the Hall level. */
    public int claimChunks() {
        // Hall level 1 claims 3 chunks; level 5 claims 7.
        return 2 + hallLevel;
    }

    /** Blocks from the World Hall marked as territory. */
    public int radius() {
        // Hall level 1 gives 16 * 3 + 8 = 56 blocks. This is a block distance and is not what
        // claims() tests.
        return 16 * claimChunks() + 8;
    }

    /** True iff the given position lies within this colony's claimed territory. */
    public boolean claims(BlockPos pos) {
        // The arithmetic shift floors toward negative infinity, so x = -1 lies in chunk -1, not 0.
        // The claim is a square of chunks: at Hall level 1 that is (2 * 3 + 1)^2 = 49 chunks.
        int cx = center.getX() >> 4, cz = center.getZ() >> 4;
        int dx = Math.abs((pos.getX() >> 4) - cx), dz = Math.abs((pos.getZ() >> 4) - cz);
        return Math.max(dx, dz) <= claimChunks();
    }

    // ----------------------------------------------------------------- persistence

    public CompoundTag save() {
        // Every key written here must match the key read back in load().
        CompoundTag t = new CompoundTag();
        t.putUUID("Id", id);
        t.putString("Name", name);
        t.putUUID("Owner", owner);
        t.putString("OwnerName", ownerName);
        t.putString("Race", race);
        t.putLong("Center", center.asLong());
        t.putLong("Founded", foundedDay);
        t.putInt("Hall", hallLevel);
        t.putLong("Coins", coins);
        t.putInt("Renown", renown);
        t.putDouble("Happiness", happiness);

        CompoundTag rk = new CompoundTag();
        ranks.forEach((u, rank) -> rk.putString(u.toString(), rank.name()));
        t.put("Ranks", rk);

        ListTag rs = new ListTag();
        for (String r : research) rs.add(StringTag.valueOf(r));
        t.put("Research", rs);

        t.putLong("Meals", mealsEaten);
        t.putLong("Produced", itemsProduced);
        t.putLong("BlocksBuilt", blocksBuilt);

        ListTag bl = new ListTag();
        for (Building b : buildings) bl.add(b.save());
        t.put("Buildings", bl);

        ListTag cl = new ListTag();
        for (Citizen c : citizens) cl.add(c.save());
        t.put("Citizens", cl);

        ListTag en = new ListTag();
        for (String e : enemies) en.add(StringTag.valueOf(e));
        t.put("Enemies", en);

        ListTag rl = new ListTag();
        for (Relation r : relations.values()) rl.add(r.save());
        t.put("Relations", rl);

        ListTag qs = new ListTag();
        for (Request r : requests) qs.add(r.save());
        t.put("Requests", qs);
        // Mayor and Rally are written only when set. load() checks for them before reading.
        if (mayor != null) t.putUUID("Mayor", mayor);
        t.putLong("NextRaid", nextRaidTick);
        t.putLong("RaidEnds", raidEndsTick);
        t.putString("RaiderRace", raiderRace);
        t.putInt("RaidsWon", raidsWon);
        t.putInt("RaidsLost", raidsLost);
        t.putInt("Trained", soldiersTrained);
        t.putString("Order", armyOrder);
        if (rally != null) t.putLong("Rally", rally.asLong());
        return t;
    }

    public static Colony load(CompoundTag t) {
        Colony c = new Colony(t.getUUID("Id"));
        c.name = t.getString("Name");
        c.owner = t.getUUID("Owner");
        c.ownerName = t.getString("OwnerName");
        c.race = t.getString("Race");
        c.center = BlockPos.of(t.getLong("Center"));
        c.foundedDay = t.getLong("Founded");
        // A missing hall level reads 0; floor it at level 1.
        c.hallLevel = Math.max(1, t.getInt("Hall"));
        c.coins = t.getLong("Coins");
        c.renown = t.getInt("Renown");
        c.happiness = t.getDouble("Happiness");

        CompoundTag rk = t.getCompound("Ranks");
        // An entry whose key is not a UUID, or whose value is not a Rank name, throws
        // IllegalArgumentException. That entry is skipped and the rest still load.
        for (String k : rk.getAllKeys()) {
            try {
                c.ranks.put(UUID.fromString(k), Rank.valueOf(rk.getString(k)));
            } catch (IllegalArgumentException ignored) {
            }
        }

        // getList with an element type gives an empty list when the key is missing or holds
        // another type. Older saves therefore load with empty collections.
        for (Tag tg : t.getList("Research", Tag.TAG_STRING)) c.research.add(tg.getAsString());
        c.mealsEaten = t.getLong("Meals");
        c.itemsProduced = t.getLong("Produced");
        c.blocksBuilt = t.getLong("BlocksBuilt");

        for (Tag tg : t.getList("Buildings", Tag.TAG_COMPOUND)) {
            Building b = Building.load((CompoundTag) tg);
            if (b.type != null) c.buildings.add(b); // drop buildings of an unknown type
        }
        // Citizens still keep workplace and home ids of buildings dropped above, so building(id)
        // returns null for them.
        for (Tag tg : t.getList("Citizens", Tag.TAG_COMPOUND)) c.citizens.add(Citizen.load((CompoundTag) tg));

        for (Tag tg : t.getList("Enemies", Tag.TAG_STRING)) c.enemies.add(tg.getAsString());
        for (Tag tg : t.getList("Relations", Tag.TAG_COMPOUND)) {
            Relation r = Relation.load((CompoundTag) tg);
            // If two relations share a key, the later one replaces the earlier.
            c.relations.put(r.key, r);
        }
        for (Tag tg : t.getList("Requests", Tag.TAG_COMPOUND)) c.requests.add(Request.load((CompoundTag) tg));
        if (t.hasUUID("Mayor")) c.mayor = t.getUUID("Mayor");
        c.nextRaidTick = t.getLong("NextRaid");
        c.raidEndsTick = t.getLong("RaidEnds");
        c.raiderRace = t.getString("RaiderRace");
        c.raidsWon = t.getInt("RaidsWon");
        c.raidsLost = t.getInt("RaidsLost");
        c.soldiersTrained = t.getInt("Trained");
        // A missing or empty order falls back to "guard".
        c.armyOrder = t.getString("Order").isEmpty() ? "guard" : t.getString("Order");
        if (t.contains("Rally")) c.rally = BlockPos.of(t.getLong("Rally"));
        return c;
    }

    // -------------------------------------------------------------------- types

    /** One citizen: a persistent NPC, remembered by UUID, with a job, a home and skills. */
    public static class Citizen {
        public UUID id;
        public String name;
        public String race;
        public Job job = Job.UNEMPLOYED;
        public UUID workplace;
        public UUID home;             // the Residence housing them
        public String classId = "";   // chosen class ("" = none)
        public int level = 1, xp;
        public final java.util.Map<String, Integer> skills = new java.util.HashMap<>(); // Skill id -> xp
        public double saturation = 16; // hunger meter (full = 16)
        public final java.util.List<String> foods = new java.util.ArrayList<>(); // foods this citizen prefers
        /**
         * Not written by save(), so it is empty after load.
         */
        public transient String status = ""; // synced for the citizen list

        /** This citizen's accumulated xp in a skill; their level is {@link Skill#levelOf}. */
        public int skillXp(Skill k) { return skills.getOrDefault(k.id, 0); }

        /** This citizen's level in a skill. */
        public int skillLevel(Skill k) { return Skill.levelOf(skillXp(k)); }

        /** Adds xp to a skill. */
        public void addSkillXp(Skill k, int n) { skills.merge(k.id, n, Integer::sum); }

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putUUID("Id", id);
            t.putString("Name", name);
            t.putString("Race", race);
            t.putString("Job", job.id);
            if (workplace != null) t.putUUID("Work", workplace);
            if (home != null) t.putUUID("Home", home);
            t.putString("Class", classId);
            t.putInt("Level", level);
            t.putInt("Xp", xp);
            CompoundTag sk = new CompoundTag();
            skills.forEach(sk::putInt);
            t.put("Skills", sk);
            t.putDouble("Sat", saturation);
            ListTag fl = new ListTag();
            for (String f : foods) fl.add(net.minecraft.nbt.StringTag.valueOf(f));
            t.put("Foods", fl);
            return t;
        }

        static Citizen load(CompoundTag t) {
            Citizen c = new Citizen();
            c.id = t.getUUID("Id");
            c.name = t.getString("Name");
            c.race = t.getString("Race");
            c.job = Job.byId(t.getString("Job"));
            if (t.hasUUID("Work")) c.workplace = t.getUUID("Work");
            if (t.hasUUID("Home")) c.home = t.getUUID("Home");
            c.classId = t.getString("Class");
            // A missing level reads 0; floor it at 1.
            c.level = Math.max(1, t.getInt("Level"));
            c.xp = t.getInt("Xp");
            CompoundTag sk = t.getCompound("Skills");
            for (String k : sk.getAllKeys()) c.skills.put(k, sk.getInt(k));
            c.saturation = t.contains("Sat") ? t.getDouble("Sat") : 16; // saves without it start full
            for (Tag f : t.getList("Foods", Tag.TAG_STRING)) c.foods.add(f.getAsString());
            return c;
        }
    }

    /** A building: a block anchor plus its level, construction state and workers. */
    public static class Building {
        /**
         * Random for newly placed buildings. load() overwrites it with the saved id.
         */
        public UUID id = UUID.randomUUID();
        public BuildingType type;
        public BlockPos pos;        // the anchor block (structure placed relative to it)
        /** Horizontal turn 0–3 the design was raised at. */
        public int facing;
        public int level;           // completed level
        /**
         * Raising a new building or upgrading an existing one both set this above level.
         * underConstruction() reads exactly that gap.
         */
        public int targetLevel;     // > level while under construction
        /** Construction progress toward the target level. */
        public int progress;
        public final List<UUID> workers = new ArrayList<>();
        public final Map<String, Integer> credit = new HashMap<>(); // material staged toward the current level
        /** Materials the builders still owe this level. */
        public final Map<String, Integer> owed = new HashMap<>();
        public transient String missingItem = ""; // what a stalled build still needs
        public transient int missingCount;        // ... and how much
        public boolean paused;
        /**
         * missingItem, missingCount and status are not saved, so they reset after load.
         */
        public transient String status = "";

        public boolean underConstruction() {
            return targetLevel > level;
        }

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putUUID("Id", id);
            // type must be non-null here. load() drops buildings whose type id no longer resolves.
            t.putString("Type", type.id);
            t.putLong("Pos", pos.asLong());
            t.putInt("Facing", facing);
            t.putInt("Level", level);
            t.putInt("Target", targetLevel);
            t.putInt("Progress", progress);
            ListTag w = new ListTag();
            // Each worker UUID is wrapped in a compound under "U", and load() reads back the same
            // shape.
            for (UUID u : workers) {
                CompoundTag e = new CompoundTag();
                e.putUUID("U", u);
                w.add(e);
            }
            t.put("Workers", w);
            CompoundTag cr = new CompoundTag();
            credit.forEach(cr::putInt);
            t.put("Credit", cr);
            CompoundTag ow = new CompoundTag();
            owed.forEach(ow::putInt);
            t.put("Owed", ow);
            t.putBoolean("Paused", paused);
            return t;
        }

        static Building load(CompoundTag t) {
            Building b = new Building();
            b.id = t.getUUID("Id");
            b.type = BuildingType.byId(t.getString("Type"));
            b.pos = BlockPos.of(t.getLong("Pos"));
            b.facing = t.getInt("Facing");
            b.level = t.getInt("Level");
            b.targetLevel = t.getInt("Target");
            b.progress = t.getInt("Progress");
            for (Tag e : t.getList("Workers", Tag.TAG_COMPOUND)) b.workers.add(((CompoundTag) e).getUUID("U"));
            CompoundTag cr = t.getCompound("Credit");
            for (String k : cr.getAllKeys()) b.credit.put(k, cr.getInt(k));
            CompoundTag ow = t.getCompound("Owed");
            for (String k : ow.getAllKeys()) b.owed.put(k, ow.getInt(k));
            b.paused = t.getBoolean("Paused");
            return b;
        }
    }

    /** A relation between this colony and another tribe/site/colony. */
    public static class Relation {
        /** Target key. */
        public String key;
        public String tribe;        // race/tribe name of the target
        public String name;         // a human label
        public int x, z;            // known position of the target
        public int attitude;
        public boolean pact, alliance, war;
        /** Earliest tick the next expedition may launch. */
        public long nextExpedition;

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putString("Key", key);
            t.putString("Tribe", tribe);
            t.putString("Name", name);
            t.putInt("X", x);
            t.putInt("Z", z);
            t.putInt("Attitude", attitude);
            t.putBoolean("Pact", pact);
            t.putBoolean("Alliance", alliance);
            t.putBoolean("War", war);
            t.putLong("NextExp", nextExpedition);
            return t;
        }

        static Relation load(CompoundTag t) {
            Relation r = new Relation();
            r.key = t.getString("Key");
            r.tribe = t.getString("Tribe");
            r.name = t.getString("Name");
            r.x = t.getInt("X");
            r.z = t.getInt("Z");
            r.attitude = t.getInt("Attitude");
            r.pact = t.getBoolean("Pact");
            r.alliance = t.getBoolean("Alliance");
            r.war = t.getBoolean("War");
            r.nextExpedition = t.getLong("NextExp");
            return r;
        }
    }

    /** An open request: a citizen asks for N of an item, rewarding renown. */
    public static class Request {
        public UUID id = UUID.randomUUID();
        public UUID citizen;        // who made the request
        public String item;         // item id requested
        public int count;
        public long expires;        // expiry tick
        public int renown;          // renown for filling it

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putUUID("Id", id);
            // citizen is written without a null check, so it must be set before save().
            t.putUUID("Citizen", citizen);
            t.putString("Item", item);
            t.putInt("Count", count);
            t.putLong("Expires", expires);
            t.putInt("Renown", renown);
            return t;
        }

        static Request load(CompoundTag t) {
            Request r = new Request();
            r.id = t.getUUID("Id");
            r.citizen = t.getUUID("Citizen");
            r.item = t.getString("Item");
            r.count = t.getInt("Count");
            r.expires = t.getLong("Expires");
            r.renown = t.getInt("Renown");
            return r;
        }
    }
}
