/*
 * Client-only wiring for the mod's key bindings, HUD layers, menu screens and entity renderers.
 * The constructor subscribes the registration handlers to the mod event bus and a per-tick handler
 * to the game event bus. The static KeyMapping fields are shared state: registerKeys hands them to
 * the game during registration, and onClientTick polls the same objects every tick. Each tick,
 * queued key presses are drained and turned into a local screen opening or a payload sent to the
 * server.
 */
package com.ixralia;

import com.ixralia.ability.ModEntities;
import com.ixralia.client.AbilityBarLayer;
import com.ixralia.client.AlloyFurnaceScreen;
import com.ixralia.client.AnimalRenderers;
import com.ixralia.client.IxraliaMobRenderer;
import com.ixralia.client.AutoTest;
import com.ixralia.client.CharacterScreen;
import com.ixralia.client.GeoKindRenderer;
import com.ixralia.client.GolemRenderer;
import com.ixralia.client.GuideScreen;
import com.ixralia.client.ItemColors;
import com.ixralia.client.PartyHudLayer;
import com.ixralia.client.PartyScreen;
import com.ixralia.client.QuestBookScreen;
import com.ixralia.client.QuestTrackerLayer;
import com.ixralia.client.RacialInput;
import com.ixralia.client.RegionTitleLayer;
import com.ixralia.client.RpgHudLayer;
import com.ixralia.client.SkillScreen;
import com.ixralia.client.TribeNpcRenderer;
import com.ixralia.client.WaypointHudLayer;
import com.ixralia.client.WorldMapScreen;
import com.ixralia.network.AbilityPayloads;
import com.ixralia.rpg.ModAttachments;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Registros client-only (la clase solo se carga en cliente gracias a
 * dist = CLIENT). Concentra keybinds, capas de HUD y pantallas/cliente.
 */
@Mod(value = Ixralia.MODID, dist = Dist.CLIENT)
public class IxraliaClient {

    /**
     * Translation key for the controls-menu category that groups every mapping built by key().
     */
    public static final String KEY_CATEGORY = "key.categories.ixralia";

    /** Hub RPG: abre el panel del personaje (K). */
    public static final KeyMapping OPEN_CHARACTER = key("key.ixralia.character", GLFW.GLFW_KEY_K);
    /**
     * Like OPEN_CHARACTER, these letters are only defaults; a player can rebind them in the
     * controls menu.
     */
    public static final KeyMapping OPEN_SKILLS = key("key.ixralia.skills", GLFW.GLFW_KEY_J);
    public static final KeyMapping OPEN_PARTY = key("key.ixralia.party", GLFW.GLFW_KEY_G);
    public static final KeyMapping OPEN_JOURNAL = key("key.ixralia.journal", GLFW.GLFW_KEY_L);
    public static final KeyMapping OPEN_TRINKETS = key("key.ixralia.trinkets", GLFW.GLFW_KEY_Y);
    public static final KeyMapping OPEN_GUIDE = key("key.ixralia.guide", GLFW.GLFW_KEY_H);
    public static final KeyMapping OPEN_MAP = key("key.ixralia.map", GLFW.GLFW_KEY_M);
    /** Marca un waypoint donde estás parado (sin pantalla). */
    public static final KeyMapping ADD_WAYPOINT = key("key.ixralia.waypoint", GLFW.GLFW_KEY_N);

    /**
     * The array index is the ability slot sent in AbilityPayloads.Cast: Z is slot 0, B is slot 4
     * and R, the ultimate, is slot 5, so reordering entries changes which ability each key casts.
     */
    public static final KeyMapping[] ABILITY_KEYS = {
        key("key.ixralia.ability_1", GLFW.GLFW_KEY_Z),
        key("key.ixralia.ability_2", GLFW.GLFW_KEY_X),
        key("key.ixralia.ability_3", GLFW.GLFW_KEY_C),
        key("key.ixralia.ability_4", GLFW.GLFW_KEY_V),
        key("key.ixralia.ability_5", GLFW.GLFW_KEY_B),
        key("key.ixralia.ultimate", GLFW.GLFW_KEY_R)
    };

    /**
     * IN_GAME limits conflict checks to other in-game bindings, and KEYSYM makes the code be read
     * as a GLFW keyboard key code.
     */
    private static KeyMapping key(String name, int code) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, code, KEY_CATEGORY);
    }

    public IxraliaClient(IEventBus modBus, ModContainer container) {
        // Pantalla de configuración en Mods → Configs.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // These handlers run on the mod bus during startup registration, while the tick handler
        // below goes on the global NeoForge bus because it runs throughout play.
        modBus.addListener(IxraliaClient::registerKeys);
        modBus.addListener(IxraliaClient::registerGuiLayers);
        modBus.addListener(IxraliaClient::registerRenderers);
        modBus.addListener(IxraliaClient::registerScreens);
        modBus.addListener(ItemColors::register);
        NeoForge.EVENT_BUS.addListener(IxraliaClient::onClientTick);
        // Bots de pruebas.
        AutoTest.init();
        // Información en el tooltip del gear RPG.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS
            .addListener(com.ixralia.client.GearTooltip::onTooltip);
    }

    /**
     * Each mapping field must be registered here to show up in the controls menu; a new key field
     * without a matching line here would be left out.
     */
    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CHARACTER);
        event.register(OPEN_SKILLS);
        event.register(OPEN_MAP);
        event.register(ADD_WAYPOINT);
        event.register(OPEN_GUIDE);
        event.register(OPEN_TRINKETS);
        event.register(OPEN_JOURNAL);
        event.register(OPEN_PARTY);
        for (KeyMapping k : ABILITY_KEYS) {
            event.register(k);
        }
    }

    /**
     * Capas de HUD: la barra de habilidades va encima del hotbar,
     * el resto encima de CAMERA_OVERLAYS.
     */
    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Each layer needs its own id. The ability bar sits above the hotbar, while the other five
        // layers are anchored above camera overlays.
        event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS, Ixralia.id("rpg_hud"), new RpgHudLayer());
        event.registerAbove(VanillaGuiLayers.HOTBAR, Ixralia.id("ability_bar"), new AbilityBarLayer());
        event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS, Ixralia.id("party_hud"), new PartyHudLayer());
        event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS, Ixralia.id("quest_tracker"), new QuestTrackerLayer());
        event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS, Ixralia.id("waypoint_hud"), new WaypointHudLayer());
        event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS, Ixralia.id("region_title"), new RegionTitleLayer());
    }

    /**
     * Each call pairs a menu type with a factory for its screen; the lambda's menu parameter type
     * must match the type that menu registration produces.
     */
    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(com.ixralia.machine.ModMachines.ALLOY_MENU.get(),
            (com.ixralia.machine.AlloyFurnaceMenu m, net.minecraft.world.entity.player.Inventory inv,
             net.minecraft.network.chat.Component title) -> new AlloyFurnaceScreen(m, inv, title));
        event.register(com.ixralia.tech.Tech.MENU.get(),
            (com.ixralia.tech.TechMenu m, net.minecraft.world.entity.player.Inventory inv,
             net.minecraft.network.chat.Component title) -> new com.ixralia.client.TechScreen(m, inv, title));
        event.register(com.ixralia.trinket.Trinkets.MENU.get(),
            (com.ixralia.trinket.TrinketMenu m, net.minecraft.world.entity.player.Inventory inv,
             net.minecraft.network.chat.Component title) -> new com.ixralia.trinket.TrinketScreen(m, inv, title));
        event.register(com.ixralia.golem.ModGolems.MENU.get(),
            (com.ixralia.golem.GolemMenu m, net.minecraft.world.entity.player.Inventory inv,
             net.minecraft.network.chat.Component title) -> new com.ixralia.client.GolemForgeScreen(m, inv, title));
        event.register(com.ixralia.machine.ModMachines.PART_BUILDER_MENU.get(),
            (com.ixralia.machine.PartBuilderMenu m, net.minecraft.world.entity.player.Inventory inv,
             net.minecraft.network.chat.Component title) -> new com.ixralia.client.PartBuilderScreen(m, inv, title));
    }

    /**
     * The ability projectile, tribe NPC and golem get single registrations here, while mobs, pets
     * and animals are registered in bulk by helpers.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // El proyectil de habilidad no se dibuja: NoopRenderer.
        event.registerEntityRenderer(ModEntities.ABILITY_PROJECTILE.get(), NoopRenderer::new);
        event.registerEntityRenderer(com.ixralia.npc.ModNpcs.TRIBE_NPC.get(), TribeNpcRenderer::new);
        IxraliaMobRenderer.registerAll(event); // mobs
        registerPets(event);
        event.registerEntityRenderer(com.ixralia.golem.ModGolems.GOLEM.get(), GolemRenderer::new);
        AnimalRenderers.registerAll(event); // animales
    }

    /** Cada mascota usa el modelo .geo de su kind. */
    private static void registerPets(EntityRenderersEvent.RegisterRenderers event) {
        // One renderer per PetKind value; the lambda captures k so each pet type draws with its
        // own kind's geo model.
        for (com.ixralia.pet.PetKind k : com.ixralia.pet.PetKind.values()) {
            // The raw EntityType lets one loop register every pet type, whatever its entity class.
            net.minecraft.world.entity.EntityType type =
                com.ixralia.pet.ModPets.TYPES.get(k).get();
            event.registerEntityRenderer(type,
                ctx -> new GeoKindRenderer<>(ctx, k.geoId(), false, 0.3f));
        }
    }

    /**
     * Runs after every client tick, including ticks with no player or world loaded; every branch
     * checks mc.player before acting.
     */
    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        RacialInput.tick(mc); // habilidades racial/job por tecla
        // The while loop drains every click queued since the last tick. If K was pressed twice,
        // the first click opens CharacterScreen and the second finds mc.screen set, so it is
        // consumed and dropped rather than kept for later.
        while (OPEN_CHARACTER.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                mc.setScreen(new CharacterScreen());
            }
        }
        while (OPEN_SKILLS.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                mc.setScreen(new SkillScreen());
            }
        }
        while (OPEN_PARTY.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                mc.setScreen(new PartyScreen());
            }
        }
        while (OPEN_JOURNAL.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                mc.setScreen(new QuestBookScreen());
            }
        }
        while (OPEN_TRINKETS.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                // The trinket screen is not opened locally. The server is asked instead, and
                // TrinketScreen is registered as the screen for Trinkets.MENU in registerScreens.
                PacketDistributor.sendToServer(new com.ixralia.network.OpenTrinketsPayload());
            }
        }
        while (OPEN_GUIDE.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                GuideScreen.open();
            }
        }
        // Abrir el mapa y agregar un waypoint donde está el jugador.
        while (OPEN_MAP.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                mc.setScreen(new WorldMapScreen());
            }
        }
        while (ADD_WAYPOINT.consumeClick()) {
            // mc.level is also needed here, because the payload carries the current dimension id.
            if (mc.player != null && mc.screen == null && mc.level != null) {
                var pl = mc.player;
                // The client's copy of the waypoint count picks the colour, so successive
                // waypoints cycle through the palette. For example, with 3 existing points the new
                // one takes PALETTE[3 % PALETTE.length], and the colours wrap back to the start
                // once the count reaches the palette length.
                int n = pl.getData(ModAttachments.WAYPOINTS).points().size();
                // The position sent is the player's block coordinates, and the dimension goes as
                // its ResourceLocation string, such as minecraft:overworld.
                PacketDistributor.sendToServer(new com.ixralia.network.WaypointPayloads.Action("add", -1,
                    "", pl.getBlockX(), pl.getBlockY(), pl.getBlockZ(),
                    com.ixralia.world.map.Waypoint.PALETTE[n % com.ixralia.world.map.Waypoint.PALETTE.length],
                    mc.level.dimension().location().toString()));
                // Passing true shows the confirmation in the action bar instead of chat. It is
                // shown right after sending, without waiting for any reply from the server.
                pl.displayClientMessage(
                    net.minecraft.network.chat.Component.translatable("ixralia.map.waypoint_added"), true);
            }
        }
        // The loop index doubles as the slot number in the Cast payload. The client only requests
        // the cast, so any further checks and effects depend on the server's handling of Cast.
        for (int i = 0; i < ABILITY_KEYS.length; i++) {
            while (ABILITY_KEYS[i].consumeClick()) {
                if (mc.player != null && mc.screen == null) {
                    // El cliente solo pide el lanzamiento al servidor.
                    PacketDistributor.sendToServer(new AbilityPayloads.Cast(i));
                }
            }
        }
    }
}
