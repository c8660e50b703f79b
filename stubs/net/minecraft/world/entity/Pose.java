// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Pose (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, LONG_JUMPING, DYING, CROAKING, USING_TONGUE, SITTING,
    ROARING, SNIFFING, EMERGING, DIGGING, SLIDING, SHOOTING, INHALING;
}
