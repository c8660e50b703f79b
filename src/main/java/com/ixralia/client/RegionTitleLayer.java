/*
 * Overworld-only HUD layer that announces where the player is: a large region name with its
 * recommended level when the region underfoot changes, and a smaller biome name when the biome
 * changes. The instance keeps the last region, the last biome id and the time each was shown
 * between frames, and both texts fade in and out by elapsed milliseconds through alpha.
 */
package com.ixralia.client;

import com.ixralia.world.Region;
import com.ixralia.world.RegionLayout;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * The names of the place you've walked into, read from your own coordinates through
 * {@link RegionLayout}.
 */
public class RegionTitleLayer implements LayeredDraw.Layer {

    /**
     * Total on-screen time of the region title; the biome line gets 3000, and both spend 700
     * fading in and 700 fading out.
     */
    private static final long TITLE_MS = 4500;
    private static final long BIOME_MS = 3000;
    private static final long FADE_MS = 700;

    /**
     * Null after any frame that was skipped (no player, hidden GUI, another dimension); -1 in the
     * timestamps below means never shown.
     */
    private Region lastRegion;
    private String lastBiome = "";
    private long regionShown = -1;
    private long biomeShown = -1;
    private Component biomeName = Component.empty();

    @Override
    public void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.options.hideGui
                || mc.level.dimension() != Level.OVERWORLD) {
            // Clearing the region makes re-entering the overworld count as a change, which by the
            // rule below stays silent once a title has been shown.
            lastRegion = null;
            return;
        }

        // The comparison below uses reference equality on what RegionLayout.at returns.
        Region region = RegionLayout.at(mc.player.getX(), mc.player.getZ());
        long now = Util.getMillis();
        if (region != lastRegion) {
            // A region change shows the title, as does the very first one; a change out of a
            // reset (null) region after a title has been shown stays silent.
            if (lastRegion != null || regionShown < 0) regionShown = now;
            lastRegion = region;
        }

        // The biome name is refreshed whenever the biome underfoot changes.
        mc.level.getBiome(mc.player.blockPosition()).unwrapKey().ifPresent(key -> {
            String id = key.location().toString();
            if (!id.equals(lastBiome)) {
                lastBiome = id;
                biomeName = Component.translatable(Util.makeDescriptionId("biome", key.location()));
                biomeShown = now;
            }
        });

        int cx = g.guiWidth() / 2;
        int baseY = g.guiHeight() / 4;

        // The title shows while under 4500 ms old; the alpha check skips the nearly invisible
        // start and end of the fade.
        if (regionShown >= 0 && now - regionShown < TITLE_MS) {
            int alpha = alpha(now - regionShown, TITLE_MS);
            if (alpha > 4) {
                // Translate first, then scale by 2.5, so the text is centered on (cx, baseY) at
                // two and a half times its size; the pop restores the pose for the level line
                // drawn unscaled below.
                g.pose().pushPose();
                g.pose().translate(cx, baseY, 0);
                g.pose().scale(2.5f, 2.5f, 1f);
                g.drawCenteredString(mc.font, region.displayName(), 0, 0, (alpha << 24) | 0xFFFFFF);
                g.pose().popPose();
                g.drawCenteredString(mc.font,
                        Component.translatable("ixralia.hud.recommended_level",
                                RegionLayout.levelAt(mc.player.getX(), mc.player.getZ())),
                        cx, baseY + 28, (alpha << 24) | 0xC8C8C8);
            }
        }

        // The biome line waits until the region title is over 800 ms old; if no title was ever
        // shown, regionShown is -1 and the check passes at once.
        if (biomeShown >= 0 && now - biomeShown < BIOME_MS && now - regionShown > 800) {
            int alpha = alpha(now - biomeShown, BIOME_MS);
            if (alpha > 4) {
                g.drawCenteredString(mc.font, biomeName, cx, baseY + 44, (alpha << 24) | 0xFFD866);
            }
        }
    }

    /** Linear fade in and out over {@link #FADE_MS}. */
    private static int alpha(long age, long total) {
        // With total 4500: age 350 gives f = 0.5 and alpha 127; age 4000 lies in the last 700 ms
        // (after 3800), so f = 500/700 and alpha 182; ages outside 0 to total clamp to 0.
        double f;
        if (age < FADE_MS) f = age / (double) FADE_MS;
        else if (age > total - FADE_MS) f = (total - age) / (double) FADE_MS;
        else f = 1;
        return (int) (255 * Math.max(0, Math.min(1, f)));
    }
}
