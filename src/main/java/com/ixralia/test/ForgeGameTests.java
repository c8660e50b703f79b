/*
 * Game tests that NeoForge registers under the "ixralia" namespace check the mod against a live
 * server level: registries and data recipes, tool assembly, shard upgrades and repair, the part
 * builder menu, alloy furnace ticking, class armor rules, weapon leveling and loot rolling. Each
 * test builds its stacks, recipes, menus or mock players itself, so the tests share no state. The
 * helpers grid, attack and describes feed inputs to recipes and read results back. Every test ends
 * with h.succeed(), and the first failed assertion stops that test with its message. Turning off
 * the template prefix lets every test use the bare "empty" template.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.item.ClassGear;
import com.ixralia.item.Mat;
import com.ixralia.item.MaterialArmorItem;
import com.ixralia.item.Materials;
import com.ixralia.item.ModBlocks;
import com.ixralia.item.ModItems;
import com.ixralia.loot.AffixType;
import com.ixralia.loot.LootRoller;
import com.ixralia.loot.ModComponents;
import com.ixralia.loot.Rarity;
import com.ixralia.machine.AlloyFurnaceBlockEntity;
import com.ixralia.machine.ModMachines;
import com.ixralia.machine.PartBuilderMenu;
import com.ixralia.tool.ModRecipes;
import com.ixralia.tool.ModTools;
import com.ixralia.tool.PartItem;
import com.ixralia.tool.PartType;
import com.ixralia.tool.ShardItem;
import com.ixralia.tool.ToolAssemblyRecipe;
import com.ixralia.tool.ToolData;
import com.ixralia.tool.ToolEvents;
import com.ixralia.tool.ToolStats;
import com.ixralia.tool.ToolType;
import com.ixralia.tool.ToolUpgradeRecipe;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Pruebas automáticas de Ixralia dentro de un mundo real. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class ForgeGameTests {

    /**
     * Builds a 3x3 crafting input by filling the given stacks row by row and padding the rest with
     * empty stacks. A head, handle and guard give three stacks plus six empties. Callers pass at
     * most nine stacks.
     */
    private static CraftingInput grid(List<ItemStack> items) {
        List<ItemStack> padded = new java.util.ArrayList<>(items);
        while (padded.size() < 9) padded.add(ItemStack.EMPTY);
        // The list must hold exactly nine entries for a 3-by-3 input, which the padding loop above
        // guarantees.
        return CraftingInput.of(3, 3, padded);
    }

    /** Prueba: todos los materiales generan sus objetos completos. */
    @GameTest(template = "empty")
    public static void everythingIsRegistered(GameTestHelper h) {
        // The counts are exact, so adding or removing a material fails here first. Only the 43
        // custom entries are checked in the loop below, and the other 15 in ALL are not.
        h.assertTrue(Materials.CUSTOM.size() == 43 && Materials.ALL.size() == 58,
                "Materiales: " + Materials.CUSTOM.size() + "/" + Materials.ALL.size());
        for (Mat m : Materials.CUSTOM) {
            // The base item (ingot or gem) is looked up by its mod-namespaced id in the global
            // item registry.
            h.assertTrue(BuiltInRegistries.ITEM.containsKey(Ixralia.id(m.itemName())),
                    m.id + ": falta su lingote/gema");
            h.assertTrue(ModBlocks.STORAGE.containsKey(m), m.id + ": falta su bloque");
            // A material whose ore is null has no ore blocks, so it passes without an ORES entry.
            h.assertTrue(m.ore == null || ModBlocks.ORES.containsKey(m), m.id + ": faltan sus menas");
            // Each custom material needs an armor piece for every armor type; if ARMOR has no map
            // for it, the test fails with an exception instead of this message.
            for (ArmorItem.Type t : ModItems.ARMOR_TYPES)
                h.assertTrue(ModItems.ARMOR.get(m).containsKey(t), m.id + ": falta armadura " + t);
        }
        // 36 class gear entries and 36 registered class armor items must line up.
        h.assertTrue(ClassGear.ALL.size() == 36 && ModItems.CLASS_ARMOR.size() == 36, "Equipo de clase incompleto");
        // One registered tool per ToolType, of which there are exactly 21, and one registered part
        // item per PartType.
        h.assertTrue(ToolType.values().length == 21
                && ModTools.TOOLS.size() == 21 && ModTools.PARTS.size() == PartType.values().length,
                "Herramientas o partes sin registrar");
        // The recipe manager holds recipes loaded from data, so these checks also cover the JSON
        // files, not just the Java classes.
        RecipeManager r = h.getLevel().getRecipeManager();
        // Exactly 18 alloying recipes must load, and the message reports the real count.
        h.assertTrue(r.getAllRecipesFor(ModRecipes.ALLOYING_TYPE.get()).size() == 18,
                "Aleaciones: " + r.getAllRecipesFor(ModRecipes.ALLOYING_TYPE.get()).size());
        // Each id resolves in the mod namespace; a missing or misnamed recipe file makes byKey
        // empty.
        for (String id : List.of("tool_assembly", "tool_upgrade", "class_armor",
                "ruby_chestplate", "shard_ruby", "astralite_ingot", "cosmite_ingot"))
            h.assertTrue(r.byKey(Ixralia.id(id)).isPresent(), "Falta la receta " + id);
        // Identity check: the registered mithril chestplate must hold the very Mat instance
        // returned by Materials.get, not just an equal one.
        h.assertTrue(((MaterialArmorItem) ModItems.ARMOR.get(com.ixralia.item.Materials.get("mithril"))
                .get(ArmorItem.Type.CHESTPLATE).get()).mat == com.ixralia.item.Materials.get("mithril"),
                "Armadura de mithril mal enlazada");
        h.succeed();
    }

    /** Pruebas: el montaje produce la herramienta adecuada para cada tipo. */
    @GameTest(template = "empty")
    public static void assemblyBuildsEveryTool(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        // The recipe is built directly rather than fetched from the manager, so only its matching
        // and assembly logic is tested.
        ToolAssemblyRecipe recipe = new ToolAssemblyRecipe(CraftingBookCategory.EQUIPMENT);
        for (ToolType t : ToolType.values()) {
            List<ItemStack> parts = new java.util.ArrayList<>();
            // The head is added first so that noHead below can drop it with remove(0); handle and
            // guard are added only for types that define them.
            parts.add(PartItemOf(t.head, "mithril"));
            if (t.handle != null) parts.add(PartItemOf(t.handle, "wood"));
            if (t.guard != null) parts.add(PartItemOf(t.guard, "silver"));
            CraftingInput in = grid(parts);
            // Pruebas: se monta con todas las partes
            h.assertTrue(recipe.matches(in, level), t.id + ": no se puede montar");
            // The assembled stack must be the registered tool for this exact type, with the part
            // materials stored in its TOOL_DATA component.
            ItemStack tool = recipe.assemble(in, level.registryAccess());
            h.assertTrue(tool.getItem() == ModTools.TOOLS.get(t).get(), t.id + ": resultado incorrecto");
            ToolData d = tool.get(ModComponents.TOOL_DATA.get());
            // The handle is compared only when the type has one, and the guard material is not
            // checked at all.
            h.assertTrue(d != null && d.head().equals("mithril")
                    && (t.handle == null || d.handle().equals("wood")), t.id + ": datos incorrectos");
            // Durability above 100 and a positive summed attack modifier show that stats were
            // actually computed from the parts.
            h.assertTrue(tool.getMaxDamage() > 100 && attack(tool) > 0, t.id + ": sin durabilidad o da\u00f1o");
            // Pruebas: rechaza combinaciones incompletas o con partes de más.
            List<ItemStack> noHead = new java.util.ArrayList<>(parts);
            // Drops the mithril head, leaving at most handle and guard.
            noHead.remove(0);
            h.assertFalse(recipe.matches(grid(noHead), level), t.id + ": se mont\u00f3 sin cabeza");
            List<ItemStack> twoHeads = new java.util.ArrayList<>(parts);
            // A second head of another material must be rejected even though every required part
            // is present.
            twoHeads.add(PartItemOf(t.head, "iron"));
            h.assertFalse(recipe.matches(grid(twoHeads), level), t.id + ": se mont\u00f3 con dos cabezas");
            List<ItemStack> extra = new java.util.ArrayList<>(parts);
            // A vanilla stick alongside a full set of parts must make matching fail.
            extra.add(new ItemStack(Items.STICK));
            h.assertFalse(recipe.matches(grid(extra), level), t.id + ": se mont\u00f3 con un objeto ajeno");
        }
        // Pruebas: la herramienta sigue al material de la cabeza
        ItemStack wood = ToolStats.create(ToolType.SWORD, "wood", "wood", "wood");
        // Arguments are type, head, handle and guard; only the head differs from the wood sword.
        ItemStack eternium = ToolStats.create(ToolType.SWORD, "eternium", "wood", "wood");
        // Eternium must more than double attack and give over five times the durability, e.g. a
        // wood sword with 60 durability needs above 300.
        h.assertTrue(attack(eternium) > attack(wood) * 2.0 && eternium.getMaxDamage() > wood.getMaxDamage() * 5,
                "El material no escala: " + attack(wood) + " vs " + attack(eternium));
        // DataComponents.TOOL carries the mining rules, so its absence means the pickaxe could not
        // mine properly.
        h.assertTrue(ToolStats.create(ToolType.PICKAXE, "mithril", "wood", "iron")
                .has(DataComponents.TOOL), "El pico no tiene regla de minado");
        h.succeed();
    }

    /**
     * Thin wrapper over PartItem.of that builds a single part stack of the given type and
     * material.
     */
    private static ItemStack PartItemOf(PartType p, String mat) { return PartItem.of(p, mat); }

    /** Prueba: aplicación de fragmentos y reparación. */
    @GameTest(template = "empty")
    public static void shardsAndRepair(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        ToolUpgradeRecipe recipe = new ToolUpgradeRecipe(CraftingBookCategory.EQUIPMENT);
        // Iron head with iron guard; this stack is the base for both shard and repair checks.
        ItemStack tool = ToolStats.create(ToolType.SWORD, "iron", "wood", "iron");
        ToolData d0 = tool.get(ModComponents.TOOL_DATA.get());
        int slots = ToolStats.slots(d0);
        // An iron sword at level 0 must have exactly three shard slots.
        h.assertTrue(slots == 3, "Ranuras de una espada de hierro: " + slots);
        // Traits may omit BURNING, so 0 is used as the baseline when absent.
        float burn0 = ToolStats.traits(d0).getOrDefault(AffixType.BURNING, 0F);

        // Pruebas: dos fragmentos de rubí suman dos veces la bonificación.
        List<ItemStack> in = new java.util.ArrayList<>(List.of(tool, ShardItem.of("ruby"), ShardItem.of("ruby")));
        // Two identical shards fill two of the three slots and must be accepted in one craft.
        h.assertTrue(recipe.matches(grid(in), level), "No se pudieron aplicar 2 fragmentos");
        ItemStack up = recipe.assemble(grid(in), level.registryAccess());
        ToolData d1 = up.get(ModComponents.TOOL_DATA.get());
        // shards() maps material id to count, so two rubies give one entry with value 2.
        h.assertTrue(d1.shardCount() == 2 && d1.shards().get("ruby") == 2, "Fragmentos mal guardados");
        float burn1 = ToolStats.traits(d1).getOrDefault(AffixType.BURNING, 0F);
        // Two rubies at +0.06 each must add 0.12; the 1e-4 tolerance absorbs float rounding.
        h.assertTrue(Math.abs(burn1 - burn0 - 0.12F) < 1e-4,
                "Cada fragmento de rub\u00ed deber\u00eda dar +6% de quemar: " + (burn1 - burn0));
        h.assertTrue(ToolStats.traits(d1).getOrDefault(AffixType.STRENGTH, 0F) >= 2,
                "Los rub\u00edes dan Fuerza");

        // Pruebas: se rechazan más fragmentos que ranuras libres.
        List<ItemStack> tooMany = new java.util.ArrayList<>(List.of(up, ShardItem.of("ruby"), ShardItem.of("sapphire")));
        h.assertFalse(recipe.matches(grid(tooMany), level), "Se aplicaron m\u00e1s fragmentos que ranuras");

        // Pruebas: fragmentos de materiales distintos.
        ItemStack mixed = recipe.assemble(grid(new java.util.ArrayList<>(List.of(up, ShardItem.of("sapphire")))),
                level.registryAccess());
        h.assertTrue(mixed.get(ModComponents.TOOL_DATA.get()).shardCount() == 3, "Mezclar materiales fall\u00f3");

        // Pruebas: recupera durabilidad
        ItemStack worn = tool.copy();
        // Half the maximum durability lost, e.g. 250 max damage becomes 125 damage.
        worn.setDamageValue(worn.getMaxDamage() / 2);
        // An iron ingot matches the iron head, so the same upgrade recipe treats it as repair.
        List<ItemStack> repair = new java.util.ArrayList<>(List.of(worn, new ItemStack(Items.IRON_INGOT)));
        h.assertTrue(recipe.matches(grid(repair), level), "No se pudo reparar con hierro");
        ItemStack fixed = recipe.assemble(grid(repair), level.registryAccess());
        h.assertTrue(fixed.getDamageValue() < worn.getDamageValue(), "La reparaci\u00f3n no cur\u00f3");
        // Pruebas: solo repara con el material correcto.
        List<ItemStack> wrong = new java.util.ArrayList<>(List.of(worn, new ItemStack(Items.GOLD_INGOT)));
        h.assertFalse(recipe.matches(grid(wrong), level), "Repar\u00f3 con un material equivocado");
        h.succeed();
    }

    /** Prueba: partes en el fabricador por menú. */
    @GameTest(template = "empty")
    public static void partBuilderWorks(GameTestHelper h) {
        // A mock server player supplies the inventory the menu needs.
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        // Container id 1 and a NULL level access let the menu run without a real block in the
        // world.
        PartBuilderMenu menu = new PartBuilderMenu(1, player.getInventory(), ContainerLevelAccess.NULL);
        // Slot 0 is the material input and slot 1 the result; no input must give no result.
        h.assertTrue(menu.slots.get(1).getItem().isEmpty(), "Hay resultado sin entrada");

        // 5 lingotes de hierro y una hoja
        menu.slots.get(0).set(new ItemStack(Items.IRON_INGOT, 5));
        // The button id is the PartType ordinal, so reordering the enum changes which part each
        // button builds.
        menu.clickMenuButton(player, PartType.BLADE.ordinal());
        ItemStack result = menu.slots.get(1).getItem();
        h.assertTrue(result.getItem() == ModTools.PARTS.get(PartType.BLADE).get()
                && PartItem.materialOf(result).equals("iron"), "Resultado incorrecto: " + result);

        // El jugador recoge la parte y se descontó el coste.
        menu.slots.get(1).onTake(player, result);
        h.assertTrue(menu.slots.get(0).getItem().getCount() == 5 - PartType.BLADE.cost,
                "No se descont\u00f3 el coste");

        // Pruebas: se requiere suficiente materia prima.
        menu.clickMenuButton(player, PartType.HAMMER_HEAD.ordinal());
        h.assertTrue(menu.slots.get(1).getItem().isEmpty(), "Dio una parte sin material suficiente");

        // Pruebas: acepta gemas como material
        menu.slots.get(0).set(new ItemStack(com.ixralia.item.ModItems.BASE_ITEM
                .get(com.ixralia.item.Materials.get("ruby")).get(), 3));
        // Three ruby gems must be accepted as material for a wand tip.
        menu.clickMenuButton(player, PartType.WAND_TIP.ordinal());
        h.assertTrue(PartItem.materialOf(menu.slots.get(1).getItem()).equals("ruby"), "No acept\u00f3 la gema");

        // Pruebas: no acepta objetos que no son material.
        h.assertFalse(menu.slots.get(0).mayPlace(new ItemStack(Items.DIRT)),
                "Acept\u00f3 tierra como material");
        h.succeed();
    }

    /** Prueba: una aleación sale tras el tiempo de fundición. */
    @GameTest(template = "empty", timeoutTicks = 100)
    public static void alloyFurnaceMakesBronze(GameTestHelper h) {
        // Test positions are relative to the structure; absolutePos converts to world coordinates
        // for the block entity lookup.
        BlockPos rel = new BlockPos(1, 1, 1);
        h.setBlock(rel, ModMachines.ALLOY_FURNACE.get());
        BlockPos pos = h.absolutePos(rel);
        ServerLevel level = h.getLevel();
        // The cast assumes setBlock created this furnace's block entity; the null check right
        // after covers a missing one.
        AlloyFurnaceBlockEntity be = (AlloyFurnaceBlockEntity) level.getBlockEntity(pos);
        h.assertTrue(be != null, "El horno no tiene entidad de bloque");

        // 3 cobre + 1 estaño = 4 bronce.
        be.setItem(0, new ItemStack(com.ixralia.item.ModItems.BASE_ITEM
                .get(com.ixralia.item.Materials.get("tin")).get(), 1));
        // Slots 0 and 1 are inputs in either order, slot 2 fuel and slot 3 output.
        be.setItem(1, new ItemStack(Items.COPPER_INGOT, 3));
        be.setItem(2, new ItemStack(Items.COAL, 1));
        // serverTick is called directly 400 times within one game tick, so smelting time does not
        // depend on the 100-tick timeout.
        for (int i = 0; i < 400; i++)
            AlloyFurnaceBlockEntity.serverTick(level, pos, level.getBlockState(pos), be);
        ItemStack out = be.getItem(3);
        h.assertTrue(out.getItem() == com.ixralia.item.ModItems.BASE_ITEM
                .get(com.ixralia.item.Materials.get("bronze")).get() && out.getCount() == 4,
                "Salida: " + out);
        // One tin and three copper must be consumed completely to give four bronze.
        h.assertTrue(be.getItem(0).isEmpty() && be.getItem(1).isEmpty(),
                "No gast\u00f3 las entradas");

        // Pruebas: no funde un bronce con menos de lo necesario.
        be.setItem(0, new ItemStack(Items.COPPER_INGOT, 2));
        be.setItem(1, new ItemStack(com.ixralia.item.ModItems.BASE_ITEM
                .get(com.ixralia.item.Materials.get("tin")).get(), 1));
        // The output is cleared so an empty slot proves nothing new was smelted; coal is refilled
        // so missing fuel cannot explain an empty output.
        be.setItem(3, ItemStack.EMPTY);
        be.setItem(2, new ItemStack(Items.COAL, 1));
        for (int i = 0; i < 400; i++)
            AlloyFurnaceBlockEntity.serverTick(level, pos, level.getBlockState(pos), be);
        h.assertTrue(be.getItem(3).isEmpty(), "Fundi\u00f3 con menos cobre del necesario");
        h.succeed();
    }

    /** Pruebas: el equipo de clase y su vínculo con el jugador. */
    @GameTest(template = "empty")
    public static void classGearRules(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        // Survival mode makes canEquip apply the class rules.
        player.setGameMode(GameType.SURVIVAL);
        // The RPG data attachment holds race and class; the test changes them to switch the
        // player's class.
        com.ixralia.rpg.PlayerRpgData data = player.getData(com.ixralia.rpg.ModAttachments.RPG_DATA);

        // Pruebas: crafteo de grebas vinculadas a samurái con acero oscuro y un emblema.
        ItemStack emblem = new ItemStack(com.ixralia.item.ModItems.CLASS_EMBLEM.get());
        // The CLASS_LOCK component ties the emblem to the samurai class; the recipe reads it to
        // choose the armor set.
        emblem.set(com.ixralia.loot.ModComponents.CLASS_LOCK.get(), Ixralia.id("samurai"));
        net.minecraft.world.item.Item darksteel = com.ixralia.item.ModItems.BASE_ITEM
                .get(com.ixralia.item.Materials.get("darksteel")).get();
        List<ItemStack> in = new java.util.ArrayList<>(List.of(emblem));
        // Emblem plus seven darksteel makes eight stacks; the result is the samurai leggings.
        for (int i = 0; i < 7; i++) in.add(new ItemStack(darksteel));
        com.ixralia.tool.ClassArmorRecipe recipe =
                new com.ixralia.tool.ClassArmorRecipe(net.minecraft.world.item.crafting.CraftingBookCategory.EQUIPMENT);
        h.assertTrue(recipe.matches(grid(in), level), "No se pudo fabricar las grebas de samur\u00e1i");
        ItemStack legs = recipe.assemble(grid(in), level.registryAccess());
        h.assertTrue(legs.getItem() == com.ixralia.item.ModItems.CLASS_ARMOR.get("samurai")
                .get(ArmorItem.Type.LEGGINGS).get(), "Resultado incorrecto");

        // Pruebas: la receta exige el metal de clase.
        List<ItemStack> wrongMat = new java.util.ArrayList<>(List.of(emblem));
        // Same layout with iron must fail because the class metal is darksteel.
        for (int i = 0; i < 7; i++) wrongMat.add(new ItemStack(Items.IRON_INGOT));
        h.assertFalse(recipe.matches(grid(wrongMat), level), "Acept\u00f3 un material que no es el de la clase");

        // Pruebas: Un jugador sin clase no puede ponerse las grebas.
        h.assertFalse(legs.getItem().canEquip(legs, net.minecraft.world.entity.EquipmentSlot.LEGS, player),
                "Un jugador sin clase se puso equipo de clase");

        // Pruebas: clase A no puede ponerse equipo de clase B
        data.setRace(Ixralia.id("human"));
        data.setRpgClass(Ixralia.id("swordsman"));
        h.assertFalse(legs.getItem().canEquip(legs, net.minecraft.world.entity.EquipmentSlot.LEGS, player),
                "Un espadach\u00edn se puso el equipo del samur\u00e1i");

        // Pruebas: La clase correcta sí puede equiparse.
        data.setRpgClass(Ixralia.id("samurai"));
        h.assertTrue(legs.getItem().canEquip(legs, net.minecraft.world.entity.EquipmentSlot.LEGS, player),
                "El samur\u00e1i no puede ponerse su equipo");
        // Pruebas: El samurái puede usar equipo de espadachín.
        ItemStack swordsmanHelmet = new ItemStack(com.ixralia.item.ModItems.CLASS_ARMOR.get("swordsman")
                .get(ArmorItem.Type.HELMET).get());
        // The samurai is expected to be allowed swordsman gear, while a swordsman cannot wear
        // samurai gear.
        h.assertTrue(swordsmanHelmet.getItem().canEquip(swordsmanHelmet,
                net.minecraft.world.entity.EquipmentSlot.HEAD, player), "El samur\u00e1i no puede usar equipo de espadach\u00edn");

        // Pruebas: Con el conjunto completo puesto, da destreza
        int dexBefore = com.ixralia.rpg.RpgBonuses.totalStat(player, com.ixralia.rpg.Stat.DEXTERITY);
        // Fills every armor slot with the samurai set so the full-set bonus can apply.
        for (ArmorItem.Type t : com.ixralia.item.ModItems.ARMOR_TYPES)
            player.setItemSlot(t.getSlot(), new ItemStack(com.ixralia.item.ModItems.CLASS_ARMOR
                    .get("samurai").get(t).get()));
        // Called after changing equipment and again after changing class, before each GearStats.of
        // read, so the reads use the current gear and class.
        com.ixralia.loot.GearStats.invalidate(player);
        h.assertTrue(com.ixralia.rpg.RpgBonuses.totalStat(player, com.ixralia.rpg.Stat.DEXTERITY) > dexBefore,
                "El equipo de clase no da Destreza al samur\u00e1i");
        // 0.0499 instead of 0.05 allows for float rounding of a 5% cooldown set bonus.
        h.assertTrue(com.ixralia.loot.GearStats.of(player).special(AffixType.COOLDOWN) >= 0.0499f,
                "Falta el bonus de conjunto");
        // Pruebas: un mago, no recibe el bono de conjunto del samurai
        data.setRpgClass(Ixralia.id("mage"));
        com.ixralia.loot.GearStats.invalidate(player);
        h.assertTrue(com.ixralia.loot.GearStats.of(player).special(AffixType.COOLDOWN) < 0.05f,
                "El equipo de samur\u00e1i da bonus a un mago");

        // Pruebas: Un emblema ata el arma a su clase.
        ItemStack katana = ToolStats.create(ToolType.KATANA, "iron", "wood", "iron");
        // Katana plus emblem yields a stack whose CLASS_LOCK holds the emblem's id; matches is not
        // called first.
        ItemStack attuned = new ToolUpgradeRecipe(CraftingBookCategory.EQUIPMENT)
                .assemble(grid(new java.util.ArrayList<>(List.of(katana, emblem))), level.registryAccess());
        h.assertTrue(Ixralia.id("samurai").equals(attuned.get(com.ixralia.loot.ModComponents.CLASS_LOCK.get())),
                "El emblema no at\u00f3 el arma");
        // Pruebas: un arma atada no se vuelve a atar.
        h.assertFalse(new ToolUpgradeRecipe(CraftingBookCategory.EQUIPMENT)
                .matches(grid(new java.util.ArrayList<>(List.of(attuned, emblem))), level), "At\u00f3 dos veces");
        h.succeed();
    }

    private static ItemStack attackModifier(ItemStack s) { return s; }

    /**
     * Sums all ATTACK_DAMAGE modifier amounts the stack gives in the main hand, without the
     * player's base damage; no such modifiers gives 0. The one-element array lets the lambda add
     * to a value it cannot reassign.
     */
    private static double attack(ItemStack s) {
        double[] v = {0};
        s.forEachModifier(net.minecraft.world.entity.EquipmentSlot.MAINHAND, (attr, mod) -> {
            if (attr.equals(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE))
                v[0] += mod.amount();
        });
        return v[0];
    }

    /** Prueba: las armas suben de nivel y ganan potencia. */
    @GameTest(template = "empty")
    public static void weaponsLevelUp(GameTestHelper h) {
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        ItemStack sword = ToolStats.create(ToolType.SWORD, "iron", "wood", "iron");
        double before = attack(sword);
        int slotsBefore = ToolStats.slots(sword.get(ModComponents.TOOL_DATA.get()));

        // addXp returns the number of levels gained; 100 XP must give at least one.
        int gained = ToolEvents.addXp(player, sword, 100);
        ToolData d = sword.get(ModComponents.TOOL_DATA.get());
        h.assertTrue(gained >= 1 && d.level() >= 1, "No subi\u00f3 de nivel con 100 de XP");
        h.assertTrue(attack(sword) > before, "El da\u00f1o no subi\u00f3 con el nivel");

        // Pruebas: Al nivel máximo y gana ranuras
        ToolEvents.addXp(player, sword, 10_000_000);
        d = sword.get(ModComponents.TOOL_DATA.get());
        h.assertTrue(d.level() == 30, "No lleg\u00f3 al nivel m\u00e1ximo: " + d.level());
        h.assertTrue(ToolStats.slots(d) > slotsBefore, "No gan\u00f3 ranuras");
        // Expected ratio 1.9 equals 1 + 30 × 0.03, a linear bonus; a level-0 total of 10 must end
        // between 18.5 and 19.5.
        h.assertTrue(Math.abs(attack(sword) / before - 1.9f) < 0.05,
                "El da\u00f1o no sube un 3% por nivel");
        h.succeed();
    }

    /** Prueba: el botín solo entrega objetos válidos y enlazados. */
    @GameTest(template = "empty")
    public static void lootProducesValidGear(GameTestHelper h) {
        // A fixed seed makes every roll below repeat identically between runs.
        RandomSource r = RandomSource.create(7);
        int tools = 0, armor = 0;
        // Seven levels with 150 rolls each give 1050 base stacks.
        for (int level : new int[]{1, 10, 25, 45, 65, 85, 100}) {
            for (int i = 0; i < 150; i++) {
                ItemStack s = LootRoller.randomBaseStack(r, level);
                h.assertTrue(!s.isEmpty() && LootRoller.canHaveGear(s),
                        "Objeto base inv\u00e1lido a nivel " + level + ": " + s);
                // Loot tools must carry TOOL_DATA whose head is a known material.
                if (s.getItem() instanceof com.ixralia.tool.ModularTool) {
                    tools++;
                    ToolData d = s.get(ModComponents.TOOL_DATA.get());
                    h.assertTrue(d != null && Materials.find(d.head()).isPresent(),
                            "Herramienta de bot\u00edn sin material");
                }
                if (s.getItem() instanceof com.ixralia.item.MaterialArmorItem) armor++;
                // Pruebas: puede recibir atributos
                LootRoller.rollGear(s, LootRoller.rollRarity(r, level, 0F, Rarity.COMMON, false), level, r);
                h.assertTrue(s.has(DataComponents.ITEM_NAME), "Sin nombre");
            }
            for (int i = 0; i < 40; i++)
                h.assertFalse(LootRoller.randomExtra(r, level).isEmpty(), "Bot\u00edn extra vac\u00edo");
        }
        // Of the 1050 rolls, over 100 must be tools and over 50 material armor.
        h.assertTrue(tools > 100 && armor > 50,
                "Poca variedad en el bot\u00edn: " + tools + " herramientas, " + armor + " armaduras");
        // Pruebas: Un material no sale por debajo de su piso de nivel.
        boolean lowAstralite = false, highAstralite = false;
        for (int i = 0; i < 4000; i++) {
            lowAstralite |= describes(LootRoller.randomBaseStack(r, 1), "astralite");
            highAstralite |= describes(LootRoller.randomBaseStack(r, 100), "astralite");
        }
        // Level 1 must never give astralite, while level 100 must give it at least once.
        h.assertFalse(lowAstralite, "Sali\u00f3 astralita a nivel 1");
        h.assertTrue(highAstralite, "Nunca sale astralita a nivel 100");
        h.succeed();
    }

    /**
     * A tool matches if any of its head, handle or guard uses the material; otherwise only
     * material armor with that id matches, and other items give false.
     */
    private static boolean describes(ItemStack s, String mat) {
        ToolData d = s.get(ModComponents.TOOL_DATA.get());
        if (d != null) return d.head().equals(mat) || d.handle().equals(mat) || d.guard().equals(mat);
        return s.getItem() instanceof com.ixralia.item.MaterialArmorItem a && a.mat.id.equals(mat);
    }
}
