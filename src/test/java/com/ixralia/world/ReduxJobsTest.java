package com.ixralia.world;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.quest.QuestService;
import com.ixralia.redux.Redux;
import com.ixralia.redux.ReduxBlocks;
import com.ixralia.redux.ReduxLinks;
import host.IxraliaHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 15.1: open a Redux portal with the key and travel through it. */
class ReduxJobsTest {
    static final IxraliaHost host = IxraliaHost.boot();

    /** A frame around an interior w wide and h tall along X, standing on the ground at (x, z). */
    private static BlockPos frame(ServerLevel level, int x, int z, int w, int h) {
        int y = level.getSeaLevel();
        for (int i = -1; i <= w; i++)
            for (int j = 0; j <= h + 1; j++)
                if (i == -1 || i == w || j == 0 || j == h + 1)
                    level.setBlockAndUpdate(new BlockPos(x + i, y + j, z), ReduxBlocks.FRAME.get().defaultBlockState());
        return new BlockPos(x, y, z);
    }

    /** The player clicks the block with the Redux Key; returns the result and the chat lines it gave. */
    private static InteractionResult useKey(ServerPlayer p, ServerLevel level, BlockPos on) {
        ItemStack key = new ItemStack(ReduxBlocks.KEY.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, key);
        return key.getItem().useOn(new net.minecraft.world.item.context.UseOnContext(level, p, InteractionHand.MAIN_HAND, key,
                new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false)));
    }

    private static String lastLine(ServerPlayer p) {
        List<Component> m = p.getReceivedMessages();
        return m.isEmpty() ? "" : m.get(m.size() - 1).getString();
    }

    @Test
    void theKeyOpensAPortalThatLeadsToRedux() {
        ServerPlayer p = host.login("Voyager");
        ServerLevel ow = host.overworld;
        QuestService.log(p).finish(Redux.GATE_QUEST, 0);
        QuestService.log(p).start("redux_enter", 2);
        BlockPos base = frame(ow, -2000, 300, 2, 3);
        assertEquals(InteractionResult.CONSUME, useKey(p, ow, base));
        assertTrue(ow.getBlockState(base.above()).is(ReduxBlocks.PORTAL.get()));
        assertTrue(ow.getBlockState(base.offset(1, 3, 0)).is(ReduxBlocks.PORTAL.get()));

        // Standing in the portal: after the transit time the player is in Redux, on a pad at the mirrored spot.
        p.moveTo(-2000 + 1.0, base.getY() + 1, 300.5);
        host.tick(81);
        ServerLevel redux = host.server.getLevel(Redux.DIMENSION);
        assertSame(redux, p.level());
        assertNull(ow.getEntity(p.getUUID()));
        assertSame(p, redux.getEntity(p.getUUID()));
        BlockPos there = ReduxLinks.get(ow).targetOf(false, base.above());
        assertEquals(new BlockPos(2000, redux.getSeaLevel(), -300), there);
        assertTrue(redux.getBlockState(there).is(ReduxBlocks.PORTAL.get()));
        assertTrue(redux.getBlockState(there.below()).is(ReduxBlocks.FRAME.get()));
        host.tick(20);
        assertArrayEquals(new int[]{1, 1}, QuestService.log(p).progress("redux_enter"));
    }

    // The key's checks: sealed without the quest, only on a frame, only a complete frame, only in the overworld or Redux.
    @Test
    void theKeyRefusesWhatItMust() {
        ServerPlayer p = host.login("Trespasser");
        ServerLevel ow = host.overworld;
        BlockPos base = frame(ow, -2100, 300, 4, 5);
        assertEquals(InteractionResult.FAIL, useKey(p, ow, base));
        assertEquals("The Redux is sealed to you for now", lastLine(p));
        assertFalse(ow.getBlockState(base.above()).is(ReduxBlocks.PORTAL.get()));

        QuestService.log(p).finish(Redux.GATE_QUEST, 0);
        assertEquals(InteractionResult.PASS, useKey(p, ow, base.below()));
        ow.setBlockAndUpdate(base.offset(4, 3, 0), Blocks.AIR.defaultBlockState()); // a hole in the right side
        assertEquals(InteractionResult.FAIL, useKey(p, ow, base));
        assertEquals("That is not a complete Redux Frame", lastLine(p));
        BlockPos wide = frame(ow, -2200, 300, 5, 3); // interior 5 wide: too wide
        assertEquals(InteractionResult.FAIL, useKey(p, ow, wide));

        ServerLevel nether = host.server.getLevel(Level.NETHER);
        BlockPos inNether = frame(nether, -2300, 300, 2, 3);
        assertEquals(InteractionResult.FAIL, useKey(p, nether, inNether));
        assertEquals("The key doesn't work in this dimension", lastLine(p));
    }
}
