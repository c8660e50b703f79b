/*
 * Boots one shared host server for the whole class and drives the forge features through the same
 * entry points the game uses: block use, menu and screen clicks, the crafting recipe manager,
 * entity damage and server ticks. Each test logs in its own player at a separate x, so the blocks
 * it places and the items it drops stay apart from other tests in the shared world. The helpers
 * place blocks one step ahead of that player, simulate right-clicks, assemble a 3×3 crafting grid,
 * and collect nearby drops or received message keys. Client-side checks run inside asClient, which
 * points the client player at the server player and closes any screen before and after.
 */
package com.ixralia.loot;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.Ixralia;
import com.ixralia.IxraliaClient;
import com.ixralia.client.AlloyFurnaceScreen;
import com.ixralia.client.GuideScreen;
import com.ixralia.client.PartBuilderScreen;
import com.ixralia.content.Content;
import com.ixralia.content.RecipeUnlock;
import com.ixralia.item.ModItems;
import com.ixralia.machine.AlloyFurnaceBlockEntity;
import com.ixralia.machine.AlloyFurnaceMenu;
import com.ixralia.machine.ModMachines;
import com.ixralia.machine.PartBuilderMenu;
import com.ixralia.rpg.Stat;
import com.ixralia.tool.PartItem;
import com.ixralia.tool.PartType;
import com.ixralia.tool.ShardItem;
import com.ixralia.tool.ToolData;
import com.ixralia.tool.ToolEvents;
import com.ixralia.tool.ToolStats;
import com.ixralia.tool.ToolType;
import com.mojang.authlib.GameProfile;
import host.IxraliaHost;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Herramientas, forja, estaciones y guía (trabajos 9.1–9.6), desde el arranque del anfitrión. */
class ForgeJobsTest {
    /**
     * Created when the class loads and kept for every test, so world state carries over between
     * tests; distinct player names and x positions keep them from interfering.
     */
    static final IxraliaHost host = IxraliaHost.boot();

    /** Un jugador nuevo, apartado en su propia x. */
    private static ServerPlayer player(String name, int x) {
        ServerPlayer p = host.login(name);
        // Centres the player on block x at height 64 and z 0; place() then offsets from this block
        // position.
        p.moveTo(x + 0.5, 64, 0.5);
        return p;
    }

    /** El cliente juega como {@code p} mientras dura {@code body}. */
    private static void asClient(ServerPlayer p, Runnable body) {
        // The previous client-player supplier is saved so the finally block can restore it even
        // when an assertion inside body fails.
        var prev = PacketDistributor.clientPlayer;
        PacketDistributor.clientPlayer = () -> p;
        // Closing the screen first means any screen seen afterwards was opened by body, not left
        // over from an earlier test.
        Minecraft.getInstance().setScreen(null);
        try {
            body.run();
        } finally {
            PacketDistributor.clientPlayer = prev;
            Minecraft.getInstance().setScreen(null);
        }
    }

    /** Clic derecho en el bloque con lo que haya en la mano, como el juego: primero el objeto, luego la mano vacía. */
    private static void rightClick(ServerPlayer p, BlockPos pos) {
        var state = p.level().getBlockState(pos);
        // The hit targets the block centre from above; only the position and block matter to the
        // use calls below.
        var hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        ItemStack held = p.getMainHandItem();
        // With an empty hand the item step is skipped; otherwise the held item acts first, and the
        // block's own use runs only on PASS_TO_DEFAULT_BLOCK_INTERACTION, so any other result ends
        // the click.
        if (held.isEmpty() || state.useItemOn(held, p.level(), p, InteractionHand.MAIN_HAND, hit)
                == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) state.useWithoutItem(p.level(), p, hit);
    }

    private static BlockPos place(ServerPlayer p, Block block, int dx) {
        // dx moves along x and the block always sits one step along z; for a player at x 2000, dx
        // 0 gives (2000, 64, 1) and dx 2 gives (2002, 64, 1).
        BlockPos pos = p.blockPosition().offset(dx, 0, 1);
        p.level().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        return pos;
    }

    /** La mesa de crafteo: la receta que encaja con la rejilla 3×3 y lo que ensambla. */
    private static ItemStack craft(ServerPlayer p, ItemStack... grid) {
        // List.of rejects null entries, so callers pass ItemStack.EMPTY for gaps; the copy is
        // needed because List.of is immutable and the grid must be padded to nine.
        List<ItemStack> items = new ArrayList<>(List.of(grid));
        while (items.size() < 9) items.add(ItemStack.EMPTY);
        // Items fill the grid row by row, so the third argument to craft is the top-right cell and
        // the fifth is the centre.
        var input = CraftingInput.of(3, 3, items);
        // Returns EMPTY when no crafting recipe matches, which the tests read as "does not craft";
        // assemble builds the output without consuming the grid stacks, so they can be reused in
        // later calls.
        return host.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, p.level())
                .map(h -> h.value().assemble(input, p.registryAccess())).orElse(ItemStack.EMPTY);
    }

    private static ItemStack part(PartType type, String mat, int quality) {
        ItemStack s = PartItem.of(type, mat);
        s.set(ModComponents.QUALITY.get(), quality);
        return s;
    }

    private static List<ItemStack> around(ServerPlayer p, BlockPos pos) {
        // The box is the block inflated by 2 on every side, so it reaches stations placed two
        // blocks away; callers that share a player filter by item type.
        return p.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2), e -> true).stream().map(ItemEntity::getItem).toList();
    }

    private static boolean told(ServerPlayer p, String key) {
        // Matches only translatable messages with this exact key; literal text never counts.
        return p.getReceivedMessages().stream().anyMatch(c -> c.getContents() instanceof TranslatableContents t && t.getKey().equals(key));
    }

    // 9.1
    @Test
    void forgeMachines_partBuilderGridAndAlloyFurnace() {
        ServerPlayer p = player("ForgeMachines", 2000);
        asClient(p, () -> {
            // Placed at dx 0 and opened with an empty hand, so the click goes straight to the
            // block's own use.
            BlockPos builder = place(p, ModMachines.PART_BUILDER.get(), 0);
            rightClick(p, builder);
            PartBuilderMenu menu = assertInstanceOf(PartBuilderMenu.class, p.containerMenu);
            PartBuilderScreen screen = assertInstanceOf(PartBuilderScreen.class, Minecraft.getInstance().screen);
            menu.setCarried(new ItemStack(Items.IRON_INGOT, 3));
            // A PICKUP click with three carried ingots drops the whole carried stack into the
            // input slot.
            menu.clicked(PartBuilderMenu.INPUT, 0, ClickType.PICKUP, p);
            // Se pulsa la casilla de la hoja (la quinta de la rejilla 4×3) en la pantalla.
            int j = PartType.BLADE.ordinal(), left = (Minecraft.GUI_WIDTH - 176) / 2, top = (Minecraft.GUI_HEIGHT - 166) / 2;
            assertTrue(screen.mouseClicked(left + 52 + (j % 4) * 16 + 4, top + 14 + (j / 4) * 18 + 4, 0));
            assertEquals(j, menu.selectedIndex());
            // Taking the result is what spends the ingots; inputCount then shows the remainder.
            menu.clicked(PartBuilderMenu.RESULT, 0, ClickType.PICKUP, p);
            assertEquals("iron", PartItem.materialOf(menu.getCarried()));
            assertEquals(PartType.BLADE, ((PartItem) menu.getCarried().getItem()).part);
            assertEquals(3 - PartType.BLADE.cost, menu.inputCount(), "the blade costs its ingots");
            // Con menos lingotes que el coste no hay resultado (gran hoja: 4).
            menu.clickMenuButton(p, PartType.GREATBLADE.ordinal());
            assertTrue(menu.getSlot(PartBuilderMenu.RESULT).getItem().isEmpty());

            BlockPos furnace = place(p, ModMachines.ALLOY_FURNACE.get(), 2);
            rightClick(p, furnace);
            AlloyFurnaceMenu alloy = assertInstanceOf(AlloyFurnaceMenu.class, p.containerMenu);
            assertInstanceOf(AlloyFurnaceScreen.class, Minecraft.getInstance().screen);
            for (ItemStack s : List.of(new ItemStack(Items.GOLD_INGOT, 2), new ItemStack(Items.COPPER_INGOT, 2), new ItemStack(Items.COAL))) {
                alloy.setCarried(s);
                // Each stack goes to the slot index of its item in this list: gold to 0, copper to
                // 1, coal to 2.
                alloy.clicked(List.of(Items.GOLD_INGOT, Items.COPPER_INGOT, Items.COAL).indexOf(s.getItem()), 0, ClickType.PICKUP, p);
            }
            // Runs the server for 202 ticks; the checks below expect one alloy finished within
            // that time with the fuel still burning.
            host.tick(202);
            assertTrue(alloy.getSlot(AlloyFurnaceBlockEntity.OUT).getItem().is(ModItems.BASE_ITEM.get(com.ixralia.item.Materials.get("silver")).get()),
                    "copper + gold (in either slot) give silver: " + alloy.getSlot(AlloyFurnaceBlockEntity.OUT).getItem());
            // Two gold went in and one is left, so a single alloy takes one ingot from that slot.
            assertEquals(1, alloy.getSlot(AlloyFurnaceBlockEntity.IN_A).getItem().getCount());
            assertTrue(alloy.isLit());
        });
    }

    // 9.2
    @Test
    void modularTools_partsInTheGridAssembleIntoATool() {
        ServerPlayer p = player("ForgeAssembly", 2010);
        // Guard, blade and rod sit in the top-left, top-right and centre cells, with empty cells
        // between them.
        ItemStack sword = craft(p, part(PartType.GUARD, "iron", 50), ItemStack.EMPTY, part(PartType.BLADE, "silver", 80),
                ItemStack.EMPTY, part(PartType.ROD, "wood", 50));
        assertTrue(sword.is(com.ixralia.tool.ModTools.TOOLS.get(ToolType.SWORD).get()), sword.toString());
        // ToolData is ordered head, handle, guard, not grid order, so assembly assigns materials
        // by part role.
        assertEquals(ToolData.of("silver", "wood", "iron"), sword.get(ModComponents.TOOL_DATA.get()));
        assertEquals(65, sword.get(ModComponents.QUALITY.get()), "head quality counts double: (160+50+50)/4");
        // 60 is the sharpness a freshly assembled tool starts with; the growth test uses the same
        // value as its default.
        assertEquals(60, sword.get(ModComponents.SHARPNESS.get()));
        assertFalse(sword.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY).modifiers().isEmpty());
        // Piezas de menos, de más o de otro tipo no ensamblan nada.
        assertTrue(craft(p, part(PartType.BLADE, "iron", 50), part(PartType.ROD, "iron", 50)).isEmpty());
        assertTrue(craft(p, part(PartType.BLADE, "iron", 50), part(PartType.BLADE, "iron", 50), part(PartType.ROD, "iron", 50), part(PartType.GUARD, "iron", 50)).isEmpty());
        // Same three-part shape as the pickaxe below but with a grip instead of a rod, so the
        // handle type decides whether a recipe matches.
        assertTrue(craft(p, part(PartType.PICK_HEAD, "iron", 50), part(PartType.GRIP, "iron", 50), part(PartType.GUARD, "iron", 50)).isEmpty());
        assertEquals(ToolType.PICKAXE, ((com.ixralia.tool.ModularTool) craft(p, part(PartType.PICK_HEAD, "iron", 50),
                part(PartType.ROD, "wood", 50), part(PartType.GUARD, "iron", 50)).getItem()).toolType());
    }

    @Test
    void modularTools_upgradesBindToAClassAddShardsAndRepair() {
        ServerPlayer p = player("ForgeUpgrade", 2020);
        // ToolStats.create builds a finished tool directly, skipping part crafting.
        ItemStack sword = ToolStats.create(ToolType.SWORD, "iron", "wood", "iron");
        ItemStack emblem = new ItemStack(ModItems.CLASS_EMBLEM.get());
        emblem.set(ModComponents.CLASS_LOCK.get(), Ixralia.id("swordsman"));
        ItemStack bound = craft(p, sword, emblem);
        assertEquals(Ixralia.id("swordsman"), bound.get(ModComponents.CLASS_LOCK.get()));
        // The emblem stack is unchanged by the first craft, so the same stack tests a second
        // binding.
        assertTrue(craft(p, bound, emblem).isEmpty(), "bound only once");
        assertTrue(craft(p, ToolStats.create(ToolType.PICKAXE, "iron", "wood", "iron"), emblem).isEmpty(), "tools are not bound");
        // Fragmentos: uno cabe; más que los huecos, no.
        int slots = ToolStats.slots(sword.get(ModComponents.TOOL_DATA.get()));
        ItemStack sharded = craft(p, sword, ShardItem.of("silver"));
        assertEquals(1, sharded.get(ModComponents.TOOL_DATA.get()).shardCount());
        // One sword plus slots + 1 shards, one shard more than the tool holds; with 2 slots the
        // grid gets a sword and 3 shards.
        ItemStack[] tooMany = new ItemStack[slots + 2];
        tooMany[0] = sword;
        for (int i = 1; i < tooMany.length; i++) tooMany[i] = ShardItem.of("silver");
        assertTrue(craft(p, tooMany).isEmpty());
        // Reparación: 25 % por lingote del material de la cabeza, solo si está dañada.
        assertTrue(craft(p, sword, new ItemStack(Items.IRON_INGOT)).isEmpty());
        // The copy leaves the original sword undamaged for the other checks.
        ItemStack worn = sword.copy();
        worn.setDamageValue(worn.getMaxDamage() - 1);
        ItemStack repaired = craft(p, worn, new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT));
        // Two ingots at 25 % each remove half the max durability; with a max of 250, damage 249
        // drops to 249 − 125 = 124.
        assertEquals(worn.getDamageValue() - Math.round(worn.getMaxDamage() * 0.5f), repaired.getDamageValue());
        assertTrue(craft(p, worn, new ItemStack(Items.GOLD_INGOT)).isEmpty(), "only the head material repairs");
    }

    // 9.3
    @Test
    void classArmour_ingotsAndAnEmblemCraftThePiecesAndAFullSetGivesItsBonus() {
        ServerPlayer p = player("ForgeClassArmour", 2030);
        // The class is set first, so the set bonus below is read for a swordsman.
        host.run(p, "/ixralia setclass @s ixralia:swordsman");
        ItemStack emblem = new ItemStack(ModItems.CLASS_EMBLEM.get());
        emblem.set(ModComponents.CLASS_LOCK.get(), Ixralia.id("swordsman"));
        // Each of these ingot counts crafts a different armour piece, so together they fill four
        // equipment slots.
        for (int n : new int[]{4, 5, 7, 8}) {
            // Each grid gets a copy of the emblem plus n iron ingots.
            List<ItemStack> grid = new ArrayList<>(List.of(emblem.copy()));
            for (int k = 0; k < n; k++) grid.add(new ItemStack(Items.IRON_INGOT));
            ItemStack piece = craft(p, grid.toArray(ItemStack[]::new));
            ArmorItem armor = assertInstanceOf(ArmorItem.class, piece.getItem(), n + " ingots");
            // The piece goes into the slot its own ArmorItem names, so the loop does not depend on
            // which count makes which piece.
            p.setItemSlot(armor.getEquipmentSlot(), piece);
        }
        // Invalidated after equipping and again after the class change, so GearStats.of reads the
        // current gear and class.
        GearStats.invalidate(p);
        // The full set's spell power equals the set constant, within floating-point tolerance.
        assertEquals(GearStats.SET_SPELL_POWER, GearStats.of(p).special(AffixType.SPELL_POWER), 1e-5);
        assertTrue(GearStats.of(p).stat(Stat.STRENGTH) > 0, "four pieces grant the class's base stats");
        // Seis lingotes, materiales mezclados o el material de otra clase: nada.
        ItemStack six = craft(p, emblem, new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT),
                new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT));
        ItemStack mixed = craft(p, emblem, new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT), new ItemStack(Items.GOLD_INGOT));
        ItemStack other = craft(p, emblem, new ItemStack(Items.GOLD_INGOT), new ItemStack(Items.GOLD_INGOT), new ItemStack(Items.GOLD_INGOT), new ItemStack(Items.GOLD_INGOT));
        assertTrue(six.isEmpty() && mixed.isEmpty() && other.isEmpty());
        // Otra clase no aprovecha el conjunto.
        host.run(p, "/ixralia setclass @s ixralia:mage");
        GearStats.invalidate(p);
        // Same four pieces, different class: the set gives no spell power.
        assertEquals(0f, GearStats.of(p).special(AffixType.SPELL_POWER), 1e-5);
    }

    /** A zombie beside p with no random affix (thorns would bounce the killing hit back at p). */
    private static Zombie zombie(ServerPlayer p) {
        Zombie z = EntityType.ZOMBIE.create(p.level());
        z.moveTo(p.getX() + 1, p.getY(), p.getZ());
        p.level().addFreshEntity(z);
        var d = z.getData(com.ixralia.rpg.ModAttachments.MOB_DATA);
        // Rebuilds the mob data with its level, tier, party and boss unchanged and an empty list
        // in place of the third field.
        z.setData(com.ixralia.rpg.ModAttachments.MOB_DATA, new com.ixralia.mob.MobData(d.level(), d.tier(), java.util.List.of(), d.party(), d.boss()));
        return z;
    }

    // 9.4
    @Test
    void weaponGrowth_killsLevelTheWeaponHitsDullItAndAGrindstoneSharpens() {
        ServerPlayer p = player("ForgeGrowth", 2040);
        p.setItemInHand(InteractionHand.MAIN_HAND, ToolStats.create(ToolType.SWORD, "iron", "wood", "iron"));
        // Kills up to 40 zombies, stopping early once the sword has reached level 1 and lost
        // sharpness; 60 is both the missing-component default and a fresh tool's sharpness. The
        // cap keeps a failing case from looping forever.
        for (int i = 0; i < 40 && (p.getMainHandItem().get(ModComponents.TOOL_DATA.get()).level() == 0
                || p.getMainHandItem().getOrDefault(ModComponents.SHARPNESS.get(), 60) == 60); i++) {
            // 10000 damage from a player attack kills in one hit, so each iteration counts as a
            // kill with this weapon.
            zombie(p).hurt(p.damageSources().playerAttack(p), 10000f);
        }
        // The later sharpness and durability checks read this same reference, so they pass only if
        // the grindstone updates the held stack itself.
        ItemStack sword = p.getMainHandItem();
        assertTrue(sword.get(ModComponents.TOOL_DATA.get()).level() >= 1);
        assertTrue(told(p, "ixralia.tool.levelup"));
        assertTrue(sword.get(ModComponents.SHARPNESS.get()) < 60, "hits dulled the edge");
        BlockPos wheel = place(p, Content.BLOCK_BY_ID.get("grindstone_wheel").get(), 0);
        // The sword is still held, so the click goes through the item-on-block path.
        rightClick(p, wheel);
        assertEquals(100, sword.get(ModComponents.SHARPNESS.get()));
        assertEquals(1, sword.getDamageValue());
        // Herramientas y tope: un pico no sube con muertes, y en el nivel 30 no se gana más.
        ItemStack capped = ToolStats.create(ToolType.SWORD, "iron", "wood", "iron");
        // Zero XP at the maximum level.
        capped.set(ModComponents.TOOL_DATA.get(), capped.get(ModComponents.TOOL_DATA.get()).withProgress(0, ToolData.MAX_LEVEL));
        // Even a million XP must add nothing once the tool is at the cap.
        assertEquals(0, ToolEvents.addXp(p, capped, 1_000_000));
        p.setItemInHand(InteractionHand.MAIN_HAND, ToolStats.create(ToolType.PICKAXE, "iron", "wood", "iron"));
        // The pickaxe gets the kill, and its XP must stay 0.
        zombie(p).hurt(p.damageSources().playerAttack(p), 10000f);
        assertEquals(0, p.getMainHandItem().get(ModComponents.TOOL_DATA.get()).xp());
    }

    // 9.5
    @Test
    void stations_insertWorkAndCollectThenEatTheDish() {
        ServerPlayer p = player("ForgeStations", 2050);
        BlockPos board = place(p, Content.BLOCK_BY_ID.get("chopping_board").get(), 0);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CARROT, 5));
        rightClick(p, board);
        // Five carrots offered, two taken, three left in hand.
        assertEquals(3, p.getMainHandItem().getCount(), "the board takes only the two carrots it needs");
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.POTATO));
        rightClick(p, board);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Three empty-hand clicks work the board; the result is dropped as an item near the block.
        for (int i = 0; i < 3; i++) rightClick(p, board);
        ItemStack chopped = around(p, board).stream().filter(s -> s.is(Content.item("chopped_vegetables"))).findFirst().orElseThrow();
        assertEquals(2, chopped.getCount());
        // Agachado se recupera lo metido.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CARROT, 2));
        rightClick(p, board);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Sneaking changes the empty-hand click from working to taking the contents back; it is
        // switched off afterwards so later clicks behave normally.
        p.setShiftKeyDown(true);
        rightClick(p, board);
        p.setShiftKeyDown(false);
        assertTrue(p.getInventory().items.stream().anyMatch(s -> s.is(Items.CARROT) && s.getCount() == 2));

        // La sartén, estación con tiempo, solo avanza con calor debajo.
        BlockPos skillet = place(p, Content.BLOCK_BY_ID.get("skillet").get(), 2);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.EGG));
        rightClick(p, skillet);
        host.tick(70);
        assertTrue(around(p, skillet).stream().noneMatch(s -> s.is(Content.item("fried_egg"))), "no heat, no cooking");
        // Magma directly below the skillet supplies the heat; the next 70 ticks then finish the
        // egg.
        p.level().setBlock(skillet.below(), Blocks.MAGMA_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        host.tick(70);
        assertTrue(around(p, skillet).stream().anyMatch(s -> s.is(Content.item("fried_egg"))));

        // El plato aplica sus efectos escalados por su calidad (0.7..1.5).
        ItemStack stew = new ItemStack(Content.item("hearty_beef_stew"));
        stew.set(ModComponents.QUALITY.get(), 100);
        // Calls finishUsingItem directly, skipping the eating duration.
        stew.getItem().finishUsingItem(stew, p.level(), p);
        // 300 ticks at the top of the quality range and 140 at the bottom both fit a base of 200:
        // 200 × 1.5 and 200 × 0.7.
        assertEquals(300, p.getEffect(MobEffects.REGENERATION).getDuration());
        // A second player is used so the regeneration already on p does not affect the low-quality
        // reading.
        ServerPlayer q = player("ForgeEater", 2060);
        ItemStack plain = new ItemStack(Content.item("hearty_beef_stew"));
        plain.set(ModComponents.QUALITY.get(), 0);
        plain.getItem().finishUsingItem(plain, q.level(), q);
        assertEquals(140, q.getEffect(MobEffects.REGENERATION).getDuration());
    }

    @Test
    void stations_hammerStationsNeedTheHammerAndEmptyOnesSaySo() {
        ServerPlayer p = player("ForgeAnvil", 2070);
        BlockPos anvil = place(p, Content.BLOCK_BY_ID.get("forge_anvil").get(), 0);
        rightClick(p, anvil);
        // Clicking an empty station with an empty hand only sends the status message.
        assertTrue(told(p, "ixralia.station.empty"));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT, 2));
        rightClick(p, anvil);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        for (int i = 0; i < 3; i++) rightClick(p, anvil);
        // Two ingots are inside, yet bare-hand clicks drop nothing.
        assertTrue(around(p, anvil).isEmpty(), "bare hands only show the status");
        ItemStack hammer = new ItemStack(Content.item("smith_hammer"));
        p.setItemInHand(InteractionHand.MAIN_HAND, hammer);
        for (int i = 0; i < 3; i++) rightClick(p, anvil);
        // ItemStack.toString gives count and item id, so this expects exactly one dropped stack of
        // four hooks.
        assertEquals(List.of("4 ixralia:iron_hook"), around(p, anvil).stream().map(ItemStack::toString).toList());
        // Each of the three hammer strikes costs one durability on the held stack.
        assertEquals(3, hammer.getDamageValue());
    }

    // 9.6
    @Test
    void guide_firstLoginGivesTheBookHOpensItAndRecipesAreUnlocked() {
        ServerPlayer p = player("ForgeGuide", 2080);
        Item book = Content.item("guide_book");
        // Login alone must leave exactly one guide book in the inventory.
        assertEquals(1, p.getInventory().items.stream().filter(s -> s.is(book)).count());
        assertEquals(0, RecipeUnlock.unlock(p), "login already put every Ixralia book recipe in the recipe book");
        // A player built without logging in has not been through login, so unlocking still finds
        // recipes to add.
        assertTrue(RecipeUnlock.unlock(new ServerPlayer(host.server, host.overworld, new GameProfile(UUID.randomUUID(), "NoLogin"))) > 0);
        // Un segundo login no da otro libro.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(p));
        assertEquals(1, p.getInventory().items.stream().filter(s -> s.is(book)).count());
        asClient(p, () -> {
            IxraliaClient.OPEN_GUIDE.click();
            // A client tick is needed after the key click for the key binding to be handled and
            // the screen opened.
            Minecraft.getInstance().tick();
            GuideScreen guide = assertInstanceOf(GuideScreen.class, Minecraft.getInstance().screen);
            List<String> seen = new ArrayList<>();
            // This GuiGraphics only records text: drawString collects each code point of the line
            // into seen and returns x without drawing.
            guide.render(new GuiGraphics(Minecraft.getInstance(), null) {
                @Override public int drawString(Font f, FormattedCharSequence t, int x, int y, int c, boolean shadow) {
                    StringBuilder sb = new StringBuilder();
                    t.accept((i, st, cp) -> { sb.appendCodePoint(cp); return true; });
                    seen.add(sb.toString());
                    return x;
                }
            }, 0, 0, 0);
            assertTrue(seen.stream().anyMatch(s -> s.contains("Ixralia adds races")), seen.toString());
            // El libro, usado en el cliente, también abre la guía.
            Minecraft.getInstance().setScreen(null);
            var mc = Minecraft.getInstance();
            // Uses the client level and client player, so this exercises the client-side use path.
            book.use(mc.level, mc.player, InteractionHand.MAIN_HAND);
            assertInstanceOf(GuideScreen.class, mc.screen);
        });
    }
}
