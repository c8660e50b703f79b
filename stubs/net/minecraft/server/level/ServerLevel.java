// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerLevel (plain host stand-in for this build, not the real library).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** A server world: built with {@code new ServerLevel(server, Level.OVERWORLD)}, which also adds it to the server. */
public class ServerLevel extends Level implements net.minecraft.world.level.WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage(registryAccess());
    private final StructureManager structureManager = new StructureManager(this);
    private long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
        setFlatGround(getSeaLevel());
        server.addLevel(this);
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override public ServerLevel getLevel() { return this; }

    @Override public long getSeed() { return seed; }

    /** Host setup: the world seed. */
    public void setSeed(long seed) {
        this.seed = seed;
        chunkSource.setGenerator(chunkSource.getGenerator());
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public StructureManager structureManager() { return structureManager; }

    @Override public RecipeManager getRecipeManager() { return server.getRecipeManager(); }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return chunkSource.biomeAt(pos).orElseGet(() -> super.getBiome(pos));
    }

    public void setDayTime(long time) { this.dayTime = time; }

    /** Like the weather command: clear time, rain time, raining, thundering. */
    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        // clearTime and rainTime are ignored, and the rain and thunder levels jump straight to 1
        // or 0; the real method stores the durations and flags in the level data, and the levels
        // fade in over later ticks.
        this.rainLevel = raining ? 1f : 0f;
        this.thunderLevel = thundering ? 1f : 0f;
    }

    @Override
    public List<ServerPlayer> players() {
        // A new list is built from all entities on each call, where the real method returns the
        // level's own player list.
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (filter.test(p)) out.add(p);
        return out;
    }

    @Nullable
    public ServerPlayer getRandomPlayer() {
        List<ServerPlayer> ps = getPlayers(ServerPlayer::isAlive);
        return ps.isEmpty() ? null : ps.get(random.nextInt(ps.size()));
    }

    @Override
    @Nullable
    public Entity getEntity(UUID id) { return super.getEntity(id); }

    /** Nothing is rendered: returns how many players would have been sent the particles. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        // Counts every player in the level whatever their distance, where the real method counts
        // only players within range of the point.
        return players().size();
    }

    /** One server tick of this level: block entities, random ticks, entities (with EntityTickEvent), time. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // hasTimeLeft is not consulted here, unlike the real level, which uses it to bound chunk
        // work within the tick.
        tickWorld();
    }

    @Override
    protected void tickEntity(Entity e) {
        if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) return;
        e.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
