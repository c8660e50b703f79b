/*
 * Registers one gem item for every kind and tier, 8 kinds by 5 tiers for 40 items, and ties each
 * kind to a single affix whose value is derived from a base value and the tier. stack and random
 * turn a kind and tier into an item stack through the key map. That map is filled in the static
 * initializer before register hands ITEMS to the event bus. Sockets store a gem as kind id, colon
 * and tier, the form GemEvents writes, and affixOf turns that string back into an affix and its
 * value.
 */
package com.ixralia.loot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Socketable gems: eight kinds, five tiers each. Every kind adds one affix whose value grows with
 * the tier; stat gems round to whole points.
 */
public final class Gems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ixralia");

    /**
     * Also the clamp bound in stack and the ceiling of the tier roll in random.
     */
    public static final int TIERS = 5;

    public enum Kind {
        RUBY("ruby", AffixType.STRENGTH, 3f),
        SAPPHIRE("sapphire", AffixType.INTELLIGENCE, 3f),
        EMERALD("emerald", AffixType.DEXTERITY, 3f),
        TOPAZ("topaz", AffixType.VITALITY, 3f),
        AMETHYST("amethyst", AffixType.WISDOM, 3f),
        ONYX("onyx", AffixType.CRIT_CHANCE, 0.008f),     // →0.0368 at tier 5
        OPAL("opal", AffixType.SPELL_POWER, 0.012f),
        BLOODSTONE("bloodstone", AffixType.LIFESTEAL, 0.004f); // →0.0184

        public final String id;
        public final AffixType affix;
        public final float base;

        Kind(String id, AffixType affix, float base) {
            this.id = id;
            this.affix = affix;
            this.base = base;
        }

        public float value(int tier) {
            // Each tier above 1 adds 0.9 of the base. For stat affixes Math.round gives a whole
            // number that is widened back to float. Ruby at tier 3 is 3 × 2.8 = 8.4, which rounds
            // to 8. The tier is not clamped here.
            float v = base * (1f + 0.9f * (tier - 1)); // T5 = 4.6×
            return affix.kind == AffixType.Kind.STAT ? Math.round(v) : v;
        }

        public static Kind byId(String id) {
            // A linear scan over the kinds; an unknown id gives null, which affixOf treats as an
            // unknown key.
            for (Kind k : values()) if (k.id.equals(id)) return k;
            return null;
        }
    }

    // --- item class ---------------------------------------------------------------------------

    /** The item itself: its tooltip shows the affix it grants and how to socket it. */
    public static class GemItem extends Item {

        public final Kind kind;
        public final int tier;

        public GemItem(Kind kind, int tier, Properties p) {
            super(p);
            this.kind = kind;
            this.tier = tier;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
            // The tooltip's first line is the affix this gem grants at its tier; the second is a
            // fixed hint.
            tip.add(kind.affix.describe(kind.value(tier)).withStyle(ChatFormatting.BLUE));
            tip.add(Component.translatable("ixralia.gem.how").withStyle(ChatFormatting.GRAY));
        }
    }

    // --- registry ----------------------------------------------------------------------------

    public static final Map<String, DeferredItem<Item>> BY_KEY = new LinkedHashMap<>();

    static {
        for (Kind k : Kind.values()) {
            for (int t = 1; t <= TIERS; t++) {
                // An effectively final copy of the loop counter, so the supplier lambda below can
                // capture it.
                int tier = t;
                // Tier 1 is common, tier 2 uncommon, tiers 3 and 4 rare, and tier 5 epic.
                Rarity vr = tier >= 5 ? Rarity.EPIC : tier >= 3 ? Rarity.RARE : tier >= 2 ? Rarity.UNCOMMON : Rarity.COMMON;
                // The map key has the form ruby_1, while the registered item name is gem_ruby_1;
                // stack rebuilds the map key form.
                BY_KEY.put(k.id + "_" + t, ITEMS.register(
                        "gem_" + k.id + "_" + t,
                        () -> new GemItem(k, tier, new Item.Properties().rarity(vr))));
            }
        }
    }

    public static ItemStack stack(Kind k, int tier) {
        // The tier is clamped to 1..5, so tier 9 gives the tier 5 gem. get() resolves the deferred
        // item, so registration must have run first.
        return new ItemStack(BY_KEY.get(k.id + "_" + Math.max(1, Math.min(TIERS, tier))).get());
    }

    /** A random gem of a random kind; higher item levels make higher tiers more likely. */
    public static ItemStack random(RandomSource r, int itemLevel) {
        int tier = 1;
        // At item level 100 the chance is 0.5, so the step to tier 2 passes with 0.55 and each
        // later step with 0.35. From level 264 on, chance × 1.1 reaches 1, so the first step
        // always passes.
        float chance = 0.25f + itemLevel / 400f;
        while (tier < TIERS && r.nextFloat() < chance * (tier == 1 ? 1.1f : 0.7f)) tier++;
        Kind[] all = Kind.values();
        // The kind is picked uniformly, independent of the tier roll.
        return stack(all[r.nextInt(all.length)], tier);
    }

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    /** The stored socket key decoded to its affix + value, or null for an unknown key. */
    public static GearData.Affix affixOf(String key) {
        int i = key.indexOf(':');
        // A key with no colon yields null before any parsing.
        Kind k = i < 0 ? null : Kind.byId(key.substring(0, i));
        if (k == null) return null;
        // "ruby:3" gives the strength affix worth 8. A tier that is not a number makes
        // Integer.parseInt throw NumberFormatException instead of returning null.
        return new GearData.Affix(k.affix, k.value(Integer.parseInt(key.substring(i + 1))));
    }

    private Gems() {
    }
}
