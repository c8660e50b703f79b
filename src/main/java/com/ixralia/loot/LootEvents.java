package com.ixralia.loot;

import com.ixralia.item.ModItems;
import com.ixralia.mob.MobData;
import com.ixralia.mob.MobTier;
import com.ixralia.npc.Currency;
import com.ixralia.party.PartyScaling;
import com.ixralia.pet.ModPets;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.trinket.Trinkets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Mob drop rules for kills by a player: rolls gear stats on existing drops,
 * pays coins and adds bonus drops scaled by mob tier, boss status and luck.
 */
@EventBusSubscriber(modid = "ixralia")
public final class LootEvents {
    private LootEvents() {}

    /**
     * Chance for a regular monster to drop a random gear piece, before the bonus multiplier.
     */
    public static final float GEAR_CHANCE = 0.04f;
    /** Chance for a regular monster to drop an extra item. */
    public static final float EXTRA_CHANCE = 0.030f;
    /** Chance for a regular monster to drop a loot box. */
    public static final float BOX_CHANCE = 0.004f;

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity mob = event.getEntity();
        // A dying player's own drops are never rolled or added to.
        if (mob instanceof Player) return;
        // Only deaths credited to a server player count; environmental deaths and mob-on-mob kills
        // get nothing extra.
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) return;

        RandomSource r = killer.getRandom();
        // Item level of everything this kill drops.
        int ilvl = LootRoller.mobItemLevel(mob, killer);
        float luck = killer.getLuck();
        // A mob is a boss if its type is in the bosses tag or its attached mob data flags it as
        // one.
        boolean boss = mob.getType().is(Tags.EntityTypes.BOSSES)
                || (mob.hasData(ModAttachments.MOB_DATA)
                && mob.getData(ModAttachments.MOB_DATA).boss());

        // 1. Gear upgrades on whatever the mob already dropped.
        for (ItemEntity drop : event.getDrops()) {
            ItemStack s = drop.getItem();
            // Stacks that already carry gear keep their stats instead of being re-rolled.
            if (!LootRoller.canHaveGear(s) || s.has(ModComponents.GEAR.get())) continue;
            Rarity rarity = LootRoller.rollRarity(r, ilvl, luck, Rarity.COMMON, false);
            LootRoller.rollGear(s, rarity, ilvl, r);
        }

        // 2. Bonus drops. Bosses get epic-floor gear, a rare-floor loot box,
        // a Greater tome and several gems.
        List<ItemStack> extra = new ArrayList<>();
        boolean monster = mob.getType().getCategory() == MobCategory.MONSTER;
        // Positive luck raises the bonus-drop chances.
        float bonus = 1f + 0.10f * Math.max(0, luck);
        // Mob tier and party scaling multiply the bonus.
        if (mob.hasData(ModAttachments.MOB_DATA)) {
            MobData md = mob.getData(ModAttachments.MOB_DATA);
            // The bonus is only used by the regular-monster branch below, so the tier multiplier
            // never changes boss drops.
            bonus *= md.tier().loot * PartyScaling.reward(md.party());
            // Coins: 60% chance, scaled by level, tier and party.
            long hcoin = Math.round((md.level() * 0.8 + r.nextInt(4))
                    * md.tier().xp * PartyScaling.reward(md.party())
                    * (r.nextFloat() < 0.6f ? 1 : 0));
            if (hcoin > 0) Currency.give(killer, hcoin);
            // Champions always get one rare-floor gear piece, on top of the chance rolls below.
            if (md.tier() == MobTier.CHAMPION) {
                extra.add(LootRoller.randomGear(killer.registryAccess(), r, ilvl,
                        LootRoller.rollRarity(r, ilvl, luck, Rarity.RARE, true)));
            }
            if (md.tier() == MobTier.CHAMPION && r.nextFloat() < 0.04f) {
                extra.add(new ItemStack(ModPets.ANCIENT_EGG.get())); // 4% pet egg
            }
            // Trinkets from champions (uncommon+) and elites.
            if (md.tier() == MobTier.CHAMPION && r.nextFloat() < 0.35f) {
                extra.add(Trinkets.random(r, ilvl, luck, Rarity.UNCOMMON));
            }
            if (md.tier() == MobTier.ELITE && r.nextFloat() < 0.08f) {
                extra.add(Trinkets.random(r, ilvl, luck, Rarity.COMMON));
            }
            // Elites sometimes drop uncommon-floor gear.
            if (md.tier() == MobTier.ELITE && r.nextFloat() < 0.40f) {
                extra.add(LootRoller.randomGear(killer.registryAccess(), r, ilvl,
                        LootRoller.rollRarity(r, ilvl, luck, Rarity.UNCOMMON, true)));
            }
        }
        // Tier drops above and boss drops both apply, so a boss that is also a champion gets both
        // sets. Bosses skip the regular-monster rolls.
        if (boss) {
            for (int i = 0; i < 3; i++) {
                extra.add(LootRoller.randomGear(killer.registryAccess(), r, ilvl,
                        LootRoller.rollRarity(r, ilvl, luck, Rarity.EPIC, true)));
            }
            extra.add(new ItemStack(ModItems.LOOT_BOXES.get(LootRoller.rollRarity(r, ilvl, luck, Rarity.RARE, true)).get()));
            extra.add(new ItemStack(ModItems.GREATER_XP_TOME.get()));
            // Gems; the loop bound is re-rolled on every check.
            for (int i = 0; i < 1 + r.nextInt(3); i++) extra.add(Gems.random(r, ilvl));
            // The bound is re-rolled each check: one rare trinket always, a second with 40%.
            for (int i = 0; i < 1 + (r.nextFloat() < 0.4f ? 1 : 0); i++) {
                extra.add(Trinkets.random(r, ilvl, luck, Rarity.RARE)); // rare trinkets
            }
            if (r.nextFloat() < 0.30f) extra.add(new ItemStack(ModPets.ANCIENT_EGG.get()));
            // Heavy material rolls.
            if (r.nextFloat() < 0.25f) extra.add(new ItemStack(randomSigil(r)));
            if (r.nextFloat() < 0.35f) extra.add(LootRoller.randomEmblem(r));
            // Re-rolled bound: two shards always, three with 4/9, four with 2/9.
            for (int i = 0; i < 2 + r.nextInt(3); i++) extra.add(LootRoller.randomShard(r, ilvl));
            if (r.nextFloat() < 0.10f) extra.add(new ItemStack(ModItems.REBIRTH_SCROLL.get()));
            if (r.nextFloat() < 0.10f) extra.add(new ItemStack(ModItems.FORGET_SCROLL.get()));
            if (ilvl >= 50 && r.nextFloat() < 0.35f) extra.add(new ItemStack(ModItems.MYTHIC_SHARD.get()));
            if (ilvl >= 75 && r.nextFloat() < 0.15f) extra.add(new ItemStack(ModItems.COSMIC_ESSENCE.get()));
        } else if (monster) {
            // Regular monsters: bonus-scaled chances for gear, extras, trinkets and boxes.
            if (r.nextFloat() < GEAR_CHANCE * bonus) {
                extra.add(LootRoller.randomGear(killer.registryAccess(), r, ilvl,
                        LootRoller.rollRarity(r, ilvl, luck, Rarity.COMMON, true)));
            }
            if (r.nextFloat() < EXTRA_CHANCE * bonus) {
                extra.add(LootRoller.randomExtra(r, ilvl));
            }
            if (r.nextFloat() < 0.012f * bonus) {
                extra.add(Trinkets.random(r, ilvl, luck, Rarity.COMMON));
            }
            if (r.nextFloat() < BOX_CHANCE * bonus) {
                extra.add(new ItemStack(ModItems.LOOT_BOXES.get(LootRoller.rollRarity(r, ilvl, luck, Rarity.COMMON, true)).get()));
            }
            // Monsters in the End can drop stardust.
            if (mob.level().dimension() == Level.END && r.nextFloat() < 0.03f) {
                extra.add(new ItemStack(ModItems.STARDUST.get()));
            }
            if (r.nextFloat() < 0.001f) extra.add(new ItemStack(randomSigil(r))); // almost never
        }

        for (ItemStack s : extra) {
            // Bonus items spawn half a block above the mob's feet and join the event's drop list.
            event.getDrops().add(new ItemEntity(mob.level(), mob.getX(), mob.getY() + 0.5, mob.getZ(), s));
        }
    }

    private static net.minecraft.world.item.Item randomSigil(RandomSource r) {
        net.minecraft.world.item.Item[] sigils = {
                ModItems.COMMANDER_SIGIL.get(), ModItems.ARTIFICER_SIGIL.get(),
                ModItems.BERSERK_SIGIL.get(), ModItems.THIEF_SIGIL.get() };
        // Each of the four sigils is equally likely.
        return sigils[r.nextInt(sigils.length)];
    }
}
