/*
 * Registers a global loot modifier codec and defines a modifier that, for every loot table except
 * entity tables, rolls rarity and gear stats onto gear-capable items at an item level derived from
 * table quality, dimension and player level. Chest tables then also get a pet egg chance and one
 * to three bonus rolls. The IXRALIA_LOOT supplier only resolves after SERIALIZERS has been
 * registered.
 */
package com.ixralia.loot;

import com.ixralia.item.ModItems;
import com.ixralia.pet.ModPets;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.trinket.Trinkets;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Global loot modifier: rolls gear stats on non-mob loot and adds bonus items
 * to chest loot. Scales by structure quality, dimension and the opening
 * player's level.
 */
public final class LootModifiers {
    private LootModifiers() {}

    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "ixralia");

    public static final Supplier<MapCodec<IxraliaLoot>> IXRALIA_LOOT =
            SERIALIZERS.register("ixralia_loot", () -> IxraliaLoot.CODEC);

    public static class IxraliaLoot extends LootModifier {
        /**
         * The codec reads only the conditions from codecStart, so a data file can configure
         * conditions and nothing else.
         */
        public static final MapCodec<IxraliaLoot> CODEC = RecordCodecBuilder.mapCodec(inst ->
                codecStart(inst).apply(inst, IxraliaLoot::new));

        public IxraliaLoot(LootItemCondition[] conditions) {
            super(conditions);
        }

        @Override
        protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
            // The path excludes the namespace, for example "chests/end_city_treasure".
            String path = ctx.getQueriedLootTableId().getPath();
            if (path.startsWith("entities/")) return loot; // mob deaths handled by LootEvents
            RandomSource r = ctx.getRandom();

            // Non-chest tables, such as block or fishing loot, use a fixed quality of 5.
            int quality = path.startsWith("chests/") ? chestQuality(path) : 5;
            // Example: a stronghold chest (25) with a dimension bonus of 0, a level 20 player
            // (adds 10) and a random 3 gives item level 38. The clamp keeps the result in 1..350.
            int ilvl = Mth.clamp(quality + LootRoller.dimensionBonus(ctx.getLevel())
                    + playerLevel(ctx) / 2 + r.nextInt(6), 1, 350);
            float luck = ctx.getLuck();

            // Every item that can carry gear gets rarity and stats rolled.
            for (ItemStack s : loot) {
                // Stacks that already carry the GEAR component are skipped, so stats are never
                // rolled over existing ones.
                if (!LootRoller.canHaveGear(s) || s.has(ModComponents.GEAR.get())) continue;
                Rarity rr = LootRoller.rollRarity(r, ilvl, luck, Rarity.COMMON, false);
                LootRoller.rollGear(s, rr, ilvl, r);
            }

            // Only chest tables get bonus items; every other table stops after the gear rolls.
            if (!path.startsWith("chests/")) return loot;

            // Pet eggs: 3% base, rising with chest quality.
            if (r.nextFloat() < 0.03f + quality / 1500f) {
                loot.add(new ItemStack(ModPets.ANCIENT_EGG.get()));
            }

            // This gives one or two rolls, plus one more at quality 30 or higher, so one to three
            // in all.
            int rolls = 1 + r.nextInt(2) + (quality >= 30 ? 1 : 0);
            for (int i = 0; i < rolls; i++) {
                // Each roll lands in one bucket: 45% gear, 30% extra item, 10% trinket, 6% loot
                // box, and the remaining 9% adds nothing.
                float f = r.nextFloat();
                if (f < 0.45f) {
                    loot.add(LootRoller.randomGear(ctx.getLevel().registryAccess(), r, ilvl,
                            LootRoller.rollRarity(r, ilvl, luck, quality >= 30 ? Rarity.UNCOMMON : Rarity.COMMON, true)));
                } else if (f < 0.75f) {
                    loot.add(LootRoller.randomExtra(r, ilvl));
                } else if (f < 0.85f) {
                    loot.add(Trinkets.random(r, ilvl, luck, quality >= 30 ? Rarity.UNCOMMON : Rarity.COMMON));
                } else if (f < 0.91f) {
                    // A loot box with a common rarity floor.
                    loot.add(new ItemStack(ModItems.LOOT_BOXES.get(
                            LootRoller.rollRarity(r, ilvl, luck, Rarity.COMMON, true)).get()));
                }
            }
            return loot;
        }

        private static int playerLevel(LootContext ctx) {
            Entity e = ctx.getParamOrNull(LootContextParams.THIS_ENTITY);
            // With no player as THIS_ENTITY, the level counts as 0 and adds nothing to the item
            // level.
            return e instanceof Player p ? p.getData(ModAttachments.RPG_DATA).getLevel() : 0;
        }

        private static int chestQuality(String path) {
            // The first matching substring wins, so the order of checks decides the quality of any
            // path that matches more than one. Only end_city, ancient_city and bastion reach the
            // 30 threshold that raises rarity floors and adds a roll.
            if (path.contains("end_city")) return 50;
            if (path.contains("ancient_city")) return 38;
            if (path.contains("bastion")) return 32;
            if (path.contains("woodland_mansion")) return 28;
            if (path.contains("nether_bridge") || path.contains("ruined_portal")) return 18;
            if (path.contains("stronghold")) return 25;
            if (path.contains("trial_chambers")) return 22;
            if (path.contains("buried_treasure")) return 18;
            if (path.contains("desert_pyramid") || path.contains("jungle_temple")) return 12;
            if (path.contains("simple_dungeon") || path.contains("shipwreck")) return 10;
            if (path.contains("abandoned_mineshaft")) return 8;
            return 4; // any other chest
        }

        @Override
        public MapCodec<? extends IGlobalLootModifier> codec() {
            return IXRALIA_LOOT.get();
        }
    }
}
