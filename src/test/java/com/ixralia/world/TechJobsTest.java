package com.ixralia.world;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.Ixralia;
import com.ixralia.tech.TechBE;
import host.IxraliaHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 14.1: machines on energy from a generator. */
class TechJobsTest {
    static final IxraliaHost host = IxraliaHost.boot();

    /** The player places the device's block item on the ground at pos (as a right-click on the block below). */
    private static void place(ServerPlayer p, String id, BlockPos pos) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(Ixralia.id(id)));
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
}
