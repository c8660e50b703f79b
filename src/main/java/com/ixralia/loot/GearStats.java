package com.ixralia.loot;

import com.ixralia.ability.AbilityDefinition;
import com.ixralia.item.MaterialArmorItem;
import com.ixralia.pet.PetService;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.Stat;
import com.ixralia.tool.ModularTool;
import com.ixralia.tool.ToolData;
import com.ixralia.tool.ToolStats;
import com.ixralia.tool.ToolType;
import com.ixralia.trinket.TrinketBag;
import com.ixralia.trinket.TrinketItem;
import com.ixralia.trinket.TrinketKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

/**
 * Everything that's currently equipped and therefore active: armour in its own slot, a shield in
 * the offhand, the mainhand item, plus every trinket in the bag. Aggregated into flat stat points,
 * special numbers, a status set and an item-power list, cached once per game tick per player.
 */
public final class GearStats {

    /**
     * A power bound to the source it came from; the key names the source (slot or bag index), so
     * powers from different pieces stay separate.
     */
    public record Power(String key, AbilityDefinition.Trigger trigger) { }

    /**
     * These maps and the set only hold what some source added; the getters report 0, 0f or false
     * for the rest.
     */
    private final EnumMap<Stat, Integer> stats = new EnumMap<>(Stat.class);
    private final EnumMap<AffixType, Float> specials = new EnumMap<>(AffixType.class);
    private final List<Power> powers = new ArrayList<>();
    private final Set<String> effects = new HashSet<>();

    /**
     * Fraction of the class's base stats granted per worn piece of that class's gear; the total is
     * rounded once. At four pieces this is the class's base × 1.0.
     */
    public static final float CLASS_PIECE_STAT_SHARE = 0.25f;
    /** A full class set adds this much spell power and cooldown on top of the per-piece stats. */
    public static final float SET_SPELL_POWER = 0.1f;
    public static final float SET_COOLDOWN = 0.05f;

    /** The mainhand weapon's class, or null when the fists/a non-tool are in the hand. */
    private ToolType weapon;

    private record Cached(long tick, GearStats stats) { }

    /**
     * Weak keys let a player's entry go once the Player object is unreachable. WeakHashMap is not
     * thread-safe, so every access holds its lock.
     */
    private static final Map<Player, Cached> CACHE = new WeakHashMap<>();

    /** The player's current loadout, recomputed at most once per game tick per player. */
    public static GearStats of(Player player) {
        // A cached loadout is reused for the whole tick even if gear changes within it, unless
        // invalidate() clears it first.
        long now = player.level().getGameTime();
        // compute runs while holding the lock, so callers for other players wait on it too.
        synchronized (CACHE) {
            Cached c = CACHE.get(player);
            // Every caller this tick gets the same instance; the collections it exposes are live
            // and must not be modified.
            if (c != null && c.tick() == now) return c.stats();
            GearStats s = compute(player);
            CACHE.put(player, new Cached(now, s));
            return s;
        }
    }

    /** Drops the cached loadout so the next call recomputes it. */
    public static void invalidate(Player player) {
        synchronized (CACHE) {
            CACHE.remove(player);
        }
    }

    private static GearStats compute(Player player) {
        GearStats s = new GearStats();
        ResourceLocation setClass = null;
        int setPieces = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            // An item in a slot it doesn't belong to (a helmet in the main hand, say) or one
            // ClassLock.usable rejects adds nothing.
            if (stack.isEmpty() || !counts(stack, slot) || !ClassLock.usable(player, stack)) continue;
            // Only a tool in the main hand counts as the weapon.
            if (slot == EquipmentSlot.MAINHAND && stack.getItem() instanceof ModularTool tool) {
                s.weapon = tool.toolType();
                if (tool.toolType().spellPower > 0) s.specials.merge(AffixType.SPELL_POWER, tool.toolType().spellPower, Float::sum);
                ToolData td = stack.get(ModComponents.TOOL_DATA.get());
                if (td != null) ToolStats.traits(td).forEach((t, v) -> addAffix(s, t, v));
            }
            if (stack.getItem() instanceof MaterialArmorItem armor) {
                // Armour material traits count at half value: a trait of 4 adds 2.
                armor.mat.traits.forEach((t, v) -> addAffix(s, t, v * 0.5f));
                if (armor.classLock != null) {
                    // setPieces counts every class-locked piece; the class used for the bonus is
                    // that of the last one in slot order.
                    setClass = armor.classLock;
                    setPieces++;
                }
            }
            GearData g = stack.get(ModComponents.GEAR.get());
            // Without GearData a piece contributes only the weapon and armour parts above.
            if (g == null) continue;
            // prefixes and suffixes are just typed numbers — they fold in together
            for (GearData.Affix a : g.affixes()) addAffix(s, a.type(), a.value());
            // socketed gems add their affix
            for (String gem : g.gems()) {
                GearData.Affix ga = Gems.affixOf(gem);
                if (ga != null) addAffix(s, ga.type(), ga.value());
            }
            String slotName = slot.getName();
            // keys are slot-qualified: two pieces with powers give two triggers, not one overwriting the other
            g.power().ifPresent(id -> GearPowers.get(id).ifPresent(t -> s.powers.add(new Power("gear:" + slotName + ":" + id, t))));
            // unique piece: each of its triggers becomes a power of its own
            g.unique().ifPresent(holder -> player.registryAccess().registry(UniqueDefinition.REGISTRY)
                    .flatMap(r -> r.getOptional(holder)).ifPresent(u -> {
                // The index k keeps several triggers of one unique apart in the keys.
                for (int k = 0; k < u.triggers().size(); k++) {
                    s.powers.add(new Power("unique:" + slotName + ":" + holder + ":" + k, u.triggers().get(k)));
                }
            }));
        }
        // The bag always counts.
        TrinketBag bag = player.getData(ModAttachments.TRINKETS.get());
        for (int i = 0; i < bag.stacks().size(); i++) {
            ItemStack stack = bag.get(i);
            // Trinket stats scale with the item level; powers are keyed by bag index.
            if (stack.getItem() instanceof TrinketItem ti) {
                TrinketKind k = ti.kind;
                GearData g = stack.get(ModComponents.GEAR.get());
                // A trinket without GearData scales as item level 1.
                float f = TrinketKind.scale(g == null ? 1 : g.itemLevel());
                // Each trinket stat adds at least one point after scaling.
                k.stats.forEach((t, v) -> s.stats.merge(t, Math.max(1, Math.round(v * f)), Integer::sum));
                // The cap applies per trinket before summing, so several trinkets together can
                // exceed it.
                k.specials.forEach((t, v) -> s.specials.merge(t, TrinketItem.capped(t, v * f), Float::sum));
                s.effects.addAll(k.effects);
                for (int j = 0; j < k.triggers.size(); j++) {
                    s.powers.add(new Power("trinket:" + i + ":" + k.id + ":" + j, k.triggers.get(j)));
                }
                // rolled affixes on the trinket add on top
                if (g != null) for (GearData.Affix a : g.affixes()) addAffix(s, a.type(), a.value());
            }
        }
        // Pets contribute only on the server.
        if (player instanceof ServerPlayer) PetService.contribute(player, s.stats, s.specials, s.effects);
        if (setClass != null) {
            ClassDefinition cd = ClassRules.classes(player.registryAccess()).get(setClass);
            if (cd != null) for (Stat t : Stat.values()) {
                // Rounded once over all pieces: a base of 5 with 3 pieces gives 5 × 0.25 × 3 =
                // 3.75, so 4, where rounding per piece would give 3.
                int bonus = Math.round(cd.stat(t) * CLASS_PIECE_STAT_SHARE * setPieces);
                if (bonus != 0) s.stats.merge(t, bonus, Integer::sum);
            }
            // Five or more counted pieces also qualify.
            if (setPieces >= 4) { // full set bonus
                s.specials.merge(AffixType.SPELL_POWER, SET_SPELL_POWER, Float::sum);
                s.specials.merge(AffixType.COOLDOWN, SET_COOLDOWN, Float::sum);
            }
        }
        return s;
    }

    /** Armour counts in its own slot, shields in the offhand, anything else in the main hand. */
    private static boolean counts(ItemStack stack, EquipmentSlot slot) {
        // Shields count only in the offhand and every non-armour item only in the main hand, so
        // nothing else in the offhand contributes.
        if (stack.getItem() instanceof ArmorItem a) return a.getEquipmentSlot() == slot;
        if (stack.getItem() instanceof ShieldItem) return slot == EquipmentSlot.OFFHAND;
        return slot == EquipmentSlot.MAINHAND;
    }

    /** Typed sources all land here: a stat adds at least one point, a special number adds as is. */
    private static void addAffix(GearStats s, AffixType t, float v) {
        // Stat values round to whole points with a floor of one: 0.4 adds 1 and 2.5 adds 3. Kinds
        // other than STAT and SPECIAL are ignored.
        if (t.kind == AffixType.Kind.STAT) s.stats.merge(t.stat, Math.max(1, Math.round(v)), Integer::sum);
        else if (t.kind == AffixType.Kind.SPECIAL) s.specials.merge(t, v, Float::sum);
    }

    public int stat(Stat t) {
        return stats.getOrDefault(t, 0);
    }

    public float special(AffixType t) {
        return specials.getOrDefault(t, 0f);
    }

    /**
     * Returns the live set, which is shared through the cache.
     */
    public Set<String> effects() {
        return effects;
    }

    public boolean has(String effect) {
        return effects.contains(effect);
    }

    public List<Power> powers() {
        return powers;
    }

    /** The mainhand weapon's class, or null when the fists/a non-tool are in the hand. */
    public ToolType weapon() {
        return weapon;
    }
}
