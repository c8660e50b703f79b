/*
 * Runs game tests against the colony system in a real server level. Most tests first create a mock
 * player with a race, class and RPG level. They then found a colony through Colonies.found and
 * drive construction by calling ConstructionService.tick directly in bounded loops, without
 * waiting on server ticks. They check placed blocks, the warehouse containers from
 * Storage.warehouse and the colony's own fields. The colony registry in ColonyManager is shared by
 * every test in the level, so each founding test clears it first and removes its own colony before
 * succeeding. Tests that set the static ConstructionService.freeBuild flag reset it in a finally
 * block so it cannot stay on for later tests.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.colony.Blueprints;
import com.ixralia.colony.BuildingBounds;
import com.ixralia.colony.BuildingType;
import com.ixralia.colony.Canvas;
import com.ixralia.colony.Colonies;
import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyManager;
import com.ixralia.colony.ColonyUi;
import com.ixralia.colony.ConstructionService;
import com.ixralia.colony.Job;
import com.ixralia.colony.Materials;
import com.ixralia.colony.block.ColonyBlocks;
import com.ixralia.npc.Reputation;
import com.ixralia.npc.TribeNpc;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.TribePalette;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests de juego de las aldeas: fundación, obras, producción, comida, permisos, asaltos,
 * investigación y viviendas, comprobados en el mundo y no solo en los datos.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class ColonyGameTests {

    /**
     * Builds a mock player standing in the test level and writes race, class and level straight
     * into its RPG data attachment. The level matters to founding: the tests expect 20 to be
     * accepted and a human at 3 to be rejected with LEVEL.
     */
    private static ServerPlayer player(GameTestHelper helper, String race, int level) {
        ServerPlayer p = helper.makeMockServerPlayerInLevel();
        var data = p.getData(ModAttachments.RPG_DATA);
        data.setRace(Ixralia.id(race));
        data.setRpgClass(Ixralia.id("tank"));
        data.setLevel(level);
        return p;
    }

    /**
     * Removes every colony the manager knows before founding, so leftovers from an earlier test
     * whose assertion threw before its cleanup cannot make this player's founding return EXISTS.
     * It then loads the target chunk, asserts the founding returned OK and returns the colony the
     * manager now maps to this player.
     */
    private static com.ixralia.colony.Colony found(GameTestHelper helper, ServerPlayer p, BlockPos at) {
        ColonyManager mgr = ColonyManager.get(helper.getLevel());
        for (com.ixralia.colony.Colony old : mgr.all()) mgr.remove(old.id);
        // Forces the chunk holding the founding position to be loaded before any block is placed
        // there.
        helper.getLevel().getChunk(at);
        Colonies.Result r = Colonies.found(p, helper.getLevel(), at, false);
        helper.assertTrue(r == Colonies.Result.OK, "Fundar debería funcionar: " + r);
        return mgr.ofPlayer(p);
    }

    /** Hace avanzar las obras hasta que terminen. */
    private static void finishConstruction(GameTestHelper helper, com.ixralia.colony.Colony c) {
        // Ticks at most 4000 times and stops as soon as no building is under construction. The
        // assertion below catches a stall, for example from missing materials or a missing
        // builder, instead of letting the loop run silently to its cap.
        for (int i = 0; i < 4000
                && c.buildings.stream().anyMatch(Colony.Building::underConstruction); i++) {
            com.ixralia.colony.ConstructionService.tick(helper.getLevel(), c);
        }
        helper.assertTrue(c.buildings.stream().noneMatch(Colony.Building::underConstruction),
                "Las obras deberían terminar");
    }

    // --- el generador -------------------------------------------------------------------------

    /**
     * Las operaciones de cada blueprint caben en su huella (con dos bloques de margen) para
     * cada raza, nivel y orientación.
     */
    @GameTest(template = "empty")
    public static void blueprintsStayInsideTheirFootprint(GameTestHelper helper) {
        // Nothing is placed in the world here, so a fixed absolute origin works; only the mapping
        // from blueprint coordinates to world coordinates is checked.
        BlockPos hut = new BlockPos(0, 64, 0);
        // Each race has its own palette, so the same building type can yield a different set of
        // operations per race.
        for (String race : new String[] {"human", "dwarf", "merfolk", "netherfolk"}) {
            TribePalette pal = TribePalette.of(race);
            for (BuildingType t : BuildingType.values()) {
                // Levels run from 1 up to and including the type's maxLevel, and every one is
                // planned.
                for (int level = 1; level <= t.maxLevel; level++) {
                    // Facing values 0 to 3 cover the four orientations accepted by both
                    // Blueprints.plan and BuildingBounds.
                    for (int facing = 0; facing < 4; facing++) {
                        java.util.List<Canvas.Op> ops = Blueprints.plan(t, level, pal, facing);
                        // Sanity bounds on the plan size: more than 40 operations rules out an
                        // almost empty plan, and fewer than 30000 rules out a runaway one.
                        helper.assertTrue(ops.size() > 40 && ops.size() < 30000,
                                t + " nivel " + level + ": " + ops.size() + " operaciones");
                        BoundingBox box = BuildingBounds.box(t, level, hut, facing);
                        for (Canvas.Op op : ops) {
                            // Only the horizontal local coordinates are mapped and checked; the
                            // height of an operation plays no part in this test.
                            BlockPos p = BuildingBounds.world(hut, facing, op.lx(), op.lz());
                            // Allows two blocks of slack on each side in X and Z. For example,
                            // with a box minX of 0, an operation at world x = -2 passes and one at
                            // x = -3 fails.
                            helper.assertTrue(p.getX() >= box.minX() - 2 && p.getX() <= box.maxX() + 2
                                    && p.getZ() >= box.minZ() - 2 && p.getZ() <= box.maxZ() + 2,
                                    t + " nivel " + level + " facing " + facing
                                    + ": operación fuera de la caja en " + op.lx() + "," + op.lz());
                        }
                    }
                }
            }
        }
        // Reaching this point means no assertion threw across every race, type, level and facing.
        helper.succeed();
    }

    /**
     * Las dos mitades de una puerta colocadas sin actualizar vecinos sobreviven a poner un
     * bloque encima y otro al lado.
     */
    @GameTest(template = "empty")
    public static void doorHalvesSurvive(GameTestHelper helper) {
        // absolutePos turns the position inside the test structure into a world position.
        BlockPos p = helper.absolutePos(new BlockPos(1, 2, 1));
        // Flag 3 updates neighbours and notifies clients, which gives the door a solid block to
        // stand on through a normal placement.
        helper.getLevel().setBlock(p.below(), net.minecraft.world.level.block.Blocks.OAK_PLANKS.defaultBlockState(), 3);
        BlockState d = net.minecraft.world.level.block.Blocks.OAK_DOOR.defaultBlockState();
        // Flag 2 only notifies clients and sends no neighbour updates, so the lower half is not
        // checked against its still-missing upper half when it is set.
        helper.getLevel().setBlock(p, d.setValue(net.minecraft.world.level.block.DoorBlock.HALF,
                net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER), 2);
        // The upper half is also set with flag 2, which completes the pair without triggering any
        // shape updates.
        helper.getLevel().setBlock(p.above(), d.setValue(net.minecraft.world.level.block.DoorBlock.HALF,
                net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER), 2);
        // Confirms that the pair placed without updates is still a door before any neighbour
        // change reaches it.
        helper.assertTrue(helper.getLevel().getBlockState(p).is(net.minecraft.world.level.block.Blocks.OAK_DOOR),
                "mitad baja tras colocar: " + helper.getLevel().getBlockState(p));

        // Placing a block with flag 3 directly above the upper half sends a neighbour update into
        // the door; the lower half must still be a door afterwards.
        helper.getLevel().setBlock(p.above(2), net.minecraft.world.level.block.Blocks.OAK_PLANKS.defaultBlockState(), 3);
        helper.assertTrue(helper.getLevel().getBlockState(p).is(net.minecraft.world.level.block.Blocks.OAK_DOOR),
                "mitad baja tras poner un bloque encima: " + helper.getLevel().getBlockState(p));
        // A block beside the lower half sends it a neighbour update directly, which is the second
        // way the pair could be broken.
        helper.getLevel().setBlock(p.east(), net.minecraft.world.level.block.Blocks.OAK_PLANKS.defaultBlockState(), 3);
        helper.assertTrue(helper.getLevel().getBlockState(p).is(net.minecraft.world.level.block.Blocks.OAK_DOOR),
                "mitad baja tras poner un bloque al lado: " + helper.getLevel().getBlockState(p));
        helper.succeed();
    }

    // --- fundar la aldea ----------------------------------------------------------------------

    @GameTest(template = "empty", timeoutTicks = 600)
    public static void foundingCreatesMayorEnemiesAndTheTownHall(GameTestHelper helper) {
        // A level 20 dwarf is used so the enemy check below can name the races expected for that
        // race.
        ServerPlayer p = player(helper, "dwarf", 20);
        BlockPos at = helper.absolutePos(new BlockPos(2, 1, 2));
        Colony c = found(helper, p, at);

        // The colony stores the owner's UUID and the race as a plain string.
        helper.assertTrue(c != null && c.owner.equals(p.getUUID()) && c.race.equals("dwarf"),
                "La aldea es del jugador y de su raza");
        // Jugador enano: entre los enemigos, goblin y elfo.
        helper.assertTrue(c.enemies.size() == 3 && !c.enemies.contains("dwarf"),
                "Tres enemigos distintos de tu raza: " + c.enemies);
        // Together with the size check above, this leaves exactly one more enemy, which must be a
        // race other than dwarf.
        helper.assertTrue(c.enemies.contains("goblin") && c.enemies.contains("elf"),
                "Enemigos coherentes con las rivalidades de la raza: " + c.enemies);

        // Los enemigos quedan en el jugador y la reputación con ellos no sube de hostil.
        var data = p.getData(ModAttachments.RPG_DATA);
        // Founding must have written the colony's enemy set into the player's RPG data; the two
        // are compared with equals.
        helper.assertTrue(data.getEnemyRaces().equals(c.enemies),
                "Los enemigos se guardan en el jugador");
        var access = helper.getLevel().registryAccess();
        for (String e : c.enemies) {
            // Adds 500 reputation with each enemy, an amount that must still leave the value at
            // -75 or lower and in the HOSTILE tier.
            Reputation.add(access, data, Ixralia.id(e), 500);
            helper.assertTrue(Reputation.get(access, data, Ixralia.id(e)) <= -75,
                    "La reputación con " + e + " nunca sube de hostil");
            helper.assertTrue(Reputation.tier(Reputation.get(access, data, Ixralia.id(e)))
                            == Reputation.Tier.HOSTILE,
                    e + " siempre hostil");
        }

        // A new colony has three citizens: the mayor and two settlers.
        helper.assertTrue(c.mayor != null && c.citizens.size() == 3,
                "Alcalde y dos colonos: " + c.citizens.size());
        helper.assertTrue(c.citizens.stream().anyMatch(z -> z.job == Job.MAYOR), "Hay un alcalde");
        // The town hall block sits exactly on the founding position.
        helper.assertTrue(helper.getLevel().getBlockState(at).is(ColonyBlocks.TOWN_HALL.get()),
                "El ayuntamiento está colocado");

        // Una por jugador, y hace falta nivel.
        Colonies.Result again = Colonies.found(p, helper.getLevel(), at.offset(500, 0, 0), false);
        // A second founding 500 blocks away is still refused with EXISTS, so the limit is one
        // colony per player regardless of distance.
        helper.assertTrue(again == Colonies.Result.EXISTS, "Solo una aldea por jugador: " + again);
        // The low-level human has no colony, so the expected LEVEL result cannot be masked by
        // EXISTS. For a human the required level lies somewhere between 4 and 20.
        ServerPlayer low = player(helper, "human", 3);
        helper.assertTrue(Colonies.found(low, helper.getLevel(), at.offset(800, 0, 0), false)
                        == Colonies.Result.LEVEL,
                "Hace falta nivel");
        ColonyManager.get(helper.getLevel()).remove(c.id);
        helper.succeed();
    }

    // --- construir: materiales reales ---------------------------------------------------------

    private static Colony.Building place(GameTestHelper helper, ServerPlayer p,
                                         Colony c, BuildingType t, BlockPos at) {
        // Loads the chunk and sets a HUT block with flag 3 at the position before startBuilding is
        // called there, always facing NORTH. The building the call returns is handed back for the
        // caller's assertions.
        helper.getLevel().getChunk(at);
        helper.getLevel().setBlock(at, ColonyBlocks.HUT.get().defaultBlockState(), 3);
        return Colonies.startBuilding(p, helper.getLevel(), at, t, net.minecraft.core.Direction.NORTH);
    }

    /**
     * The warehouse is a list of containers. Counts and inserts in these tests go across all of
     * them through Storage.
     */
    private static java.util.List<net.minecraft.world.Container> hall(GameTestHelper helper,
                                                                      com.ixralia.colony.Colony c) {
        return com.ixralia.colony.Storage.warehouse(helper.getLevel(), c);
    }

    /** Mete en el almacén todo lo que cuesta el nivel pedido, varias veces. */
    private static void giveMaterials(GameTestHelper helper, com.ixralia.colony.Colony c,
                                      BuildingType t, int level, int times) {
        // Multiplies every entry of the cost map by times. For example, an entry of 64 of some
        // item with times 3 inserts 192 of that item.
        Materials.cost(t, level, c.race).forEach((i, n) ->
                com.ixralia.colony.Storage.insert(hall(helper, c), i, n * times));
    }

    /**
     * Mejorar es construir: consume del almacén y se para cuando falta material.
     */
    @GameTest(template = "empty", timeoutTicks = 1200)
    public static void hallConsumesRealMaterialsAndStalls(GameTestHelper helper) {
        // A human at level 20 is accepted for founding, as the earlier test shows, so found()
        // cannot fail on level here.
        ServerPlayer p = player(helper, "human", 20);
        BlockPos at = helper.absolutePos(new BlockPos(2, 1, 2));
        com.ixralia.colony.Colony c = found(helper, p, at);
        // The town hall is the first building in the list right after founding and starts in the
        // under-construction state.
        com.ixralia.colony.Colony.Building hall = c.buildings.get(0);
        helper.assertTrue(hall.type == BuildingType.TOWN_HALL && hall.underConstruction(),
                "El ayuntamiento empieza en obras");

        // El almacén trae con qué levantarlo, y al terminar esos materiales ya no están.
        java.util.List<net.minecraft.world.Container> store = hall(helper, c);
        // The predicate that is always true counts every item in every warehouse container.
        int before = com.ixralia.colony.Storage.count(store, s -> true);
        // The starting stock must hold more than 100 items, which is what the town hall is built
        // from.
        helper.assertTrue(before > 100, "El ayuntamiento trae materiales de partida: " + before);
        finishConstruction(helper, c);
        int after = com.ixralia.colony.Storage.count(store, s -> true);
        // Finishing the hall sets both the building's level and the colony's hallLevel to 1.
        helper.assertTrue(hall.level == 1 && c.hallLevel == 1, "Ayuntamiento terminado");
        // At least 51 items must have gone. For example, starting from 300 the count must end
        // below 250.
        helper.assertTrue(after < before - 50,
                "La obra gasta materiales de verdad: " + before + " -> " + after);

        // Sin materiales no hay mejora.
        for (net.minecraft.world.Container k : store) k.clearContent();
        // Sets up an upgrade by hand after emptying the warehouse: target level 2, progress back
        // to 0 and ConstructionService's entry for this building id dropped. The colony's
        // hallLevel is then raised to 2.
        hall.targetLevel = 2;
        hall.progress = 0;
        com.ixralia.colony.ConstructionService.forget(hall.id);
        c.hallLevel = 2;

        // Ticks until the service records a missing item or 3000 ticks pass. The assertion below
        // fails if the cap is reached first.
        for (int i = 0; i < 3000 && hall.missingItem.isEmpty(); i++) {
            com.ixralia.colony.ConstructionService.tick(helper.getLevel(), c);
        }
        // Progress at the moment of the stall is kept so that later ticks can be compared against
        // it.
        int stuck = hall.progress;
        helper.assertTrue(hall.underConstruction() && !hall.missingItem.isEmpty(),
                "La obra se para y apunta qué falta: " + hall.missingItem);
        // Forty more ticks with an empty warehouse must leave progress exactly where it stalled.
        for (int i = 0; i < 40; i++) {
            com.ixralia.colony.ConstructionService.tick(helper.getLevel(), c);
        }
        helper.assertTrue(hall.progress == stuck, "Sin material no avanza");

        // Llegan los materiales y vuelve a avanzar.
        net.minecraft.world.item.Item need = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .get(net.minecraft.resources.ResourceLocation.parse(hall.missingItem));
        // missingItem holds a registry id string that is parsed into an item. 640 of it, ten
        // stacks of 64, are inserted so the next 40 ticks are not cut short by the same shortage.
        com.ixralia.colony.Storage.insert(store, need, 640);
        for (int i = 0; i < 40; i++) {
            com.ixralia.colony.ConstructionService.tick(helper.getLevel(), c);
        }
        // Any increase over the stalled value shows that construction resumes once the item
        // arrives.
        helper.assertTrue(hall.progress > stuck,
                "Con el material vuelve a avanzar: " + stuck + " -> " + hall.progress);
        com.ixralia.colony.ColonyManager.get(helper.getLevel()).remove(c.id);
        helper.succeed();
    }

    /**
     * Sin un colono constructor las obras que no son el ayuntamiento ni la caseta del
     * constructor no avanzan. La caseta se levanta sin constructor y, con uno asignado,
     * las demás obras se terminan.
     */
    @GameTest(template = "empty", timeoutTicks = 1600)
    public static void buildersAreRequiredForOtherBuildings(GameTestHelper helper) {
        ServerPlayer p = player(helper, "human", 20);
        BlockPos at = helper.absolutePos(new BlockPos(2, 1, 2));
        com.ixralia.colony.Colony c = found(helper, p, at);
        // The town hall is finished first; it is exempt from the builder rule.
        finishConstruction(helper, c);
        com.ixralia.colony.Colony.Building hall = c.buildings.get(0);

        // Se coloca una granja: sin constructor no avanza.
        com.ixralia.colony.Colony.Building farm = place(helper, p, c, BuildingType.FARM,
                hall.pos.offset(30, 0, 0));
        // Gives three times the level-1 farm cost, so a missing builder is the only reason left
        // for the farm to stay at progress 0.
        giveMaterials(helper, c, BuildingType.FARM, 1, 3);
        // Sixty ticks are enough for progress to move if anything allowed it; it must stay at
        // exactly 0.
        for (int i = 0; i < 60; i++) com.ixralia.colony.ConstructionService.tick(helper.getLevel(), c);
        helper.assertTrue(farm.progress == 0, "Sin constructor la granja no avanza: " + farm.progress);

        // La caseta del constructor se levanta sin constructor.
        giveMaterials(helper, c, BuildingType.BUILDER, 1, 2);
        // The builder's hut goes 30 blocks on the other side of the hall from the farm, and it
        // must finish without a builder.
        com.ixralia.colony.Colony.Building bh = place(helper, p, c, BuildingType.BUILDER,
                hall.pos.offset(-30, 0, 0));
        // Loops only until the hut finishes, because the farm would keep the shared
        // finishConstruction loop waiting until its cap.
        for (int i = 0; i < 4000 && bh.underConstruction(); i++) {
            com.ixralia.colony.ConstructionService.tick(helper.getLevel(), c);
        }
        helper.assertTrue(bh.level == 1,
                "La caseta del constructor se levanta sin constructor");
        // autoAssign must place exactly one citizen in the builder's hut, and that citizen must
        // then be the only one builders(c) reports.
        com.ixralia.colony.ColonyTicker.autoAssign(helper.getLevel(), c);
        helper.assertTrue(bh.workers.size() == 1
                        && com.ixralia.colony.ConstructionService.builders(c).size() == 1,
                "Un colono es el constructor");
        // With a builder assigned, the farm that stalled above now finishes under the shared loop.
        finishConstruction(helper, c);
        helper.assertTrue(farm.level == 1, "Con constructor la granja se termina");
        com.ixralia.colony.ColonyManager.get(helper.getLevel()).remove(c.id);
        helper.succeed();
    }

    // --- producir: items de verdad, a ciclos -------------------------------------------------

    /**
     * Un trabajador en cada edificio y el pueblo produce y consume: la granja deja trigo,
     * la herrería funde hierro, el aserradero saca tablones y la cocina guisa carne, todo
     * como objetos reales en el almacén.
     */
    @GameTest(template = "empty", timeoutTicks = 1200)
    public static void workersProduceRealItemsAndConsumeInputs(GameTestHelper helper) {
        ServerPlayer p = player(helper, "human", 20);
        BlockPos at = helper.absolutePos(new BlockPos(2, 1, 2));
        com.ixralia.colony.Colony c = found(helper, p, at);
        finishConstruction(helper, c);
        com.ixralia.colony.Colony.Building hall = c.buildings.get(0);

        // Declared outside the try so they can be used after it. They are assigned on every path
        // that completes the try normally.
        com.ixralia.colony.Colony.Building farm, smithy, saw, cook;
        // While this static flag is set, the four buildings below must finish with no builder
        // assigned, which the previous test shows does not happen otherwise. The finally block
        // clears the flag even when an assertion throws.
        ConstructionService.freeBuild = true;
        try {
            // Each building gets its own offset from the hall on the X or Z axis.
            farm = place(helper, p, c, BuildingType.FARM, hall.pos.offset(16, 0, 0));
            smithy = place(helper, p, c, BuildingType.SMITHY, hall.pos.offset(-16, 0, 0));
            saw = place(helper, p, c, BuildingType.SAWMILL, hall.pos.offset(0, 0, 18));
            cook = place(helper, p, c, BuildingType.COOKERY, hall.pos.offset(0, 0, -18));
            // The cap is higher than in finishConstruction because four buildings are ticked at
            // once.
            for (int i = 0; i < 20000
                    && c.buildings.stream().anyMatch(Colony.Building::underConstruction); i++) {
                ConstructionService.tick(helper.getLevel(), c);
            }
            helper.assertTrue(farm.level == 1 && smithy.level == 1 && saw.level == 1 && cook.level == 1,
                    "Edificios de prueba terminados");

            // Un trabajador en cada uno.
            for (com.ixralia.colony.Colony.Building b : List.of(farm, smithy, saw, cook)) {
                // Spawns a new unemployed citizen for each building. The empty last argument is
                // where the soldier spawn later passes "swordsman".
                TribeNpc npc = Colonies.spawnCitizen(helper.getLevel(), c, c.race,
                        Job.UNEMPLOYED, hall.pos.offset(2, 0, 4), "");
                // The assignment looks the citizen's record up in the colony by the spawned
                // entity's UUID.
                com.ixralia.colony.ColonyTicker.assign(helper.getLevel(), c, b, c.citizen(npc.getUUID()));
            }
        } finally {
            ConstructionService.freeBuild = false;
        }

        // Provisiones para que cada uno tenga con qué trabajar.
        java.util.List<net.minecraft.world.Container> store = hall(helper, c);
        // Empties the warehouse so that every item counted below comes from production.
        for (net.minecraft.world.Container k : store) k.clearContent();
        // Eight of each input let the assertions check both that output appears and that the input
        // count fell below 8.
        com.ixralia.colony.Storage.insert(store, net.minecraft.world.item.Items.RAW_IRON, 8);
        com.ixralia.colony.Storage.insert(store, net.minecraft.world.item.Items.COAL, 8);
        com.ixralia.colony.Storage.insert(store, net.minecraft.world.item.Items.OAK_LOG, 8);
        com.ixralia.colony.Storage.insert(store, net.minecraft.world.item.Items.BEEF, 8);
        // Bread is the food; the hunger test shows that starving citizens work below 0.6
        // efficiency.
        com.ixralia.colony.Storage.insert(store, net.minecraft.world.item.Items.BREAD, 40);

        // Three production cycles are run directly instead of waiting for the colony's own timing.
        for (int i = 0; i < 3; i++) com.ixralia.colony.ColonyTicker.cycle(helper.getLevel(), c);

        // The farm has no input, so any wheat at all counts as output.
        helper.assertTrue(com.ixralia.colony.Storage.count(store, net.minecraft.world.item.Items.WHEAT) > 0,
                "La granja produce trigo en el almacén");
        helper.assertTrue(com.ixralia.colony.Storage.count(store, net.minecraft.world.item.Items.IRON_INGOT) > 0
                        && com.ixralia.colony.Storage.count(store, net.minecraft.world.item.Items.RAW_IRON) < 8,
                "La herrería funde el hierro bruto: "
                        + com.ixralia.colony.Storage.count(store, net.minecraft.world.item.Items.IRON_INGOT));
        // Checks against the planks tag, so planks of any wood count.
        helper.assertTrue(com.ixralia.colony.Storage.count(store,
                        s -> s.is(net.minecraft.tags.ItemTags.PLANKS)) > 0
                        && com.ixralia.colony.Storage.count(store, net.minecraft.world.item.Items.OAK_LOG) < 8,
                "El aserradero convierte troncos en tablones");
        helper.assertTrue(com.ixralia.colony.Storage.count(store, net.minecraft.world.item.Items.COOKED_BEEF) > 0
                        && com.ixralia.colony.Storage.count(store, net.minecraft.world.item.Items.BEEF) < 8,
                "La cocina guisa la carne");
        // itemsProduced is a long counter on the colony that production must raise.
        helper.assertTrue(c.itemsProduced > 0L, "Se cuentan los objetos producidos");
        com.ixralia.colony.ColonyManager.get(helper.getLevel()).remove(c.id);
        helper.succeed();
    }

    /**
     * Los colonos comen del almacén y se sacian; sin comida pasan hambre, baja el ánimo y
     * rinden menos.
     */
    @GameTest(template = "empty", timeoutTicks = 800)
    public static void citizensEatAndStarve(GameTestHelper helper) {
        ServerPlayer p = player(helper, "human", 20);
        BlockPos at = helper.absolutePos(new BlockPos(2, 1, 2));
        com.ixralia.colony.Colony c = found(helper, p, at);
        finishConstruction(helper, c);

        java.util.List<net.minecraft.world.Container> store = hall(helper, c);
        // Empties the warehouse so the six cooked beef below are the only food.
        for (net.minecraft.world.Container k : store) k.clearContent();
        // Every citizen starts at saturation 4.0, so a value above 8.0 after one cycle can only
        // come from eating.
        for (com.ixralia.colony.Colony.Citizen z : c.citizens) z.saturation = 4.0;
        com.ixralia.colony.Storage.insert(store, net.minecraft.world.item.Items.COOKED_BEEF, 6);
        com.ixralia.colony.ColonyTicker.cycle(helper.getLevel(), c);
        helper.assertTrue(c.citizens.stream().allMatch(z -> z.saturation > 8.0),
                "Comen del almacén y se sacian: " + c.citizens.get(0).saturation);
        // Both the stock falling below 6 and the colony's mealsEaten counter must record the
        // meals.
        helper.assertTrue(com.ixralia.colony.Storage.count(store, net.minecraft.world.item.Items.COOKED_BEEF) < 6
                        && c.mealsEaten > 0,
                "La comida se gasta de verdad");

        // Sin comida, el hambre baja el ánimo y el rendimiento.
        for (net.minecraft.world.Container k : store) k.clearContent();
        // Saturation is reset to 4.0 and the warehouse emptied. Reaching below 1.0 in six cycles
        // means losing more than 3.0, which averages over 0.5 per cycle.
        for (com.ixralia.colony.Colony.Citizen z : c.citizens) z.saturation = 4.0;
        // Happiness is read before the hungry cycles to compare against afterwards.
        double mood = c.happiness;
        for (int i = 0; i < 6; i++) com.ixralia.colony.ColonyTicker.cycle(helper.getLevel(), c);
        helper.assertTrue(c.citizens.stream().allMatch(z -> z.saturation < 1.0), "Sin comida pasan hambre");
        helper.assertTrue(c.happiness < mood, "El hambre baja el ánimo: " + mood + " -> " + c.happiness);
        // Efficiency is measured for the first citizen at the first building, which is the town
        // hall.
        helper.assertTrue(com.ixralia.colony.Production.efficiency(c, c.citizens.get(0), c.buildings.get(0)) < 0.6,
                "Con hambre rinden menos");
        com.ixralia.colony.ColonyManager.get(helper.getLevel()).remove(c.id);
        helper.succeed();
    }

    // --- permisos, territorio y habilidades ----------------------------------------------------

    @GameTest(template = "empty")
    public static void permissionsClaimsAndSkills(GameTestHelper helper) {
        ServerPlayer p = player(helper, "human", 20);
        BlockPos at = helper.absolutePos(new BlockPos(2, 1, 2));
        com.ixralia.colony.Colony c = found(helper, p, at);

        // El dueño manda; un forastero no toca nada.
        ServerPlayer other = player(helper, "human", 20);
        // The founder gets the OWNER rank, which grants management.
        helper.assertTrue(c.rankOf(p.getUUID()) == com.ixralia.colony.Rank.OWNER
                && c.canManage(p.getUUID()), "El dueño manda");
        // A player the colony has no rank for resolves to NEUTRAL and may not use anything.
        helper.assertTrue(c.rankOf(other.getUUID()) == com.ixralia.colony.Rank.NEUTRAL
                && !c.canUse(other.getUUID()), "Un extraño no puede usar nada");

        // Amigo: usa pero no gestiona. Oficial: gestiona.
        c.ranks.put(other.getUUID(), com.ixralia.colony.Rank.FRIEND);
        // FRIEND allows use but not management.
        helper.assertTrue(c.canUse(other.getUUID()) && !c.canManage(other.getUUID()),
                "Un amigo usa pero no gestiona");
        // OFFICER allows management; the rank map is edited directly.
        c.ranks.put(other.getUUID(), com.ixralia.colony.Rank.OFFICER);
        helper.assertTrue(c.canManage(other.getUUID()), "Un oficial gestiona");

        // El rango se guarda y se vuelve a cargar.
        com.ixralia.colony.Colony back = com.ixralia.colony.Colony.load(c.save());
        // A round trip through save and load must keep the rank stored for the other player.
        helper.assertTrue(back.rankOf(other.getUUID()) == com.ixralia.colony.Rank.OFFICER,
                "Los rangos se guardan");

        // Territorio: el ayuntamiento reclama por chunks y crece con el nivel.
        helper.assertTrue(c.claims(at.offset(16 * c.claimChunks() - 1, 0, 0))
                && !c.claims(at.offset(16 * (c.claimChunks() + 1) + 2, 0, 0)),
                "El territorio se reclama por chunks");
        // In the claim check above, with claimChunks() at n, a point 16n - 1 blocks east must be
        // claimed and one 16(n + 1) + 2 east must not. For example, n = 2 gives 31 claimed and 50
        // unclaimed, a gap that is wider than one chunk.
        int small = c.claimChunks();
        // hallLevel is raised directly, with no construction, and the claim radius must grow from
        // that alone.
        c.hallLevel = 5;
        helper.assertTrue(c.claimChunks() > small, "Un ayuntamiento mayor reclama más chunks");

        // Habilidades: la experiencia sube el nivel, y se guarda.
        com.ixralia.colony.Colony.Citizen z = c.citizens.get(1);
        // Seeds the citizen's skills before reading them, so the baseline below is taken from
        // seeded values.
        com.ixralia.colony.Skill.seed(z);
        int xp = z.skillXp(com.ixralia.colony.Skill.STAMINA);
        // The new level is compared with the level that Skill.levelOf gives for the baseline XP,
        // after adding 500 XP.
        z.addSkillXp(com.ixralia.colony.Skill.STAMINA, 500);
        helper.assertTrue(z.skillLevel(com.ixralia.colony.Skill.STAMINA)
                        > com.ixralia.colony.Skill.levelOf(xp),
                "La habilidad sube con la experiencia");
        // Citizens are also found by id after a save and load round trip, and their XP must match
        // exactly.
        com.ixralia.colony.Colony.Citizen z2 = com.ixralia.colony.Colony.load(c.save()).citizen(z.id);
        helper.assertTrue(z2.skillXp(com.ixralia.colony.Skill.STAMINA) == z.skillXp(com.ixralia.colony.Skill.STAMINA),
                "Las habilidades se guardan");
        com.ixralia.colony.ColonyManager.get(helper.getLevel()).remove(c.id);
        helper.succeed();
    }

    // --- asaltos y balanceo de construcciones ------------------------------------------------

    /**
     * Los asaltantes son de una raza enemiga, pertenecen al ataque y pelean, y los soldados
     * de la aldea son sus enemigos. Los edificios cuestan más materiales en el nivel 3 que
     * en el 1.
     */
    @GameTest(template = "empty")
    public static void raidersAreEnemyRaceAndBuildingCostsScale(GameTestHelper helper) {
        ServerPlayer p = player(helper, "human", 20);
        BlockPos at = helper.absolutePos(new BlockPos(2, 1, 2));
        com.ixralia.colony.Colony c = found(helper, p, at);

        // The raider's race is the first one the colony's enemy set yields; 10 and the position
        // are passed as given.
        TribeNpc raider = com.ixralia.colony.Raids.spawnRaider(helper.getLevel(), c,
                c.enemies.iterator().next(), 10, at.offset(3, 0, 3));
        // The raider is tied to this colony through its colony id and has the RAIDER role.
        helper.assertTrue(raider != null && raider.getRole() == com.ixralia.npc.NpcRole.RAIDER
                        && c.id.equals(raider.getColonyId()),
                "El asaltante pertenece al ataque");
        helper.assertTrue(com.ixralia.colony.Raids.raiders(helper.getLevel(), c).contains(raider),
                "Se reconoce en la lista de asaltantes");
        helper.assertTrue(raider.isFighter(), "Pelea");

        // Un soldado de la aldea y el asaltante son enemigos.
        TribeNpc soldier = com.ixralia.colony.Colonies.spawnCitizen(helper.getLevel(), c, c.race,
                com.ixralia.colony.Job.SOLDIER, at.offset(-3, 0, -3), "swordsman");
        // Enmity must hold in both directions.
        helper.assertTrue(soldier != null && soldier.isFighter()
                        && soldier.isEnemy(raider) && raider.isEnemy(soldier),
                "Soldados y asaltantes son enemigos");

        // Los materiales suben: el nivel 3 cuesta más que el 1 en todos los edificios.
        for (BuildingType t : BuildingType.values()) {
            // Sums are taken as long over every item count in the cost map.
            long c1 = Materials.cost(t, 1, "human").values().stream()
                    .mapToLong(Integer::longValue).sum();
            long c3 = Materials.cost(t, 3, "human").values().stream()
                    .mapToLong(Integer::longValue).sum();
            // Every building type must cost more than 20 items at level 1, and strictly more at
            // level 3.
            helper.assertTrue(c1 > 20, t + ": el nivel 1 cuesta materiales: " + c1);
            helper.assertTrue(c3 > c1, t + ": el nivel 3 debería costar más que el 1: " + c1 + " vs " + c3);
        }
        // El reparto de enemigos es el mismo cada vez para el mismo jugador.
        helper.assertTrue(com.ixralia.colony.Colonies.pickEnemies(helper.getLevel().registryAccess(), "human", p.getUUID())
                .equals(com.ixralia.colony.Colonies.pickEnemies(helper.getLevel().registryAccess(), "human", p.getUUID())),
                "Reparto estable");
        // The spawned entities are discarded so they do not stay in the test level.
        raider.discard();
        soldier.discard();
        com.ixralia.colony.ColonyManager.get(helper.getLevel()).remove(c.id);
        helper.assertTrue(net.minecraft.world.level.block.Blocks.AIR != null, "ok");
        helper.succeed();
    }

    /**
     * Investigar necesita biblioteca, gasta libros del almacén y monedas del pueblo, exige
     * la investigación previa de la cadena y mejora el rendimiento de los que trabajan.
     */
    @GameTest(template = "empty", timeoutTicks = 1600)
    public static void researchNeedsLibraryBooksAndCoinsAndBoostsTheColony(GameTestHelper helper) {
        ServerPlayer p = player(helper, "human", 20);
        BlockPos at = helper.absolutePos(new BlockPos(2, 1, 2));
        com.ixralia.colony.Colony c = found(helper, p, at);
        finishConstruction(helper, c);

        // Sin biblioteca, ni se toca.
        ColonyUi.research(p, c, "efficiency_1");
        // With only the town hall built, the research request must leave the colony without it.
        helper.assertTrue(!c.has(com.ixralia.colony.Research.EFFICIENCY_1), "Sin biblioteca no se investiga");

        // The flag is cleared in finally, as in the production test.
        ConstructionService.freeBuild = true;
        try {
            // The library goes 20 blocks along Z from the town hall.
            place(helper, p, c, BuildingType.LIBRARY, c.buildings.get(0).pos.offset(0, 0, 20));
            for (int i = 0; i < 20000
                    && c.buildings.stream().anyMatch(Colony.Building::underConstruction); i++) {
                com.ixralia.colony.ConstructionService.tick(helper.getLevel(), c);
            }
        } finally {
            ConstructionService.freeBuild = false;
        }
        // maxLevelOf reports the highest level among the colony's libraries.
        helper.assertTrue(c.maxLevelOf(BuildingType.LIBRARY) == 1, "Biblioteca terminada");

        // Sin libros en el almacén y sin monedas tampoco.
        ColonyUi.research(p, c, "efficiency_1");
        // The library alone is not enough: with no books and coins still at their founding value,
        // the request is refused.
        helper.assertTrue(!c.has(com.ixralia.colony.Research.EFFICIENCY_1), "Sin libros ni monedas no se investiga");

        com.ixralia.colony.Storage.insert(hall(helper, c), net.minecraft.world.item.Items.BOOK, 10);
        // Coins are set on the colony, while books come from the warehouse.
        c.coins = 500;

        // Requisito de la cadena.
        ColonyUi.research(p, c, "efficiency_2");
        // efficiency_2 is refused while efficiency_1 is missing, even with books and coins
        // available.
        helper.assertTrue(!c.has(com.ixralia.colony.Research.EFFICIENCY_2), "Hace falta la investigación previa");

        // The baseline is taken before researching, using the same citizen and building as the
        // check below.
        double before = com.ixralia.colony.Production.efficiency(c, c.citizens.get(0), c.buildings.get(0));
        ColonyUi.research(p, c, "efficiency_1");
        // With 500 coins and 10 books going in, expecting 450 and 7 means efficiency_1 costs 50
        // coins and 3 books.
        helper.assertTrue(c.has(com.ixralia.colony.Research.EFFICIENCY_1)
                        && c.coins == 450
                        && com.ixralia.colony.Storage.count(hall(helper, c), net.minecraft.world.item.Items.BOOK) == 7,
                "Cuesta libros del almacén y monedas: " + c.coins);
        // Y da algo que se nota al trabajar.
        helper.assertTrue(com.ixralia.colony.Production.efficiency(c, c.citizens.get(0), c.buildings.get(0))
                        > before * 1.05,
                "La investigación mejora el trabajo");

        // Se guarda.
        helper.assertTrue(com.ixralia.colony.Colony.load(c.save()).has(com.ixralia.colony.Research.EFFICIENCY_1),
                "Las investigaciones se guardan");
        // Adding the id straight into the research set skips every cost; housing() must then grow
        // by exactly 4.
        int beds = c.housing();
        c.research.add("housing_1");
        helper.assertTrue(c.housing() == beds + 4, "Urbanismo da camas");
        com.ixralia.colony.ColonyManager.get(helper.getLevel()).remove(c.id);
        helper.succeed();
    }

    /**
     * Los colonos llenan las camas de una residencia, y la residencia está en territorio
     * reclamado.
     */
    @GameTest(template = "empty", timeoutTicks = 1600)
    public static void citizensGetHomesInResidencesAndClaimsAreFound(GameTestHelper helper) {
        ServerPlayer p = player(helper, "human", 20);
        BlockPos at = helper.absolutePos(new BlockPos(2, 1, 2));
        com.ixralia.colony.Colony c = found(helper, p, at);
        finishConstruction(helper, c);

        // The flag lets the residence finish without materials or a builder, and finally resets
        // it.
        ConstructionService.freeBuild = true;
        Colony.Building house;
        try {
            house = place(helper, p, c, BuildingType.RESIDENCE, c.buildings.get(0).pos.offset(18, 0, 0));
            // Loops only until the residence itself finishes.
            for (int i = 0; i < 20000 && house.underConstruction(); i++) {
                com.ixralia.colony.ConstructionService.tick(helper.getLevel(), c);
            }
        } finally {
            ConstructionService.freeBuild = false;
        }
        // Homes are assigned by an explicit call, not during construction.
        com.ixralia.colony.ColonyTicker.assignHomes(c);
        // Exactly as many citizens must point at the residence as its level has beds, so none are
        // left empty and none are over-filled.
        helper.assertTrue(c.citizens.stream().filter(z -> house.id.equals(z.home)).count()
                        == BuildingType.bedsOf(house.level),
                "Se llenan las camas de la residencia (" + BuildingType.bedsOf(house.level) + ")");

        // Territorio reclamado.
        helper.assertTrue(com.ixralia.colony.ColonyManager.get(helper.getLevel()).claimOf(house.pos) == c,
                "La residencia está en territorio reclamado");
        // A point 5000 blocks east of the residence must belong to no colony.
        helper.assertTrue(com.ixralia.colony.ColonyManager.get(helper.getLevel()).claimOf(
                        house.pos.offset(5000, 0, 0)) == null,
                "Lejos no hay reclamo");
        // Removes the colony so the next test starts from an empty manager.
        com.ixralia.colony.ColonyManager.get(helper.getLevel()).remove(c.id);
        helper.succeed();
    }
}
