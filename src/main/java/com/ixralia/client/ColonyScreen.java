/*
 * Shows a server-sent colony snapshot (ColonyView) in a tabbed panel and turns button clicks into
 * action packets for the server. init() computes the panel layout, then rebuild() recreates the
 * tab row and the current tab's buttons. renderBackground() draws the frame and dispatches to one
 * draw method per tab, each reading only from the snapshot. The screen never changes game state
 * itself: act() sends an op string with two string arguments and a number, and the result returns
 * as a new snapshot through update(), which rebuilds the buttons. The fields tab, selected,
 * scroll, newBuildingMode and classIndex are the only local state, and every change to them must
 * be followed by rebuild() so the buttons match what is drawn.
 */
package com.ixralia.client;

import com.ixralia.Ixralia;
import com.ixralia.colony.BuildingType;
import com.ixralia.colony.ColonyView;
import com.ixralia.colony.Job;
import com.ixralia.colony.Resource;
import com.ixralia.network.ColonyPayloads;
import com.ixralia.npc.Currency;
import com.ixralia.rpg.RaceDefinition;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Kolonia: zakładki, lista po lewej, szczegóły po prawej. Wszystko czytane
 * ze snapshotu od serwera — ekran nie przechowuje stanu gry.
 */
public class ColonyScreen extends Screen {

    /**
     * Declaration order sets the left-to-right order of the tab buttons and the index that
     * showTab() maps to. Each lower-cased name becomes the suffix of that tab's translation key.
     */
    public enum Tab { SUMMARY, BUILDINGS, CITIZENS, STORAGE, REQUESTS, RESEARCH, ARMY, DIPLOMACY }

    /**
     * Height of one row in the scrolling lists. Each row is filled only ROW_H - 2 pixels high,
     * leaving a 2-pixel gap, and visibleRows() divides the usable height by this value.
     */
    private static final int ROW_H = 22;
    /**
     * Colours are ARGB ints as GuiGraphics.fill and drawString take them. The panel colour's top
     * byte 0xE6 leaves the panel slightly see-through, while the row colours are fully opaque.
     */
    private static final int COLOR_PANEL   = 0xE6101418;
    private static final int COLOR_ROW     = 0xFF1A1F26;
    private static final int COLOR_ROW_SEL = 0xFF3A4A60;
    private static final int COLOR_ROW_HOVER = 0xFF2A3038;
    private static final int GOLD          = 0xFFB9A26A;

    /**
     * Current snapshot, replaced wholesale by update(). Every draw method and every button built
     * in rebuild() reads from it.
     */
    private ColonyView view;
    private Tab tab = Tab.SUMMARY;
    /**
     * Panel geometry set in init() and read by rebuild(), the hit-testing in mouseClicked() and
     * every draw method, so init() has to run before any of them.
     */
    private int panelX, panelY, panelW, panelH;
    /**
     * Index of the first visible list row. mouseScrolled() only keeps it at zero or above; the
     * upper bound is applied when the list is drawn or clicked.
     */
    private int scroll = 0;
    /**
     * Index into the current tab's list, or -1 for none. In BUILDINGS it indexes either the
     * catalogue or the building list depending on newBuildingMode, which is why switching mode
     * resets it.
     */
    private int selected = -1;

    // Buildings tab: shows the catalogue instead of the list when set.
    private boolean newBuildingMode = false;
    // Army: chosen base class (cycles through).
    private int classIndex = 0;
    /**
     * Recreated on every rebuild() of the SUMMARY tab; the rename button's lambda reads its text
     * at click time.
     */
    private EditBox nameBox;
    // Re-laid out in init() to fill the (possibly smaller) window.
    private int listW, detailX, detailW;
    // Last mouse position — remembered for tooltips (drawResearch() doesn't get it).
    private int mouseX, mouseY;

    /**
     * The tab argument only distinguishes 1 from everything else: 1 opens BUILDINGS and any other
     * value opens SUMMARY (for example 5 gives index 0). No widgets are built here; Screen calls
     * init() once the screen has a size.
     */
    public ColonyScreen(ColonyView view, int tab) {
        super(Component.translatable("ixralia.colony.ui.title"));
        this.view = view;
        this.tab = Tab.values()[Math.max(0, Math.min(Tab.values().length - 1, tab == 1 ? 1 : 0))];
    }

    /** New server snapshot — rebuilds the displayed data, keeping the tab. */
    public void update(ColonyView v) {
        // Swapping the snapshot alone isn't enough: buttons capture building, citizen and relation
        // records from the old snapshot in their lambdas, so rebuild() recreates them. The tab and
        // selection are kept, and the range checks in rebuild() and the draw methods hide details
        // if the list has shrunk.
        this.view = v;
        rebuild();
    }

    /**
     * Runs on opening and on every resize. For a 400x300 screen: panelW 388, panelH 288, panelX 6,
     * panelY 6, listW = min(290, 178) = 178, detailX = 6 + 178 + 14 = 198, detailW = 6 + 388 - 8 -
     * 198 = 188. For a wide screen, panelW caps at 620 and listW at min(290, 285) = 285.
     */
    @Override
    protected void init() {
        panelW = Math.min(width - 12, 620);
        panelH = Math.min(height - 12, 340);
        panelX = (width - panelW) / 2;
        panelY = (height - panelH) / 2;
        listW = Math.min(290, (int) (panelW * 0.46));
        detailX = panelX + listW + 14;
        detailW = panelX + panelW - 8 - detailX;
        rebuild();
    }

    /**
     * Returning false keeps the game running underneath while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Single exit point for every user action. Nothing is applied locally; the outcome is only
     * visible once the server sends a new snapshot through update().
     */
    private void act(String op, String a, String b, int n) {
        PacketDistributor.sendToServer(new ColonyPayloads.Action(op, a, b, n));
    }

    /** Jump to a tab from outside. */
    public void showTab(int i) { setTab(Tab.values()[Math.floorMod(i, Tab.values().length)]); }

    private void setTab(Tab t) {
        // Selection and scroll are indices into one tab's list and mean nothing in another, so
        // both are reset together with catalogue mode before the widgets are rebuilt.
        tab = t; selected = -1; scroll = 0; newBuildingMode = false;
        rebuild();
    }

    // ================================================================
    // Widgets (per zakładka — przyciski działają na zaznaczeniu)
    // ================================================================

    private void rebuild() {
        // clearWidgets() also removes the tab buttons, so every call re-adds the whole tab row
        // before adding the current tab's widgets.
        clearWidgets();
        int x = panelX + 8;
        // Inner width shared equally by the eight tabs, with each button 2 pixels narrower to
        // leave a gap. With panelW 620 this gives 604 / 8 = 75-pixel slots holding 73-pixel
        // buttons.
        int tw = (panelW - 16) / Tab.values().length;
        for (Tab t : Tab.values()) {
            Button b = Button.builder(Component.translatable("ixralia.colony.ui.tab." + t.name().toLowerCase(Locale.ROOT)),
                    btn -> setTab(t)).bounds(x, panelY + 22, tw - 2, 16).build();
            // Disabling the current tab's button marks which tab is open and makes clicking it
            // again do nothing.
            b.active = (t != tab);
            addRenderableWidget(b);
            x += tw;
        }
        // Anchor for the bottom action row: by is 24 pixels above the panel's bottom edge, and
        // most detail buttons are placed relative to bx and by.
        int bx = panelX + panelW - 190;
        int by = panelY + panelH - 24;
        switch (tab) {
            case SUMMARY -> {
                // Rename the colony.
                nameBox = new EditBox(font, panelX + 10, panelY + 46, 150, 16, Component.empty());
                nameBox.setValue(view.name());
                nameBox.setMaxLength(24);
                addRenderableWidget(nameBox);
                addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.rename"),
                        b -> act("rename", nameBox.getValue(), "", 0))
                        .bounds(panelX + 164, panelY + 45, 60, 18).build());
                addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.deposit_all"),
                        b -> act("deposit", "", "", 0))
                        .bounds(panelX + 10, by, 140, 18).build());
                // The town hall is found by its type string. The upgrade button appears only if
                // the snapshot contains one, and its label shows the next level, h.level() + 1.
                var hall = view.buildings().stream().filter(b -> b.type().equals("town_hall")).findFirst();
                hall.ifPresent(h -> addRenderableWidget(
                        Button.builder(Component.translatable("ixralia.colony.ui.upgrade_hall", h.level() + 1),
                        b -> act("upgrade", h.id().toString(), "", 0))
                        .bounds(panelX + 154, by, 170, 18).build()));
            }
            case BUILDINGS -> {
                // The label shows the mode that the button switches to. Toggling resets the
                // selection and scroll because the catalogue and the building list have different
                // rows.
                addRenderableWidget(Button.builder(Component.translatable(newBuildingMode
                        ? "ixralia.colony.ui.back_to_list" : "ixralia.colony.ui.new_building"),
                        b -> { newBuildingMode = !newBuildingMode; selected = -1; scroll = 0; rebuild(); })
                        .bounds(panelX + 8, by, 130, 18).build());
                // The upper bound guards against a selection left over from a longer building list
                // in an earlier snapshot.
                if (!newBuildingMode && selected >= 0 && selected < view.buildings().size()) {
                    var b = view.buildings().get(selected);
                    BuildingType t = BuildingType.byId(b.type());
                    Button up = Button.builder(Component.translatable("ixralia.colony.ui.upgrade", b.level() + 1),
                            btn -> act("upgrade", b.id().toString(), "", 0))
                            .bounds(bx, by, 90, 18).build();
                    // Can only be upgraded when it isn't already upgrading and max isn't reached.
                    up.active = view.canManage() && t != null
                            && b.level() == b.target() && b.level() < t.maxLevel;
                    addRenderableWidget(up);
                    // The inventory button is added without a canManage() check, unlike pause,
                    // upgrade and demolish.
                    addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.inventory"),
                            btn -> act("inv", b.id().toString(), "", 0))
                            .bounds(bx - 100, by, 94, 18).build());
                    // The label follows the paused flag, but the same "pause" op is sent in both
                    // states.
                    Button pause = Button.builder(Component.translatable(b.paused()
                            ? "ixralia.colony.ui.resume" : "ixralia.colony.ui.pause"),
                            btn -> act("pause", b.id().toString(), "", 0))
                            .bounds(bx - 100, by - 20, 94, 18).build();
                    pause.active = view.canManage();
                    addRenderableWidget(pause);
                    // The town hall can't be demolished.
                    if (!b.type().equals("town_hall")) {
                        // Clearing selected here means the next rebuild, such as the one triggered
                        // by the following snapshot, shows no detail buttons for that row.
                        Button del = Button.builder(Component.translatable("ixralia.colony.ui.demolish"),
                            btn -> { act("demolish", b.id().toString(), "", 0); selected = -1; })
                            .bounds(bx - 100, by - 40, 94, 18).build();
                        del.active = view.canManage();
                        addRenderableWidget(del);
                    }
                }
                // In catalogue mode the button gives the building's sign.
                if (newBuildingMode && selected >= 0) {
                    // The catalogue list is rebuilt from the enum on each call. Its order is
                    // fixed, so the selected index stays valid between rebuild() and
                    // drawBuildings().
                    List<BuildingType> types = newTypes();
                    if (selected < types.size()) {
                        // The lambda reads the selected field when clicked, not when built. Every
                        // selection change calls rebuild(), so at click time it still points at
                        // the row whose details are shown.
                        addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.get_sign"),
                                btn -> act("hut", types.get(selected).id, "", 0))
                                .bounds(bx, by, 150, 18).build());
                    }
                }
            }
            case CITIZENS -> {
                if (selected >= 0 && selected < view.citizens().size()) {
                    var z = view.citizens().get(selected);
                    // Assigning to a specific building — a button per building with a free slot.
                    int yy = panelY + 140;
                    // Mayor and soldier citizens get neither assign nor unassign buttons.
                    boolean fixed = z.job().equals("mayor") || z.job().equals("soldier");
                    if (!fixed) {
                        for (var b : view.buildings()) {
                            BuildingType t = BuildingType.byId(b.type());
                            // A building is skipped if its type is unknown or has no job, if it is
                            // under construction or upgrading (target above level), if it is still
                            // level 0, if it is the barracks, or if its workers already fill its
                            // slots. For example, 3 workers in 3 slots gives no button.
                            if (t == null || t.job == null) continue;
                            if (b.target() > b.level() || b.level() == 0) continue;
                            if (t == BuildingType.BARRACKS) continue;
                            if (b.workers() >= b.slots()) continue;
                            // This stops buttons from running into the bottom action row. With
                            // panelH 340 the limit is panelY + 276, so buttons appear at offsets
                            // 140, 158 … 266: at most eight.
                            if (yy > panelY + panelH - 64) break;
                            addRenderableWidget(Button.builder(Component.translatable(
                                    "ixralia.colony.ui.assign_to", t.displayName()),
                                    btn -> act("assign", z.id().toString(), b.id().toString(), 0))
                                    .bounds(detailX, yy, Math.min(190, detailW), 16).build());
                            yy += 18;
                        }
                        // Unassign sits above the assign list at panelY + 110 and is offered only
                        // to a citizen with some job.
                        if (!z.job().equals("unemployed")) {
                            addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.unassign"),
                                    btn -> act("unassign", z.id().toString(), "", 0))
                                    .bounds(detailX, panelY + 110, 120, 16).build());
                        }
                    }
                    // Appoint and dismiss are hidden for the mayor. Dismiss also clears the
                    // selection, so the next rebuild drops this citizen's buttons.
                    if (!z.job().equals("mayor")) {
                        addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.appoint"),
                                btn -> act("appoint", z.id().toString(), "", 0))
                                .bounds(bx - 20, by, 100, 18).build());
                        addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.dismiss"),
                                btn -> { act("dismiss", z.id().toString(), "", 0); selected = -1; })
                                .bounds(bx + 84, by, 100, 18).build());
                    }
                }
            }
            case STORAGE -> {
                addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.deposit_all"),
                        b -> act("deposit", "", "", 0))
                        .bounds(panelX + 10, by, 160, 18).build());
                // Withdraw buttons per resource.
                int col = 0, row = 0;
                // Uses the same three-column grid formula as drawStorage(), so each pair of
                // withdraw buttons sits inside its resource's cell. With panelW 620, cw is 200;
                // the fifth resource (index 4) lands in column 1, row 1, at cx = panelX + 210 and
                // cy = panelY + 84, with buttons at cx + 138 and cx + 168.
                for (Resource r : Resource.values()) {
                    int cw = (panelW - 20) / 3;
                    int cx = panelX + 10 + col * cw;
                    int cy = panelY + 48 + row * 36;
                    addRenderableWidget(Button.builder(Component.literal("-16"),
                            b -> act("withdraw", r.id, "", 16))
                            .bounds(cx + cw - 62, cy + 15, 28, 14).build());
                    addRenderableWidget(Button.builder(Component.literal("-1"),
                            b -> act("withdraw", r.id, "", 1))
                            .bounds(cx + cw - 32, cy + 15, 24, 14).build());
                    col++;
                    if (col == 3) { col = 0; row++; }
                }
                // A withdraw with an empty resource id and amount 100 is the coin withdrawal, as
                // opposed to the per-resource buttons above.
                addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.withdraw_coins"),
                        b -> act("withdraw", "", "", 100))
                        .bounds(panelX + 176, by, 140, 18).build());
                view.buildings().stream().filter(b -> b.type().equals("town_hall")).findFirst().ifPresent(h ->
                        addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.open_hall_inventory"),
                                b -> act("inv", h.id().toString(), "", 0))
                                .bounds(panelX + 320, by, 150, 18).build()));
            }
            case REQUESTS -> {
                // One "deliver" button per drawn request, at most five. The y formula panelY + 50
                // + i * 22 matches the rows in drawRequests(), and the buttons sit in the strip
                // right of where the row fill ends (panelW - 108).
                int i = 0;
                for (var r : view.requests()) {
                    if (i >= 5) break;
                    addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.deliver"),
                            b -> act("fulfill", r.id().toString(), "", 0))
                            .bounds(panelX + panelW - 100, panelY + 50 + i * 22, 86, 18).build());
                    i++;
                }
                // Buildings waiting for a material — deliver it (at most four).
                int k = 0;
                for (var b : view.buildings()) {
                    // The filter and the limit of four must match drawRequests(), so the k-th
                    // button lines up with the k-th drawn building row. After four, continue just
                    // skips the remaining buildings.
                    if (b.missing().isEmpty() || k >= 4) continue;
                    // The item id is copied to a local so the lambda sends this building's item,
                    // not a later one.
                    String item = b.missing();
                    addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.deliver"),
                            btn -> act("supply", item, "", 0))
                            .bounds(panelX + panelW - 100, panelY + 170 + k * 22, 86, 18).build());
                    k++;
                }
            }
            case RESEARCH -> {
                // "Research" button on the right edge of each cell.
                for (int i = 0; i < view.research().size(); i++) {
                    var r = view.research().get(i);
                    // The grid is filled column by column with eight rows each, so i = 10 gives
                    // column 1, row 2. Buttons sit 4 pixels below the cell tops that
                    // drawResearch() draws at panelY + 58 + row * 26, and end 2 pixels inside the
                    // cell's right edge. Only cells in state 1 get an enabled button.
                    int col = i / 8, row = i % 8;
                    int cw = (panelW - 24) / 2;
                    Button b = Button.builder(Component.translatable("ixralia.colony.ui.research_go"),
                            btn -> act("research", r.id(), "", 0))
                            .bounds(panelX + 12 + col * cw + cw - 64, panelY + 62 + row * 26, 56, 16).build();
                    b.active = r.state() == 1 && view.canManage();
                    addRenderableWidget(b);
                }
            }
            case ARMY -> {
                // Each click bumps classIndex without bound; classKey() wraps it with floorMod,
                // and rebuild() is needed so the label shows the new class.
                addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.class_pick", className()),
                        b -> { classIndex++; rebuild(); }).bounds(panelX + 10, by, 200, 18).build());
                addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.train"),
                        b -> act("train", classId(), "", 0))
                        .bounds(panelX + 214, by, 150, 18).build());
            }
            case DIPLOMACY -> {
                if (selected >= 0 && selected < view.relations().size()) {
                    var r = view.relations().get(selected);
                    int yy = panelY + 150;
                    // Example: a relation with a pact and no war shows gift, alliance and war; one
                    // at war shows only gift and peace. Every op sends 100 as its number and the
                    // relation's key as the target.
                    for (String op : new String[] { "gift", "pact", "alliance", "war", "peace" }) {
                        boolean show = switch (op) {
                            case "pact" -> !r.pact() && !r.war();
                            case "alliance" -> !r.alliance() && !r.war();
                            case "war" -> !r.war();
                            case "peace" -> r.war();
                            default -> true;
                        };
                        if (!show) continue;
                        addRenderableWidget(Button.builder(Component.translatable("ixralia.colony.ui.diplomacy." + op),
                                b -> act(op, r.key(), "", 100))
                                .bounds(detailX, yy, Math.min(230, detailW), 16).build());
                        yy += 18;
                    }
                }
            }
        }
    }

    /**
     * Collects BASE-tier classes from the CLASS registry of the client world, in the registry's
     * iteration order. The result is empty when there is no world or no such registry.
     */
    private java.util.List<com.ixralia.rpg.ClassDefinition> baseClasses() {
        java.util.List<com.ixralia.rpg.ClassDefinition> out = new java.util.ArrayList<>();
        var reg = Minecraft.getInstance().level == null ? null
                : Minecraft.getInstance().level.registryAccess()
                        .registry(com.ixralia.rpg.RpgRegistries.CLASS).orElse(null);
        if (reg != null) for (var d : reg) if (d.tier() == com.ixralia.rpg.ClassTier.BASE) out.add(d);
        return out;
    }

    /** The class the training dialog targets — cycles through the base classes. */
    private ResourceLocation classKey(int i) {
        var reg = Minecraft.getInstance().level.registryAccess()
                .registry(com.ixralia.rpg.RpgRegistries.CLASS).orElse(null);
        var list = baseClasses();
        if (reg == null || list.isEmpty()) return Ixralia.id("swordsman");
        return reg.getKey(list.get(Math.floorMod(i, list.size())));
    }

    private Component className() {
        return com.ixralia.rpg.ClassDefinition.name(classKey(classIndex));
    }

    /**
     * Only the path is sent with the "train" action; the namespace is dropped.
     */
    private String classId() { return classKey(classIndex).getPath(); }

    /**
     * Every building type except TOWN_HALL, in enum order. This list defines the catalogue rows
     * and their indices for both drawing and the "hut" action.
     */
    private java.util.List<BuildingType> newTypes() {
        java.util.List<BuildingType> list = new java.util.ArrayList<>();
        for (BuildingType t : BuildingType.values()) if (t != BuildingType.TOWN_HALL) list.add(t);
        return list;
    }

    // ================================================================
    // Interakcja
    // ================================================================

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Scrolling up (positive sy) lowers scroll by one and scrolling down raises it by one,
        // whatever the wheel's magnitude. The event is always consumed.
        scroll = Math.max(0, scroll - (int) Math.signum(sy));
        return true;
    }

    /**
     * Row count used for click hit-testing. ARMY counts soldiers even though mouseClicked()
     * ignores that tab, and tabs without a list return 0.
     */
    private int listSize() {
        return switch (tab) {
            case BUILDINGS -> newBuildingMode ? newTypes().size() : view.buildings().size();
            case CITIZENS -> view.citizens().size();
            case ARMY -> (int) view.citizens().stream().filter(c -> c.job().equals("soldier")).count();
            case DIPLOMACY -> view.relations().size();
            default -> 0;
        };
    }

    /**
     * With panelH 340: (340 - 100) / 22 = 10 rows.
     */
    private int visibleRows() { return (panelH - 100) / ROW_H; }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Widgets get the click first, so pressing a detail button never also reselects a row.
        if (super.mouseClicked(mx, my, button)) return true;
        // Only these three tabs have selectable lists.
        if (tab != Tab.BUILDINGS && tab != Tab.CITIZENS && tab != Tab.DIPLOMACY) return false;
        int n = listSize();
        // Clamp scroll to the list size.
        scroll = Math.min(scroll, Math.max(0, n - visibleRows()));
        for (int r = 0; r < visibleRows(); r++) {
            int idx = scroll + r;
            if (idx >= n) break;
            int y = panelY + 46 + r * ROW_H;
            // Hit area matches the row fill in drawList(): x from panelX + 8 to panelX + listW,
            // and only ROW_H - 2 pixels high, so the 2-pixel gap between rows isn't clickable.
            if (mx >= panelX + 8 && mx < panelX + listW && my >= y && my < y + ROW_H - 2) {
                selected = idx;
                // Selecting a row must rebuild the widgets, because detail buttons capture the
                // selected record and only exist for a valid selection.
                rebuild();   // <- so that the detail buttons match the row
                return true;
            }
        }
        return false;
    }

    // ================================================================
    // Rendering
    // ================================================================

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        // All tab content is drawn here. Screen.render draws the background before the widgets, so
        // buttons always appear over this text.
        renderTransparentBackground(g);
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, COLOR_PANEL);
        g.renderOutline(panelX, panelY, panelW, panelH, GOLD);

        // Header: colony + race + town-hall level.
        g.drawString(font,
                Component.literal(view.name()).append(Component.literal("  ·  "))
                        .append(RaceDefinition.name(Ixralia.id(view.race()))),
                panelX + 8, panelY + 7, 0xFFFFD866, true);
        // Right-aligned by subtracting the rendered text width from the panel's inner right edge.
        var top = Component.translatable("ixralia.colony.ui.hall_level", view.hallLevel());
        g.drawString(font, top, panelX + panelW - 8 - font.width(top), panelY + 7, 0xFFFFFFFF, true);

        switch (tab) {
            case SUMMARY   -> drawSummary(g);
            case BUILDINGS -> drawBuildings(g, mx, my);
            case CITIZENS  -> drawCitizens(g, mx, my);
            case STORAGE   -> drawStorage(g);
            case REQUESTS  -> drawRequests(g);
            case RESEARCH  -> drawResearch(g);
            case ARMY      -> drawArmy(g, mx, my);
            case DIPLOMACY -> drawDiplomacy(g, mx, my);
        }
    }

    /**
     * Draws a black border, a dark track and a fill whose width is frac of the inner width, with
     * frac clamped to 0..1. For w = 90 and frac 0.5, the fill is (int)(88 * 0.5) = 44 pixels.
     */
    private void bar(GuiGraphics g, int x, int y, int w, int h, double frac, int color) {
        g.fill(x, y, x + w, y + h, 0xFF000000);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF2A2A2A);
        g.fill(x + 1, y + 1, x + 1 + (int) ((w - 2) * Math.max(0, Math.min(1, frac))), y + h - 1, color);
    }

    /**
     * Splits a raw amount into whole gold and leftover coins. For example, 2 * GOLD_VALUE + 15
     * gives gold 2 and coins 15; when gold is 0, only the coin form is used.
     */
    private static Component money(long amount) {
        long gold = amount / Currency.GOLD_VALUE, coins = amount % Currency.GOLD_VALUE;
        return gold > 0
                ? Component.translatable("ixralia.shop.money_gold", gold, coins)
                : Component.translatable("ixralia.shop.money", coins);
    }

    // ---- SUMMARY ----

    private void drawSummary(GuiGraphics g) {
        int x = panelX + 10;
        int y = panelY + 68;
        g.drawString(font, Component.translatable("ixralia.colony.ui.renown", view.renown()), x, y, 0xFFE8D080, false); y += 11;
        g.drawString(font, Component.translatable("ixralia.colony.ui.coins", money(view.coins())), x, y, 0xFFFFDD66, false); y += 11;
        g.drawString(font, Component.translatable("ixralia.colony.ui.happiness", view.happiness()), x, y, 0xFFFFFFFF, false);
        // Happiness is treated as a 0..100 value: 50 fills half the bar and takes the middle of
        // three colours. Above 65 takes the first colour, and 35 or below takes the last.
        bar(g, x + 84, y + 1, 90, 7, view.happiness() / 100.0,
                view.happiness() > 65 ? 0xFF55CC55 : view.happiness() > 35 ? 0xFFDDBB33 : 0xFFDD4444); y += 11;
        // The population line switches colour when citizens outnumber housing.
        g.drawString(font, Component.translatable("ixralia.colony.ui.population", view.citizens().size(), view.housing()),
                x, y, view.citizens().size() > view.housing() ? 0xFFFF6666 : 0xFFFFFFFF, false); y += 11;
        g.drawString(font, Component.translatable("ixralia.colony.ui.army", view.soldiers(), view.soldierCap()),
                x, y, 0xFFFFFFFF, false); y += 11;
        // Buildings whose level equals their target count as finished; the rest are shown as under
        // construction or upgrading.
        long done = view.buildings().stream().filter(b -> b.level() == b.target()).count();
        g.drawString(font, Component.translatable("ixralia.colony.ui.buildings_count", done,
                view.buildings().size() - done), x, y, 0xFFFFFFFF, false); y += 11;
        g.drawString(font, Component.translatable("ixralia.colony.ui.build_speed", view.builderSpeed()),
                x, y, 0xFFAAAAAA, false); y += 11;
        g.drawString(font, Component.translatable("ixralia.colony.ui.claim", view.claimChunks()),
                x, y, 0xFFAAAAAA, false); y += 11;
        g.drawString(font, Component.translatable("ixralia.colony.ui.stats", view.meals(), view.blocksBuilt(),
                view.produced()), x, y, 0xFFAAAAAA, false); y += 15;
        // Enemy tribes and the raid state.
        g.drawString(font, Component.translatable("ixralia.colony.ui.enemies"), x, y, 0xFFFF6666, false); y += 12;
        for (String e : view.enemies()) {
            g.drawString(font, Component.literal("☠ ").append(Component.translatable("ixralia.tribe." + e)),
                    x + 6, y, 0xFFFF9999, false); y += 10;
        }
        y += 3;
        // A non-negative raidMinutes means a raid is in progress; any negative value shows the
        // won/lost record instead.
        if (view.raidMinutes() >= 0) {
            g.drawString(font, Component.translatable("ixralia.colony.ui.raid_active",
                    Component.translatable("ixralia.tribe." + view.raidRace()), view.raidMinutes()),
                    x, y, 0xFFFF5555, true);
        } else {
            g.drawString(font, Component.translatable("ixralia.colony.ui.raids_record",
                    view.raidsWon(), view.raidsLost()), x, y, 0xFFAAAAAA, false);
        }
        // Mini resource stock on the right.
        int rx = panelX + panelW - 150, ry = panelY + 70, k = 0;
        for (Resource r : Resource.values()) {
            // Two columns 74 pixels apart with 18-pixel rows: the fourth resource (k = 3) goes to
            // column 1, row 1.
            int cx = rx + (k % 2) * 74, cy = ry + (k / 2) * 18;
            g.renderItem(new ItemStack(r.item), cx, cy - 4);
            // Stock is indexed by Resource ordinal, so the snapshot's array must follow the enum
            // order and be at least as long as the enum.
            String v = String.valueOf(view.stock()[r.ordinal()]);
            g.drawString(font, v, cx + 19, cy, 0xFFFFFFFF, false);
            k++;
        }
    }

    // ---- BUILDINGS ----

    private void drawList(GuiGraphics g, int mx, int my, int n,
                          java.util.function.IntConsumer rowDrawer, java.util.function.IntFunction<int[]> rowGeometry) {
        // Clamps scroll to the list length, then paints the background of each visible row
        // (selected, hovered or plain) and calls rowDrawer with the row's absolute index.
        // rowDrawer places its content with rowY().
        scroll = Math.min(scroll, Math.max(0, n - visibleRows()));
        for (int r = 0; r < visibleRows(); r++) {
            int idx = scroll + r;
            if (idx >= n) break;
            int y = panelY + 46 + r * ROW_H;
            boolean over = mx >= panelX + 8 && mx < panelX + listW && my >= y && my < y + ROW_H - 2;
            g.fill(panelX + 8, y, panelX + listW, y + ROW_H - 2,
                    idx == selected ? COLOR_ROW_SEL : over ? COLOR_ROW_HOVER : COLOR_ROW);
            rowDrawer.accept(idx);
        }
    }

    /**
     * Turns an absolute list index into a screen y, undoing the scroll. For example, scroll 3 and
     * idx 5 give panelY + 46 + 44. Only meaningful for rows drawList() is currently drawing.
     */
    private int rowY(int idx) { return panelY + 46 + (idx - scroll) * ROW_H; }

    private void drawBuildings(GuiGraphics g, int mx, int my) {
        // Catalogue mode lists buildable types with their description and cost from the snapshot's
        // catalogue, then returns before the building list is drawn.
        if (newBuildingMode) {
            java.util.List<BuildingType> types = newTypes();
            drawList(g, mx, my, types.size(), idx -> {
                BuildingType t = types.get(idx);
                int y = rowY(idx);
                g.renderItem(new ItemStack(t.icon), panelX + 12, y + 2);
                g.drawString(font, t.displayName(), panelX + 34, y + 6, 0xFFFFFFFF, false);
            }, i -> null);
            if (selected >= 0 && selected < types.size()) {
                BuildingType t = types.get(selected);
                int x = detailX, y = panelY + 50;
                g.drawString(font, t.displayName(), x, y, 0xFFFFD866, true); y += 14;
                for (net.minecraft.util.FormattedCharSequence l : font.split(t.description(), detailW)) {
                    g.drawString(font, l, x, y, 0xFFDDDDDD, false); y += 10;
                }
                y += 6;
                g.drawString(font, Component.translatable("ixralia.colony.ui.materials"), x, y, 0xFFE8D080, false);
                drawCost(g, catalogCost(t), x, y + 14);
            }
            return;
        }
        drawList(g, mx, my, view.buildings().size(), idx -> {
            var b = view.buildings().get(idx);
            BuildingType t = BuildingType.byId(b.type());
            int y = rowY(idx);
            // A type id unknown to the client is drawn with the barrier icon and its raw id
            // string.
            g.renderItem(new ItemStack(t == null ? Items.BARRIER : t.icon), panelX + 12, y + 2);
            g.drawString(font, t == null ? Component.literal(b.type()) : t.displayName(), panelX + 34, y + 3, 0xFFFFFFFF, false);
            // A finished building shows its level; otherwise it shows the target level and the
            // completion percent.
            Component lv = b.level() == b.target()
                    ? Component.translatable("ixralia.colony.ui.level", b.level())
                    : Component.translatable("ixralia.colony.ui.building_progress", b.target(), b.percent());
            g.drawString(font, lv, panelX + 34, y + 12, b.level() == b.target() ? 0xFFAAAAAA : 0xFFFFCC44, false);
            // Worker count on the right.
            if (b.slots() > 0 && b.level() == b.target()) {
                g.drawString(font, Component.literal("☻ " + b.workers() + "/" + b.slots()), panelX + listW - 38, y + 6,
                        b.workers() == 0 ? 0xFFFF8888 : 0xFFAAFFAA, false);
            }
            if (b.level() != b.target()) {
                bar(g, panelX + listW - 92, y + 7, 70, 7, b.percent() / 100.0, 0xFFFFAA33);
            }
        }, i -> null);
        if (selected >= 0 && selected < view.buildings().size()) {
            var b = view.buildings().get(selected);
            BuildingType t = BuildingType.byId(b.type());
            // A building of an unknown type shows no details at all.
            if (t == null) return;
            int x = detailX, y = panelY + 50;
            g.drawString(font, t.displayName().append(Component.literal("  "))
                    .append(Component.translatable("ixralia.colony.ui.level", b.level())), x, y, 0xFFFFD866, true); y += 14;
            for (var line : font.split(t.description(), detailW)) {
                g.drawString(font, line, x, y, 0xFFDDDDDD, false); y += 10;
            }
            y += 4;
            g.drawString(font, Component.translatable("ixralia.colony.ui.position", b.x(), b.y(), b.z()),
                    x, y, 0xFF888888, false); y += 14;
            // Building in progress — show what's missing.
            if (b.level() != b.target()) {
                g.drawString(font, Component.translatable("ixralia.colony.ui.building_progress", b.target(), b.percent()),
                        x, y, 0xFFFFCC44, false); y += 12;
                if (b.needs().isEmpty()) {
                    g.drawString(font, Component.translatable(view.builderSpeed() > 0 ? "ixralia.colony.ui.all_materials" : "ixralia.colony.ui.no_builder"),
                            x, y, 0xFF88DD88, false); y += 12;
                } else {
                    g.drawString(font, Component.translatable("ixralia.colony.ui.materials_missing"), x, y, 0xFFFF9977, false);
                    drawCost(g, b.needs(), x, y + 14);
                    // Reserves vertical space for the cost rows as ceil(n / 4) rows of 18 pixels,
                    // capped at three. For example, 5 needs give (5 + 3) / 4 = 2 rows, so y
                    // advances 14 + 36 = 50.
                    y += 14 + 18 * Math.min(3, (b.needs().size() + 3) / 4);
                }
                if (!b.missing().isEmpty()) {
                    g.drawString(font, Component.translatable("ixralia.colony.ui.waiting_for", itemName(b.missing())),
                            x, y, 0xFFFF7777, false); y += 12;
                }
            } else {
                // Ready building — the upgrade price tag and what it does.
                if (b.level() < t.maxLevel) {
                    g.drawString(font, Component.translatable("ixralia.colony.ui.upgrade_hint", b.level() + 1),
                            x, y, 0xFFE8D080, false);
                    drawCost(g, b.needs(), x, y + 14); y += 14 + 18 * Math.min(3, (b.needs().size() + 3) / 4);
                    // The hall warning compares the colony's hall level with what the next level
                    // requires.
                    if (view.hallLevel() < t.hallLevelNeeded(b.level() + 1)) {
                        g.drawString(font, Component.translatable("ixralia.colony.ui.needs_hall", t.hallLevelNeeded(b.level() + 1)),
                                x, y, 0xFFFF7777, false); y += 12;
                    }
                }
                if (t.job != null) {
                    // Paused takes priority over the server status, and an empty status is shown
                    // as idle. The chosen word becomes the translation-key suffix and picks the
                    // colour.
                    String st = b.paused() ? "paused" : (b.status().isEmpty() ? "idle" : b.status());
                    g.drawString(font, Component.translatable("ixralia.colony.ui.status." + st), x, y,
                            st.equals("working") ? 0xFF88DD88 : st.equals("missing") ? 0xFFFF7777 : 0xFFAAAAAA, false);
                    y += 12;
                    if (st.equals("missing") && !b.missing().isEmpty()) {
                        g.drawString(font, Component.translatable("ixralia.colony.ui.waiting_for", itemName(b.missing())),
                                x, y, 0xFFFF7777, false); y += 12;
                    }
                    // The production description comes from a translation key built from the type
                    // id, wrapped to the detail width.
                    for (var line : font.split(Component.translatable("ixralia.colony.ui.makes." + t.id), detailW)) {
                        g.drawString(font, line, x, y, 0xFF99BB99, false); y += 10;
                    }
                }
            }
        }
    }

    private static Component itemName(String id) {
        // Resolves an item id string through the item registry and returns its display name.
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))).getHoverName();
    }

    private java.util.List<ColonyView.ItemCount> catalogCost(BuildingType t) {
        // Linear search of the snapshot's catalogue by type id. A type with no entry gets an empty
        // list, so drawCost() draws nothing.
        for (ColonyView.CatalogEntry e : view.catalog()) if (e.type().equals(t.id)) return e.cost();
        return java.util.List.of();
    }

    /**
     * Lays entries left to right, each advancing by icon, text width and padding, and wraps to a
     * new 18-pixel row once cx passes 60 pixels before the panel's right edge.
     */
    private void drawCost(GuiGraphics g, java.util.List<ColonyView.ItemCount> cost, int x, int y) {
        int cx = x;
        for (ColonyView.ItemCount e : cost) {
            boolean ok = e.have() >= e.need();
            ItemStack st = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(e.item())));
            g.renderItem(st, cx, y - 4);
            // A covered need shows just the amount; a shortfall shows have/need, for example
            // "3/8", in the warning colour.
            String txt = e.have() >= e.need() ? String.valueOf(e.need()) : (e.have() + "/" + e.need());
            g.drawString(font, txt, cx + 17, y + 1, ok ? 0xFFAAFFAA : 0xFFFF7777, false);
            cx += 20 + font.width(txt) + 6;
            if (cx > panelX + panelW - 60) { cx = x; y += 18; }
        }
    }

    // ---- CITIZENS ----

    private void drawCitizens(GuiGraphics g, int mx, int my) {
        // Each row shows the job's tool icon, or a player head when the tool is AIR. The name is
        // dimmed when the citizen isn't loaded, and a "!" marks any status, with a distinct colour
        // for "starving".
        drawList(g, mx, my, view.citizens().size(), idx -> {
            var z = view.citizens().get(idx);
            int y = rowY(idx);
            Job job = Job.byId(z.job());
            g.renderItem(new ItemStack(job.tool == net.minecraft.world.item.Items.AIR
                    ? net.minecraft.world.item.Items.PLAYER_HEAD : job.tool), panelX + 12, y + 2);
            g.drawString(font, z.name(), panelX + 34, y + 3, z.loaded() ? 0xFFFFFFFF : 0xFF999999, false);
            g.drawString(font, job.displayName(), panelX + 34, y + 12, 0xFFAAAAAA, false);
            g.drawString(font, Component.translatable("ixralia.colony.ui.level", z.level()), panelX + 240, y + 6, 0xFFAAAAAA, false);
            if (!z.status().isEmpty()) {
                g.drawString(font, "!", panelX + 226, y + 6,
                        z.status().equals("starving") ? 0xFFFF4444 : 0xFFFFAA33, false);
            }
        }, i -> null);
        if (selected >= 0 && selected < view.citizens().size()) {
            var z = view.citizens().get(selected);
            int x = detailX, y = panelY + 50;
            g.drawString(font, Component.literal(z.name()).append(" · ").append(RaceDefinition.name(Ixralia.id(z.race()))),
                    x, y, 0xFFFFD866, true); y += 14;
            g.drawString(font, Job.byId(z.job()).displayName(), x, y, 0xFFFFFFFF, false);
            if (!z.classId().isEmpty()) {
                g.drawString(font, com.ixralia.rpg.ClassDefinition.name(Ixralia.id(z.classId())),
                        x + 100, y, 0xFFAADDFF, false);
            }
            y += 14;
            // The workplace is found by scanning the buildings for a matching id; it prints
            // nothing if none matches or the type is unknown.
            for (var b : view.buildings()) if (b.id().equals(z.workplace())) {
                BuildingType t = BuildingType.byId(b.type());
                if (t != null) { g.drawString(font, Component.translatable("ixralia.colony.ui.works_at", t.displayName()), x, y, 0xFFAAAAAA, false); y += 11; }
            }
            // Saturation below 8 uses the warning colour.
            g.drawString(font, Component.translatable("ixralia.colony.ui.saturation", z.saturation()),
                    x, y, z.saturation() < 8 ? 0xFFFF9977 : 0xFFAAAAAA, false); y += 11;
            g.drawString(font, Component.translatable("ixralia.colony.ui.skill",
                    Component.translatable("ixralia.skill." + z.skill()), z.skillLevel()),
                    x, y, 0xFFAADDFF, false);
            // This heading sits above the assign buttons that rebuild() places from panelY + 140,
            // and uses the same mayor/soldier exclusion so it appears only when those buttons can.
            if (!z.job().equals("mayor") && !z.job().equals("soldier")) {
                g.drawString(font, Component.translatable("ixralia.colony.ui.free_posts"), x, panelY + 126, 0xFFE8D080, false);
            }
        }
    }

    // ---- STORAGE ----

    private void drawStorage(GuiGraphics g) {
        // Same grid as the STORAGE branch of rebuild(), so the withdraw buttons land inside these
        // cells; a layout change must be made in both places.
        int col = 0, row = 0;
        for (Resource r : Resource.values()) {
            int cw = (panelW - 20) / 3;
            int cx = panelX + 10 + col * cw;
            int cy = panelY + 48 + row * 36;
            g.fill(cx, cy, cx + cw - 4, cy + 32, COLOR_ROW);
            g.renderItem(new ItemStack(r.item), cx + 4, cy + 3);
            g.drawString(font, r.displayName(), cx + 24, cy + 4, 0xFFFFFFFF, false);
            long have = view.stock()[r.ordinal()];
            g.drawString(font, String.valueOf(have), cx + 24, cy + 17, 0xFFAAAAAA, false);
            // Stock fill bar (full at 512).
            bar(g, cx + 4, cy + 26, cw - 12, 4, Math.min(1, have / 512.0), 0xFF55AA55);
            col++;
            if (col == 3) { col = 0; row++; }
        }
        Component c = Component.translatable("ixralia.colony.ui.coins", money(view.coins()));
        g.drawString(font, c, panelX + panelW - 10 - font.width(c), panelY + panelH - 36, 0xFFFFDD66, false);
        Component slots = Component.translatable("ixralia.colony.ui.slots", view.usedSlots(), view.slots());
        // Storage usage above 90% switches colour. For example, with 50 slots, 46 used triggers
        // it. Math.max(1, ...) keeps the bar's fraction finite when slots is 0.
        g.drawString(font, slots, panelX + 10, panelY + panelH - 36,
                view.usedSlots() > view.slots() * 0.9 ? 0xFFFF8866 : 0xFFAAAAAA, false);
        bar(g, panelX + 10 + font.width(slots) + 6, panelY + panelH - 35, 100, 7,
                (double) view.usedSlots() / Math.max(1, view.slots()),
                view.usedSlots() > view.slots() * 0.9 ? 0xFFDD8833 : 0xFF55AA55);
    }

    // ---- REQUESTS ----

    private void drawRequests(GuiGraphics g) {
        if (view.requests().isEmpty()) {
            g.drawString(font, Component.translatable("ixralia.colony.ui.no_requests"),
                    panelX + 12, panelY + 56, 0xFF999999, false);
        }
        // Material requests from buildings.
        int by = panelY + 154;
        g.drawString(font, Component.translatable("ixralia.colony.ui.building_needs"), panelX + 10, by - 2, 0xFFE8D080, false);
        int k = 0;
        for (var b : view.buildings()) {
            // Same filter and limit as the supply buttons in rebuild(), so the k-th row here lines
            // up with the k-th button there.
            if (b.missing().isEmpty() || k >= 4) continue;
            BuildingType t = BuildingType.byId(b.type());
            int y = panelY + 170 + k * 22;
            g.fill(panelX + 8, y, panelX + panelW - 108, y + 22 - 2, 0xFF1A1F26);
            ItemStack s = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(b.missing())));
            g.renderItem(s, panelX + 12, y + 2);
            g.drawString(font, Component.translatable("ixralia.colony.ui.building_needs_item",
                    t == null ? b.type() : t.displayName(), s.getHoverName()), panelX + 34, y + 3, 0xFFFFFFFF, false);
            g.drawString(font, Component.translatable(b.level() != b.target()
                    ? "ixralia.colony.ui.needs_for_build" : "ixralia.colony.ui.needs_for_work"),
                    panelX + 34, y + 12, 0xFFAAAAAA, false);
            k++;
        }
        if (k == 0) {
            g.drawString(font, Component.translatable("ixralia.colony.ui.no_building_needs"),
                    panelX + 12, by + 14, 0xFF999999, false);
        }
        for (int i = 0; i < view.requests().size() && i < 5; i++) {
            var r = view.requests().get(i);
            int y = panelY + 50 + i * 22;
            g.fill(panelX + 8, y, panelX + panelW - 108, y + 22 - 2, COLOR_ROW);
            // The stack carries the requested count, so renderItemDecorations() draws that number
            // on the icon.
            ItemStack s = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(r.item())), r.count());
            g.renderItem(s, panelX + 12, y + 2);
            g.renderItemDecorations(font, s, panelX + 12, y + 2);
            g.drawString(font, Component.translatable("ixralia.colony.ui.request", r.citizen(), s.getHoverName()),
                    panelX + 34, y + 3, 0xFFFFFFFF, false);
            // Days left and the renown reward.
            g.drawString(font, Component.translatable("ixralia.colony.ui.request_info", r.daysLeft(), r.renown()),
                    panelX + 34, y + 12, 0xFFAAAAAA, false);
        }
    }

    // ---- RESEARCH ----

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // The mouse position is stored before super.render(), which draws the background and so
        // calls drawResearch(); drawResearch() has no mouse parameters and reads these fields for
        // its tooltip.
        this.mouseX = mx;
        this.mouseY = my;
        super.render(g, mx, my, partial);
    }

    private void drawResearch(GuiGraphics g) {
        g.drawString(font, Component.translatable("ixralia.colony.ui.research_header",
                view.libraryLevel(), view.books()), panelX + 10, panelY + 46,
                view.libraryLevel() > 0 ? 0xFFFFFFFF : 0xFFFF7777, false);
        int cw = (panelW - 24) / 2;
        for (int i = 0; i < view.research().size(); i++) {
            var r = view.research().get(i);
            int col = i / 8, row = i % 8;
            int x = panelX + 12 + col * cw, y = panelY + 58 + row * 26;
            // Cell colours follow state: 2 is drawn as done, 1 highlighted with its cost, 0
            // greyed.
            g.fill(x, y, x + cw - 6, y + 24, r.state() == 2 ? 0xFF1F3A24 : r.state() == 1 ? 0xFF1A1F26 : 0xFF15181C);
            Component name = Component.translatable("ixralia.research." + r.id());
            g.drawString(font, name, x + 4, y + 3, r.state() == 0 ? 0xFF777777 : 0xFFFFFFFF, false);
            Component info = r.state() == 2
                    ? Component.translatable("ixralia.colony.ui.research_done")
                    : Component.translatable("ixralia.colony.ui.research_cost", r.books(), r.coins(), r.libraryLevel());
            g.drawString(font, info, x + 4, y + 13, r.state() == 2 ? 0xFF88DD88 : r.state() == 1 ? 0xFFE8D080 : 0xFF777777, false);
            // The hover area stops 66 pixels before the cell's right edge, so hovering the
            // research button shows no description tooltip.
            if (mouseX >= x && mouseX < x + cw - 66 && mouseY >= y && mouseY < y + 24) {
                g.renderTooltip(font, Component.translatable("ixralia.research." + r.id() + ".desc"), mouseX, mouseY);
            }
        }
    }

    // ---- ARMY ----

    private void drawArmy(GuiGraphics g, int mx, int my) {
        g.drawString(font, Component.translatable("ixralia.colony.ui.army", view.soldiers(), view.soldierCap()),
                panelX + 10, panelY + 46, 0xFFFFFFFF, true);
        // Training cost.
        int ty = panelY + 58;
        for (var line : font.split(Component.translatable("ixralia.colony.ui.train_cost"), panelW - 24)) {
            g.drawString(font, line, panelX + 10, ty, 0xFFAAAAAA, false); ty += 10;
        }
        int idx2 = 0;
        var soldiers = view.citizens().stream().filter(c -> c.job().equals("soldier")).toList();
        // Soldiers are listed without scrolling, at most visibleRows() - 1 rows starting at panelY
        // + 86. With panelH 340 that is 9 rows.
        for (int i = 0; i < soldiers.size() && i < visibleRows() - 1; i++) {
            var z = soldiers.get(i);
            int y = panelY + 86 + i * 22;
            g.fill(panelX + 8, y, panelX + panelW - 8, y + 22 - 2, COLOR_ROW);
            g.renderItem(new ItemStack(Items.IRON_SWORD), panelX + 12, y + 2);
            g.drawString(font, z.name(), panelX + 34, y + 3, 0xFFFFFFFF, false);
            g.drawString(font, z.classId().isEmpty() ? Component.empty()
                    : com.ixralia.rpg.ClassDefinition.name(Ixralia.id(z.classId())),
                    panelX + 34, y + 12, 0xFFAADDFF, false);
            g.drawString(font, Component.translatable("ixralia.colony.ui.level", z.level()),
                    panelX + panelW - 60, y + 6, 0xFFAAAAAA, false);
            idx2++;
        }
        if (soldiers.isEmpty()) {
            g.drawString(font, Component.translatable("ixralia.colony.ui.no_soldiers"),
                    panelX + 12, panelY + 80, 0xFF999999, false);
        }
    }

    // ---- DIPLOMACY ----

    private void drawDiplomacy(GuiGraphics g, int mx, int my) {
        // The empty-list hint is drawn first; drawList() then draws nothing because the count is
        // 0.
        if (view.relations().isEmpty()) {
            for (var line : font.split(Component.translatable("ixralia.colony.ui.no_relations"), listW - 8)) {
                g.drawString(font, line, panelX + 12, panelY + 56, 0xFF999999, false);
            }
        }
        drawList(g, mx, my, view.relations().size(), idx -> {
            var r = view.relations().get(idx);
            int y = rowY(idx);
            g.drawString(font, Component.literal(r.name()), panelX + 12, y + 3,
                    view.enemies().contains(r.tribe()) ? 0xFFFF8888 : 0xFFFFFFFF, false);
            g.drawString(font, Component.translatable("ixralia.tribe." + r.tribe())
                            .append(Component.literal(" · " + r.distance() + "m")),
                    panelX + 12, y + 12, 0xFFAAAAAA, false);
            // Relationship status + attitude bar.
            int tag = r.war() ? 0xFFFF5555 : r.alliance() ? 0xFF55CCFF : r.pact() ? 0xFF88EE88 : 0xFF888888;
            String t = r.war() ? "⚔" : r.alliance() ? "♥" : r.pact() ? "✔" : "·";
            g.drawString(font, t, panelX + listW - 14, y + 6, tag, false);
            // Attitude from -100 to 100 maps onto the bar: 20 gives (20 + 100) / 200 = 0.6. It
            // takes one colour above 20, another below -20, and a third in between.
            bar(g, panelX + listW - 100, y + 7, 70, 7, (r.attitude() + 100) / 200.0,
                    r.attitude() > 20 ? 0xFF55CC55 : r.attitude() < -20 ? 0xFFDD4444 : 0xFFDDBB33);
        }, i -> null);
        if (selected >= 0 && selected < view.relations().size()) {
            var r = view.relations().get(selected);
            int x = detailX, y = panelY + 50;
            g.drawString(font, Component.literal(r.name()), x, y, 0xFFFFD866, true); y += 14;
            g.drawString(font, Component.translatable("ixralia.colony.ui.attitude", r.attitude()), x, y, 0xFFFFFFFF, false); y += 12;
            // Status text priority: a listed colony enemy comes before war, then alliance, then
            // pact; a relation with none of these shows no status line.
            if (view.enemies().contains(r.tribe())) {
                g.drawString(font, Component.translatable("ixralia.colony.ui.eternal_enemy"), x, y, 0xFFFF6666, false);
            } else if (r.war()) {
                g.drawString(font, Component.translatable("ixralia.colony.ui.at_war"), x, y, 0xFFFF6666, false);
            } else if (r.alliance()) {
                g.drawString(font, Component.translatable("ixralia.colony.ui.allied"), x, y, 0xFF55CCFF, false);
            } else if (r.pact()) {
                g.drawString(font, Component.translatable("ixralia.colony.ui.has_pact"), x, y, 0xFF88EE88, false);
            }
            // Terms widgets (gift/pact/…) are below, drawn by the buttons.
        }
    }
}
