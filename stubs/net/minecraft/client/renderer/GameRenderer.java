// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.GameRenderer (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() { return mainCamera; }
}
