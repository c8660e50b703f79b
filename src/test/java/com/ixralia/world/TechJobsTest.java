package com.ixralia.world;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.Ixralia;
import com.ixralia.tech.CargoBE;
import com.ixralia.tech.EnergyItems;
import com.ixralia.tech.TechBE;
import host.IxraliaHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 14.1-14.3: machines on energy, the cargo network, tech gear. */
class TechJobsTest {
    static final IxraliaHost host = IxraliaHost.boot();

    /** The player places the device's block item on the ground at pos (as a right-click on the block below). */
    private static void place(ServerPlayer p, String id, BlockPos pos) {
        ItemStack stack = item(id);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.getItem().useOn(new UseOnContext(p.serverLevel(), p, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false)));
        assertFalse(p.serverLevel().getBlockState(pos).isAir(), id + " not placed");
    }

    // 14.1: a solar panel's energy reaches a crusher over an energy conduit; the crusher turns raw iron into two iron dust;
    // right-clicking the machine opens its menu. Without the conduit nothing arrives, and nothing is crushed.
    @Test
    void aSolarPanelPowersACrusherOverConduits() {
        ServerPlayer p = host.login("Engineer");
        ServerLevel level = host.overworld;
        level.setDayTime(1000);
        BlockPos at = new BlockPos(-4000, level.getSeaLevel(), 100);
        p.moveTo(at.getX() + 0.5, at.getY(), at.getZ() - 2.5);
        place(p, "solar_panel", at);
        place(p, "energy_conduit", at.east());
        place(p, "electric_crusher", at.east(2));
        place(p, "solar_panel", at.south(4));
        place(p, "electric_crusher", at.south(4).east(2)); // no conduit between
        TechBE crusher = (TechBE) level.getBlockEntity(at.east(2));
        TechBE unlinked = (TechBE) level.getBlockEntity(at.south(4).east(2));
        crusher.setItem(0, new ItemStack(Items.RAW_IRON));
        unlinked.setItem(0, new ItemStack(Items.RAW_IRON));
        host.tick(300);
        assertTrue(crusher.energy > 0);
        assertEquals(new ItemStack(BuiltInRegistries.ITEM.get(Ixralia.id("iron_dust")), 2).toString(), crusher.getItem(1).toString());
        assertEquals(0, unlinked.energy);
        assertEquals(Items.RAW_IRON, unlinked.getItem(0).getItem());

        level.getBlockState(at.east(2)).useWithoutItem(level, p, new BlockHitResult(Vec3.atCenterOf(at.east(2)), Direction.UP, at.east(2), false));
        assertInstanceOf(com.ixralia.tech.TechMenu.class, p.containerMenu);
        p.closeContainer();
    }

    // 14.1: a charged battery box feeds the machines beside it; the assembler makes a circuit board from two copper and a
    // redstone (not wire from one copper), and the charger hands a full battery on to its output slot.
    @Test
    void aBatteryBoxFeedsAnAssemblerAndACharger() {
        ServerPlayer p = host.login("Assembler");
        ServerLevel level = host.overworld;
        BlockPos at = new BlockPos(-4000, level.getSeaLevel(), 140);
        place(p, "battery_box", at);
        place(p, "assembler", at.north());
        place(p, "charger", at.south());
        ((TechBE) level.getBlockEntity(at)).receive(100_000);
        TechBE assembler = (TechBE) level.getBlockEntity(at.north());
        TechBE charger = (TechBE) level.getBlockEntity(at.south());
        assembler.setItem(0, new ItemStack(Items.COPPER_INGOT, 2));
        assembler.setItem(1, new ItemStack(Items.REDSTONE));
        ItemStack battery = item("battery");
        EnergyItems.set(battery, EnergyItems.capacity(battery));
        charger.setItem(0, battery);
        host.tick(300);
        assertEquals(item("circuit_board").toString(), assembler.getItem(3).toString());
        assertSame(battery, charger.getItem(1));
    }

    // 14.1: the auto crafter loses nothing: with two honey bottles in its grid a craft would leave a glass bottle and three
    // sugar for its one output slot, so it waits; what it holds always adds up to the two bottles.
    @Test
    void theAutoCrafterLosesNoItems() {
        ServerPlayer p = host.login("AutoCrafter");
        ServerLevel level = host.overworld;
        BlockPos at = new BlockPos(-4000, level.getSeaLevel(), 180);
        place(p, "auto_crafter", at);
        level.getRecipeManager().addRecipe(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("sugar_from_honey_bottle"),
                new ShapelessRecipe("sugar", CraftingBookCategory.MISC, new ItemStack(Items.SUGAR, 3),
                        NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.HONEY_BOTTLE)))));
        TechBE crafter = (TechBE) level.getBlockEntity(at);
        crafter.receive(100_000);
        crafter.setItem(0, new ItemStack(Items.HONEY_BOTTLE, 2));
        host.tick(100);
        int honey = 0, glass = 0, sugar = 0;
        for (int i = 0; i < crafter.getContainerSize(); i++) {
            ItemStack s = crafter.getItem(i);
            if (s.is(Items.HONEY_BOTTLE)) honey += s.getCount();
            if (s.is(Items.GLASS_BOTTLE)) glass += s.getCount();
            if (s.is(Items.SUGAR)) sugar += s.getCount();
        }
        assertEquals(2 - honey, glass);
        assertEquals(3 * (2 - honey), sugar);
    }

    private static ItemStack item(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(id.contains(":") ? net.minecraft.resources.ResourceLocation.parse(id) : Ixralia.id(id)));
    }

    /** A right-click on the block at pos holding `held`, through the game mode (events, block, item); returns the last message. */
    private static String click(ServerPlayer p, BlockPos pos, ItemStack held) {
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        p.gameMode.useItemOn(p, p.serverLevel(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        var msgs = p.getReceivedMessages();
        return msgs.isEmpty() ? "" : msgs.get(msgs.size() - 1).getString();
    }

    /** chest, input node, item conduit, manager, output node, chest along +X from at. */
    private static ChestBlockEntity[] cargoLine(ServerPlayer p, BlockPos at) {
        place(p, "minecraft:chest", at);
        place(p, "cargo_input", at.east());
        place(p, "item_conduit", at.east(2));
        place(p, "cargo_manager", at.east(3));
        place(p, "cargo_output", at.east(4));
        place(p, "minecraft:chest", at.east(5));
        return new ChestBlockEntity[] {(ChestBlockEntity) p.serverLevel().getBlockEntity(at), (ChestBlockEntity) p.serverLevel().getBlockEntity(at.east(5))};
    }

    // 14.2: the manager moves 32 items per 10-tick cycle from the chest at the input node to the chest at the output node.
    @Test
    void aCargoNetworkMovesItemsBetweenChests() {
        ServerPlayer p = host.login("Carrier");
        BlockPos at = new BlockPos(-4100, host.overworld.getSeaLevel(), 100);
        ChestBlockEntity[] c = cargoLine(p, at);
        c[0].setItem(0, new ItemStack(Items.COBBLESTONE, 40));
        host.tick(10);
        assertEquals(32, c[1].countItem(Items.COBBLESTONE));
        host.tick(10);
        assertEquals(40, c[1].countItem(Items.COBBLESTONE));
        assertTrue(c[0].isEmpty());
    }

    // Channels and filters set by clicking the nodes; the manager's status; a manager takes no filter.
    @Test
    void cargoChannelsFiltersAndStatus() {
        ServerPlayer p = host.login("Sorter");
        BlockPos at = new BlockPos(-4100, host.overworld.getSeaLevel(), 120);
        ChestBlockEntity[] c = cargoLine(p, at);
        c[0].setItem(0, new ItemStack(Items.COBBLESTONE, 5));
        c[0].setItem(1, new ItemStack(Items.DIAMOND, 3));
        assertTrue(click(p, at.east(4), ItemStack.EMPTY).startsWith("Channel 2")); // output on channel 2: nothing moves
        host.tick(20);
        assertTrue(c[1].isEmpty());
        assertEquals("Network: 1 input(s), 1 output(s)", click(p, at.east(3), new ItemStack(Items.DIAMOND)));
        assertEquals(ItemStack.EMPTY, ((CargoBE) p.serverLevel().getBlockEntity(at.east(3))).filter());
        click(p, at.east(1), ItemStack.EMPTY); // input on channel 2 too
        click(p, at.east(4), new ItemStack(Items.DIAMOND, 7)); // output takes only diamonds
        assertEquals(1, ((CargoBE) p.serverLevel().getBlockEntity(at.east(4))).filter().getCount());
        host.tick(20);
        assertEquals(3, c[1].countItem(Items.DIAMOND));
        assertEquals(0, c[1].countItem(Items.COBBLESTONE));
        p.setShiftKeyDown(true);
        click(p, at.east(4), ItemStack.EMPTY); // sneaking clears the filter
        p.setShiftKeyDown(false);
        host.tick(20);
        assertEquals(5, c[1].countItem(Items.COBBLESTONE));
    }

    // 14.3: a charged explosive pickaxe breaks the 3x3 face around the mined block, using energy per block; a charged
    // jetpack on the chest gives flight on the next tick.
    @Test
    void techGearMinesThreeByThreeAndFlies() {
        ServerPlayer p = host.login("Miner");
        ServerLevel level = host.overworld;
        BlockPos c = new BlockPos(-4200, level.getSeaLevel() + 2, 104);
        for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) level.setBlockAndUpdate(c.offset(x, y, 0), Blocks.STONE.defaultBlockState());
        p.moveTo(c.getX() + 0.5, c.getY() - 1, c.getZ() - 2.5, 0f, 0f); // facing south
        ItemStack pick = item("explosive_pickaxe");
        EnergyItems.set(pick, 10_000);
        p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        assertTrue(p.gameMode.destroyBlock(c));
        for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) assertTrue(level.getBlockState(c.offset(x, y, 0)).isAir());
        assertEquals(10_000 - 9 * 100, EnergyItems.get(pick));

        ItemStack jet = item("jetpack_mk1");
        EnergyItems.set(jet, 1_000);
        p.setItemSlot(EquipmentSlot.CHEST, jet);
        host.tick(1);
        assertTrue(p.getAbilities().mayfly);
    }

    // An empty pickaxe breaks one block and drops nothing; an empty jetpack takes flight back; the gold pan finds something
    // in gravel (not in stone, not during its cooldown); radiation poisons unless the full hazmat suit is on;
    // elevator plates; the backpack keeps its contents.
    @Test
    void techGearRules() {
        ServerPlayer p = host.login("Tinkerer");
        ServerLevel level = host.overworld;
        BlockPos c = new BlockPos(-4200, level.getSeaLevel() + 2, 140);
        for (int y = -1; y <= 1; y++) level.setBlockAndUpdate(c.offset(0, y, 0), Blocks.STONE.defaultBlockState());
        p.moveTo(c.getX() + 0.5, c.getY() - 1, c.getZ() - 2.5, 0f, 0f);
        p.setItemInHand(InteractionHand.MAIN_HAND, item("explosive_pickaxe"));
        p.gameMode.destroyBlock(c);
        assertTrue(level.getBlockState(c).isAir());
        assertFalse(level.getBlockState(c.above()).isAir());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(c).inflate(2)).isEmpty());

        ItemStack jet = item("jetpack_mk1");
        EnergyItems.set(jet, 1_000);
        p.setItemSlot(EquipmentSlot.CHEST, jet);
        host.tick(1);
        EnergyItems.set(jet, 0);
        host.tick(1);
        assertFalse(p.getAbilities().mayfly);

        BlockPos g = c.offset(3, -2, 0);
        level.setBlockAndUpdate(g, Blocks.GRAVEL.defaultBlockState());
        level.setBlockAndUpdate(g.east(), Blocks.STONE.defaultBlockState());
        click(p, g, item("gold_pan"));
        click(p, g, p.getMainHandItem()); // on cooldown
        click(p, g.east(), p.getMainHandItem());
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(g).inflate(3)).size());
        assertTrue(level.getBlockState(g).is(Blocks.GRAVEL));

        p.getInventory().add(item("uranium_ingot"));
        host.tick(40);
        assertTrue(p.hasEffect(MobEffects.POISON));
        p.removeAllEffects();
        for (String s : new String[] {"head", "chest", "legs", "feet"}) p.setItemSlot(com.ixralia.tech.Tech.slotOf(s), item("hazmat_" + s));
        host.tick(40);
        assertFalse(p.hasEffect(MobEffects.POISON));

        BlockPos low = c.offset(6, -2, 0);
        place(p, "elevator", low);
        level.setBlockAndUpdate(low.above(4), Blocks.STONE.defaultBlockState());
        place(p, "elevator", low.above(5));
        level.getBlockState(low).useWithoutItem(level, p, new BlockHitResult(Vec3.atCenterOf(low), Direction.UP, low, false));
        assertEquals(low.getY() + 5, p.blockPosition().getY());
        p.setShiftKeyDown(true);
        level.getBlockState(low).useWithoutItem(level, p, new BlockHitResult(Vec3.atCenterOf(low), Direction.UP, low, false));
        assertEquals(low.getY() + 5, p.blockPosition().getY()); // no plate below the lowest one
        p.setShiftKeyDown(false);

        ItemStack bag = item("backpack"); // what goes into the backpack's menu stays in the item
        p.setItemInHand(InteractionHand.MAIN_HAND, bag);
        bag.getItem().use(level, p, InteractionHand.MAIN_HAND);
        p.containerMenu.getSlot(0).set(new ItemStack(Items.DIAMOND));
        p.closeContainer();
        bag.getItem().use(level, p, InteractionHand.MAIN_HAND);
        assertEquals(Items.DIAMOND, p.containerMenu.getSlot(0).getItem().getItem());
        p.closeContainer();
    }

    /** 14.3: soulbound gear comes back after death, with the character (attachments kept on death), on respawn. */
    @Test
    void soulboundGearAndTheCharacterOutliveDeath() {
        ServerPlayer p = host.login("TechSoul");
        ItemStack bound = new ItemStack(Items.IRON_SWORD);
        bound.set(com.ixralia.tech.Tech.SOULBOUND.get(), true);
        p.getInventory().add(bound);
        p.getInventory().add(new ItemStack(Items.COBBLESTONE, 5));
        p.getData(com.ixralia.rpg.ModAttachments.RPG_DATA).setLevel(7);
        p.hurt(p.damageSources().genericKill(), Float.MAX_VALUE);
        assertFalse(p.isAlive());
        var dropped = p.serverLevel().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(3));
        assertTrue(dropped.stream().anyMatch(e -> e.getItem().is(Items.COBBLESTONE)), "the rest of the inventory drops");
        assertFalse(dropped.stream().anyMatch(e -> e.getItem().is(Items.IRON_SWORD)), "soulbound gear does not drop");
        ServerPlayer back = host.server.getPlayerList().respawn(p);
        assertTrue(back.getInventory().contains(s -> s.is(Items.IRON_SWORD)), "soulbound gear is back");
        assertFalse(back.getInventory().contains(s -> s.is(Items.COBBLESTONE)));
        assertEquals(7, back.getData(com.ixralia.rpg.ModAttachments.RPG_DATA).getLevel());
    }
}
