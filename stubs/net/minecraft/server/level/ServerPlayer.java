// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerPlayer (plain host stand-in for this build, not the real library).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;

/**
 * A server-side player whose messages, menus, recipe book, game mode and moves all stay in memory.
 * In this stub, messages are only appended to receivedMessages, and openMenu opens the client
 * screen directly, where the game sends packets to the client.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;
    // Every chat/system/action-bar message sent to this player, in order (read by the host and tests).
    public final List<Component> receivedMessages = new ArrayList<>();
    // Extra data written by the last openMenu(provider, writer) call (what the client would receive).
    @Nullable public RegistryFriendlyByteBuf lastMenuData;
    private int containerCounter;
    /**
     * Starts at 4 for every player in this stub, so hasPermissions passes every level unless
     * setPermissionLevel lowers it, unlike the game, which asks the server for the profile's
     * level.
     */
    private int permissionLevel = 4;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0f, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    // ---- messages ----
    @Override
    public void sendSystemMessage(Component message) { receivedMessages.add(message); }

    public void sendSystemMessage(Component message, boolean overlay) { receivedMessages.add(message); }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { receivedMessages.add(message); }

    public List<Component> getReceivedMessages() { return receivedMessages; }

    // ---- game mode / permissions ----
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    @Override
    protected int getPermissionLevel() { return permissionLevel; }

    @Override
    public boolean acceptsSuccess() { return true; }

    @Override
    public boolean acceptsFailure() { return true; }

    @Override
    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    // ---- menus ----
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        // The in-process client plays as this player: it opens the menu type's registered screen on the same menu.
        if (net.neoforged.neoforge.network.PacketDistributor.clientPlayer.get() == this)
            openScreen(menu.getType(), menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    @SuppressWarnings("unchecked")
    private <T extends AbstractContainerMenu> void openScreen(net.minecraft.world.inventory.MenuType<T> type, AbstractContainerMenu menu, Component title) {
        net.minecraft.client.gui.screens.MenuScreens.open(type, (T) menu, getInventory(), title);
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraDataWriter.accept(buf);
        lastMenuData = buf;
        return openMenu(provider);
    }

    // The recipe book: ids of the known recipes. Awarding returns how many were new (special recipes are never listed).
    private final java.util.Set<net.minecraft.resources.ResourceLocation> knownRecipes = new java.util.HashSet<>();

    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        int added = 0;
        for (RecipeHolder<?> h : recipes) if (!h.value().isSpecial() && knownRecipes.add(h.id())) added++;
        return added;
    }

    // ---- movement ----
    /** As the game: a player who changes dimension fires PlayerChangedDimensionEvent. */
    @Override
    public net.minecraft.world.entity.Entity changeDimension(net.minecraft.world.level.portal.DimensionTransition transition) {
        var from = level().dimension();
        var out = super.changeDimension(transition);
        if (from != level().dimension())
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, from, level().dimension()));
        return out;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) {
            level().takeEntity(this);
            setLevel(level);
            level.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }
}
