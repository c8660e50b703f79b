package com.ixralia.colony;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.item.ModItems;
import host.IxraliaHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ColonyJobsTest {
    static IxraliaHost host = IxraliaHost.boot();

    @Test
    void foundWithCharter() {
        ServerPlayer p = host.login("Founder1");
        int x = 20000;
        p.moveTo(x + 0.5, host.overworld.getSeaLevel(), 0.5);
        System.out.println(host.run(p, "/ixralia setrace @s human"));
        System.out.println(host.run(p, "/ixralia setlevel @s 20"));
        ItemStack charter = new ItemStack(ModItems.COLONY_CHARTER.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, charter);
        BlockPos ground = new BlockPos(x, host.overworld.getSeaLevel() - 1, 0);
        InteractionResult r = charter.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        System.out.println(r + " " + p.getReceivedMessages());
        Colony c = ColonyManager.get(host.overworld).ofPlayer(p);
        assertNotNull(c);
        System.out.println(c.save());
    }
}
