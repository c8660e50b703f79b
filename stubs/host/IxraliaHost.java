// Host example for this build (not part of any real library): does the host's part (FML, NeoForge and an integrated
// Minecraft server) to boot Ixralia in-process, then runs the /ixralia commands typed on stdin as the player.
package host;

import com.ixralia.Ixralia;
import com.ixralia.IxraliaClient;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.FileSystems;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class IxraliaHost {
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public MinecraftServer server;
    public ServerLevel overworld;
    public ServerPlayer player;

    private static IxraliaHost booted;

    /** Boots the mod once per JVM (registries are global, as in the game) and logs one player in. */
    public static synchronized IxraliaHost boot() {
        if (booted == null) {
            booted = new IxraliaHost();
            booted.start();
        }
        return booted;
    }

    private void start() {
        Bootstrap.bootStrap();
        ModContainer container = new ModContainer(Ixralia.MODID, modBus);
        new Ixralia(modBus, container);
        new IxraliaClient(modBus, container);
        registerSubscribers();

        // Mod-bus events, in the host's order.
        DataPackRegistryEvent.NewRegistry newRegistries = modBus.post(new DataPackRegistryEvent.NewRegistry());
        for (Registry<?> registry : BuiltInRegistries.REGISTRY.stream().toList())
            modBus.post(new RegisterEvent(registry.key(), registry));
        var attributes = new HashMap<net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity>,
                net.minecraft.world.entity.ai.attributes.AttributeSupplier>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        modBus.post(new RegisterSpawnPlacementsEvent(new HashMap<>()));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterTicketControllersEvent(new ArrayList<>()));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiLayersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterColorHandlersEvent.Item(new net.minecraft.client.color.item.ItemColors()));

        // The server: datapack registries from the mod's data, its levels and one operator player.
        List<DataPackRegistryEvent.RegistryData<?>> data = new ArrayList<>(newRegistries.getRegistries());
        // The game's own datapack registries for worldgen and dimensions (the kinds this stand-in models).
        data.add(new DataPackRegistryEvent.RegistryData<>(Registries.STRUCTURE, Structure.DIRECT_CODEC, null));
        data.add(new DataPackRegistryEvent.RegistryData<>(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC, null));
        data.add(new DataPackRegistryEvent.RegistryData<>(Registries.LEVEL_STEM, LevelStem.CODEC, null));
        data.add(new DataPackRegistryEvent.RegistryData<>(Registries.WORLD_PRESET, WorldPreset.DIRECT_CODEC, null));
        // The loot tables (the reloadable registries read them from the same access).
        data.add(new DataPackRegistryEvent.RegistryData<>(Registries.LOOT_TABLE, net.minecraft.world.level.storage.loot.LootTable.DIRECT_CODEC, null));
        RegistryAccess.Frozen access = RegistryDataLoader.load(data, BuiltInRegistries.REGISTRY);
        access.registries().forEach(IxraliaHost::loadTags);
        server = new MinecraftServer(); // its Commands fire RegisterCommandsEvent
        server.setRegistryAccess(access);
        overworld = new ServerLevel(server, Level.OVERWORLD);
        new ServerLevel(server, Level.NETHER);
        new ServerLevel(server, Level.END);
        new ServerLevel(server, com.ixralia.redux.Redux.DIMENSION);
        createWorld(access);

        Minecraft mc = Minecraft.getInstance();
        mc.setSingleplayerServer(server);
        player = login("Dev");
        mc.level = new ClientLevel(Level.OVERWORLD, access);
        mc.setConnection(new ClientPacketListener()); // the client is connected to the in-process server
        mc.gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode(); // its clicks reach the player's server-side menu
        mc.player = new LocalPlayer(mc.level, player.getGameProfile(), mc.getConnection());
        PacketDistributor.clientPlayer = () -> player;
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    // The datapack's tags (data/<ns>/tags/<registry>/<path>.json, "#tag" entries expanded), bound to the registry's entries.
    private static <T> void loadTags(Registry<T> registry) {
        if (!(registry instanceof net.minecraft.core.MappedRegistry<T> mapped)) return;
        ResourceLocation key = registry.key().location();
        Map<ResourceLocation, com.google.gson.JsonElement> files = RegistryDataLoader.scan("tags/" + (key.getNamespace().equals("minecraft") ? "" : key.getNamespace() + "/") + key.getPath());
        for (ResourceLocation id : files.keySet()) mapped.bindTag(TagKey.create(registry.key(), id), tagMembers(registry, files, id, new java.util.HashSet<>()));
    }

    private static <T> List<Holder<T>> tagMembers(Registry<T> registry, Map<ResourceLocation, com.google.gson.JsonElement> files, ResourceLocation id, java.util.Set<ResourceLocation> seen) {
        List<Holder<T>> out = new ArrayList<>();
        if (!seen.add(id) || !files.containsKey(id)) return out;
        for (com.google.gson.JsonElement v : files.get(id).getAsJsonObject().getAsJsonArray("values")) {
            String entry = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
            if (entry.startsWith("#")) out.addAll(tagMembers(registry, files, ResourceLocation.parse(entry.substring(1)), seen));
            else registry.getHolder(ResourceLocation.parse(entry)).ifPresent(out::add);
        }
        return out;
    }

    // World creation: the normal preset's dimensions, then the datapack's own, give each level its generator; the biomes
    // a level's generator can place are tagged is_<dimension> (is_overworld, is_nether...), as the game's tags list them.
    private void createWorld(RegistryAccess access) {
        Map<ResourceKey<LevelStem>, LevelStem> stems = new LinkedHashMap<>(WorldPresets.createNormalWorldDimensions(access).dimensions());
        access.registryOrThrow(Registries.LEVEL_STEM).entrySet().forEach(e -> stems.put(e.getKey(), e.getValue()));
        for (ServerLevel level : server.getAllLevels()) {
            LevelStem stem = stems.get(ResourceKey.create(Registries.LEVEL_STEM, level.dimension().location()));
            if (stem != null) level.getChunkSource().setGenerator(stem.generator());
            TagKey<Biome> tag = TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("is_" + level.dimension().location().getPath().replace("the_", "")));
            for (Holder<Biome> b : level.getChunkSource().getGenerator().getBiomeSource().possibleBiomes())
                if (b instanceof Holder.Reference<Biome> r) r.addTag(tag);
        }
    }

    /**
     * The host's part of chunk generation for one structure: the structure (by id) looks for its start at the chunk
     * (findGenerationPoint, with the level's generator, seed and biome source), the start is stored in its chunk and
     * every piece is placed (postProcess) chunk by chunk. Returns the start (INVALID_START when it did not generate).
     */
    public StructureStart generateStructure(ServerLevel level, ResourceLocation id, ChunkPos at) {
        Structure structure = level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(id);
        var gen = level.getChunkSource().getGenerator();
        StructureStart start = structure.generate(level.registryAccess(), gen, gen.getBiomeSource(), level.getChunkSource().randomState(),
                server.getStructureManager(), level.getSeed(), at, 0, level, structure.biomes()::contains);
        if (!start.isValid()) return start;
        level.getChunk(at.x, at.z).setStartForStructure(structure, start);
        BoundingBox box = start.getBoundingBox();
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++)
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                ChunkPos cp = new ChunkPos(cx, cz);
                start.placeInChunk(level, level.structureManager(), gen, level.getRandom(),
                        new BoundingBox(cp.getMinBlockX(), level.getMinBuildHeight(), cp.getMinBlockZ(), cp.getMaxBlockX(), level.getMaxBuildHeight() - 1, cp.getMaxBlockZ()), cp);
            }
        return start;
    }

    /** A new operator player in the overworld (a second one can join for party tests). */
    public ServerPlayer login(String name) {
        ServerPlayer p = new ServerPlayer(server, overworld, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        p.moveTo(0.5, overworld.getSeaLevel(), 0.5);
        server.getPlayerList().placeNewPlayer(p);
        p.setPermissionLevel(4); // an operator, as in a single-player world with cheats on
        if (player != null) {
            NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), p));
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        }
        return p;
    }

    /** Runs one line as the player types it in chat, then ticks the server; returns what the player was sent. */
    public List<String> run(ServerPlayer who, String line) {
        int before = who.getReceivedMessages().size();
        server.getCommands().performPrefixedCommand(who.createCommandSourceStack(), line.startsWith("/") ? line.substring(1) : line);
        tick(1);
        List<String> out = new ArrayList<>();
        for (Component c : who.getReceivedMessages().subList(before, who.getReceivedMessages().size())) out.add(c.getString());
        return out;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
            Minecraft.getInstance().tick();
        }
    }

    // Every @EventBusSubscriber class of the mod: each @SubscribeEvent method goes to the mod bus or the game bus
    // by its event type (IModBusEvent or not), as FML does.
    private void registerSubscribers() {
        for (Class<?> c : modClasses()) {
            if (!c.isAnnotationPresent(EventBusSubscriber.class)) continue;
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
                listen(IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]) ? modBus : NeoForge.EVENT_BUS, m, sub);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> void listen(IEventBus bus, Method m, SubscribeEvent sub) {
        m.setAccessible(true);
        Consumer<T> call = e -> {
            try {
                m.invoke(null, e);
            } catch (java.lang.reflect.InvocationTargetException ex) {
                throw ex.getCause() instanceof RuntimeException r ? r : new RuntimeException(ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        };
        bus.addListener(sub.priority(), sub.receiveCanceled(), (Class<T>) m.getParameterTypes()[0], call);
    }

    static List<Class<?>> modClasses() {
        List<Class<?>> out = new ArrayList<>();
        try {
            Path base = Paths.get(Ixralia.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (!Files.isDirectory(base)) base = FileSystems.newFileSystem(base).getPath("/");
            try (Stream<Path> files = Files.walk(base.resolve("com/ixralia"))) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                    String name = base.relativize(f).toString().replace('\\', '/').replace('/', '.').replaceAll("\\.class$", "");
                    out.add(Class.forName(name, false, IxraliaHost.class.getClassLoader()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list the mod's classes", e);
        }
        return out;
    }

    /** The start: boot, then each line on stdin is a command typed by the player; prints what the player is sent. */
    public static void main(String[] args) throws Exception {
        IxraliaHost host = boot();
        if (args.length > 0 && args[0].equals("gametest")) { // the mod's game tests (a "Class" or "Class.method" prefix may follow)
            GameTestRun.run(host, args.length > 1 ? args[1] : "");
            return;
        }
        host.player.getReceivedMessages().forEach(c -> System.out.println(c.getString()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.strip());
            host.run(host.player, line.strip()).forEach(System.out::println);
        }
    }
}
