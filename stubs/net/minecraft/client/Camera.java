// Stand-in for Minecraft 1.21.1's net.minecraft.client.Camera (plain host stand-in for this build, not the real library).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

// First-person camera: follows the client player's eyes and facing.
public class Camera {
    public Vec3 getPosition() {
        var p = Minecraft.getInstance().player;
        return p == null ? Vec3.ZERO : p.getEyePosition();
    }

    public float getYRot() {
        var p = Minecraft.getInstance().player;
        return p == null ? 0.0F : p.getYRot();
    }

    public float getXRot() {
        var p = Minecraft.getInstance().player;
        return p == null ? 0.0F : p.getXRot();
    }
}
