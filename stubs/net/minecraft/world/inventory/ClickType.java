// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.ClickType (plain host stand-in for this build, not the real library).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL;
}
