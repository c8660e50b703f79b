// Stand-in for Minecraft 1.21.1's net.minecraft.gametest.framework.GameTestHelper (plain host stand-in for this build, not the real library).
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A test's view of the level around its structure origin. The host builds it with (level, origin) and calls
 * {@link #tick()} once per server tick; the test has passed once {@link #isSucceeded()} is true.
 */
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<long[]> delays = new ArrayList<>();
    private final List<Runnable> delayed = new ArrayList<>();
    private final List<Runnable> conditions = new ArrayList<>();
    private long tick;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() { return level; }

    public BlockPos absolutePos(BlockPos relative) { return origin.offset(relative); }

    public Vec3 absoluteVec(Vec3 relative) { return relative.add(origin.getX(), origin.getY(), origin.getZ()); }

    public BlockState getBlockState(BlockPos relative) { return level.getBlockState(absolutePos(relative)); }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos relative) {
        BlockEntity be = level.getBlockEntity(absolutePos(relative));
        if (be == null) throw new GameTestAssertException("Missing block entity at " + relative);
        return (T) be;
    }

    public void setBlock(BlockPos relative, Block block) { setBlock(relative, block.defaultBlockState()); }

    public void setBlock(BlockPos relative, BlockState state) { level.setBlock(absolutePos(relative), state, Block.UPDATE_ALL); }

    public <E extends Entity> E spawn(EntityType<E> type, int x, int y, int z) {
        E e = type.create(level);
        if (e == null) throw new GameTestAssertException("Cannot create " + type);
        BlockPos p = absolutePos(new BlockPos(x, y, z));
        e.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 0, 0);
        level.addFreshEntity(e);
        return e;
    }

    /**
     * Sets NoAI, which stops the mob's AI as a whole. The real helper calls removeFreeWill
     * instead, which clears the mob's goals.
     */
    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, int x, int y, int z) {
        E e = spawn(type, x, y, z);
        e.setNoAi(true);
        return e;
    }

    public Player makeMockPlayer(GameType gameType) {
        ServerPlayer p = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "test-mock-player"));
        p.setGameMode(gameType);
        return p;
    }

    /** A player placed in the level (creative, like vanilla's mock). */
    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer p = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "test-mock-player"));
        p.moveTo(origin.getX() + 0.5, origin.getY() + 1, origin.getZ() + 0.5, 0, 0);
        p.setGameMode(GameType.CREATIVE);
        level.getServer().getPlayerList().placeNewPlayer(p);
        return p;
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void assertFalse(boolean condition, String message) {
        if (condition) throw new GameTestAssertException(message);
    }

    public void fail(String message) { throw new GameTestAssertException(message); }

    public void succeed() { succeeded = true; }

    public boolean isSucceeded() { return succeeded; }

    /** Passes on the first tick the check runs without an assertion failure. */
    public void succeedWhen(Runnable check) { conditions.add(check); }

    public void runAfterDelay(long ticks, Runnable task) {
        delays.add(new long[]{tick + ticks});
        delayed.add(task);
    }

    /** One tick of the test: due delayed tasks, then the pending succeedWhen checks. */
    public void tick() {
        tick++;
        for (int i = 0; i < delayed.size(); i++) {
            if (delays.get(i)[0] <= tick) {
                Runnable r = delayed.remove(i);
                delays.remove(i--);
                r.run();
            }
        }
        // There is no timeout here: a check that keeps failing is retried on every tick and never
        // fails the test. In the real framework, the test fails once its time runs out.
        for (Runnable c : new ArrayList<>(conditions)) {
            try {
                c.run();
                succeed();
                conditions.clear();
                return;
            } catch (GameTestAssertException notYet) {
                // checked again next tick
            }
        }
    }
}
