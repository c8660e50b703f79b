/*
 * Game tests that check loot generation in a live test level. They cover rarity and affix rolls on
 * gear, uniques built from a data registry, and loot boxes and the ascension orb used by a mock
 * server player. They also check that worn gear feeds player stats and attribute modifiers, and
 * that a vanilla chest table and ore placed features exist. Each static test builds its own items
 * and player, checks through GameTestHelper, and calls succeed() last. A failed assertion throws,
 * so the test stops before succeed() is reached.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.item.Materials;
import com.ixralia.item.ModItems;
import com.ixralia.loot.AffixType;
import com.ixralia.loot.GearData;
import com.ixralia.loot.GearStats;
import com.ixralia.loot.LootRoller;
import com.ixralia.loot.ModComponents;
import com.ixralia.loot.Rarity;
import com.ixralia.loot.UniqueDefinition;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.RpgBonuses;
import com.ixralia.rpg.Stat;
import com.ixralia.rpg.StatFormulas;
import com.ixralia.tool.ToolStats;
import com.ixralia.tool.ToolType;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Botín e identificación, en un mundo de prueba real. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class LootGameTests {

    /** Toda rareza se aplica como debe; los nombres y los poderes también. */
    @GameTest(template = "empty")
    public static void rollingRespectsRarityRules(GameTestHelper helper) {
        // The seed is fixed and one source is shared by every loop below, so each roll, including
        // the level-90 endgame count, comes out the same on every run.
        RandomSource random = RandomSource.create(42);
        for (Rarity rarity : Rarity.values()) {
            // UNIQUE is skipped here; uniques are built from the registry in uniquesAndLootBoxes
            // instead.
            if (rarity == Rarity.UNIQUE) continue;
            for (int i = 0; i < 20; i++) {
                // A fresh katana each time, so data from an earlier roll can't carry over.
                var sword = ToolStats.create(ToolType.KATANA, "mithril", "wood", "iron");
                LootRoller.rollGear(sword, rarity, 80, random);
                var data = sword.get(ModComponents.GEAR.get());
                // If data is null this assertion throws first, so the next lines never dereference
                // a null.
                helper.assertTrue(data != null && data.rarity() == rarity, "Rareza no aplicada: " + rarity);
                // The affix count must equal the rarity's affixes field exactly, neither more nor
                // fewer.
                helper.assertTrue(data.affixes().size() == rarity.affixes,
                    rarity + ": " + data.affixes().size() + " propiedades");
                // Counting distinct types against the list size catches any type that appears
                // twice.
                helper.assertTrue(data.affixes().stream().map(GearData.Affix::type).distinct().count()
                    == data.affixes().size(), "Propiedad repetida");
                // fits(false) is the weapon case, paired with fits(true) for the chestplate
                // further down.
                helper.assertTrue(data.affixes().stream().allMatch(a -> a.type().fits(false)),
                    "Propiedad de armadura en un arma");
                // Only MYTHIC and COSMIC may carry a power; every other rolled rarity must have
                // none.
                helper.assertTrue(data.power().isPresent() == (rarity == Rarity.MYTHIC || rarity == Rarity.COSMIC),
                    rarity + ": poder incorrecto");
                helper.assertTrue(sword.has(DataComponents.ITEM_NAME), "Sin nombre generado");
            }
        }
        // Una armadura solo recibe propiedades de armadura.
        for (int i = 0; i < 30; i++) {
            var chest = new ItemStack(ModItems.ARMOR.get(Materials.get("adamantite"))
                .get(ArmorItem.Type.CHESTPLATE).get());
            // Every affix rolled on the chestplate must pass fits(true).
            LootRoller.rollGear(chest, Rarity.COSMIC, 90, random);
            helper.assertTrue(chest.get(ModComponents.GEAR.get()).affixes().stream()
                .allMatch(a -> a.type().fits(true)), "Propiedad de arma en armadura");
        }
        // Con nivel de objeto bajo nunca sale endgame; a nivel 90 sí a veces.
        for (int i = 0; i < 3000; i++) {
            // Across 3000 rolls at level 20, a single endgame result fails the test.
            var rarity = LootRoller.rollRarity(random, 20, 5f, Rarity.COMMON, true);
            helper.assertFalse(rarity.isEndgame(), "Salió " + rarity + " con nivel de objeto 20");
        }
        int endgame = 0;
        // At level 90 with the same fixed source, at least one of 3000 rolls must be endgame.
        for (int i = 0; i < 3000; i++)
            if (LootRoller.rollRarity(random, 90, 0f, Rarity.COMMON, true).isEndgame()) endgame++;
        helper.assertTrue(endgame > 0, "Nunca sale endgame a nivel 90");
        helper.succeed();
    }

    /** Cada único se crea bien y cada cofre de botín da equipo de su rareza. */
    @GameTest(template = "empty")
    public static void uniquesAndLootBoxes(GameTestHelper helper) {
        var registry = helper.getLevel().registryAccess().registryOrThrow(UniqueDefinition.REGISTRY);
        // The count is exact, so adding or removing a unique definition means changing this
        // number.
        helper.assertTrue(registry.size() == 20, "Se esperaban 20 únicos, hay " + registry.size());
        for (var id : registry.keySet()) {
            var item = LootRoller.createUnique(registry, id, 1);
            var data = item.get(ModComponents.GEAR.get());
            // orElseThrow makes a unique with no id fail the test by throwing.
            helper.assertTrue(data.rarity() == Rarity.UNIQUE && data.unique().orElseThrow().equals(id),
                id + " mal creado");
            // The unique's base item must pass canHaveGear.
            helper.assertTrue(LootRoller.canHaveGear(item), id + ": su objeto base no es equipo");
        }
        var player = helper.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        for (var rarity : Rarity.values()) {
            // Clearing before each box keeps gear from an earlier box from passing the check for
            // this rarity.
            player.getInventory().clearContent();
            player.setItemInHand(InteractionHand.MAIN_HAND,
                new ItemStack(ModItems.LOOT_BOXES.get(rarity).get()));
            // use is called directly on the item, and its result is ignored; only the inventory is
            // checked afterwards.
            ModItems.LOOT_BOXES.get(rarity).get().use(player.level(), player, InteractionHand.MAIN_HAND);
            boolean gave = false;
            // Only the main inventory list is scanned, not the armour or offhand slots.
            for (var item : player.getInventory().items) {
                var data = item.get(ModComponents.GEAR.get());
                if (data != null && data.rarity() == rarity) gave = true;
            }
            helper.assertTrue(gave, "El cofre " + rarity + " no dio equipo de su rareza");
        }
        helper.succeed();
    }

    /** El equipo cambia las estadísticas solo puesto en su hueco. */
    @GameTest(template = "empty")
    public static void gearChangesPlayerStats(GameTestHelper helper) {
        var player = helper.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        var stats = player.getData(ModAttachments.RPG_DATA);

        // Una armadura con fuerza, vida y maná, puesta en la cabeza.
        var helmet = new ItemStack(ModItems.ARMOR.get(Materials.get("silver"))
            .get(ArmorItem.Type.HELMET).get());
        // A hand-built EPIC record with three fixed affixes, so the stat checks below have known
        // amounts.
        helmet.set(ModComponents.GEAR.get(), new com.ixralia.loot.GearData(Rarity.EPIC, 30,
            java.util.List.of(
                new GearData.Affix(AffixType.STRENGTH, 5),
                new GearData.Affix(AffixType.HEALTH, 4),
                new GearData.Affix(com.ixralia.loot.AffixType.MAX_MANA, 10f)),
            java.util.Optional.empty(), java.util.Optional.empty()));

        // This baseline is taken before the helmet is worn, so the later checks compare against
        // gear-free strength.
        int strength = RpgBonuses.totalStat(player, Stat.STRENGTH);
        double maxHealth = player.getMaxHealth();

        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        // The cache is invalidated after the slot change and before apply, so the totals read next
        // include the helmet.
        GearStats.invalidate(player);
        RpgBonuses.apply(player);

        // Strength must rise by exactly the helmet's +5.
        helper.assertTrue(RpgBonuses.totalStat(player, Stat.STRENGTH) == strength + 5,
            "La Fuerza del casco no cuenta");
        // La vida del casco es exactamente su +4.
        var healthHead = new double[]{0};
        helmet.forEachModifier(EquipmentSlot.HEAD, (attribute, modifier) -> {
            if (attribute.equals(Attributes.MAX_HEALTH)) healthHead[0] += modifier.amount();
        });
        // A small tolerance absorbs float rounding on the +4.
        helper.assertTrue(Math.abs(healthHead[0] - 4) < 1e-4, "El casco no da +4 de vida: " + healthHead[0]);
        // La rareza épica añade armadura extra.
        var armorBonus = new double[]{0};
        helmet.forEachModifier(EquipmentSlot.HEAD, (attribute, modifier) -> {
            if (attribute.equals(Attributes.ARMOR)) armorBonus[0] += modifier.amount();
        });
        // The sum covers every ARMOR modifier the helmet gives for the head slot.
        helper.assertTrue(armorBonus[0] > 2, "El casco épico no tiene armadura extra por rareza: "
            + armorBonus[0]);
        // El maná lo suma su propia estadística y sube su máximo.
        helper.assertTrue(Math.abs(GearStats.of(player).special(
            com.ixralia.loot.AffixType.MAX_MANA) - 10) < 1e-4, "El maná del casco no cuenta");
        // With the helmet's +10 mana worn, the total maximum must reach at least 60.
        helper.assertTrue(StatFormulas.maxMana(player) >= 60f, "El maná total debería ser al menos 60");

        // Quitado de la cabeza y sostenido en la mano, ya no cuenta.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.MAIN_HAND, helmet);
        // Only invalidate is called here, with no apply, so totalStat alone must fall back to the
        // baseline once the helmet is out of the head slot.
        GearStats.invalidate(player);
        helper.assertTrue(RpgBonuses.totalStat(player, Stat.STRENGTH) == strength,
            "Un casco en la mano no debería contar");

        // El bono implícito de daño depende de la rareza: la común no tiene.
        var common = ToolStats.create(ToolType.SWORD, "silver", "wood", "iron");
        // Copied before rolling, so both swords start from the same unrolled stack.
        var legendary = common.copy();
        LootRoller.rollGear(common, Rarity.COMMON, 10, RandomSource.create(1));
        // The legendary gets no affixes, so any multiplier it shows can only come from the
        // rarity's implicit bonus.
        legendary.set(ModComponents.GEAR.get(), new com.ixralia.loot.GearData(Rarity.LEGENDARY, 10,
            java.util.List.of(), java.util.Optional.empty(), java.util.Optional.empty()));
        var multipliers = new double[]{0, 0};
        // Only ADD_MULTIPLIED_TOTAL attack-damage modifiers are summed. The common sword must
        // total exactly 0, and the legendary must equal Rarity.LEGENDARY.implicitBonus().
        common.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (attribute.equals(Attributes.ATTACK_DAMAGE)
                && modifier.operation() == net.minecraft.world.entity.ai.attributes.AttributeModifier
                    .Operation.ADD_MULTIPLIED_TOTAL) multipliers[0] += modifier.amount();
        });
        legendary.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (attribute.equals(Attributes.ATTACK_DAMAGE)
                && modifier.operation() == net.minecraft.world.entity.ai.attributes.AttributeModifier
                    .Operation.ADD_MULTIPLIED_TOTAL) multipliers[1] += modifier.amount();
        });
        helper.assertTrue(multipliers[0] == 0 && Math.abs(multipliers[1]
            - Rarity.LEGENDARY.implicitBonus()) < 1e-4,
            "Bonus implícito: común " + multipliers[0] + ", legendaria " + multipliers[1]);

        var held = ToolStats.create(ToolType.DAGGER, "silver", "wood", "");
        // A COMMON dagger, so one ascension step must land on UNCOMMON.
        LootRoller.rollGear(held, Rarity.COMMON, 10, RandomSource.create(2));
        player.setItemInHand(InteractionHand.OFF_HAND, held);

        // El orbe asciende un paso la rareza del arma de la otra mano.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ASCENSION_ORB.get()));
        // The orb is used from the main hand and must change the offhand dagger, not the orb
        // itself.
        ModItems.ASCENSION_ORB.get().use(player.level(), player, InteractionHand.MAIN_HAND);
        helper.assertTrue(player.getOffhandItem().get(ModComponents.GEAR.get()).rarity()
            == Rarity.UNCOMMON, "El orbe no ascendió el arma");
        helper.succeed();
    }

    /** Los cofres vanilla reparten botín de Ixralia, y hay minerales. */
    @GameTest(template = "empty")
    public static void chestsGetIxraliaLootAndOresExist(GameTestHelper helper) {
        var level = helper.getLevel();
        // The vanilla end city treasure table is read from the server's reloadable registries.
        var table = level.getServer().reloadableRegistries().getLootTable(
            ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace(
                "chests/end_city_treasure")));
        int ixraliaItems = 0;
        for (int i = 0; i < 20; i++) {
            // Each of the 20 rolls gets new params with ORIGIN at the test's absolute origin.
            var params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, helper.absoluteVec(net.minecraft.world.phys.Vec3.ZERO))
                .create(LootContextParamSets.CHEST);
            for (var stack : table.getRandomItems(params)) {
                // Si sale equipo, tiene rareza.
                if (LootRoller.canHaveGear(stack))
                    helper.assertTrue(stack.has(ModComponents.GEAR.get()), "Equipo de cofre sin rareza: " + stack);
                // A stack counts if its item is in the ixralia namespace, or if it is a vanilla
                // item that carries gear data.
                if (stack.getItem().builtInRegistryHolder().key().location().getNamespace().equals("ixralia")
                    || stack.has(ModComponents.GEAR.get()))
                    ixraliaItems++;
            }
        }
        // At least one counted stack across all 20 rolls is enough to pass.
        helper.assertTrue(ixraliaItems > 0, "Los cofres no dieron botín de Ixralia en 20 intentos");
        // Los minerales tienen su generación registrada.
        var features = level.registryAccess().registryOrThrow(Registries.PLACED_FEATURE);
        // Each ore must have a placed feature registered under the Ixralia.id key for its name.
        for (var ore : List.of("ore_silver", "ore_mithril", "ore_adamantite", "ore_orichalcum"))
            helper.assertTrue(features.containsKey(Ixralia.id(ore)), "Falta la generación de " + ore);
        helper.succeed();
    }
}
