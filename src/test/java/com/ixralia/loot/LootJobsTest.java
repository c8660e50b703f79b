/*
 * Drives loot rolls, gear upgrades, gem sockets and trinkets through a booted host server: real
 * kills, chest opens, item use, menu clicks and client key presses, not isolated helper calls. One
 * host is shared by every test, so world entities, player levels and event-bus listeners carry
 * over between tests. Each test therefore logs in its own player at its own x column, and tests
 * that collect drops sit 10 blocks apart. The small helpers read a stack's gear component, use the
 * held item directly and look for translated chat keys.
 */
package com.ixralia.loot;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.IxraliaClient;
import com.ixralia.item.ModItems;
import com.ixralia.mob.MobData;
import com.ixralia.mob.MobTier;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.Stat;
import com.ixralia.trinket.TrinketKind;
import com.ixralia.trinket.TrinketMenu;
import com.ixralia.trinket.TrinketScreen;
import com.ixralia.trinket.Trinkets;
import host.IxraliaHost;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Botín, equipo, gemas y abalorios (trabajos 8.1–8.6), desde el arranque del anfitrión. */
class LootJobsTest {
    /**
     * Booted once when the class loads. Every test runs in this one world, so anything a test
     * leaves behind can be seen by later tests.
     */
    static final IxraliaHost host = IxraliaHost.boot();

    /** Un jugador nuevo, apartado en su propia x para que sus botines no se mezclen. */
    private static ServerPlayer player(String name, int x) {
        ServerPlayer p = host.login(name);
        // Keeps the login height and centres the player on block column x at z 0.5. drops()
        // searches 3 blocks around a mob, so drop tests placed 10 blocks apart (1000, 1010, 1020)
        // never see each other's items.
        p.moveTo(x + 0.5, p.getY(), 0.5);
        return p;
    }

    /** Un zombi con espada (que siempre la suelta) junto al jugador, con los datos de mob indicados. */
    private static Zombie zombie(ServerPlayer p, MobData data) {
        // Spawned 2 blocks east of the player, so the drop search box built around the zombie also
        // sits in that player's column.
        Zombie z = EntityType.ZOMBIE.create(p.level());
        z.moveTo(p.getX() + 2, p.getY(), p.getZ());
        z.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.NETHERITE_SWORD)); // nunca sale de randomGear por debajo del nivel 55
        // A drop chance above 1 makes the sword drop on every death, so each kill leaves at least
        // one known stack to inspect.
        z.setDropChance(EquipmentSlot.MAINHAND, 2f);
        p.level().addFreshEntity(z);
        z.setData(ModAttachments.MOB_DATA, data);
        return z;
    }

    /** Lo que quedó en el suelo alrededor del mob. */
    private static List<ItemStack> drops(net.minecraft.world.entity.Entity mob) {
        // The box is the mob's block grown by 3 on every side, a 7×7×7 cube. It returns every item
        // entity inside it, including any left by earlier kills near the same spot.
        return mob.level().getEntitiesOfClass(ItemEntity.class, new AABB(mob.blockPosition()).inflate(3), e -> true)
                .stream().map(ItemEntity::getItem).toList();
    }

    private static GearData gear(ItemStack s) {
        // Returns null for a stack with no gear component. The tests treat null as "never rolled".
        return s.get(ModComponents.GEAR.get());
    }

    /** Usa lo que el jugador tiene en esa mano. */
    private static InteractionResult use(ServerPlayer p, InteractionHand hand) {
        // Calls Item.use directly instead of going through the game-mode interaction path, and
        // unwraps only the result. Count changes show up on the held stack itself.
        return p.getItemInHand(hand).getItem().use(p.level(), p, hand).getResult();
    }

    private static boolean told(ServerPlayer p, String key) {
        // Matches translatable messages by key only, ignoring their arguments. Any message
        // received since login counts, so a key sent earlier in the same test also passes.
        return p.getReceivedMessages().stream().anyMatch(c -> c.getContents() instanceof TranslatableContents t && t.getKey().equals(key));
    }

    // 8.1
    @Test
    void mobLoot_aPlayersKillRollsGearOnTheDropsAndAddsBonusGear() {
        ServerPlayer p = player("LootMob", 1000);
        Zombie z = zombie(p, new MobData(20, MobTier.CHAMPION, List.of(), 1, false));
        // 10000 damage kills in one hit. Because the source is a player attack, the death counts
        // as a player kill and the loot rolls run.
        z.hurt(p.damageSources().playerAttack(p), 10000f);
        List<ItemStack> drops = drops(z);
        ItemStack sword = drops.stream().filter(s -> s.is(Items.NETHERITE_SWORD)).findFirst().orElseThrow();
        assertNotNull(gear(sword), "the dropped sword got a rarity and affixes");
        assertTrue(sword.has(net.minecraft.core.component.DataComponents.ITEM_NAME));
        // The dropped sword is left out here, so this check is only about extra gear added on top
        // of the mob's own equipment.
        assertTrue(drops.stream().filter(s -> !s.is(Items.NETHERITE_SWORD) && gear(s) != null).anyMatch(s -> gear(s).rarity().ordinal() >= Rarity.RARE.ordinal()),
                "a champion adds rare-floor gear: " + drops);
        // Monedas: 60 % por muerte, según nivel y rango.
        for (int i = 0; i < 12 && com.ixralia.npc.Currency.balance(p) == 0; i++)
            zombie(p, new MobData(20, MobTier.CHAMPION, List.of(), 1, false)).hurt(p.damageSources().playerAttack(p), 10000f);
        // The loop kills up to 12 more champions and stops as soon as any coins arrive. At 60 %
        // per kill, thirteen kills all paying nothing has a chance of 0.4^13 ≈ 6.7e-6, so the
        // check is effectively stable.
        assertTrue(com.ixralia.npc.Currency.balance(p) > 0, "champion kills pay coins");
    }

    @Test
    void mobLoot_bossesPayMoreAndOnlyPlayerKillsCount() {
        ServerPlayer p = player("LootBoss", 1010);
        Zombie boss = zombie(p, new MobData(30, MobTier.NORMAL, List.of(), 1, true));
        boss.hurt(p.damageSources().playerAttack(p), 10000f);
        List<ItemStack> drops = drops(boss);
        // A boss must drop at least three gear stacks of EPIC or higher, besides the tome, box and
        // gem checked below.
        assertTrue(drops.stream().filter(s -> gear(s) != null && gear(s).rarity().ordinal() >= Rarity.EPIC.ordinal()).count() >= 3, drops.toString());
        assertTrue(drops.stream().anyMatch(s -> s.is(ModItems.GREATER_XP_TOME.get())), drops.toString());
        assertTrue(drops.stream().anyMatch(s -> ModItems.LOOT_BOXES.values().stream().anyMatch(b -> s.is(b.get()))), drops.toString());
        assertTrue(drops.stream().anyMatch(s -> s.getItem() instanceof Gems.GemItem), drops.toString());
        // Sin jugador que mate no hay tiradas: la espada cae tal cual.
        ServerPlayer q = player("LootNobody", 1020);
        Zombie z = zombie(q, new MobData(20, MobTier.CHAMPION, List.of(), 1, false));
        // Generic damage has no attacking player, so no loot rolls run and only the guaranteed
        // sword falls.
        z.hurt(q.damageSources().generic(), 10000f);
        // The comparison relies on Item.toString giving the registry id. A single-element list
        // also proves no bonus items were added.
        assertEquals(List.of("minecraft:netherite_sword"), drops(z).stream().map(s -> s.getItem().toString()).toList());
        assertNull(gear(drops(z).get(0)));
    }

    // 8.2
    @Test
    void chestLoot_theGlobalModifierFillsVanillaChestRolls() {
        ServerPlayer p = player("LootChest", 1030);
        // Un cofre de la ciudad del End: su tabla se tira cuando el jugador lo abre, y el modificador lo llena.
        BlockPos at = p.blockPosition().east(2);
        // Flag 3 updates neighbours and sends the change to clients, as a normal placement would.
        host.overworld.setBlock(at, Blocks.CHEST.defaultBlockState(), 3);
        // Only the table key and a fixed seed are stored here. The table is rolled when the chest
        // is first opened, which is the path the global modifier hooks.
        RandomizableContainer.setBlockEntityLootTable(host.overworld, RandomSource.create(1), at,
                ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("chests/end_city_treasure")));
        // Simulates a right-click on the chest's top face with whatever is in the main hand, which
        // opens the chest menu.
        p.gameMode.useItemOn(p, host.overworld, p.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
        // In a single chest menu the first 27 slots are the chest. The rest belong to the player's
        // inventory.
        List<ItemStack> loot = assertInstanceOf(ChestMenu.class, p.containerMenu).getItems().subList(0, 27).stream().filter(s -> !s.isEmpty()).toList();
        assertFalse(loot.isEmpty(), "the opened end-city chest holds no Ixralia loot");
        // Only stacks that LootRoller says can carry gear are required to have a rarity. Other
        // loot in the chest is not checked.
        for (ItemStack s : loot) if (LootRoller.canHaveGear(s)) assertNotNull(gear(s), "chest gear has a rarity: " + s);
        p.closeContainer();
        // El nivel del botín: calidad del cofre (mazmorra 10) + Nether 25 + nivel del jugador / 2 (40/2) + 0..5.
        host.run(p, "/ixralia setlevel @s 40");
        // Rolls the table directly in the Nether level with chest parameters and the player as
        // THIS_ENTITY, so no block entity is needed.
        LootParams nether = new LootParams.Builder(host.server.getLevel(net.minecraft.world.level.Level.NETHER))
                .withParameter(LootContextParams.ORIGIN, p.position()).withParameter(LootContextParams.THIS_ENTITY, p).create(LootContextParamSets.CHEST);
        var dungeon = host.server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                ResourceLocation.withDefaultNamespace("chests/simple_dungeon")));
        // Ten rolls sample the random 0..5 part. Unique gear is skipped because it is not held to
        // this range.
        for (int i = 0; i < 10; i++)
            for (ItemStack s : dungeon.getRandomItems(nether))
                if (gear(s) != null && gear(s).rarity() != Rarity.UNIQUE)
                    assertTrue(gear(s).itemLevel() >= 55 && gear(s).itemLevel() <= 60, s + " " + gear(s));
        // Una tabla de mobs no recibe el botín de cofre (lo reparte LootEvents).
        LootParams params = new LootParams.Builder(host.overworld).withParameter(LootContextParams.ORIGIN, p.position())
                .withParameter(LootContextParams.THIS_ENTITY, p).create(LootContextParamSets.CHEST);
        var mobTable = host.server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                ResourceLocation.withDefaultNamespace("entities/zombie")));
        // The same chest-style parameters pointed at an entity table must yield nothing extra.
        assertTrue(mobTable.getRandomItems(params).isEmpty());
    }

    // 8.3
    @Test
    void lootBox_rightClickGivesGearOfItsRarityAtThePlayersLevel() {
        ServerPlayer p = player("LootBox", 1040);
        host.run(p, "/ixralia setlevel @s 30");
        // A stack of two boxes, so consumption can be seen as the count dropping to one rather
        // than the stack emptying.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LOOT_BOXES.get(Rarity.EPIC).get(), 2));
        assertEquals(InteractionResult.CONSUME, use(p, InteractionHand.MAIN_HAND));
        assertEquals(1, p.getMainHandItem().getCount(), "one box is opened");
        // Takes the first stack with a gear component in the main inventory list, which is the
        // gear the box produced.
        GearData g = p.getInventory().items.stream().map(LootJobsTest::gear).filter(d -> d != null).findFirst().orElseThrow();
        assertEquals(Rarity.EPIC, g.rarity());
        assertTrue(g.itemLevel() >= 30 && g.itemLevel() <= 35, "item level = player level + 0..5: " + g.itemLevel());
        // The affix count must equal the rarity's own affixes field. Here that is EPIC's.
        assertEquals(Rarity.EPIC.affixes, g.affixes().size());
        // A nivel 1 una caja mítica sube al mínimo de su rareza (50).
        ServerPlayer q = player("LootBoxLow", 1041);
        q.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LOOT_BOXES.get(Rarity.MYTHIC).get()));
        use(q, InteractionHand.MAIN_HAND);
        GearData m = q.getInventory().items.stream().map(LootJobsTest::gear).filter(d -> d != null).findFirst().orElseThrow();
        // Level 1 + 0..5 would give 1..6. The mythic floor lifts it to 50..55, and a mythic item
        // must also carry a power.
        assertTrue(m.itemLevel() >= 50 && m.itemLevel() <= 55 && m.power().isPresent(), m.toString());
    }

    // 8.4
    @Test
    void upgrade_anOrbInTheMainHandAscendsTheOffHandGear() {
        ServerPlayer p = player("LootOrb", 1050);
        // A plain iron sword with no gear component. One orb turns it into UNCOMMON gear.
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_SWORD));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ASCENSION_ORB.get(), 2));
        assertEquals(InteractionResult.CONSUME, use(p, InteractionHand.MAIN_HAND));
        assertEquals(Rarity.UNCOMMON, gear(p.getOffhandItem()).rarity());
        assertEquals(1, p.getMainHandItem().getCount());
        assertTrue(told(p, "ixralia.upgrade.done"));
    }

    @Test
    void upgrade_eachItemOnlyFitsItsRarityAndUniquesAndNonGearAreRefused() {
        ServerPlayer p = player("LootUpgrades", 1060);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // Seed 3 makes the rolled epic level-20 sword the same on every run.
        LootRoller.rollGear(sword, Rarity.EPIC, 20, RandomSource.create(3));
        p.setItemInHand(InteractionHand.OFF_HAND, sword);
        // Un fragmento mítico pide legendario: falla y no se gasta.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MYTHIC_SHARD.get()));
        assertEquals(InteractionResult.FAIL, use(p, InteractionHand.MAIN_HAND));
        assertTrue(told(p, "ixralia.upgrade.wrong_rarity.mythic"));
        assertEquals(1, p.getMainHandItem().getCount());
        // La piedra de reforja vuelve a tirar con la misma rareza; dos orbes llevan a legendario y el tope es ese.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.REFORGE_STONE.get()));
        use(p, InteractionHand.MAIN_HAND);
        assertEquals(Rarity.EPIC, gear(p.getOffhandItem()).rarity());
        // Two orbs: the first use lifts EPIC to LEGENDARY, and the second use on the next line is
        // refused with the stack still in hand.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ASCENSION_ORB.get(), 2));
        use(p, InteractionHand.MAIN_HAND);
        assertEquals(Rarity.LEGENDARY, gear(p.getOffhandItem()).rarity());
        assertEquals(InteractionResult.FAIL, use(p, InteractionHand.MAIN_HAND));
        // Legendario → mítico (sube al nivel 50 y gana poder) → cósmico.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MYTHIC_SHARD.get()));
        use(p, InteractionHand.MAIN_HAND);
        GearData mythic = gear(p.getOffhandItem());
        // The item level jumps from 20 to exactly 50 on becoming mythic. It is the floor itself,
        // with no random part added.
        assertTrue(mythic.rarity() == Rarity.MYTHIC && mythic.itemLevel() == 50 && mythic.power().isPresent(), mythic.toString());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.COSMIC_ESSENCE.get()));
        use(p, InteractionHand.MAIN_HAND);
        assertEquals(Rarity.COSMIC, gear(p.getOffhandItem()).rarity());
        // Un único no se mejora; algo que no es equipo tampoco.
        ItemStack unique = new ItemStack(Items.IRON_SWORD);
        // A hand-built unique with no affixes, using the constructor form without socket fields.
        unique.set(ModComponents.GEAR.get(), new GearData(Rarity.UNIQUE, 60, List.of(), Optional.empty(), Optional.empty()));
        p.setItemInHand(InteractionHand.OFF_HAND, unique);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.REFORGE_STONE.get()));
        assertEquals(InteractionResult.FAIL, use(p, InteractionHand.MAIN_HAND));
        assertTrue(told(p, "ixralia.upgrade.unique"));
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.BREAD));
        assertEquals(InteractionResult.FAIL, use(p, InteractionHand.MAIN_HAND));
        assertTrue(told(p, "ixralia.upgrade.no_gear"));
    }

    // 8.5
    @Test
    void gems_clickingAGemOntoGearSocketsItAndConsumesOne() {
        ServerPlayer p = player("LootGem", 1070);
        ItemStack helmet = new ItemStack(Items.IRON_HELMET);
        // This constructor form adds socket fields: one socket and an empty gem list, so exactly
        // one gem fits.
        helmet.set(ModComponents.GEAR.get(), new GearData(Rarity.RARE, 20, List.of(), Optional.empty(), Optional.empty(), 1, List.of()));
        // Inventory slot 9 is the first main-inventory slot above the hotbar. Its menu index
        // differs, so slotOf finds it.
        p.getInventory().setItem(9, helmet);
        var menu = p.inventoryMenu;
        int slot = slotOf(menu, helmet);
        // A tier-3 ruby cut down to a count of two, so consuming one leaves one carried.
        menu.setCarried(Gems.stack(Gems.Kind.RUBY, 3).copyWithCount(2));
        // A left click (button 0) in PICKUP mode with the gem carried over the gear slot. This is
        // what triggers socketing.
        menu.clicked(slot, 0, ClickType.PICKUP, p);
        // Gems are stored as "kind:tier" strings, so a tier-3 ruby reads "ruby:3".
        assertEquals(List.of("ruby:3"), gear(p.getInventory().getItem(9)).gems());
        assertEquals(1, menu.getCarried().getCount());
        // Puesto, el rubí da su fuerza (tier 3: 3 × 2.8 ≈ 8).
        p.setItemSlot(EquipmentSlot.HEAD, p.getInventory().getItem(9).copy());
        // Invalidated after the head slot changes, so the next GearStats.of rebuilds from current
        // equipment instead of a cached result.
        GearStats.invalidate(p);
        // For example, 3 × 2.8 = 8.4 rounds to 8 strength. Computing it from RUBY.value(3) keeps
        // the check tied to the gem table.
        assertEquals(Math.round(Gems.Kind.RUBY.value(3)), GearStats.of(p).stat(Stat.STRENGTH));
    }

    @Test
    void gems_aFullItemOrAnItemWithoutGearIsLeftToTheVanillaClick() {
        ServerPlayer p = player("LootGemFull", 1080);
        ItemStack full = new ItemStack(Items.IRON_SWORD);
        // One socket already holding an onyx, so there is no free socket for the opal.
        full.set(ModComponents.GEAR.get(), new GearData(Rarity.RARE, 20, List.of(), Optional.empty(), Optional.empty(), 1, List.of("onyx:1")));
        p.getInventory().setItem(9, full);
        // Slot 10 holds a sword with no gear component, the second refused case.
        p.getInventory().setItem(10, new ItemStack(Items.IRON_SWORD));
        var menu = p.inventoryMenu;
        for (int inv : new int[]{9, 10}) {
            ItemStack target = p.getInventory().getItem(inv);
            menu.setCarried(Gems.stack(Gems.Kind.OPAL, 1));
            menu.clicked(slotOf(menu, target), 0, ClickType.PICKUP, p);
            // clic normal: la gema y la espada se cambian de sitio
            assertTrue(p.getInventory().getItem(inv).getItem() instanceof Gems.GemItem);
            // assertSame proves the very same stack object is now carried, so an ordinary vanilla
            // swap took place.
            assertSame(target, menu.getCarried());
        }
        // Read from the original full object, which was swapped out rather than copied, so its
        // gems would show any change.
        assertEquals(List.of("onyx:1"), gear(full).gems());
    }

    private static int slotOf(net.minecraft.world.inventory.AbstractContainerMenu menu, ItemStack stack) {
        // Compares by identity, not by equal contents, so a matching but separate stack is never
        // mistaken for the target. It throws if the stack is in no slot.
        for (int i = 0; i < menu.slots.size(); i++) if (menu.slots.get(i).getItem() == stack) return i;
        throw new AssertionError("not in the menu: " + stack);
    }

    // 8.6
    @Test
    void trinkets_rightClickEquipsAndYOpensTheBag() {
        ServerPlayer p = player("LootTrinket", 1090);
        // Fixed level 10 and seed 1 keep the rolled gloves the same on every run.
        ItemStack gloves = Trinkets.create(TrinketKind.byId("thief_gloves"), 10, RandomSource.create(1));
        p.setItemInHand(InteractionHand.MAIN_HAND, gloves);
        assertEquals(InteractionResult.CONSUME, use(p, InteractionHand.MAIN_HAND));
        assertTrue(p.getMainHandItem().isEmpty());
        // Index 3 of the trinket attachment is the gloves slot. Menu slot 3, used below, shows the
        // same entry.
        assertTrue(p.getData(ModAttachments.TRINKETS.get()).get(3).getItem() instanceof com.ixralia.trinket.TrinketItem, "gloves go to the gloves slot");
        assertTrue(GearStats.of(p).has("looter"));
        assertTrue(GearStats.of(p).stat(Stat.DEXTERITY) >= 2);
        // Y: el cliente pide la mochila y se abre su pantalla sobre el menú del servidor.
        var prev = PacketDistributor.clientPlayer;
        PacketDistributor.clientPlayer = () -> p;
        try {
            // Clears any open screen first, so the key press is handled as in-game input.
            Minecraft.getInstance().setScreen(null);
            IxraliaClient.OPEN_TRINKETS.click();
            // One client tick handles the key and sends the request. The server opens the menu and
            // the client shows its screen.
            Minecraft.getInstance().tick();
            TrinketMenu menu = assertInstanceOf(TrinketMenu.class, p.containerMenu);
            assertInstanceOf(TrinketScreen.class, Minecraft.getInstance().screen);
            assertTrue(menu.getSlot(3).hasItem());
            // Sacar los guantes de su hueco los quita de la mochila y de las estadísticas.
            menu.clicked(3, 0, ClickType.QUICK_MOVE, p);
            assertTrue(p.getData(ModAttachments.TRINKETS.get()).get(3).isEmpty());
            assertFalse(GearStats.of(p).has("looter"));
        } finally {
            PacketDistributor.clientPlayer = prev;
            Minecraft.getInstance().setScreen(null);
        }
    }

    @Test
    void trinkets_effectTagsWorkThroughTheirEvents() {
        ServerPlayer p = player("LootEffects", 1105);
        for (String id : List.of("phoenix_locket", "miner_helmet", "holy_symbol")) {
            // Each trinket is created at level 40 with seed 2 and used at once, equipping it into
            // its slot.
            p.setItemInHand(InteractionHand.MAIN_HAND, Trinkets.create(TrinketKind.byId(id), 40, RandomSource.create(2)));
            use(p, InteractionHand.MAIN_HAND);
        }
        // lightbringer: brillo refrescado cada segundo.
        host.tick(20);
        assertTrue(p.hasEffect(net.minecraft.world.effect.MobEffects.GLOWING));
        // second_wind: un golpe mortal deja al jugador al 40 % una vez.
        p.hurt(p.damageSources().generic(), 1000f);
        assertTrue(p.isAlive());
        // Health is left at exactly 40 % of the maximum, for example 8 out of 20.
        assertEquals(p.getMaxHealth() * 0.4f, p.getHealth(), 1e-3);
        assertTrue(told(p, "ixralia.trinket.second_wind"));
        // slayer_undead: +25 % contra no muertos (el golpe llega con 1.25 × lo pedido al evento).
        Zombie z = zombie(p, new MobData(1, MobTier.NORMAL, List.of(), 1, false));
        // A one-element array lets the listener lambda record the amount it sees.
        float[] seen = new float[1];
        java.util.function.Consumer<net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent> spy = e -> { if (e.getEntity() == z) seen[0] = e.getAmount(); };
        // LOWEST priority runs after the other listeners on this event, so the spy sees the amount
        // after the undead bonus is applied.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.LOWEST, spy);
        try {
            z.hurt(p.damageSources().playerAttack(p), 4f);
        } finally {
            // Unregistered in finally, so the spy never stays on the shared bus for later tests.
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.unregister(spy);
        }
        // A 4-damage hit × 1.25 against an undead zombie gives 5.
        assertEquals(5f, seen[0], 1e-4);
    }

    @Test
    void trinkets_twoRingSlotsThenNoFreeSlot() {
        ServerPlayer p = player("LootRings", 1100);
        // Looks up the registered item for the magnet_ring kind, so all three uses hand over the
        // same ring item.
        Item ring = Trinkets.BY_KIND.get(TrinketKind.byId("magnet_ring")).get();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ring));
        assertEquals(InteractionResult.CONSUME, use(p, InteractionHand.MAIN_HAND));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ring));
        assertEquals(InteractionResult.CONSUME, use(p, InteractionHand.MAIN_HAND));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ring));
        assertEquals(InteractionResult.FAIL, use(p, InteractionHand.MAIN_HAND));
        assertTrue(told(p, "ixralia.trinket.no_free_slot"));
        assertEquals(1, p.getMainHandItem().getCount(), "the third ring stays in the hand");
    }

    // Reglas del equipo: rareza por nivel, propiedades por rareza y modificadores de atributo del objeto.
    @Test
    void gearRules_rarityFloorsAffixCountsAndAttributeModifiers() {
        // Seed 7 keeps all the rolls below the same on every run.
        RandomSource r = RandomSource.create(7);
        for (int i = 0; i < 2000; i++) {
            // Two thousand rolls at level 20 with an UNCOMMON floor. None may fall below the floor
            // or come out as an endgame rarity.
            Rarity low = LootRoller.rollRarity(r, 20, 5f, Rarity.UNCOMMON, true);
            assertTrue(low.ordinal() >= Rarity.UNCOMMON.ordinal() && !low.isEndgame(), low.toString());
        }
        for (Rarity rarity : List.of(Rarity.COMMON, Rarity.RARE, Rarity.COSMIC)) {
            ItemStack chest = new ItemStack(Items.IRON_CHESTPLATE);
            // Level 80 for all three rarities. Only the rarity changes the affix count and whether
            // a power is present.
            LootRoller.rollGear(chest, rarity, 80, r);
            assertEquals(rarity.affixes, gear(chest).affixes().size());
            assertTrue(gear(chest).affixes().stream().allMatch(a -> a.type().fits(true)), "armour only rolls armour affixes");
            // Of COMMON, RARE and COSMIC, only COSMIC gets a power.
            assertEquals(rarity == Rarity.COSMIC, gear(chest).power().isPresent());
        }
        // Un arma legendaria suma su bono implícito de daño; una común no.
        ItemStack legendary = new ItemStack(Items.IRON_SWORD), common = new ItemStack(Items.IRON_SWORD);
        legendary.set(ModComponents.GEAR.get(), new GearData(Rarity.LEGENDARY, 10, List.of(), Optional.empty(), Optional.empty()));
        common.set(ModComponents.GEAR.get(), new GearData(Rarity.COMMON, 10, List.of(), Optional.empty(), Optional.empty()));
        double[] mult = new double[2];
        // Sums only the ADD_MULTIPLIED_TOTAL attack-damage modifiers the stack gives in the main
        // hand. Any flat attack-damage modifiers add 0.
        legendary.forEachModifier(EquipmentSlot.MAINHAND, (a, m) -> { if (a.equals(Attributes.ATTACK_DAMAGE)) mult[0] += m.operation() == net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL ? m.amount() : 0; });
        common.forEachModifier(EquipmentSlot.MAINHAND, (a, m) -> { if (a.equals(Attributes.ATTACK_DAMAGE)) mult[1] += m.operation() == net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL ? m.amount() : 0; });
        assertEquals(Rarity.LEGENDARY.implicitBonus(), mult[0], 1e-4);
        assertEquals(0, mult[1]);
        // Un casco con +4 de vida, puesto, sube la vida máxima del jugador.
        ServerPlayer p = player("LootHelmet", 1110);
        double before = p.getMaxHealth();
        ItemStack helmet = new ItemStack(Items.IRON_HELMET);
        helmet.set(ModComponents.GEAR.get(), new GearData(Rarity.COMMON, 10, List.of(new GearData.Affix(AffixType.HEALTH, 4f)), Optional.empty(), Optional.empty()));
        p.setItemSlot(EquipmentSlot.HEAD, helmet);
        // One tick lets equipment attributes apply, raising max health by the helmet's +4.
        host.tick(1);
        assertEquals(before + 4, p.getMaxHealth(), 1e-4);
    }
}
