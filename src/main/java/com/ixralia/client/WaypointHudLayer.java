/*
 * For each waypoint in the player's waypoint attachment, the layer first filters by visibility,
 * current dimension and horizontal distance, keeping waypoints at least 6 blocks away. It then
 * converts the remaining waypoints' bearings into screen x positions. The projection uses
 * tangents, so markers line up with the perspective view rather than spreading linearly by angle.
 */
package com.ixralia.client;

import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.map.Waypoint;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.util.Mth;

/** Visible waypoints in the current dimension drawn as markers near the screen's top edge at their
 *  bearing, with name and distance. Skipped while any screen is open. */
public class WaypointHudLayer implements LayeredDraw.Layer {

    @Override
    public void render(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.options.hideGui || mc.screen != null) return;
        String dim = mc.level.dimension().location().toString();
        int w = g.guiWidth();
        double fov = Math.toRadians(mc.options.fov().get());
        double aspect = (double) w / g.guiHeight();
        // horizontal spread of view (with the vertical fov applied through the aspect)
        double hfov = 2 * Math.atan(Math.tan(fov / 2) * aspect);
        float yaw = mc.gameRenderer.getMainCamera().getYRot();
        for (Waypoint p : mc.player.getData(ModAttachments.WAYPOINTS).points()) {
            if (!p.visible() || !p.dim().equals(dim)) continue;
            double dx = p.x() + 0.5 - mc.player.getX();
            double dz = p.z() + 0.5 - mc.player.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 6) continue;
            // A waypoint due south (+z) gives 0° and one due west gives 90°, matching the camera
            // yaw.
            double bearing = Math.toDegrees(Math.atan2(-dx, dz)); // mc yaw convention
            // Wraps the result into -180..180 so the left and right sides compare symmetrically
            // against half the fov.
            double rel = Mth.wrapDegrees(bearing - yaw);
            if (Math.abs(rel) > Math.toDegrees(hfov) / 2) continue;
            // A rel of 0 maps to the screen center and a rel of ±hfov/2 maps to the screen edges.
            int sx = (int) (w / 2.0 + Math.tan(Math.toRadians(rel)) / Math.tan(hfov / 2) * (w / 2.0));
            int argb = 0xFF000000 | p.color();
            int y = 14;
            // Seven rows with half-widths 0,1,2,3,2,1,0 form a diamond spanning y 14 to 20.
            for (int i = -3; i <= 3; i++) {
                int wd = 3 - Math.abs(i);
                g.fill(sx - wd, y + i + 3, sx + wd + 1, y + i + 4, argb);
            }
            String name = WorldMapScreen.displayName(p).getString();
            // For example, 1,500 gives "1.5k" and 250.7 gives "250m".
            String d = dist >= 1000 ? String.format("%.1fk", dist / 1000.0) : (int) dist + "m";
            g.drawCenteredString(mc.font, name, sx, y + 10, 0xFFFFFFFF);
            g.drawCenteredString(mc.font, d, sx, y + 20, 0xFFB0B0B0);
        }
    }
}
