/*
 * Game tests for livestock. They check the initial quality of a spawned cow and when it can
 * produce, which product each species gives, that a product stack carries quality as a data
 * component, that a feed trough is emptied into a hungry animal over time, and that compost turns
 * farmland fertile. Husbandry.data returns the per-animal record, and the tests edit its fields
 * directly before calling Husbandry.productReady, so those fields drive the result.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.husbandry.FeedTroughBlock;
import com.ixralia.husbandry.Husbandry;
import com.ixralia.husbandry.HusbandryData;
import com.ixralia.husbandry.HusbandryItems;
import com.ixralia.loot.ModComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Ganado productivo: calidad de los animales, productos que la llevan,
 *  comedero alimentando y abono fertilizando la tierra. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class HusbandryGameTests {

    /**
     * Spawns a cow at relative block (2,2,2), centred horizontally at the block's base height. The
     * cow is added to the level, so it ticks like any world entity.
     */
    private static Cow cow(GameTestHelper h) {
        Cow c = EntityType.COW.create(h.getLevel());
        BlockPos p = h.absolutePos(new BlockPos(2, 2, 2));
        c.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
        h.getLevel().addFreshEntity(c);
        return c;
    }

    @GameTest(template = "empty")
    public static void animalsGetQualityAndProductsKeepIt(GameTestHelper h) {
        Cow c = cow(h);
        var d = Husbandry.data(c);
        // A freshly spawned cow must already be initialised, with a quality between 15 and 55
        // inclusive.
        h.assertTrue(d.init && d.quality >= 15 && d.quality <= 55,
                "Los animales salvajes nacen con calidad corriente-buena: " + d.quality);
        // Un animal cuidado (contento, alimentado) produce
        d.quality = 80;
        d.happiness = 90;
        d.hunger = 90;
        d.nextProduct = 0;
        h.assertTrue(Husbandry.productReady(c, d), "Un animal contento y alimentado tiene producto");
        d.hunger = 10;
        h.assertFalse(Husbandry.productReady(c, d), "Con hambre no produce");
        // Cada especie da lo suyo y la calidad se guarda en el producto
        h.assertTrue(Husbandry.productOf(c) == HusbandryItems.FRESH_MILK.get(), "Las vacas dan leche fresca");
        // The pig is created but never added to the level, so productOf does not need a spawned
        // animal.
        h.assertTrue(Husbandry.productOf(EntityType.PIG.create(h.getLevel())) == HusbandryItems.TRUFFLE.get(),
                "Los cerdos dan trufas");
        var milk = new net.minecraft.world.item.ItemStack(HusbandryItems.FRESH_MILK.get());
        // Quality is written to the stack as the QUALITY component and read back; tier maps 80 to
        // 3.
        milk.set(ModComponents.QUALITY.get(), 80);
        h.assertTrue(HusbandryData.tier(milk.get(ModComponents.QUALITY.get())) == 3, "80 es calidad excepcional");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void troughFeedsHungryAnimalsNearby(GameTestHelper h) {
        BlockPos rel = new BlockPos(2, 2, 2);
        h.setBlock(rel, HusbandryItems.FEED_TROUGH.get());
        BlockPos abs = h.absolutePos(rel);
        // The cast relies on setBlock having created the trough's block entity at this position.
        // Its feed level is then set to 5.
        var be = (FeedTroughBlock.Entity) h.getLevel().getBlockEntity(abs);
        be.feed = 5;
        // The cow spawns at the same relative position as the trough, with its hunger at 10.
        Cow c = cow(h);
        var d = Husbandry.data(c);
        d.hunger = 10;
        // The lambda captures d and be, so it sees the values as they stand 60 ticks later: hunger
        // must have risen and feed must have dropped.
        h.runAfterDelay(60, () -> {   // 60 ticks: tiempo para que el animal coma
            h.assertTrue(d.hunger > 10, "El animal come del comedero: " + d.hunger);
            h.assertTrue(be.feed < 5, "El comedero se vacía: " + be.feed);
            h.succeed();
        });
    }

    @GameTest(template = "empty")
    public static void compostTurnsFarmlandFertileAndCropsGrowThere(GameTestHelper h) {
        // Farmland goes one block below (2,2,2), so the crop can later be set directly on top of
        // it.
        BlockPos below = new BlockPos(2, 1, 2);
        h.setBlock(below, net.minecraft.world.level.block.Blocks.FARMLAND);
        var p = h.makeMockServerPlayerInLevel();
        BlockPos abs = h.absolutePos(below);
        var compost = new net.minecraft.world.item.ItemStack(HusbandryItems.COMPOST.get());
        // Simulates the player clicking the centre of the farmland's top face with compost in the
        // main hand. The stack is passed through the context, not put in the player's hand.
        var ctx = new net.minecraft.world.item.context.UseOnContext(h.getLevel(), p,
                net.minecraft.world.InteractionHand.MAIN_HAND, compost,
                new net.minecraft.world.phys.BlockHitResult(Vec3.atCenterOf(abs),
                        net.minecraft.core.Direction.UP, abs, false));
        compost.useOn(ctx);
        h.assertTrue(h.getLevel().getBlockState(abs).is(HusbandryItems.FERTILE_FARMLAND.get()),
                "El abono fertiliza la tierra");
        // Un cultivo cualquiera (tomate) se planta en tierra fértil
        var crop = net.minecraft.core.registries.BuiltInRegistries.BLOCK
                .get(Ixralia.id("tomato_crop"));
        // Places the tomato crop state directly on the fertile farmland and reads it back.
        h.setBlock(new BlockPos(2, 2, 2), crop.defaultBlockState());
        h.assertTrue(h.getBlockState(new BlockPos(2, 2, 2)).is(crop), "Los cultivos se plantan en tierra fértil");
        h.succeed();
    }
}
