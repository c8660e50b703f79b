/*
 * Draws the player's explored map for the current dimension into a dynamic texture, then layers a
 * grid, structure markers, waypoints, a player marker and a waypoint sidebar on top. The view is
 * set by centerX/centerZ plus a blocks-per-pixel scale. Panning, zooming and centering change
 * these and set dirty, and render repaints the texture only when dirty is set or the map's version
 * has changed. Waypoints are read from the local player's attachment on each use and are never
 * changed here; every edit goes to the server as an Action payload tagged with the current
 * dimension. While the add/edit dialog is open, it takes over clicks, scrolls and keys, and its
 * widgets are rebuilt through buildWidgets whenever its state flips.
 */
package com.ixralia.client;

import com.ixralia.Ixralia;
import com.ixralia.network.WaypointPayloads;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.map.ExploredMap;
import com.ixralia.world.map.Waypoint;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Full-screen explored map with a waypoint sidebar. Drag to pan, scroll to zoom,
 * "C" centers on the player. Pixels come from {@link ExploredMap}; waypoint
 * changes are sent to the server.
 */
public class WorldMapScreen extends Screen {

    /** Blocks per screen pixel, indexed by zoom level. */
    private static final int[] SCALES = {1, 2, 4, 8, 16, 32, 64, 128};
    /**
     * Registered with the texture manager in init and released in removed, so the blit in render
     * and the registration must use the same id.
     */
    private static final ResourceLocation TEXTURE_ID = Ixralia.id("world_map_view");
    /** ABGR (native image byte order) for unexplored pixels. */
    private static final int BACKGROUND_ABGR = 0xFF0E1216;

    /**
     * Sized mapW × panelH so that one texture pixel is one screen pixel; init recreates it on
     * every layout change.
     */
    private DynamicTexture texture;
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    private int mapW;
    /**
     * Index into SCALES, clamped to 0..7 by mouseScrolled; render also uses it to show waypoint
     * names when it is at most 4.
     */
    private int scaleIndex = 4; // 16 blocks/pixel — overview

    /**
     * World coordinates at the middle of the map area; init treats exactly (0, 0) as not yet set.
     */
    private double centerX;
    private double centerZ;
    /**
     * Together with lastVersion, this decides in render whether the texture must be repainted; -1
     * forces a repaint on the first frame.
     */
    private boolean dirty = true;
    private int lastVersion = -1;
    /**
     * Dimension key that selects the explored map, filters waypoints and is sent with each
     * payload.
     */
    private String dim = "minecraft:overworld";

    // Waypoint sidebar + add/edit dialog.
    private static final int LIST_W = 156;
    private static final int ROW_H = 14;
    /**
     * First sidebar row shown; only raised and lowered here, and capped in drawList so the last
     * page stays full.
     */
    private int listScroll = 0;
    /**
     * While true, mouse and key handlers route input to the dialog, and buildWidgets adds its
     * widgets.
     */
    private boolean dialog;
    /** Index being edited, or {@code -1} for a new point. */
    private int editing = -1;
    /**
     * Coordinates for a new waypoint; dialogY may be -999 when the height is unknown, and render's
     * hover text then omits it.
     */
    private int dialogX;
    private int dialogY;
    private int dialogZ;
    /**
     * Palette color chosen in the dialog; it is sent only when the dialog is confirmed.
     */
    private int dialogColor;
    private EditBox nameBox;

    public WorldMapScreen() {
        super(Component.translatable("ixralia.map.title"));
    }

    @Override
    protected void init() {
        Minecraft mc = Minecraft.getInstance();
        // Example: width 1000 gives panelW 940 and mapW 940 − 156 − 4 = 780, while width 400 gives
        // panelW 384 and mapW 224.
        panelW = Math.min(width - 16, 940);
        mapW = panelW - LIST_W - 4;
        // Leaves 22 px above for the title and room below for the two status lines drawn at panelH
        // + 6 and panelH + 17.
        panelH = height - 56;
        panelX = (width - panelW) / 2;
        panelY = 22;

        // Without a level, the map falls back to the overworld key.
        String d = mc.level == null ? null : com.ixralia.world.map.MapTracker.dimKey(mc.level);
        dim = d == null ? "minecraft:overworld" : d;

        // init runs again on resize, so the old texture is closed before a new one with the new
        // size replaces it under the same id.
        if (texture != null) texture.close();
        texture = new DynamicTexture(mapW, panelH, false);
        mc.getTextureManager().register(TEXTURE_ID, texture);

        // Centers on the player only while the center is still (0, 0), so a resize keeps the
        // current pan.
        if (mc.player != null && centerX == 0 && centerZ == 0) {
            centerX = mc.player.getX();
            centerZ = mc.player.getZ();
        }
        buildWidgets();
        // The new texture starts blank, so the next render must paint it.
        dirty = true;
    }

    private void buildWidgets() {
        // Removes every widget and adds them back, so the widget set always matches the current
        // dialog state; each open and close of the dialog calls this.
        clearWidgets();
        int bx = panelX + mapW + 8;
        // Opens the dialog for a new waypoint at the player's block position, using the next
        // palette color in turn.
        addRenderableWidget(Button.builder(Component.translatable("ixralia.map.add_here"), b -> {
            net.minecraft.client.player.LocalPlayer p = Minecraft.getInstance().player;
            if (p != null) openDialog(-1, p.getBlockX(), p.getBlockY(), p.getBlockZ(), nextColor());
        }).bounds(bx, panelY + panelH - 20, LIST_W - 8, 18).build());
        if (dialog) {
            // Dialog origin: a 200 px box centered in the map area; mouseClicked and drawDialog
            // use the same formula, so all three must change together.
            int dx = panelX + mapW / 2 - 100;
            int dy = panelY + panelH / 2 - 40;
            nameBox = new EditBox(font, dx + 8, dy + 22, 184, 16, Component.empty());
            nameBox.setMaxLength(24);
            // When editing, the name box is filled with the shown name; the bounds check covers a
            // list that has shrunk since the dialog opened.
            if (editing >= 0 && editing < points().size()) {
                nameBox.setValue(displayName(points().get(editing)).getString());
            }
            addRenderableWidget(nameBox);
            // Focus goes to the name box so typing reaches it at once.
            setFocused(nameBox);
            addRenderableWidget(Button.builder(Component.translatable("ixralia.map.ok"),
                    b -> confirmDialog()).bounds(dx + 8, dy + 64, 60, 18).build());
            addRenderableWidget(Button.builder(Component.translatable("ixralia.map.cancel"),
                    b -> { dialog = false; buildWidgets(); }).bounds(dx + 72, dy + 64, 60, 18).build());
            // Delete is offered only for an existing waypoint; it sends the full-list index held
            // in editing.
            if (editing >= 0) {
                addRenderableWidget(Button.builder(Component.translatable("ixralia.map.delete"),
                        b -> { act("remove", editing, "", 0, 0, 0, 0); dialog = false; buildWidgets(); })
                        .bounds(dx + 136, dy + 64, 56, 18).build());
            }
        }
    }

    private void openDialog(int index, int x, int y, int z, int color) {
        dialog = true;
        editing = index;
        dialogX = x;
        dialogY = y;
        dialogZ = z;
        // An existing waypoint's own color wins over the color passed in; for a new point, the
        // passed color is used.
        dialogColor = index >= 0 && index < points().size() ? points().get(index).color() : color;
        buildWidgets();
    }

    private void confirmDialog() {
        // An edit sends two payloads, rename and then color, with zero coordinates; only an add
        // sends position and dimension data.
        String name = nameBox == null ? "" : nameBox.getValue();
        if (editing >= 0) {
            act("rename", editing, name, 0, 0, 0, 0);
            act("color", editing, "", 0, 0, 0, dialogColor);
        } else {
            act("add", -1, name, dialogX, dialogY, dialogZ, dialogColor);
        }
        dialog = false;
        buildWidgets();
    }

    private void act(String op, int index, String name, int x, int y, int z, int color) {
        // index is a position in the player's full waypoint list (as returned by visibleIndexes),
        // not a sidebar row.
        PacketDistributor.sendToServer(new WaypointPayloads.Action(op, index, name, x, y, z, color, dim));
    }

    private int nextColor() {
        // Cycles through the palette by waypoint count, across all dimensions; for example, with 3
        // points it picks PALETTE[3 % PALETTE.length].
        return Waypoint.PALETTE[points().size() % Waypoint.PALETTE.length];
    }

    private java.util.List<Waypoint> points() {
        net.minecraft.client.player.LocalPlayer p = Minecraft.getInstance().player;
        // With no player, the result is an empty list, so every caller simply sees no waypoints.
        return p == null ? java.util.List.of() : p.getData(com.ixralia.rpg.ModAttachments.WAYPOINTS).points();
    }

    /** Indexes of the waypoints in the current dimension, display order. */
    private java.util.List<Integer> visibleIndexes() {
        // Returns full-list indexes, so sidebar rows, map hits and payloads all refer to the same
        // waypoint.
        java.util.List<Integer> out = new java.util.ArrayList<>();
        java.util.List<Waypoint> all = points();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).dim().equals(dim)) out.add(i);
        }
        return out;
    }

    static net.minecraft.network.chat.Component displayName(Waypoint w) {
        // A waypoint stored with the name "@death" is shown under a translated label instead of
        // its raw name.
        return w.name().equals("@death")
                ? net.minecraft.network.chat.Component.translatable("ixralia.map.death")
                : net.minecraft.network.chat.Component.literal(w.name());
    }

    @Override
    public void removed() {
        // Sets the field to null so that a later init creates a fresh texture without closing the
        // released one again.
        Minecraft.getInstance().getTextureManager().release(TEXTURE_ID);
        texture = null;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int scale() {
        return SCALES[scaleIndex];
    }

    private ExploredMap map() {
        return ModAttachments.exploredIn(Minecraft.getInstance().player, dim);
    }

    /** Screen point → absolute world coordinates. */
    private double worldX(double mx) {
        // Example: with scale 16 and a cursor 10 px right of the map center, the result is centerX
        // + 160.
        return centerX + (mx - panelX - mapW / 2.0) * scale();
    }

    private double worldZ(double my) {
        return centerZ + (my - panelY - panelH / 2.0) * scale();
    }

    private int screenX(double wx) {
        // Inverse of worldX, rounded to the nearest screen pixel.
        return panelX + (int) Math.round(mapW / 2.0 + (wx - centerX) / scale());
    }

    private int screenY(double wz) {
        return panelY + (int) Math.round(panelH / 2.0 + (wz - centerZ) / scale());
    }

    private boolean inMap(double mx, double my) {
        return mx >= panelX && mx < panelX + mapW && my >= panelY && my < panelY + panelH;
    }

    private boolean inList(double mx, double my) {
        // The bottom 24 px of the sidebar are left out because the Add button sits there.
        return mx >= panelX + mapW + 4 && mx < panelX + panelW
                && my >= panelY && my < panelY + panelH - 24;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // Drags while the dialog is open go to its widgets and never pan the map.
        if (dialog) return super.mouseDragged(mx, my, button, dx, dy);
        // Only the left (0) and middle (2) buttons pan.
        if (button != 0 && button != 2) return super.mouseDragged(mx, my, button, dx, dy);
        if (!inMap(mx, my)) return super.mouseDragged(mx, my, button, dx, dy);
        // Drag follows the cursor: a pixel moves dx screen pixels, so the
        // center moves by dx · blocks/pixel in the opposite direction.
        centerX -= dx * scale();
        // Example: a 10 px drag to the right at scale 16 moves centerX 160 blocks to the west.
        centerZ -= dy * scale();
        dirty = true;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (dialog) return true;
        if (inList(mx, my)) {
            // Scrolling up (sy > 0) lowers the first row by one; the upper limit is applied in
            // drawList.
            listScroll = Math.max(0, listScroll - (int) Math.signum(sy));
            return true;
        }
        // Scrolling up lowers the index, which zooms in; clamping to 0..7 makes extra scrolling at
        // either end do nothing.
        int next = Mth.clamp(scaleIndex - (int) Math.signum(sy), 0, SCALES.length - 1);
        if (next != scaleIndex) {
            // Keep the zoom centered on the cursor.
            double wx = worldX(mx);
            double wz = worldZ(my);
            scaleIndex = next;
            centerX = wx - (mx - panelX - mapW / 2.0) * scale();
            centerZ = wz - (my - panelY - panelH / 2.0) * scale();
            dirty = true;
        }
        return true;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (dialog) {
            // Widgets get first chance; after that, the palette swatches are tested (16×12 px, 20
            // px apart at dy + 44), matching drawDialog.
            if (super.mouseClicked(mx, my, button)) return true;
            int dx = panelX + mapW / 2 - 100;
            int dy = panelY + panelH / 2 - 40;
            for (int i = 0; i < Waypoint.PALETTE.length; i++) {
                int sx = dx + 8 + i * 20;
                int sy = dy + 44;
                if (mx >= sx && mx < sx + 16 && my >= sy && my < sy + 12) {
                    dialogColor = Waypoint.PALETTE[i];
                    return true;
                }
            }
            return true; // modal: swallow clicks outside the dialog
        }
        if (super.mouseClicked(mx, my, button)) return true;
        java.util.List<Waypoint> all = points();
        if (inList(mx, my)) {
            java.util.List<Integer> idx = visibleIndexes();
            // Rows start 16 px below the panel top, 14 px each. Example: my = panelY + 45 gives
            // row 2 + listScroll. The my check is needed because truncation turns a point just
            // above the first row into row 0.
            int row = (int) ((my - panelY - 16) / ROW_H) + listScroll;
            if (my >= panelY + 16 && row >= 0 && row < idx.size()) {
                Waypoint w = all.get(idx.get(row));
                // A right click edits the waypoint; any other button toggles visibility on the
                // swatch strip (the first 16 px) and otherwise centers the map on the waypoint.
                if (button == 1) {
                    openDialog(idx.get(row), w.x(), w.y(), w.z(), w.color());
                } else if (mx < panelX + mapW + 16) {
                    act("toggle", idx.get(row), "", 0, 0, 0, 0);
                } else {
                    centerX = w.x();
                    centerZ = w.z();
                    dirty = true;
                }
                return true;
            }
        }
        // A right click on the map edits the waypoint under the cursor, or otherwise opens a new
        // one at the clicked block.
        if (button == 1 && inMap(mx, my)) {
            int hit = waypointAt(mx, my);
            if (hit >= 0) {
                Waypoint w = all.get(hit);
                openDialog(hit, w.x(), w.y(), w.z(), w.color());
            } else {
                // floor, not a cast, so that negative coordinates land on the correct block.
                int wx = (int) Math.floor(worldX(mx));
                int wz = (int) Math.floor(worldZ(my));
                // Height is unknown on the map; use the player's only when clicking next to them.
                net.minecraft.client.player.LocalPlayer p = Minecraft.getInstance().player;
                // The player counts as near when within 6 blocks on both axes; otherwise height
                // -999 marks the Y as unknown.
                boolean near = p != null && Math.abs(p.getX() - wx) < 6
                        && Math.abs(p.getZ() - wz) < 6;
                openDialog(-1, wx, near ? p.getBlockY() : -999, wz, nextColor());
            }
            return true;
        }
        // Returning false leaves unhandled clicks to the caller.
        return false;
    }

    /** Waypoint of the current dimension under the cursor, or {@code -1}. */
    private int waypointAt(double mx, double my) {
        // The hit box is ±5 px across and ±7 px around a point 4 px above the anchor, which covers
        // the flag; render uses the same test for hover. Hidden points are skipped, and the first
        // match in list order wins.
        java.util.List<Waypoint> all = points();
        for (int i : visibleIndexes()) {
            Waypoint w = all.get(i);
            if (!w.visible()) continue;
            if (Math.abs(mx - screenX(w.x())) <= 5 && Math.abs(my - (screenY(w.z()) - 4)) <= 7) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (dialog) {
            if (key == 257 || key == 335) { confirmDialog(); return true; } // enter
            if (key == 256) { dialog = false; buildWidgets(); return true; } // escape
            // Other keys go to the widgets, so typing reaches the name box.
            return super.keyPressed(key, scan, mods);
        }
        if (key == 67 && Minecraft.getInstance().player != null) { // C = center on self
            centerX = Minecraft.getInstance().player.getX();
            centerZ = Minecraft.getInstance().player.getZ();
            dirty = true;
            return true;
        }
        // The same key that opens the map also closes it.
        if (com.ixralia.IxraliaClient.OPEN_MAP.matches(key, scan)) { onClose(); return true; }
        return super.keyPressed(key, scan, mods);
    }

    private void repaint(ExploredMap map) {
        // Without pixel data, the method returns without writing or uploading anything.
        NativeImage img = texture.getPixels();
        if (img == null) return;
        int s = scale();
        boolean overworld = dim.equals("minecraft:overworld");
        // World coordinates of the top-left pixel. Each pixel samples the world at a step of s
        // blocks, and colors are stored per 8×8-block cell; floorDiv puts wx = -1 in cell -1, not
        // 0.
        double x0 = centerX - mapW / 2.0 * s;
        double z0 = centerZ - panelH / 2.0 * s;
        for (int py = 0; py < panelH; py++) {
            int wz = (int) Math.floor(z0 + py * (double) s);
            int cz = Math.floorDiv(wz, 8);
            for (int px = 0; px < mapW; px++) {
                int wx = (int) Math.floor(x0 + px * (double) s);
                int color = map.color(Math.floorDiv(wx, 8), cz);
                // A color of 0 marks an unexplored cell.
                if (color == 0) {
                    img.setPixelRGBA(px, py, BACKGROUND_ABGR);
                } else {
                    // Overworld pixels are tinted by region; in other dimensions the stored color
                    // is only forced opaque.
                    img.setPixelRGBA(px, py, overworld ? tint(color, wx, wz) : (color | 0xFF000000));
                }
            }
        }
        texture.upload();
    }

    /**
     * Blends the palette color (86%) with the tone of the region the pixel
     * lies in (14%).
     */
    private static int tint(int abgr, int wx, int wz) {
        // Channels are unpacked in ABGR order (red in the low byte), while region.color is RGB
        // with red in the high byte.
        int r = abgr & 0xFF;
        int g = (abgr >> 8) & 0xFF;
        int b = (abgr >> 16) & 0xFF;
        com.ixralia.world.Region region = com.ixralia.world.RegionLayout.at(wx, wz);
        int rr = (region.color >> 16) & 0xFF;
        int rg = (region.color >> 8) & 0xFF;
        int rb = region.color & 0xFF;
        // Example: palette red 200 with region red 100 gives (int)(172 + 14) = 186.
        r = (int) (r * 0.86 + rr * 0.14);
        g = (int) (g * 0.86 + rg * 0.14);
        b = (int) (b * 0.86 + rb * 0.14);
        // Repacked as opaque ABGR for setPixelRGBA.
        return 0xFF000000 | (b << 16) | (g << 8) | r;
    }

    /** Palette RGB → the opaque ARGB that {@link GuiGraphics#fill} expects. */
    private static int argb(int rgb) {
        // Assumes the input has no alpha bits; they would be ORed into the result.
        return 0xFF000000 | rgb;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        // The background is drawn in render().
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        Minecraft mc = Minecraft.getInstance();
        // renderBackground is left empty, so the dimmed background is drawn only here, beneath the
        // map.
        renderTransparentBackground(g);

        ExploredMap map = map();
        // With no explored map, only the dimmed background is drawn and no widgets appear.
        if (map == null) return;
        // The version check picks up newly explored cells even when the view has not moved.
        if (dirty || map.version() != lastVersion) {
            repaint(map);
            dirty = false;
            lastVersion = map.version();
        }

        g.fill(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0xFFB9A26A);
        g.blit(TEXTURE_ID, panelX, panelY, 0, 0, mapW, panelH, mapW, panelH);
        // Clips the grid, markers and player marker to the map area until disableScissor.
        g.enableScissor(panelX, panelY, panelX + mapW, panelY + panelH);
        drawGrid(g);

        // Structure markers: villages, dungeons, faction sites and others.
        int s = scale();
        net.minecraft.network.chat.Component hover = null;
        for (ExploredMap.Poi poi : map.pois()) {
            int sx = screenX(poi.x());
            int sy = screenY(poi.z());
            // Markers within 4 px of the map edge are skipped, so they are not cut in half.
            if (sx < panelX + 4 || sx > panelX + mapW - 4 || sy < panelY + 4 || sy > panelY + panelH - 4) {
                continue;
            }
            net.minecraft.network.chat.Component name;
            // Villages get a black-edged diamond in their region's color, and the name key is
            // built from the tribe.
            if (poi.kind().equals("village")) {
                com.ixralia.world.Region r =
                        com.ixralia.world.RegionLayout.at(poi.x(), poi.z());
                diamond(g, sx, sy, 5, 0xFF000000);
                diamond(g, sx, sy, 4, argb(r.color));
                name = net.minecraft.network.chat.Component.translatable(
                        "structure.ixralia.village_" + poi.tribe());
            } else {
                String p = poi.tribe();
                // For other sites, the tribe prefix picks the shape and color: dungeon_ is a red
                // square with a black center, faction_ is an orange diamond, and anything else is
                // a yellow square.
                int c = p.startsWith("dungeon_") ? 0xE03030
                        : p.startsWith("faction_") ? 0xF08020 : 0xE8D060;
                if (p.startsWith("dungeon_")) {
                    g.fill(sx - 4, sy - 4, sx + 5, sy + 5, 0xFF000000);
                    g.fill(sx - 3, sy - 3, sx + 4, sy + 4, argb(c));
                    g.fill(sx - 1, sy - 1, sx + 2, sy + 2, 0xFF000000);
                } else if (p.startsWith("faction_")) {
                    diamond(g, sx, sy, 4, 0xFF000000);
                    diamond(g, sx, sy, 3, argb(c));
                } else {
                    g.fill(sx - 3, sy - 3, sx + 4, sy + 4, 0xFF000000);
                    g.fill(sx - 2, sy - 2, sx + 3, sy + 3, argb(c));
                }
                name = net.minecraft.network.chat.Component.translatable("structure.ixralia." + p);
            }
            // Hover uses a ±5 px box; a later marker overrides an earlier one, and waypoints,
            // drawn afterwards, override structures.
            if (Math.abs(mx - sx) <= 5 && Math.abs(my - sy) <= 5) {
                hover = name.copy().append(net.minecraft.network.chat.Component
                        .literal("  " + poi.x() + ", " + poi.z()));
            }
        }

        // Waypoints.
        java.util.List<Waypoint> all = points();
        for (int i : visibleIndexes()) {
            Waypoint w = all.get(i);
            if (!w.visible()) continue;
            int sx = screenX(w.x());
            int sy = screenY(w.z());
            if (sx < panelX + 2 || sx > panelX + mapW - 2 || sy < panelY + 2 || sy > panelY + panelH - 2) {
                continue;
            }
            flag(g, sx, sy, argb(w.color()));
            boolean over = Math.abs(mx - sx) <= 5 && Math.abs(my - (sy - 4)) <= 7;
            // Names are always shown at 16 blocks/pixel or finer; at coarser zooms they appear
            // only on hover.
            if (over || scaleIndex <= 4) {
                g.drawString(font, displayName(w), sx + 6, sy - 10, 0xFFFFFFFF, true);
            }
            if (over) {
                // A height of -999 is left out of the coordinates in the tooltip.
                hover = displayName(w).copy().append(net.minecraft.network.chat.Component
                        .literal("  " + w.x() + (w.y() == -999 ? "" : ", " + w.y()) + ", " + w.z()));
            }
        }

        // Self marker: a short facing line plus a red square.
        double px = panelX + mapW / 2.0 + (mc.player.getX() - centerX) / s;
        double py = panelY + panelH / 2.0 + (mc.player.getZ() - centerZ) / s;
        if (px > panelX && px < panelX + mapW && py > panelY && py < panelY + panelH) {
            double yaw = Math.toRadians(mc.player.getYRot());
            // Seven dots along the facing: yaw 0 points toward +Z (down on screen), and yaw 90
            // gives sin = 1, so the line points left (−X).
            for (int i = 0; i <= 6; i++) {
                int fx = (int) Math.round(px - Math.sin(yaw) * i);
                int fy = (int) Math.round(py + Math.cos(yaw) * i);
                g.fill(fx - 1, fy - 1, fx + 1, fy + 1, 0xFFFFFFFF);
            }
            g.fill((int) px - 3, (int) py - 3, (int) px + 3, (int) py + 3, 0xFF000000);
            g.fill((int) px - 2, (int) py - 2, (int) px + 2, (int) py + 2, 0xFFFF4040);
        }
        // The legend, sidebar and status lines are drawn outside the map clip.
        g.disableScissor();

        // The region legend appears only in the overworld, one 11 px row per region.
        if (dim.equals("minecraft:overworld")) {
            int ly = panelY + 6;
            for (com.ixralia.world.Region r : com.ixralia.world.Region.overworld()) {
                g.fill(panelX + 6, ly, panelX + 14, ly + 8, argb(r.color));
                g.drawString(font, r.displayName(), panelX + 18, ly, 0xFFFFFFFF, true);
                ly += 11;
            }
        }

        drawList(g, mx, my);

        // The dimension key becomes a translation key, e.g. "minecraft:overworld" →
        // "ixralia.map.dim.minecraft.overworld".
        g.drawCenteredString(font,
                Component.translatable("ixralia.map.title")
                        .append(Component.literal(" · "))
                        .append(Component.translatable("ixralia.map.dim."
                                + dim.replace(':', '.'))),
                width / 2, 6, 0xFFFFD866);

        if (inMap(mx, my)) {
            int wx = (int) Math.floor(worldX(mx));
            int wz = (int) Math.floor(worldZ(my));
            // A block counts as explored when its 8×8 cell has a color; region and level are added
            // only in the overworld.
            boolean known = map.color(Math.floorDiv(wx, 8), Math.floorDiv(wz, 8)) != 0;
            // Coordinates under the cursor, plus region and level once explored.
            net.minecraft.network.chat.Component info = Component.literal(wx + ", " + wz + "  ·  ");
            if (known && dim.equals("minecraft:overworld")) {
                info = info.copy().append(com.ixralia.world.RegionLayout.at(wx, wz).displayName())
                        .append(Component.literal("  ·  "))
                        .append(Component.translatable("ixralia.map.level",
                                com.ixralia.world.RegionLayout.levelAt(wx, wz)));
            } else {
                info = info.copy().append(known ? Component.empty()
                        : Component.translatable("ixralia.map.unexplored"));
            }
            g.drawString(font, info, panelX, panelY + panelH + 6, 0xFFE0E0E0, true);
        }
        g.drawString(font, Component.translatable("ixralia.map.help"),
                panelX, panelY + panelH + 17, 0xFF9A9A9A, true);

        // Draws the widgets; the tooltip is suppressed while the dialog is open.
        super.render(g, mx, my, partial);
        if (dialog) {
            drawDialog(g);
        } else if (hover != null && inMap(mx, my)) {
            g.renderTooltip(font, hover, mx, my);
        }
    }

    /** Coordinate grid every 100, 500 or 1000 blocks by zoom, numbered at coarser zooms. */
    private void drawGrid(GuiGraphics g) {
        // Grid step: scale 1–2 gives 100, 4–8 gives 500, 16 or more gives 1000.
        int step = scale() <= 2 ? 100 : scale() <= 8 ? 500 : 1000;
        // The first line is floored to a multiple of step, so lines fall on round world values.
        // Example: a left edge of -326 with step 500 starts at -500, and the scissor clips it.
        int x0 = (int) Math.floor((centerX - mapW / 2.0 * scale()) / step) * step;
        int x1 = (int) (centerX + mapW / 2.0 * scale());
        int z0 = (int) Math.floor((centerZ - panelH / 2.0 * scale()) / step) * step;
        int z1 = (int) (centerZ + panelH / 2.0 * scale());
        for (int x = x0; x <= x1; x += step) {
            int sx = screenX(x);
            // The line through world 0 is drawn brighter.
            g.fill(sx, panelY, sx + 1, panelY + panelH, x == 0 ? 0x66FFFFFF : 0x33FFFFFF);
            // Numbers are shown only at 4 blocks/pixel or coarser.
            if (scale() >= 4) g.drawString(font, String.valueOf(x), sx + 2, panelY + panelH - 10, 0x99FFFFFF, false);
        }
        for (int z = z0; z <= z1; z += step) {
            int sy = screenY(z);
            g.fill(panelX, sy, panelX + mapW, sy + 1, z == 0 ? 0x66FFFFFF : 0x33FFFFFF);
            if (scale() >= 4) g.drawString(font, String.valueOf(z), panelX + 2, sy + 2, 0x99FFFFFF, false);
        }
    }

    private void drawList(GuiGraphics g, int mx, int my) {
        int lx = panelX + mapW + 4;
        g.fill(lx, panelY, panelX + panelW, panelY + panelH, 0xCC10141A);
        g.drawString(font, Component.translatable("ixralia.map.waypoints"),
                lx + 4, panelY + 4, 0xFFFFD866, false);
        java.util.List<Waypoint> all = points();
        java.util.List<Integer> idx = visibleIndexes();
        net.minecraft.client.player.LocalPlayer player = Minecraft.getInstance().player;
        // Rows that fit, and the cap on listScroll. Example: panelH 400 gives 25 rows, so 30
        // waypoints allow a scroll of at most 5.
        int rows = (panelH - 40) / ROW_H;
        listScroll = Math.min(listScroll, Math.max(0, idx.size() - rows));
        for (int r = 0; r < rows && listScroll + r < idx.size(); r++) {
            Waypoint w = all.get(idx.get(listScroll + r));
            int y = panelY + 16 + r * ROW_H;
            boolean over = mx >= lx && mx < panelX + panelW && my >= y && my < y + ROW_H;
            if (over) g.fill(lx + 1, y, panelX + panelW - 1, y + ROW_H, 0x44FFFFFF);
            g.fill(lx + 4, y + 3, lx + 12, y + 11, 0xFF000000);
            // Hidden waypoints show a grey swatch and grey text; clicking the swatch area toggles
            // them.
            g.fill(lx + 5, y + 4, lx + 11, y + 10, w.visible() ? argb(w.color()) : 0xFF333333);
            String name = displayName(w).getString();
            // Names wider than 74 px are cut to 70 px plus an ellipsis.
            if (font.width(name) > 74) name = font.plainSubstrByWidth(name, 70) + "…";
            g.drawString(font, name, lx + 16, y + 3, w.visible() ? 0xFFFFFFFF : 0xFF777777, false);
            // Straight-line horizontal distance to the waypoint.
            int dist = (int) Math.sqrt(Math.pow(w.x() + 0.5 - player.getX(), 2)
                    + Math.pow(w.z() + 0.5 - player.getZ(), 2));
            // Example: 12345 blocks → 123 / 10.0 = "12.3k"; the value is truncated, not rounded.
            String d = dist >= 1000 ? (dist / 100) / 10.0 + "k" : String.valueOf(dist);
            g.drawString(font, d, panelX + panelW - 6 - font.width(d), y + 3, 0xFFAAAAAA, false);
        }
        if (idx.isEmpty()) {
            g.drawString(font, Component.translatable("ixralia.map.no_waypoints"),
                    lx + 4, panelY + 20, 0xFF888888, false);
        }
    }

    private void drawDialog(GuiGraphics g) {
        int dx = panelX + mapW / 2 - 100;
        int dy = panelY + panelH / 2 - 40;
        // Box of 200×86 px with a 2 px frame, at the same origin buildWidgets and mouseClicked
        // use.
        g.fill(dx - 2, dy - 2, dx + 202, dy + 88, 0xFFB9A26A);
        g.fill(dx, dy, dx + 200, dy + 86, 0xFF14181E);
        g.drawString(font, Component.translatable(editing >= 0
                        ? "ixralia.map.edit_waypoint" : "ixralia.map.new_waypoint")
                .append(Component.literal("  " + dialogX + ", " + dialogZ)),
                dx + 8, dy + 7, 0xFFFFD866, false);
        for (int i = 0; i < Waypoint.PALETTE.length; i++) {
            int sx = dx + 8 + i * 20;
            int sy = dy + 44;
            // The selected swatch gets a white outline; colors are matched by exact value.
            g.fill(sx - 1, sy - 1, sx + 17, sy + 13, Waypoint.PALETTE[i] == dialogColor ? 0xFFFFFFFF : 0xFF000000);
            g.fill(sx, sy, sx + 16, sy + 12, argb(Waypoint.PALETTE[i]));
        }
    }

    /** A small pin above the target point: pole plus pennant. */
    private static void flag(GuiGraphics g, int x, int y, int color) {
        // The pole runs from 10 px above the point down to it; the pennant spans y − 10..y − 4,
        // which the hit box around y − 4 covers.
        g.fill(x, y - 10, x + 1, y + 1, 0xFF000000);
        g.fill(x + 1, y - 10, x + 7, y - 4, 0xFF000000);
        g.fill(x + 1, y - 9, x + 6, y - 5, color);
    }

    private static void diamond(GuiGraphics g, int cx, int cy, int r, int color) {
        // Each row's half-width shrinks by one per step from the middle; r = 4 gives 9 rows of
        // widths 1, 3, 5, 7, 9, 7, 5, 3, 1.
        for (int dy = -r; dy <= r; dy++) {
            int w = r - Math.abs(dy);
            g.fill(cx - w, cy + dy, cx + w + 1, cy + dy + 1, color);
        }
    }
}
