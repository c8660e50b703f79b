// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.inventory.MenuAccess (plain host stand-in for this build, not the real library).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
