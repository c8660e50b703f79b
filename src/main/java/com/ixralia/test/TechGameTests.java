/*
 * Game tests that build small tech setups in the tech_arena template and check how they behave:
 * registry and recipe consistency, energy moving from generators through conduits into machines,
 * items moving over a cargo network, and item-driven effects for the explosive pickaxe, jetpack,
 * hazmat suit and gold pan. Machines are placed by mod id through place, and their block entities
 * are fetched as TechBE through be. Tests that need time use succeedWhen, whose check is retried
 * each tick until it passes or the timeout expires; the others assert at once and call succeed.
 * Player tests share a mock survival player from player.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.content.Content;
import com.ixralia.tech.EnergyItems;
import com.ixralia.tech.Tech;
import com.ixralia.tech.TechBE;
import com.ixralia.tech.TechEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Registers these tests under the ixralia namespace; with template prefixing turned off, names
 * such as tech_arena are used exactly as written.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class TechGameTests {

    /**
     * Coordinates are relative to the test structure, and setBlock converts them. The id is looked
     * up in the block registry under the mod namespace, and that block's default state is placed.
     */
    private static void place(GameTestHelper h, int x, int y, int z, String id) {
        h.setBlock(new BlockPos(x, y, z), BuiltInRegistries.BLOCK.get(Ixralia.id(id)).defaultBlockState());
    }

    /**
     * Throws IllegalStateException naming the position when the block entity there is missing or
     * is not a TechBE, so a wrong placement fails with a clear message.
     */
    private static TechBE be(GameTestHelper h, int x, int y, int z) {
        BlockEntity e = h.getBlockEntity(new BlockPos(x, y, z));
        if (e instanceof TechBE t) return t;
        throw new IllegalStateException("No hay máquina en " + x + "," + y + "," + z);
    }

    /**
     * Survival mode with instabuild and mayfly cleared means any flight ability seen later was set
     * by mod code, not by creative defaults. The player is placed at the centre of relative block
     * (2,2,2).
     */
    private static ServerPlayer player(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.setGameMode(GameType.SURVIVAL);
        p.getAbilities().instabuild = false;
        p.getAbilities().mayfly = false;
        p.setPos(h.absolutePos(new BlockPos(2, 2, 2)).getCenter());
        return p;
    }

    private static net.minecraft.world.item.ItemStack item(String id) {
        return new net.minecraft.world.item.ItemStack(
                BuiltInRegistries.ITEM.get(Ixralia.id(id)));
    }

    @GameTest(template = "tech_arena")
    public static void techContentIsRegisteredAndRecipesReferToRealItems(GameTestHelper h) {
        // Only lower bounds are checked, and the failure message reports the actual device and
        // item counts.
        h.assertTrue(Tech.DEVICES.size() >= 40 && Tech.ITEM_DEFS.size() >= 90,
                "Contenido: " + Tech.DEVICES.size() + " bloques, "
                        + Tech.ITEM_DEFS.size() + " objetos");
        // Todo registrado y con las recetas apuntando a ítems reales.
        for (Tech.DeviceDef d : Tech.DEVICES.values()) {
            h.assertTrue(BuiltInRegistries.BLOCK.containsKey(Ixralia.id(d.id()))
                    && BuiltInRegistries.ITEM.containsKey(Ixralia.id(d.id())),
                    "Sin registrar: " + d.id());
            for (Tech.Rec r : d.recipes()) {
                for (Content.Ing in : r.in()) {
                    // Keys starting with # are tags rather than item ids, so they cannot be looked
                    // up in the item registry and are skipped.
                    if (!in.key().startsWith("#")) {
                        // Non-tag keys are parsed as full namespaced ids, so an ingredient from
                        // another namespace is checked exactly as written.
                        h.assertTrue(BuiltInRegistries.ITEM.containsKey(
                                net.minecraft.resources.ResourceLocation.parse(in.key())),
                                d.id() + ": entrada inexistente " + in.key());
                    }
                }
                for (Content.Out o : r.out()) {
                    h.assertTrue(BuiltInRegistries.ITEM.containsKey(
                            net.minecraft.resources.ResourceLocation.parse(o.id())),
                            d.id() + ": salida inexistente " + o.id());
                }
            }
        }
        // Beyond the definitions, these five recipes must be loaded in the server's recipe manager
        // under the mod namespace.
        net.minecraft.world.item.crafting.RecipeManager rm =
                h.getLevel().getServer().getRecipeManager();
        for (String id : new String[] {
                "tech_motor", "tech_electric_crusher", "tech_jetpack_mk1",
                "tech_nuclear_reactor", "tech_cargo_manager" }) {
            h.assertTrue(rm.byKey(Ixralia.id(id)).isPresent(), "Falta la receta " + id);
        }
        h.succeed();
    }

    /** Generador → cables → trituradora eléctrica que muele: toda la red de energía. */
    @GameTest(template = "tech_arena", timeoutTicks = 400)
    public static void generatorPowersACrusherThroughConduits(GameTestHelper h) {
        // A single row along +X of generator, two conduits and crusher, so energy must pass
        // through both conduits to reach the crusher.
        place(h, 2, 2, 2, "combustion_generator");
        place(h, 3, 2, 2, "energy_conduit");
        place(h, 4, 2, 2, "energy_conduit");
        place(h, 5, 2, 2, "electric_crusher");
        // Coal goes into the generator's slot 0 and iron ingots into the crusher's slot 0; the
        // crusher's slot 1 is read below.
        be(h, 2, 2, 2).setItem(0, new net.minecraft.world.item.ItemStack(Items.COAL, 8));
        be(h, 5, 2, 2).setItem(0, new net.minecraft.world.item.ItemStack(Items.IRON_INGOT, 4));
        // Rechecked every tick until iron dust appears in slot 1 or 400 ticks pass. The message
        // includes the crusher's current energy, which helps tell a power failure from a
        // processing failure.
        h.succeedWhen(() -> {
            TechBE crusher = be(h, 5, 2, 2);
            h.assertTrue(crusher.getItem(1).is(BuiltInRegistries.ITEM.get(Ixralia.id("iron_dust"))),
                    "Sale polvo de hierro (energía " + crusher.energy + ")");
        });
    }

    /** El horno eléctrico funde usando la energía. */
    @GameTest(template = "tech_arena", timeoutTicks = 300)
    public static void electricFurnaceSmeltsWithEnergy(GameTestHelper h) {
        place(h, 2, 2, 2, "geothermal_generator");
        // The furnace sits directly below the geothermal generator.
        place(h, 2, 1, 2, "electric_furnace");
        TechBE furnace = be(h, 2, 1, 2);
        // Energy is pushed in directly with receive, so the furnace starts charged without waiting
        // on the generator.
        furnace.receive(5_000);
        furnace.setItem(0, new net.minecraft.world.item.ItemStack(Items.RAW_IRON, 2));
        h.succeedWhen(() -> h.assertTrue(furnace.getItem(1).is(Items.IRON_INGOT),
                "El horno eléctrico funde el hierro"));
    }

    /** Cofre → cargo input → cañería → cargo manager → cargo output → cofre. */
    @GameTest(template = "tech_arena", timeoutTicks = 200)
    public static void cargoNetworkMovesItemsBetweenChestsOnTheSameChannel(GameTestHelper h) {
        // Source chest at x=1, then cargo input, item conduit, manager and output, then the
        // destination chest at x=6, all in one row.
        h.setBlock(new BlockPos(1, 2, 2), Blocks.CHEST);
        place(h, 2, 2, 2, "cargo_input");
        place(h, 3, 2, 2, "item_conduit");
        place(h, 4, 2, 2, "cargo_manager");
        place(h, 5, 2, 2, "cargo_output");
        h.setBlock(new BlockPos(6, 2, 2), Blocks.CHEST);
        var src = (net.minecraft.world.level.block.entity.ChestBlockEntity)
                h.getBlockEntity(new BlockPos(1, 2, 2));
        var dst = (net.minecraft.world.level.block.entity.ChestBlockEntity)
                h.getBlockEntity(new BlockPos(6, 2, 2));
        // Twenty cobblestone go into the source chest's first slot; any nonzero count at the
        // destination passes.
        src.setItem(0, new net.minecraft.world.item.ItemStack(Items.COBBLESTONE, 20));
        h.succeedWhen(() -> {
            int n = 0;
            // Counts are summed over every destination slot because arriving items may land in any
            // of them.
            for (int i = 0; i < dst.getContainerSize(); i++) n += dst.getItem(i).getCount();
            h.assertTrue(n > 0, "Llegan objetos al cofre de salida");
        });
    }

    /** El pico explosivo rompe un área 3x3 con la orientación de la cara. */
    @GameTest(template = "tech_arena")
    public static void explosivePickaxeBreaksThreeByThreeAndUsesEnergy(GameTestHelper h) {
        ServerPlayer p = player(h);
        // Pitch 0 and yaw 0 face the player level toward +Z, so the broken face is a Z face and
        // the 3x3 area should spread over X and Y.
        p.setXRot(0f);
        p.setYRot(0f); // mirando al sur (+Z)
        // Muro de piedra en el plano X-Y frente al jugador.
        for (int x = 1; x <= 3; x++)
            for (int y = 3; y <= 5; y++)
                h.setBlock(new BlockPos(x, y, 4), Blocks.STONE);
        // The pickaxe holds 10,000 energy before it goes into the hand; the later check only
        // requires that this amount drops.
        var pick = item("explosive_pickaxe");
        EnergyItems.set(pick, 10_000);
        p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        // Relative (2,4,4) is the middle of the wall, which spans x 1 to 3 and y 3 to 5.
        BlockPos center = h.absolutePos(new BlockPos(2, 4, 4));
        // El jugador rompe el bloque central: el evento del mod expande.
        p.gameMode.destroyBlock(center);
        // Counts the wall blocks still standing; at most one of the nine may remain, so 8 of 9
        // broken still passes.
        int left = 0;
        for (int x = 1; x <= 3; x++)
            for (int y = 3; y <= 5; y++)
                if (!h.getLevel().getBlockState(h.absolutePos(new BlockPos(x, y, 4))).isAir()) left++;
        h.assertTrue(left <= 1, "El pico explosivo rompe el área: quedan " + left);
        h.assertTrue(EnergyItems.get(pick) < 10_000, "Gasta energía");
        h.succeed();
    }

    /** Jetpack con energía da vuelo; el equipo hazmat completo neutraliza la radioactividad. */
    @GameTest(template = "tech_arena")
    public static void jetpackGivesFlightWhileChargedAndHazmatBlocksRadiation(GameTestHelper h) {
        ServerPlayer p = player(h);
        // Con el jetpack cargado: el control de vuelo se activa en el tick.
        var jet = item("jetpack_mk1");
        EnergyItems.set(jet, 1_000);
        p.setItemSlot(EquipmentSlot.CHEST, jet);
        // The tick event is posted by hand so the mod's player tick handlers run now instead of on
        // a later server tick; 1,000 energy must count as charged.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        h.assertTrue(p.getAbilities().mayfly, "Con carga se puede volar: creativo=" + p.isCreative()
                + " pieza=" + p.getItemBySlot(EquipmentSlot.CHEST).getItem()
                + " energía=" + EnergyItems.get(p.getItemBySlot(EquipmentSlot.CHEST)));
        // Sin energía, el vuelo se apaga.
        EnergyItems.set(jet, 0);
        // After the charge is set to 0, a second posted tick must clear mayfly again.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        h.assertTrue(!p.getAbilities().mayfly, "Sin carga se pierde el vuelo");
        // Hazmat completo: protegido.
        h.assertTrue(!TechEvents.hasHazmat(p), "Sin traje no hay protección");
        // Each name becomes an equipment slot through Tech.slotOf and is paired with the item
        // hazmat_ plus that name; hasHazmat must be false before this and true once all four
        // pieces are worn.
        for (String s : new String[] { "head", "chest", "legs", "feet" })
            p.setItemSlot(Tech.slotOf(s), item("hazmat_" + s));
        h.assertTrue(TechEvents.hasHazmat(p), "Con las cuatro piezas, sí");
        h.succeed();
    }

    /** Fabricador automático con energía + papelera que destruye lo que recibe. */
    @GameTest(template = "tech_arena", timeoutTicks = 300)
    public static void autoCrafterCraftsAndTrashCanVoids(GameTestHelper h) {
        place(h, 2, 2, 2, "auto_crafter");
        TechBE crafter = be(h, 2, 2, 2);
        // 8,000 energy is pushed in directly, and planks go into slots 0 and 3; slot 9 is where
        // sticks must appear.
        crafter.receive(8_000);
        crafter.setItem(0, new net.minecraft.world.item.ItemStack(Items.OAK_PLANKS, 4));
        crafter.setItem(3, new net.minecraft.world.item.ItemStack(Items.OAK_PLANKS, 4));
        // The trash can is placed at (6,2,6), apart from the crafter at (2,2,2).
        place(h, 6, 2, 6, "trash_can");
        // Five diamonds go straight into the trash can's slot 0; the check passes only once that
        // slot is empty.
        be(h, 6, 2, 6).setItem(0, new net.minecraft.world.item.ItemStack(Items.DIAMOND, 5));
        h.succeedWhen(() -> {
            h.assertTrue(crafter.getItem(9).is(Items.STICK), "El fabricador automático hace palos");
            h.assertTrue(be(h, 6, 2, 6).getItem(0).isEmpty(), "La papelera destruye lo que recibe");
        });
    }

    /** El cedazo suelta un recurso al usarlo sobre gravilla, sin gastarla. */
    @GameTest(template = "tech_arena")
    public static void goldPanGivesRandomDustsFromGravel(GameTestHelper h) {
        ServerPlayer p = player(h);
        p.setItemInHand(InteractionHand.MAIN_HAND, item("gold_pan"));
        h.setBlock(new BlockPos(3, 2, 3), Blocks.GRAVEL);
        BlockHitResult hit = new BlockHitResult(
                h.absolutePos(new BlockPos(3, 2, 3)).getCenter(), Direction.UP,
                h.absolutePos(new BlockPos(3, 2, 3)), false);
        // The right-click event is built with a hit on the gravel's top face and posted straight
        // to the game event bus, instead of simulating a real player use.
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(
                p, InteractionHand.MAIN_HAND, h.absolutePos(new BlockPos(3, 2, 3)), hit);
        NeoForge.EVENT_BUS.post(event);
        // Cancellation is taken as the sign that the gold pan handled the click.
        h.assertTrue(event.isCanceled(), "El cedazo actúa sobre la gravilla");
        // Looks for any dropped item entity inside the gravel block's box grown by 2 on every
        // side.
        h.assertTrue(!h.getLevel().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                new net.minecraft.world.phys.AABB(h.absolutePos(new BlockPos(3, 2, 3))).inflate(2)).isEmpty(),
                "Suelta un recurso");
        // The gravel block must still be in place afterward.
        h.assertTrue(h.getLevel().getBlockState(h.absolutePos(new BlockPos(3, 2, 3))).is(Blocks.GRAVEL),
                "No gasta el bloque");
        h.succeed();
    }
}
