// Stand-in for Minecraft 1.21.1's net.minecraft.world.InteractionHand (plain host stand-in for this build, not the real library).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND;
}
