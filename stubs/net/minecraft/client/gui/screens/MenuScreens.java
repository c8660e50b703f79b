// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.MenuScreens (plain host stand-in for this build, not the real library).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

// Menu type -> screen constructor, filled by RegisterMenuScreensEvent.
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // A second registration for the same type replaces the first here; Minecraft throws
        // instead.
        SCREENS.put(type, constructor);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    // Host hook (the in-process client shares the server's menu): builds the registered screen for the
    // menu and opens it. Returns false when no screen is registered for the type.
    public static <T extends AbstractContainerMenu> boolean open(MenuType<T> type, T menu, Inventory inventory, Component title) {
        ScreenConstructor<T, ?> c = getConstructor(type);
        if (c == null) return false;
        Minecraft.getInstance().setScreen(c.create(menu, inventory, title));
        return true;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
