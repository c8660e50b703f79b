/*
 * Exercises the mod's husbandry and flora against a booted game host. Each test logs in a player
 * at its own x column, builds what it needs in the overworld, and drives interactions or ticks. It
 * then reads the animal's attached HusbandryData, the player's chat or the dropped items. The
 * helpers keep setup short: farmer gives an empty-handed player, stable places roof, hay and
 * trough blocks, and care marks an animal's data as initialised before a test writes to it. The
 * last helper returns the newest message's key, so checks compare translation keys rather than
 * rendered text.
 */
package com.ixralia.wild;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.animal.AnimalKind;
import com.ixralia.animal.ModAnimals;
import com.ixralia.content.Content;
import com.ixralia.flora.FloraBlocks;
import com.ixralia.flora.FruitLeavesBlock;
import com.ixralia.flora.IxraliaCropBlock;
import com.ixralia.husbandry.FertileFarmlandBlock;
import com.ixralia.husbandry.HusbandryData;
import com.ixralia.husbandry.HusbandryItems;
import com.ixralia.loot.ModComponents;
import com.ixralia.rpg.ModAttachments;
import host.IxraliaHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Ganadería y flora (jobs 11.1–11.4): cuidar animales, comederos, abono, especies propias, frutales y cultivos. */
class HusbandryTest {
    /**
     * One host is booted when the class loads, and level is its overworld, the world that every
     * helper below writes to.
     */
    static final IxraliaHost host = IxraliaHost.boot();
    static final ServerLevel level = host.overworld;

    private static BlockHitResult hit(BlockPos p) {
        // A hit on the top face of block p, aimed at the block's centre as a click on that block
        // would be; the item-use and block-interaction calls below take it.
        return new BlockHitResult(Vec3.atCenterOf(p), Direction.UP, p, false);
    }

    private static List<String> chat(ServerPlayer p) {
        // Every message the player has received, rendered to plain strings in arrival order; tests
        // read the final entry.
        return p.getReceivedMessages().stream().map(Component::getString).toList();
    }

    /** La clave de idioma (o el texto) del último mensaje que recibió el jugador. */
    private static String last(ServerPlayer p) {
        List<Component> c = p.getReceivedMessages();
        // With no message yet the result is an empty string, so a comparison against a key fails
        // instead of throwing on an empty list.
        if (c.isEmpty()) return "";
        Component m = c.get(c.size() - 1);
        return m.getContents() instanceof TranslatableContents t ? t.getKey() : m.getString();
    }

    /** Un jugador nuevo en su parcela, con la mano vacía. */
    private static ServerPlayer farmer(String name, int x) {
        ServerPlayer p = host.login(name);
        // The player stands at the centre of block column x on z 0.5 at y 63, and the main hand is
        // emptied so each test chooses what is held.
        p.moveTo(x + 0.5, 63, 0.5);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return p;
    }

    /** Establo: techo, heno y abrevadero alrededor de (x, 63, 0). */
    private static void stable(int x, boolean roof, boolean hay, boolean water) {
        // The roof is a 9 by 9 layer of planks at y 68 over x±4 and z±4. The hay goes 2 east and 3
        // south of the centre at y 63, and the trough 2 east and 3 north.
        if (roof) for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++)
            level.setBlockAndUpdate(new BlockPos(x + dx, 68, dz), Blocks.OAK_PLANKS.defaultBlockState());
        if (hay) level.setBlockAndUpdate(new BlockPos(x + 2, 63, 3), Blocks.HAY_BLOCK.defaultBlockState());
        if (water) level.setBlockAndUpdate(new BlockPos(x + 2, 63, -3), Content.BLOCK_BY_ID.get("water_trough").get().defaultBlockState());
    }

    private static <T extends Animal> T animal(EntityType<T> type, int x, int z) {
        // Spawns the animal as a natural spawn at y 63 on the given x and z.
        return type.spawn(level, new BlockPos(x, 63, z), MobSpawnType.NATURAL);
    }

    private static Item flora(String id) {
        // Looks up an item by path in the ixralia namespace; the flora test uses it for peach,
        // tomato and tomato_seeds.
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ixralia", id));
    }

    private static boolean dropped(BlockPos at, Item item) {
        // True when any dropped entity of that item lies in the block's box grown by 2 each way, a
        // 5 by 5 by 5 region.
        return !level.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(2), e -> e.getItem().is(item)).isEmpty();
    }

    /** Los datos de ganadería del animal (ya iniciados). */
    private static HusbandryData care(Animal a) {
        HusbandryData d = a.getData(ModAttachments.HUSBANDRY);
        // Tests write hunger or quality to the returned object and expect the animal's own data to
        // show the change.
        d.init = true;
        return d;
    }

    private static ItemStack held(ServerPlayer p, Item item, int n) {
        // Returns the stack now in the hand, so later count and damage checks read the very stack
        // the game used.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, n));
        return p.getMainHandItem();
    }

    /**
     * Shift-clicking shows the info message carrying the quality. The pail then yields fresh milk
     * stamped with that quality, in a count that rises with tier: tier 3 gives 1 + 1 + 1 = 3, tier
     * 2 gives 2, and lower tiers give 1. The next product is due 12000 ticks after the milking, so
     * an immediate retry is refused, and wheat given at hunger 40 must end at 65, a ration of 25.
     */
    @Test
    void job11_1_aCowInAGoodStableIsMilkedWithThePailAndTheMilkCarriesItsQuality() {
        ServerPlayer p = farmer("Milker", 6000);
        stable(6000, true, true, true);
        Animal cow = animal(EntityType.COW, 6001, 0);
        // Sneaking is on only for this interaction and off again, so the pail use below is a plain
        // click.
        p.setShiftKeyDown(true);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        p.setShiftKeyDown(false);
        HusbandryData d = cow.getData(ModAttachments.HUSBANDRY);
        assertEquals("ixralia.husbandry.info", last(p));
        assertTrue(chat(p).get(chat(p).size() - 1).contains(" " + d.quality), chat(p).toString());
        held(p, Content.item("milking_pail"), 1);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        ItemStack milk = p.getInventory().items.stream().filter(s -> s.is(HusbandryItems.FRESH_MILK.get())).findFirst().orElseThrow();
        assertEquals(d.quality, milk.get(ModComponents.QUALITY.get()));
        assertEquals(1 + (HusbandryData.tier(d.quality) >= 2 ? 1 : 0) + (HusbandryData.tier(d.quality) == 3 ? 1 : 0), milk.getCount());
        // Compared with the current game time, which the test does not advance between the milking
        // and this check.
        assertEquals(level.getGameTime() + 12000, d.nextProduct);
        // Otra vez enseguida: aún no hay leche.
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals("ixralia.husbandry.not_ready_now", last(p));
        // El pienso del animal lo alimenta.
        d.hunger = 40;
        held(p, Items.WHEAT, 2);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals(65, d.hunger);
    }

    /**
     * The trough item is placed on the block below, and using two hay blocks on it must consume
     * one. After 20 ticks, one feeding round, the pig at 20 hunger must reach at least 44 (20 + 25
     * = 45, one point of slack), while the pig at 90 must stay at or under 94. Compost then turns
     * farmland at moisture 5 into fertile farmland and uses one item, and a second use on the
     * fertile block uses none.
     */
    @Test
    void job11_2_theTroughFeedsHungryAnimalsAndCompostMakesFertileFarmland() {
        ServerPlayer p = farmer("Feeder", 6100);
        BlockPos trough = new BlockPos(6100, 63, 2);
        held(p, HusbandryItems.FEED_TROUGH_ITEM.get(), 1).useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(trough.below())));
        ItemStack hay = held(p, Items.HAY_BLOCK, 2);
        level.getBlockState(trough).useItemOn(hay, level, p, InteractionHand.MAIN_HAND, hit(trough));
        assertEquals(1, hay.getCount());
        Animal hungry = animal(EntityType.PIG, 6101, 3), full = animal(EntityType.PIG, 6099, 3);
        care(hungry).hunger = 20;
        care(full).hunger = 90;
        host.tick(20); // un reparto: el comedero da cada 20 ticks (21 podían ser dos)
        // Una ración (+25) al hambriento; el lleno no come (±el pasto de su tick de 100).
        assertTrue(care(hungry).hunger >= 44, "" + care(hungry).hunger);
        assertTrue(care(full).hunger <= 94, "" + care(full).hunger);
        level.getBlockState(trough).useWithoutItem(level, p, hit(trough));
        // The expected line is rendered from the same key with arguments 8 and 64, so the check
        // follows whatever the language file says.
        assertEquals(Component.translatable("ixralia.husbandry.trough", 8, 64).getString(), chat(p).get(chat(p).size() - 1));

        // Abono sobre tierra de cultivo: tierra fértil con la misma humedad.
        BlockPos soil = new BlockPos(6105, 62, 0);
        level.setBlockAndUpdate(soil, Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, 5));
        ItemStack compost = held(p, HusbandryItems.COMPOST.get(), 2);
        compost.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(soil)));
        assertInstanceOf(FertileFarmlandBlock.class, level.getBlockState(soil).getBlock());
        // The compost must keep the moisture value it found, here 5, rather than resetting it.
        assertEquals(5, level.getBlockState(soil).getValue(FarmBlock.MOISTURE));
        assertEquals(1, compost.getCount());
        // Y ya no se puede volver a abonar.
        compost.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(soil)));
        assertEquals(1, compost.getCount());
    }

    /**
     * A highland_cow from the mod's roster must spawn with 14 max health and a width of 0.9 × 1.1
     * ≈ 0.99. Both parents are fed one wheat each to enter love mode. Breeding is then called
     * directly instead of waiting for the AI. The calf must share the parents' type and carry a
     * quality of 79 to 100 from parents of 80 and 90, and the first parent must leave love mode.
     */
    @Test
    void job11_3_customSpeciesSpawnWithTheirRosterStatsAndBreedTrue() {
        ServerPlayer p = farmer("Breeder", 6200);
        AnimalKind kind = AnimalKind.byId("highland_cow");
        @SuppressWarnings("unchecked")
        EntityType<Animal> type = (EntityType<Animal>) ModAnimals.TYPES.get(kind).get();
        Animal a = animal(type, 6201, 0), b = animal(type, 6201, 2);
        assertEquals(14.0, a.getMaxHealth());
        assertEquals(0.9f * 1.1f, a.getBbWidth(), 1e-5);
        care(a).quality = 80;
        care(b).quality = 90;
        for (Animal x : List.of(a, b)) {
            held(p, Items.WHEAT, 1);
            p.interactOn(x, InteractionHand.MAIN_HAND);
            assertTrue(x.isInLove());
        }
        a.spawnChildFromBreeding(level, b); // el BreedGoal del anfitrión junta a la pareja
        // Takes the first baby inside the first parent's block grown by 1; the test expects
        // exactly this calf to be there.
        Animal calf = level.getEntitiesOfClass(Animal.class, new AABB(a.blockPosition()).inflate(1), Animal::isBaby).get(0);
        assertSame(type, calf.getType());
        int q = calf.getData(ModAttachments.HUSBANDRY).quality;
        assertTrue(q >= 79 && q <= 100, "calidad " + q);
        assertFalse(a.isInLove());
    }

    /**
     * Fruit leaves are placed and random-ticked until ripe at age 2, then picked by hand back to
     * age 0 with a peach dropped; unripe leaves must refuse the click. Tomato seeds are then
     * planted on plain and on fertile farmland and given 300 seeded random ticks each.
     */
    @Test
    void job11_4_fruitLeavesRipenAndAreHarvestedAndRosterCropsGrowFasterOnFertileSoil() {
        ServerPlayer p = farmer("Grower", 6300);
        Block leaves = FloraBlocks.LEAVES.get(0).get(); // melocotonero
        BlockPos lp = new BlockPos(6300, 63, 2);
        held(p, leaves.asItem(), 1).useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(lp.below())));
        // The 2000-tick cap ends the loop if the leaves never ripen, so the assertion below fails
        // instead of the test hanging.
        for (int i = 0; i < 2000 && level.getBlockState(lp).getValue(FruitLeavesBlock.AGE) < 2; i++)
            level.getBlockState(lp).randomTick(level, lp, level.random);
        assertEquals(2, level.getBlockState(lp).getValue(FruitLeavesBlock.AGE));
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        level.getBlockState(lp).useWithoutItem(level, p, hit(lp));
        assertEquals(0, level.getBlockState(lp).getValue(FruitLeavesBlock.AGE));
        assertTrue(dropped(lp, flora("peach")));
        // Verde no suelta nada.
        assertFalse(level.getBlockState(lp).useWithoutItem(level, p, hit(lp)).consumesAction());

        // Tomate: semillas en tierra normal y en tierra fértil; la fértil da dos intentos por tick aleatorio.
        Item seeds = flora("tomato_seeds");
        BlockPos plain = new BlockPos(6305, 62, 0), rich = new BlockPos(6307, 62, 0);
        level.setBlockAndUpdate(plain, Blocks.FARMLAND.defaultBlockState());
        level.setBlockAndUpdate(rich, HusbandryItems.FERTILE_FARMLAND.get().defaultBlockState());
        // stages[0] counts growth steps on plain farmland and stages[1] on fertile; each tick adds
        // the age gained.
        int[] stages = new int[2];
        for (int k = 0; k < 2; k++) {
            BlockPos crop = (k == 0 ? plain : rich).above();
            held(p, seeds, 1).useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(crop.below())));
            IxraliaCropBlock block = (IxraliaCropBlock) level.getBlockState(crop).getBlock();
            // Seeds 7 and 8 make both growth runs repeat the same way on every run.
            RandomSource r = RandomSource.create(7 + k);
            for (int i = 0; i < 300; i++) {
                int before = block.getAge(level.getBlockState(crop));
                level.getBlockState(crop).randomTick(level, crop, r);
                stages[k] += block.getAge(level.getBlockState(crop)) - before;
                // A fully grown plant is reset to age 0 except after the final tick, so reaching
                // full growth never stops the count.
                if (block.isMaxAge(level.getBlockState(crop)) && i < 299) level.setBlockAndUpdate(crop, block.getStateForAge(0));
            }
        }
        // Fertile must beat plain by more than half: with 40 steps on plain, fertile needs more
        // than 60.
        assertTrue(stages[1] > stages[0] * 1.5, stages[0] + " vs " + stages[1]);
        // Maduro se cosecha con clic derecho y vuelve a brotar.
        BlockPos crop = rich.above();
        IxraliaCropBlock block = (IxraliaCropBlock) level.getBlockState(crop).getBlock();
        // Age 3 is set directly; a right-click with an empty hand must then harvest it, drop a
        // tomato and set the age back to 0.
        level.setBlockAndUpdate(crop, block.getStateForAge(3));
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        level.getBlockState(crop).useWithoutItem(level, p, hit(crop));
        assertEquals(0, block.getAge(level.getBlockState(crop)));
        assertTrue(dropped(crop, flora("tomato")));
    }

    /**
     * Forty highland cows alternate between quality 0 and 100 and are killed by a player hit. The
     * largest beef or leather stack near each is kept per quality. The low group must top out at
     * exactly 2, the table's maximum, while the fine group must reach at least 3, since 2 × 1.67 =
     * 3.34.
     */
    @Test
    void aFineAnimalDropsMoreFromItsLootTable() {
        ServerPlayer p = farmer("Butcher", 6500);
        @SuppressWarnings("unchecked")
        EntityType<Animal> type = (EntityType<Animal>) ModAnimals.TYPES.get(AnimalKind.byId("highland_cow")).get();
        int[] biggest = new int[2];
        for (int i = 0; i < 40; i++) {
            Animal a = animal(type, 6500 + i * 3, 5);
            // Even i gives quality 0 and feeds biggest[0]; odd i gives quality 100 and feeds
            // biggest[1].
            care(a).quality = i % 2 == 0 ? 0 : 100;
            a.hurt(level.damageSources().playerAttack(p), 1000f);
            for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, new AABB(a.blockPosition()).inflate(1), e -> e.getItem().is(Items.BEEF) || e.getItem().is(Items.LEATHER)))
                biggest[i % 2] = Math.max(biggest[i % 2], e.getItem().getCount());
        }
        // La tabla da 0–2 de cada; con calidad 100 cada montón se multiplica por 1.67.
        assertEquals(2, biggest[0]);
        assertTrue(biggest[1] >= 3);
    }

    /**
     * An empty hand asks for a tool, and an egg basket used on a cow is reported as the wrong tool
     * with no damage taken. With the pail, the missing stable part is reported in the order roof,
     * hay, water, and a hen also asks for a nest. A grooming post must raise milk quality by 5,
     * capped at 100.
     */
    @Test
    void theStableRulesTheRightToolAndTheDailyMood() {
        ServerPlayer p = farmer("Stabler", 6400);
        Animal cow = animal(EntityType.COW, 6401, 0);
        // Mano vacía con producto listo: hace falta la herramienta.
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals("ixralia.husbandry.need_tool", last(p));
        // Herramienta equivocada (cesta de huevos a una vaca): no gasta nada.
        ItemStack basket = held(p, Content.item("egg_basket"), 1);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals("ixralia.husbandry.wrong_tool", last(p));
        assertEquals(0, basket.getDamageValue());
        // El establo se revisa por orden: techo, heno, agua; las gallinas además quieren nido.
        held(p, Content.item("milking_pail"), 1);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals("ixralia.husbandry.stable.roof", last(p));
        // Each stable call only adds blocks and keeps those placed by earlier calls, so the next
        // missing part is the one reported.
        stable(6400, true, false, false);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals("ixralia.husbandry.stable.hay", last(p));
        stable(6400, false, true, false);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals("ixralia.husbandry.stable.water", last(p));
        // The hen shares the stable with the cow, so once water is added the basket check gets
        // past roof, hay and water and reaches the nest.
        Animal hen = animal(EntityType.CHICKEN, 6401, 1);
        stable(6400, false, false, true);
        held(p, Content.item("egg_basket"), 1);
        p.interactOn(hen, InteractionHand.MAIN_HAND);
        assertEquals("ixralia.husbandry.stable.nest", last(p));
        // Cada accesorio del establo suma 5 de calidad al producto.
        level.setBlockAndUpdate(new BlockPos(6403, 63, 2), Content.BLOCK_BY_ID.get("grooming_post").get().defaultBlockState());
        // The quality is read before this milking; the milk must carry it plus 5, capped at 100,
        // so 97 gives 100 and 60 gives 65.
        int q = cow.getData(ModAttachments.HUSBANDRY).quality;
        held(p, Content.item("milking_pail"), 1);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals(Math.min(100, q + 5), p.getInventory().items.stream().filter(s -> s.is(HusbandryItems.FRESH_MILK.get())).findFirst().orElseThrow().get(ModComponents.QUALITY.get()));
        // Pienso que no es su comida (zanahoria a la vaca): lo gasta la ganadería.
        HusbandryData d = cow.getData(ModAttachments.HUSBANDRY);
        d.hunger = 50;
        ItemStack carrots = held(p, Items.CARROT, 2);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals(75, d.hunger);
        assertEquals(1, carrots.getCount());
        // Con hambre el ánimo baja hacia su objetivo, como mucho 3 puntos cada 100 ticks.
        d.hunger = 5;
        d.happiness = 60;
        host.tick(100);
        // With hunger 5 and happiness 60, 100 ticks must lower happiness by exactly the 3-point
        // cap, to 57.
        assertEquals(57, d.happiness);
    }
}
