// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer (plain host stand-in for this build, not the real library).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** In-process server: {@code new MinecraftServer()}, then {@code new ServerLevel(server, Level.OVERWORLD)}, then tickServer. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    /**
     * Until setRegistryAccess is called, only the built-in registries are present; there are no
     * data-pack registries such as biomes or loot tables.
     */
    private RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Commands commands = new Commands(Commands.CommandSelection.INTEGRATED);
    private RecipeManager recipeManager;
    private int tickCount;

    public MinecraftServer() {}

    /** Host setup: the registries levels and the mod see (set before creating levels). */
    public void setRegistryAccess(RegistryAccess.Frozen registryAccess) {
        this.registryAccess = registryAccess;
        // Dropping the recipe manager makes the next getRecipeManager build one from the new
        // registries; the real server takes its recipes from the data-pack reload instead.
        this.recipeManager = null;
    }

    /** Called by the ServerLevel constructor. */
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel overworld() {
        ServerLevel l = levels.get(Level.OVERWORLD);
        if (l == null) throw new IllegalStateException("No overworld: create new ServerLevel(server, Level.OVERWORLD) first");
        return l;
    }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public Set<ResourceKey<Level>> levelKeys() { return levels.keySet(); }

    public PlayerList getPlayerList() { return playerList; }

    public GameProfileCache getProfileCache() { return profileCache; }

    public StructureTemplateManager getStructureManager() { return structureManager; }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }

    /**
     * A new holder wraps the current registry access on each call, so loot tables come only from
     * that access's loot table registry.
     */
    public ReloadableServerRegistries.Holder reloadableRegistries() { return new ReloadableServerRegistries.Holder(registryAccess); }

    public RecipeManager getRecipeManager() {
        if (recipeManager == null) recipeManager = new RecipeManager(registryAccess);
        return recipeManager;
    }

    public Commands getCommands() { return commands; }

    public int getTickCount() { return tickCount; }

    /**
     * Answers like the integrated server, matching the INTEGRATED command selection above.
     */
    public boolean isDedicatedServer() { return false; }

    /** Tasks run at once on the calling thread (the stand-in has a single thread). */
    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        return CompletableFuture.completedFuture(task.get());
    }

    public CompletableFuture<Void> submit(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }

    public void execute(Runnable task) { task.run(); }

    /** One server tick: ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickCount++;
        for (ServerLevel level : levels.values().toArray(new ServerLevel[0])) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }
}
