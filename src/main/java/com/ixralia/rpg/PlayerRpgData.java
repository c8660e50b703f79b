/*
 * Holds one player's RPG character: race, class, level and XP, unspent stat points, allocated
 * stats, mana, ability ranks and action-bar slots, reputation deltas, enemy races, talents and
 * cooldowns. CODEC saves the persistent fields, and STREAM_CODEC reuses it for network sync, so
 * ability cooldowns and trigger windows live only in memory. The XP methods turn XP into levels
 * and stat points using config values, while refundPoints and reset clear allocations and
 * recompute points. The slot methods null out bar slots whose ability is forgotten or replaced,
 * and setSlot moves an ability rather than copying it.
 */
package com.ixralia.rpg;

import com.ixralia.IxraliaConfig;
import com.ixralia.ability.AbilityRules;
import com.ixralia.event.ProgressionEvents;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Per-player RPG state, persisted through {@link #CODEC} and sent over the
 * network through {@link #STREAM_CODEC}.
 */
public class PlayerRpgData {

    /**
     * Every field is optional on decode, with defaults of level 1, xp 0, stat_points 0 and mana
     * 50. Slots are written through encodeSlots as strings with "" for an empty slot, and the
     * enemy-race and talent sets are copied to lists.
     */
    public static final Codec<PlayerRpgData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.optionalFieldOf("race").forGetter((PlayerRpgData d) -> d.race),
            ResourceLocation.CODEC.optionalFieldOf("class_id").forGetter((PlayerRpgData d) -> d.rpgClass),
            Codec.INT.optionalFieldOf("level", 1).forGetter((PlayerRpgData d) -> d.level),
            Codec.LONG.optionalFieldOf("xp", 0L).forGetter((PlayerRpgData d) -> d.xp),
            Codec.INT.optionalFieldOf("stat_points", 0).forGetter((PlayerRpgData d) -> d.statPoints),
            RpgCodecs.STATS.optionalFieldOf("stats", Map.of()).forGetter((PlayerRpgData d) -> d.stats),
            Codec.FLOAT.optionalFieldOf("mana", 50f).forGetter((PlayerRpgData d) -> d.mana),
            Codec.INT.optionalFieldOf("bonus_points", 0).forGetter((PlayerRpgData d) -> d.bonusPoints),
            Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).optionalFieldOf("abilities", Map.of()).forGetter((PlayerRpgData d) -> d.abilities),
            Codec.STRING.listOf().optionalFieldOf("slots", List.of()).forGetter(PlayerRpgData::encodeSlots),
            Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).optionalFieldOf("reputation", Map.of()).forGetter((PlayerRpgData d) -> d.reputation),
            Codec.STRING.listOf().optionalFieldOf("enemy_races", List.of()).forGetter((PlayerRpgData d) -> new ArrayList<>(d.enemyRaces)),
            ResourceLocation.CODEC.listOf().optionalFieldOf("talents", List.of()).forGetter((PlayerRpgData d) -> new ArrayList<>(d.talents))
    ).apply(instance, PlayerRpgData::new));

    /**
     * The network form is built from CODEC, so packets carry exactly the saved fields.
     */
    public static final StreamCodec<ByteBuf, PlayerRpgData> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    private Optional<ResourceLocation> race;
    private Optional<ResourceLocation> rpgClass;
    private int level;
    private long xp;
    private int statPoints;
    /**
     * A stat with no entry counts as 0 spent, as getSpentStat shows.
     */
    private final EnumMap<Stat, Integer> stats = new EnumMap<>(Stat.class);
    private float mana;
    private int bonusPoints;
    private final Map<ResourceLocation, Integer> abilities = new HashMap<>();
    /**
     * Fixed length AbilityRules.SLOTS, and null marks an empty slot.
     */
    private final ResourceLocation[] slots = new ResourceLocation[AbilityRules.SLOTS];
    private final Map<ResourceLocation, Integer> reputation = new HashMap<>();
    private final Set<String> enemyRaces = new LinkedHashSet<>();
    /**
     * Insertion order is kept, so talents save in the order they were learned.
     */
    private final java.util.Set<ResourceLocation> talents = new java.util.LinkedHashSet<>();
    /**
     * Maps an ability id to the game time its cooldown ends. It is not in CODEC, so it is lost on
     * reload, and reset clears it.
     */
    private final Map<ResourceLocation, Long> cooldowns = new HashMap<>();

    /** Ephemeral: per-trigger earliest-fire absolute game time (never persisted). */
    private final Map<String, Long> triggerCooldowns = new HashMap<>();

    /**
     * Used by CODEC to decode. It copies each incoming collection into this object's own fields.
     */
    private PlayerRpgData(Optional<ResourceLocation> race, Optional<ResourceLocation> rpgClass, int level, long xp,
            int statPoints, Map<Stat, Integer> stats, float mana, int bonusPoints,
            Map<ResourceLocation, Integer> abilities, List<String> slots, Map<ResourceLocation, Integer> reputation,
            List<String> enemyRaces, List<ResourceLocation> talents) {
        this.talents.addAll(talents); this.reputation.putAll(reputation);
        this.enemyRaces.addAll(enemyRaces);
        this.race = race;
        this.rpgClass = rpgClass;
        this.level = level;
        this.xp = xp;
        this.statPoints = statPoints;
        this.stats.putAll(stats);
        this.mana = mana;
        this.bonusPoints = bonusPoints;
        this.abilities.putAll(abilities);
        // Extra saved slots beyond the array length are dropped, and missing ones stay null.
        for (int i = 0; i < Math.min(slots.size(), this.slots.length); i++) {
            // An empty string, or an id that tryParse rejects, leaves the slot empty.
            this.slots[i] = slots.get(i).isEmpty() ? null : ResourceLocation.tryParse(slots.get(i));
        }
    }

    /** A fresh character. */
    public PlayerRpgData() {
        // A fresh character starts at level 1 with 0 XP, 1 stat point and 50 mana.
        this(Optional.empty(), Optional.empty(), 1, 0L, 1, Map.of(), 50f, 0,
                Map.of(), List.of(), Map.of(), List.of(), List.of());
    }

    private List<String> encodeSlots() {
        List<String> out = new ArrayList<>();
        for (ResourceLocation r : this.slots) out.add(r == null ? "" : r.toString());
        return out;
    }

    // --- XP ----------------------------------------------------------------

    /** XP needed to advance from {@code level}: mob XP at that level times a level-scaled factor. */
    public static long xpToNext(int level) {
        // The factor grows by 0.107 per level. For example, at level 10 it is 8 + 1.07 = 9.07, and
        // the product is rounded to the nearest long.
        return Math.round(ProgressionEvents.mobXpAt(level) * (8d + level * 0.107d));
    }

    /** Adds XP and applies any level-ups; returns how many levels were gained. */
    public int addXp(long amount) {
        int maxLevel = IxraliaConfig.MAX_LEVEL.getAsInt();
        // Zero or negative amounts, and players already at the cap, gain nothing.
        if (amount <= 0 || this.level >= maxLevel) {
            return 0;
        }
        this.xp += amount;
        int gained = 0;
        // The loop allows several level-ups from one call and carries leftover XP forward. For
        // example, if xpToNext(1)=100 and xpToNext(2)=150, adding 300 at level 1 gives 200 at
        // level 2, then 50 at level 3, with gained=2.
        while (this.level < maxLevel && this.xp >= xpToNext(this.level)) {
            this.xp -= xpToNext(this.level);
            this.level++;
            gained++;
        }
        // Reaching the cap discards any leftover XP.
        if (this.level >= maxLevel) {
            this.xp = 0;
        }
        // For example, 2 levels at 3 points per level adds 6 points.
        this.statPoints += gained * IxraliaConfig.STAT_POINTS_PER_LEVEL.getAsInt();
        return gained;
    }

    /** Jumps straight to {@code newLevel} (never lowers), granting the points skipped. */
    public void raiseLevel(int newLevel) {
        // The target is clamped into the range 1..MAX_LEVEL before comparing.
        int target = Math.max(1, Math.min(newLevel, IxraliaConfig.MAX_LEVEL.getAsInt()));
        if (target <= this.level) {
            return;
        }
        // For example, going from level 5 to 8 at 3 points per level grants 9 points. Any partial
        // XP toward the next level is dropped.
        this.statPoints += (target - this.level) * IxraliaConfig.STAT_POINTS_PER_LEVEL.getAsInt();
        this.level = target;
        this.xp = 0;
    }

    /** Sets the level exactly (may lower) and refunds all points. */
    public void setLevel(int newLevel) {
        this.level = Math.max(1, Math.min(newLevel, IxraliaConfig.MAX_LEVEL.getAsInt()));
        this.xp = 0;
        // Unlike raiseLevel, this recomputes points from scratch, so lowering the level takes
        // points away.
        refundPoints();
    }

    /**
     * Clears allocated stats, talents, abilities and slots and recomputes
     * stat points from the level and the bonus.
     */
    public void refundPoints() {
        this.stats.clear();
        this.talents.clear();
        this.abilities.clear();
        Arrays.fill(this.slots, null);
        // Bonus points survive a refund. For example, level 10 at 3 points per level with a bonus
        // of 4 gives 34 points. Race, class and cooldowns are left untouched.
        this.statPoints = this.level * IxraliaConfig.STAT_POINTS_PER_LEVEL.getAsInt() + this.bonusPoints;
    }

    /** Learned talents. */
    public java.util.Set<ResourceLocation> getTalents() {
        return java.util.Collections.unmodifiableSet(this.talents);
    }

    public boolean hasTalent(ResourceLocation id) {
        return this.talents.contains(id);
    }

    public void learnTalent(ResourceLocation id, int cost) {
        // The cost is charged only when the talent is newly added, so learning a known talent does
        // nothing.
        if (this.talents.add(id)) {
            this.statPoints -= cost;
        }
    }

    /** Unlearns a talent, refunding its cost. */
    public void dropTalent(ResourceLocation id, int cost) {
        // The cost is refunded only if the talent was actually known.
        if (this.talents.remove(id)) {
            this.statPoints += cost;
        }
    }

    /**
     * Replaces allocated stats/abilities wholesale
     * and strips bar slots whose ability is no longer known.
     */
    public void setDerived(Map<Stat, Integer> stats, Map<ResourceLocation, Integer> abilities) {
        this.stats.clear();
        this.stats.putAll(stats);
        this.abilities.clear();
        this.abilities.putAll(abilities);
        // Any bound ability that is missing from the new map loses its slot, so the bar never
        // points at an unknown ability after this call.
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] != null && !this.abilities.containsKey(this.slots[i])) {
                this.slots[i] = null;
            }
        }
    }

    /** Grants extra stat points on top of the normal level grant. */
    public void addBonusPoints(int amount) {
        // The bonus is stored separately so that refundPoints can add it back.
        this.bonusPoints += amount;
        this.statPoints += amount;
    }

    /** Zeroes the persistent bonus. */
    public void clearBonusPoints() {
        // Points already granted into statPoints stay put, but the next refund no longer includes
        // them.
        this.bonusPoints = 0;
    }

    /** Wipes the character back to a fresh state. */
    public void reset() {
        this.race = Optional.empty();
        this.rpgClass = Optional.empty();
        this.level = 1;
        this.xp = 0;
        // Points reset to one level's grant. Reputation, enemy races, mana and trigger windows are
        // kept.
        this.statPoints = IxraliaConfig.STAT_POINTS_PER_LEVEL.getAsInt();
        this.bonusPoints = 0;
        this.stats.clear();
        this.talents.clear();
        this.abilities.clear();
        Arrays.fill(this.slots, null);
        this.cooldowns.clear();
    }

    // --- Abilities & slots -------------------------------------------------

    public Map<ResourceLocation, Integer> getAbilities() {
        return Collections.unmodifiableMap(this.abilities);
    }

    public int getAbilityRank(ResourceLocation id) {
        // An unknown ability reads as rank 0.
        return this.abilities.getOrDefault(id, 0);
    }

    /** Learns an ability at {@code rank}; rank 0 forgets it (and its slot). */
    public void setAbilityRank(ResourceLocation id, int rank) {
        // Zero or a negative rank removes the ability and clears its slots instead of storing a
        // non-positive rank.
        if (rank <= 0) {
            forgetAbility(id);
        } else {
            this.abilities.put(id, rank);
        }
    }

    /** Forgets an ability, removing it from the action bar too. */
    public void forgetAbility(ResourceLocation id) {
        this.abilities.remove(id);
        for (int i = 0; i < this.slots.length; i++) {
            // Calling equals on id skips empty (null) slots, so id must not be null.
            if (id.equals(this.slots[i])) {
                this.slots[i] = null;
            }
        }
    }

    /** All ranks and bar bindings vanish. */
    public void forgetAllAbilities() {
        this.abilities.clear();
        Arrays.fill(this.slots, null);
    }

    public ResourceLocation getSlot(int slot) {
        // An out-of-range index reads the same as an empty slot.
        return slot >= 0 && slot < this.slots.length ? this.slots[slot] : null;
    }

    /**
     * Binds a slot; an id displaced from another slot is cleared so an ability
     * occupies at most one slot.
     */
    public void setSlot(int slot, ResourceLocation id) {
        // Out-of-range indices are ignored silently.
        if (slot < 0 || slot >= this.slots.length) {
            return;
        }
        // A null id just empties the slot. Otherwise any earlier binding is cleared, so moving an
        // ability from slot 2 to slot 0 leaves slot 2 empty.
        if (id != null) {
            for (int i = 0; i < this.slots.length; i++) {
                if (id.equals(this.slots[i])) {
                    this.slots[i] = null;
                }
            }
        }
        this.slots[slot] = id;
    }

    public long getCooldownEnd(ResourceLocation id) {
        // 0 means no cooldown has been recorded, which treats the ability as ready at any
        // non-negative game time.
        return this.cooldowns.getOrDefault(id, 0L);
    }

    public void setCooldownEnd(ResourceLocation id, long gameTime) {
        this.cooldowns.put(id, gameTime);
    }

    /**
     * Returns true (and arms the cooldown window for {@code key}) when the
     * previous window has elapsed. Ephemeral by design.
     */
    public boolean tryTrigger(String key, long now, long cooldownTicks) {
        // The trigger fires when the stored time is at or before now. For example, tryTrigger("x",
        // 100, 20) arms the window until 120; a call at 119 returns false and a call at 120
        // returns true.
        if (this.triggerCooldowns.getOrDefault(key, 0L) > now) {
            return false;
        }
        this.triggerCooldowns.put(key, now + cooldownTicks);
        return true;
    }

    // --- Reputation --------------------------------------------------------

    public int getReputationDelta(ResourceLocation race) {
        return this.reputation.getOrDefault(race, 0);
    }

    public void addReputationDelta(ResourceLocation race, int amount) {
        // Deltas accumulate per race, and negative amounts lower the total.
        this.reputation.merge(race, amount, Integer::sum);
    }

    public Map<ResourceLocation, Integer> getReputationDeltas() {
        return Collections.unmodifiableMap(this.reputation);
    }

    // --- Enemy races -------------------------------------------------------

    public java.util.Set<String> getEnemyRaces() {
        return java.util.Collections.unmodifiableSet(this.enemyRaces);
    }

    public void setEnemyRaces(Collection<String> races) {
        // The old set is replaced entirely, and duplicate names in the input collapse into one.
        this.enemyRaces.clear();
        this.enemyRaces.addAll(races);
    }

    public boolean isEnemyRace(String race) {
        return this.enemyRaces.contains(race);
    }

    // --- Accessors ---------------------------------------------------------

    public Optional<ResourceLocation> getRace() { return race; }
    /**
     * Passing null clears the race. The same applies to setRpgClass.
     */
    public void setRace(ResourceLocation race) { this.race = Optional.ofNullable(race); }
    public Optional<ResourceLocation> getRpgClass() { return rpgClass; }
    public void setRpgClass(ResourceLocation rpgClass) { this.rpgClass = Optional.ofNullable(rpgClass); }
    public float getMana() { return mana; }
    /**
     * Mana is floored at 0 and has no upper bound here.
     */
    public void setMana(float mana) { this.mana = Math.max(0f, mana); }

    /** Spends mana, or returns false without spending when short. */
    public boolean tryConsumeMana(float amount) {
        // Spending exactly the remaining mana succeeds and leaves 0.
        if (mana < amount) {
            return false;
        }
        mana -= amount;
        return true;
    }
    public int getLevel() { return level; }
    public long getXp() { return xp; }
    public int getStatPoints() { return statPoints; }
    /**
     * An unallocated stat reads as 0.
     */
    public int getSpentStat(Stat stat) { return stats.getOrDefault(stat, 0); }
}
