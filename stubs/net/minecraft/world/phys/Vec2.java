// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.Vec2 (plain host stand-in for this build, not the real library).
package net.minecraft.world.phys;

// Created by H-NEO for CommandSourceStack.getRotation() (x = pitch, y = yaw).
public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
