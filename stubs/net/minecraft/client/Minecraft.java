// Stand-in for Minecraft 1.21.1's net.minecraft.client.Minecraft (plain host stand-in for this build, not the real library).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

// The in-process client: a singleton holding the player mirror, level, open screen and options. Nothing renders.
public class Minecraft {
    // Fixed GUI size used for every screen.
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final File gameDirectory;
    private final Window window = new Window(GUI_WIDTH, GUI_HEIGHT);
    private final RenderTarget mainRenderTarget = new RenderTarget(GUI_WIDTH, GUI_HEIGHT);
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private MinecraftServer singleplayerServer;
    private ClientPacketListener connection;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        if (instance == null) new Minecraft(new File("."));
        return instance;
    }

    // Closes the open screen, then opens the given one (title screen when null and no world is loaded).
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        if (next == null && level == null) next = new TitleScreen();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    // One client tick: the open screen ticks, then ClientTickEvent.Post is posted on the game bus.
    public void tick() {
        // As vanilla's movement and inventory sync: the local player follows the server player it plays as (dimension,
        // position, rotation) and its inventory mirrors that player's.
        if (player != null && net.neoforged.neoforge.network.PacketDistributor.clientPlayer.get() instanceof net.minecraft.server.level.ServerPlayer sp) {
            if (level == null || !level.dimension().equals(sp.level().dimension())) player.setLevel(level = new ClientLevel(sp.level().dimension(), sp.registryAccess()));
            player.moveTo(sp.getX(), sp.getY(), sp.getZ(), sp.getYRot(), sp.getXRot());
            for (int i = 0; i < sp.getInventory().getContainerSize(); i++) player.getInventory().setItem(i, sp.getInventory().getItem(i).copy());
        }
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void stop() { running = false; }

    public boolean isRunning() { return running; }

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    // Host hook: the in-process server that this client plays on.
    public void setSingleplayerServer(MinecraftServer server) { this.singleplayerServer = server; }

    public ClientPacketListener getConnection() { return connection; }

    // Host hook: set when a player joins (LocalPlayer.connection is the same listener).
    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    public Window getWindow() { return window; }

    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }

    public TextureManager getTextureManager() { return textureManager; }

    public SoundManager getSoundManager() { return soundManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this); }
}
