// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.LevelAccessor (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean isMoving);

    boolean destroyBlock(BlockPos pos, boolean dropBlock);

    boolean addFreshEntity(Entity entity);

    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> !e.isSpectator());
    }

    List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter);

    default List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, e -> !e.isSpectator());
    }

    List<? extends Player> players();

    @Nullable
    default Player getNearestPlayer(double x, double y, double z, double maxDistance, @Nullable Predicate<Entity> filter) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    @Nullable
    default Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativeToo) {
        // Here true keeps creative players and false drops them; Minecraft's flag works the other
        // way, with true leaving out creative and spectator players.
        return getNearestPlayer(x, y, z, maxDistance, creativeToo ? e -> !e.isSpectator()
                : e -> !e.isSpectator() && !(e instanceof Player p && p.isCreative()));
    }

    @Nullable
    default Player getNearestPlayer(Entity entity, double maxDistance) {
        // Passing false here leaves out creative players, while Minecraft's same call with false
        // keeps them and leaves out only spectators.
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, false);
    }

    @Nullable
    default Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    RandomSource getRandom();

    @Nullable
    MinecraftServer getServer();

    long getDayTime();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
}
