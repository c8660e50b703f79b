// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** A world that really stores block states, block entities and entities in memory (no chunk generation). */
public abstract class Level extends net.neoforged.neoforge.attachment.AttachmentHolder implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;
    private int minY = -64;
    private int height = 384;
    private int seaLevel = 63;
    /** First air block above a plain flat ground (grass at groundY-1, dirt, stone, bedrock at minY); MIN_VALUE = empty world. */
    private int groundY = Integer.MIN_VALUE;

    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, BlockEntityTicker<BlockEntity>> tickers = new HashMap<>();
    private final Set<Long> randomTicking = new HashSet<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private DamageSources damageSources;
    private RecipeManager recipeManager;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    // ---- host setup ----

    /** Host setup: makes this a flat world whose ground surface is at groundY (first air block). */
    public void setFlatGround(int groundY) { this.groundY = groundY; }

    /** Host setup: build limits and sea level. */
    public void setBuildLimits(int minY, int height, int seaLevel) {
        this.minY = minY;
        this.height = height;
        this.seaLevel = seaLevel;
    }

    // ---- identity / time ----

    public ResourceKey<Level> dimension() { return dimension; }

    @Override public boolean isClientSide() { return isClientSide; }

    @Override public RegistryAccess registryAccess() { return registryAccess; }

    @Override public RandomSource getRandom() { return random; }

    @Override @Nullable public MinecraftServer getServer() { return null; }

    public long getGameTime() { return gameTime; }

    @Override public long getDayTime() { return dayTime; }

    /**
     * Day means dayTime mod 24000 below 12542 in any dimension, unlike Minecraft, which uses sky
     * darkening and is never day where time is fixed.
     */
    public boolean isDay() { return dayTime % 24000L < 12542L; }

    public boolean isNight() { return !isDay(); }

    public boolean isRaining() { return rainLevel > 0.2f; }

    public boolean isThundering() { return thunderLevel > 0.9f && isRaining(); }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public RecipeManager getRecipeManager() {
        if (recipeManager == null) recipeManager = new RecipeManager(registryAccess());
        return recipeManager;
    }

    /**
     * Always NORMAL, unlike Minecraft, which reads the world's difficulty setting.
     */
    public Difficulty getDifficulty() { return Difficulty.NORMAL; }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Zero chunk inhabited time and full moon brightness are passed, unlike Minecraft, which
        // reads both from the chunk and the moon phase.
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, 1.0f);
    }

    // ---- height ----

    @Override public int getHeight() { return height; }

    @Override public int getMinBuildHeight() { return minY; }

    @Override public int getSeaLevel() { return seaLevel; }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Scans down from the highest block ever set in the column, or from the grass layer,
        // instead of reading a stored heightmap; an empty column gives minY.
        long col = BlockPos.asLong(x, 0, z);
        int top = Math.max(columnTop.getOrDefault(col, minY - 1), groundY == Integer.MIN_VALUE ? minY - 1 : groundY - 1);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.min(top, getMaxBuildHeight() - 1); y >= minY; y--) {
            if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) return y + 1;
        }
        return minY;
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos.asLong());
        // Positions outside the build height give plain air here, where Minecraft gives void air.
        return s != null ? s : generated(pos.getY());
    }

    private BlockState generated(int y) {
        if (groundY == Integer.MIN_VALUE || y >= groundY || y < minY) return Blocks.AIR.defaultBlockState();
        if (y == minY) return Blocks.BEDROCK.defaultBlockState();
        if (y == groundY - 1) return Blocks.GRASS_BLOCK.defaultBlockState();
        return y >= groundY - 4 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        long k = pos.asLong();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        BlockPos at = pos.immutable();
        blocks.put(k, state);
        long col = BlockPos.asLong(pos.getX(), 0, pos.getZ());
        if (!state.isAir() && pos.getY() > columnTop.getOrDefault(col, Integer.MIN_VALUE)) columnTop.put(col, pos.getY());
        if (state.isRandomlyTicking()) randomTicking.add(k); else randomTicking.remove(k);
        if (old.getBlock() != state.getBlock()) {
            old.onRemove(this, at, state, false);
            removeBlockEntity(at);
        }
        BlockEntity be = blockEntities.get(k);
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            be = eb.newBlockEntity(at, state);
            if (be != null) setBlockEntity(be);
        }
        updateTicker(k, state, blockEntities.get(k));
        if (old.getBlock() != state.getBlock()) state.onPlace(this, at, old, false);
        // Only shape updates reach the neighbours; neighbour block updates (neighborChanged) are
        // not sent, unlike Minecraft, and clients, lighting and game events are not touched.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && shapeUpdateDepth < 512) updateNeighbourShapes(at, state, flags);
        return true;
    }

    private int shapeUpdateDepth;

    /** Lets the six neighbours react to the change (Block.updateShape), as vanilla does. */
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags) {
        shapeUpdateDepth++;
        try {
            for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n);
                if (ns.isAir()) continue;
                BlockState updated = ns.updateShape(d.getOpposite(), state, this, n, pos);
                if (updated != ns) setBlock(n, updated, flags & ~Block.UPDATE_NEIGHBORS);
            }
        } finally {
            shapeUpdateDepth--;
        }
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored, unlike Minecraft, which adds the moved-block flag.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock && this instanceof net.minecraft.server.level.ServerLevel sl) {
            Block.dropResources(state, sl, pos, getBlockEntity(pos));
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    public void setBlockEntity(BlockEntity be) {
        long k = be.getBlockPos().asLong();
        BlockEntity old = blockEntities.put(k, be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        updateTicker(k, getBlockState(be.getBlockPos()), be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.asLong());
        tickers.remove(pos.asLong());
        if (be != null) be.setRemoved();
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(long k, BlockState state, @Nullable BlockEntity be) {
        BlockEntityTicker<BlockEntity> t = null;
        if (be != null && state.getBlock() instanceof EntityBlock eb) {
            t = (BlockEntityTicker<BlockEntity>) eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.getType());
        }
        if (t != null) tickers.put(k, t); else tickers.remove(k);
    }

    /** Block entities in a chunk (by position). */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(int chunkX, int chunkZ) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (BlockEntity be : blockEntities.values()) {
            BlockPos p = be.getBlockPos();
            if (p.getX() >> 4 == chunkX && p.getZ() >> 4 == chunkZ) out.put(p, be);
        }
        return out;
    }

    /**
     * Every position inside the build height counts as loaded, and hasChunk always returns true;
     * Minecraft asks the chunk source.
     */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos.getY()); }

    @Override public boolean hasChunk(int x, int z) { return true; }

    @Override
    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(net.minecraft.world.level.ChunkPos.asLong(x, z),
                k -> new LevelChunk(this, new net.minecraft.world.level.ChunkPos(x, z)));
    }

    @Override
    public LevelChunk getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    private final java.util.Set<LevelChunk> structureChunks = new java.util.LinkedHashSet<>();

    /** The chunks holding a structure start (LevelChunk adds itself when one is set). */
    public Iterable<LevelChunk> structureChunks() { return structureChunks; }

    public void addStructureChunk(LevelChunk chunk) { structureChunks.add(chunk); }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) { return Biome.plainsHolder(); }

    @Override
    public int getRawBrightness(BlockPos pos, int skyDarken) {
        // Light is sky access plus the block's own emission and does not spread, unlike
        // Minecraft's light engine, so a torch does not light its neighbours.
        int sky = canSeeSky(pos) ? 15 - skyDarken : 0;
        return Math.max(0, Math.max(sky, getBlockState(pos).getLightEmission()));
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, @Nullable C context) {
        BlockEntity be = getBlockEntity(pos);
        return cap.getCapability(this, pos, getBlockState(pos), be, context);
    }

    // ---- entities ----

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getUUID())) return false;
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getUUID(), entity);
        return true;
    }

    /** Every stored entity that is not removed (in insertion order). */
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    /** Drops entities that were removed since the last call. */
    protected void purgeRemovedEntities() {
        entities.values().removeIf(Entity::isRemoved);
    }

    /** Takes an entity out of this level without removing it (e.g. a change of dimension). */
    public void takeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities.values()) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    @Nullable
    public Entity getEntity(UUID id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    // ---- effects (nothing is rendered or heard) ----

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}

    /** Redstone comparators are not modelled. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {}

    // Blocks are left alone; the entities within twice the radius take the open-air blast damage ((i*i + i) / 2 * 7 * 2r + 1).
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // The interaction argument is ignored, and no knockback, particles or sounds follow,
        // unlike Minecraft's explosion.
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        double diameter = radius * 2.0;
        if (!isClientSide) for (Entity e : getEntities(source, new AABB(x, y, z, x, y, z).inflate(diameter), Entity::isAlive)) {
            double impact = 1.0 - Math.sqrt(e.distanceToSqr(x, y, z)) / diameter;
            if (impact > 0) e.hurt(damageSources().explosion(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0));
        }
        return explosion;
    }

    // ---- ticking ----

    /** Ticks block entity tickers, random ticks and entities, then advances time. */
    protected void tickWorld() {
        for (Map.Entry<Long, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (be != null && !be.isRemoved()) e.getValue().tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
        if (this instanceof net.minecraft.server.level.ServerLevel sl) {
            for (Long k : new ArrayList<>(randomTicking)) {
                // Each randomly ticking block has a 3-in-4096 chance per tick, which averages
                // vanilla's three picks per 16x16x16 section, but the randomTickSpeed gamerule is
                // not read.
                if (random.nextInt(4096) < 3) {
                    BlockPos p = BlockPos.of(k);
                    BlockState s = getBlockState(p);
                    if (s.isRandomlyTicking()) s.randomTick(sl, p, random);
                }
            }
        }
        for (Entity e : allEntities()) {
            if (e.isRemoved() || e.isPassenger()) continue;
            tickEntity(e);
        }
        purgeRemovedEntities();
        gameTime++;
        // Day time always advances, whether or not the daylight cycle gamerule is on.
        dayTime++;
    }

    protected void tickEntity(Entity e) {
        e.tick();
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
