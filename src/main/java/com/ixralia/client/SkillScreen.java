/*
 * Shows a talent tree for each class the player, or a chosen ally, can use. Learn, slot, reset,
 * auto and subclass actions become server packets, and the screen follows whatever snapshot is
 * synced back. tree() caches the current class's tree and an id index (byId). refreshStates()
 * rebuilds per-node learn states only when a cheap signature of the snapshot changes, then calls
 * updateButtons(). renderDetails() re-wraps its text only when its key changes. Layout fields must
 * be set in init() before centerView(), because the fitted zoom depends on the canvas size. Each
 * class keeps its own pan and zoom in views.
 */
package com.ixralia.client;

import com.ixralia.IxraliaClient;
import com.ixralia.ability.AbilityDefinition;
import com.ixralia.ability.AbilityRules;
import com.ixralia.network.AbilityPayloads;
import com.ixralia.network.AllyPayloads;
import com.ixralia.party.AllyService;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.Stat;
import com.ixralia.rpg.TalentRules;
import com.ixralia.rpg.TalentTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Talent screen with one radial tree per usable class. The tree can be
 * panned and zoomed; learn states are re-derived from the current
 * {@link #data() snapshot} while the screen is open ({@link #tick()}).
 */
public class SkillScreen extends Screen {

    /**
     * Width of the right-hand details column, which starts at right - DETAILS_W; its buttons are
     * DETAILS_W - 6 wide.
     */
    private static final int DETAILS_W = 190;

    /** The usable classes, shown as tabs. */
    private final List<ResourceLocation> classes = new ArrayList<>();
    /**
     * Index into classes; classId() clamps it, so a stale index after the list shrinks falls back
     * to the last class.
     */
    private int tab;
    /**
     * Pixel pan added to the canvas centre in sx()/sy(); zoom scales node coordinates before the
     * pan is added.
     */
    private double offX;
    private double offY;
    private float zoom = 1f;
    /** Selected node id within the current class tree. */
    private String selected;

    /**
     * Widgets are rebuilt on every init(); until the first init() learnButton is null, which
     * updateButtons() checks for.
     */
    private Button learnButton;
    private Button resetButton;
    /**
     * One button per hotkey slot; the same length bounds the slot loop in the state signature.
     */
    private final Button[] slotButtons = new Button[AbilityRules.SLOTS];
    private Button autoButton;
    private Button subclassButton;

    /** When set, this screen edits that ally's tree instead of the player's. */
    private final UUID ally;

    /**
     * Opens the player's own tree.
     */
    public SkillScreen() {
        this(null);
    }

    /**
     * The ally title shows the name from the last ally sync, or "?" if no sync has arrived for
     * that id yet.
     */
    public SkillScreen(UUID ally) {
        super(ally == null
                ? Component.translatable("ixralia.skills.title")
                : Component.translatable("ixralia.ally.title",
                        ClientPayloadHandlers.ALLIES.containsKey(ally)
                                ? ClientPayloadHandlers.ALLIES.get(ally).name() : "?"));
        this.ally = ally;
    }

    /**
     * Both helpers read minecraft.player, and minecraft is only assigned once the screen is
     * initialised, so they are unusable from the constructor.
     */
    private RegistryAccess access() {
        return minecraft.player.registryAccess();
    }

    /**
     * For an unknown ally a new empty PlayerRpgData is returned on each call, so the screen
     * renders an empty build instead of failing.
     */
    private PlayerRpgData data() {
        if (ally != null) {
            AllyPayloads.Sync s = ClientPayloadHandlers.ALLIES.get(ally);
            return s == null ? new PlayerRpgData() : s.data();
        }
        return minecraft.player.getData(ModAttachments.RPG_DATA);
    }

    /**
     * Example: tab 3 with two classes reads index min(3, 1) = 1.
     */
    private ResourceLocation classId() {
        return classes.isEmpty() ? null : classes.get(Math.min(tab, classes.size() - 1));
    }

    /**
     * Reloads only when the class changes. It rebuilds byId, sets stateSig back to the recompute
     * marker so the next refreshStates() runs, and blanks detailKey so the details re-wrap. A
     * class without a tree leaves cachedTree null and yields empty.
     */
    private Optional<TalentTree> tree() {
        ResourceLocation cls = classId();
        if (cls == null) {
            return Optional.empty();
        }
        if (!cls.equals(cachedClass)) {
            cachedClass = cls;
            cachedTree = TalentRules.tree(access(), cls).orElse(null);
            byId.clear();
            if (cachedTree != null) {
                for (TalentTree.Node n : cachedTree.nodes()) {
                    byId.put(n.id(), n);
                }
            }
            stateSig = Integer.MIN_VALUE;
            detailKey = "";
        }
        return Optional.ofNullable(cachedTree);
    }

    /**
     * cachedClass is compared with equals(); setting it to null, as init() does, forces the next
     * tree() to reload.
     */
    private TalentTree cachedTree;
    private ResourceLocation cachedClass;
    private final Map<String, TalentTree.Node> byId = new HashMap<>();
    /**
     * Learn state per node id for the current tree; stateOf() treats missing ids as LOCKED_PARENT.
     */
    private final Map<String, TalentRules.LearnState> states = new HashMap<>();
    /**
     * Integer.MIN_VALUE serves as the "recompute now" marker.
     */
    private int stateSig = Integer.MIN_VALUE;
    /**
     * Wrapped details text, reused while detailKey matches the current selection, state and rank.
     */
    private List<FormattedCharSequence> detailLines = List.of();
    private String detailKey = "";

    /**
     * Nodes not yet evaluated, for example before the first refresh, read as locked behind a
     * parent.
     */
    private TalentRules.LearnState stateOf(TalentTree.Node n) {
        TalentRules.LearnState s = states.get(n.id());
        return s == null ? TalentRules.LearnState.LOCKED_PARENT : s;
    }

    /** Re-derive learn states only when the snapshot actually changes
     * (cheap signature), so the open screen can follow the data without
     * recomputing every frame. */
    private void refreshStates() {
        Optional<TalentTree> t = tree();
        PlayerRpgData d = data();
        // The signature mixes the talents hash, stat points, level, tab and each slot's ability
        // hash. For example, 3 points at level 5 on tab 0 gives h*31 + 21 + 65 + 0 before the
        // slots are folded in. Including tab makes a tab switch recompute even when the data is
        // identical.
        int sig = d.getTalents().hashCode() * 31 + d.getStatPoints() * 7
                + d.getLevel() * 13 + tab;
        for (int i = 0; i < slotButtons.length; i++) {
            sig = sig * 31 + Objects.hashCode(d.getSlot(i));
        }
        // With no tree this returns before recording sig, so the old states stay until a tree
        // exists.
        if (t.isEmpty() || sig == stateSig) {
            return;
        }
        stateSig = sig;
        states.clear();
        for (TalentTree.Node n : t.get().nodes()) {
            states.put(n.id(), TalentRules.state(access(), d, classId(), n));
        }
        // Blanking detailKey makes the details panel show the new status; updateButtons() relabels
        // the learn and slot buttons.
        detailKey = "";
        updateButtons();
    }

    // ───────────────────────────────── layout ─────────────────────────────────

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int canvasL;
    private int canvasT;
    private int canvasR;
    private int canvasB;
    private int detailsX;
    private boolean dragging;
    /**
     * Saved {offX, offY, zoom} per class, restored by centerView(), so each tab keeps its own view
     * while this screen object lives.
     */
    private final Map<ResourceLocation, double[]> views = new HashMap<>();

    @Override
    protected void init() {
        // Runs on open and on every resize, so the class list and layout are rebuilt each time;
        // nulling cachedClass forces a tree reload.
        classes.clear();
        classes.addAll(AbilityRules.usableClasses(access(), data()));
        cachedClass = null;

        // A 6 px margin around the panel, a tab strip at top+18..36, and the canvas from top+40
        // down to bottom-4, stopping 6 px short of the details column.
        left = 6;
        top = 6;
        right = width - 6;
        bottom = height - 6;
        detailsX = right - DETAILS_W;
        canvasL = left + 4;
        canvasT = top + 40;
        canvasR = detailsX - 6;
        canvasB = bottom - 4;

        // Must come after the canvas bounds, because the fitted zoom is computed from them.
        centerView();

        // Button rows hang off by: learn at by, slots or auto at by+22, subclass at by-22, reset
        // at bottom-22.
        int by = bottom - 66;
        // Does nothing without a class and a selected node. An ally goes through a generic Request
        // carrying the action "learn", the class id string and the node id. The result arrives as
        // synced data that tick() picks up.
        learnButton = addRenderableWidget(Button.builder(Component.empty(), b -> {
            ResourceLocation cls = classId();
            if (cls == null || selected == null) {
                return;
            }
            if (ally != null) {
                PacketDistributor.sendToServer(
                        new AllyPayloads.Request(ally, "learn", cls.toString(), selected));
            } else {
                PacketDistributor.sendToServer(
                        new AbilityPayloads.LearnTalent(cls, selected));
            }
        }).bounds(detailsX, by, DETAILS_W - 6, 18).build());

        // Slot row: assign the selected ability to a hotkey, or clear it.
        int slotW = Math.max(18, DETAILS_W / AbilityRules.SLOTS - 2);
        for (int i = 0; i < AbilityRules.SLOTS; i++) {
            final int slot = i;
            slotButtons[i] = addRenderableWidget(Button.builder(
                    IxraliaClient.ABILITY_KEYS[i].getTranslatedKeyMessage(), b -> {
                        // Toggles the slot: if it already holds this ability an empty value is
                        // sent to clear it, otherwise the ability is assigned.
                        ResourceLocation ability = selectedAbility();
                        if (ability == null) {
                            return;
                        }
                        boolean already = ability.equals(data().getSlot(slot));
                        PacketDistributor.sendToServer(
                                new AbilityPayloads.SetSlot(slot, already ? Optional.empty() : Optional.of(ability)));
                    }).bounds(detailsX + i * (slotW + 2), by + 22, slotW, 18).build());
        }

        // The reset cost in the tooltip is computed from the snapshot at the time init() runs.
        resetButton = addRenderableWidget(Button.builder(
                Component.translatable("ixralia.talents.reset"),
                b -> PacketDistributor.sendToServer(
                        ally != null ? new AllyPayloads.Request(ally, "reset", "", "")
                                     : new AbilityPayloads.ResetTalents()))
                .bounds(detailsX, bottom - 22, DETAILS_W - 6, 18)
                .tooltip(Tooltip.create(
                        Component.translatable("ixralia.talents.reset_tip",
                                AbilityPayloads.ResetTalents.cost(data()))))
                .build());

        // Ally-only: auto-build and subclass selection.
        autoButton = addRenderableWidget(Button.builder(
                Component.translatable("ixralia.ally.auto"),
                b -> PacketDistributor.sendToServer(
                        new AllyPayloads.Request(ally, "auto", "", "")))
                .bounds(detailsX, by + 22, DETAILS_W - 6, 18)
                .tooltip(Tooltip.create(
                        Component.translatable("ixralia.ally.auto_tip")))
                .build());
        autoButton.visible = ally != null;

        // Opens the ally subclass screen in place of this one. It is shown only for an ally that
        // has subclasses and is enabled from level 50, the same 50 shown in its tooltip.
        subclassButton = addRenderableWidget(Button.builder(
                Component.translatable("ixralia.ally.subclass"),
                b -> minecraft.setScreen(new AllySubclassScreen(ally)))
                .bounds(detailsX, by - 22, DETAILS_W - 6, 18)
                .tooltip(Tooltip.create(
                        Component.translatable("ixralia.ally.subclass_tip", 50)))
                .build());
        subclassButton.visible = ally != null
                && !AllyService.subclasses(access(), data()).isEmpty();
        subclassButton.active = data().getLevel() >= 50;

        // Forces a recompute for the fresh widgets. refreshStates() only calls updateButtons()
        // when it recomputes, so the explicit call covers the no-tree case.
        stateSig = Integer.MIN_VALUE;
        refreshStates();
        updateButtons();
    }

    /**
     * Restores a saved view if there is one. Otherwise it centres the tree and fits the widest
     * node radius, with a 100 px minimum, inside the smaller canvas side, clamped to 0.25..1.1.
     * Example: side 200 and maxR 150 give 200 / 370 ≈ 0.54; side 400 with a small tree gives 400 /
     * 270 ≈ 1.48, clamped to 1.1.
     */
    private void centerView() {
        ResourceLocation cls = classId();
        if (cls == null) {
            return;
        }
        double[] v = views.get(cls);
        if (v != null) {
            offX = v[0];
            offY = v[1];
            zoom = (float) v[2];
            return;
        }
        offX = 0;
        offY = 0;
        // Fit the widest node radius into the canvas.
        double maxR = 100;
        for (TalentTree.Node n : tree().map(TalentTree::nodes).orElse(List.of())) {
            maxR = Math.max(maxR, Math.hypot(n.x(), n.y()));
        }
        zoom = (float) Math.max(0.25, Math.min(1.1,
                Math.min(canvasR - canvasL, canvasB - canvasT) / (2.0 * maxR + 70)));
    }

    /**
     * Called after a drag ends, after each zoom step and before a tab switch, so the view that is
     * left behind is kept.
     */
    private void saveView() {
        ResourceLocation cls = classId();
        if (cls != null) {
            views.put(cls, new double[] {offX, offY, zoom});
        }
    }

    /**
     * Runs every client tick, letting an open screen follow synced changes to the snapshot.
     */
    @Override
    public void tick() {
        refreshStates();
    }

    /**
     * Returns null when nothing is selected, when the id is absent from byId, or when the node
     * carries no ability.
     */
    private ResourceLocation selectedAbility() {
        if (selected == null) {
            return null;
        }
        TalentTree.Node n = byId.get(selected);
        return n == null ? null : n.ability().orElse(null);
    }

    /**
     * Calls tree() first so byId matches the current class. With no node, NOT_YOUR_CLASS is used
     * only to give an empty label on a hidden button. Learning is enabled only in the LEARNABLE
     * state.
     */
    private void updateButtons() {
        if (learnButton == null) {
            return;
        }
        tree();
        TalentTree.Node node = selected == null ? null : byId.get(selected);
        TalentRules.LearnState state = node == null
                ? TalentRules.LearnState.NOT_YOUR_CLASS : stateOf(node);
        learnButton.active = state == TalentRules.LearnState.LEARNABLE;
        learnButton.visible = node != null;
        learnButton.setMessage(switch (state) {
            // node is non-null on every path except NOT_YOUR_CLASS, so cost() and minLevel() are
            // safe to read here.
            case LEARNABLE -> Component.translatable("ixralia.talents.learn", node.cost());
            case LEARNED -> Component.translatable("ixralia.talents.learned");
            case LOCKED_PARENT -> Component.translatable("ixralia.talents.locked_parent");
            case LOCKED_LEVEL -> Component.translatable("ixralia.talents.locked_level", node.minLevel());
            case NO_POINTS -> Component.translatable("ixralia.skills.no_points");
            case NEEDS_ABILITY -> Component.translatable("ixralia.talents.needs_ability");
            case NOT_YOUR_CLASS -> Component.empty();
        });

        // Hotkey-slot row: only the learned active ability can claim one.
        ResourceLocation ability = selectedAbility();
        Optional<AbilityDefinition> def = ability == null
                ? Optional.empty() : AbilityRules.get(access(), ability);
        int rank = ability == null ? 0 : data().getAbilityRank(ability);
        for (int i = 0; i < slotButtons.length; i++) {
            boolean fits = def.isPresent() && rank > 0
                    && AbilityRules.fitsSlot(def.get(), i);
            // The picker is a personal affordance - an ally keeps its own
            // snapshot's skill loadout.
            slotButtons[i].visible = ally == null && def.isPresent() && def.get().isActive() && rank > 0;
            slotButtons[i].active = fits;
            boolean here = ability != null && ability.equals(data().getSlot(i));
            slotButtons[i].setMessage(IxraliaClient.ABILITY_KEYS[i]
                    .getTranslatedKeyMessage().copy()
                    .withStyle(here ? ChatFormatting.GOLD : ChatFormatting.WHITE));
        }
        // Reset is enabled once any talent is learned.
        resetButton.active = !data().getTalents().isEmpty();
    }

    // ──────────────────────────────── input ──────────────────────────────────

    private int sx(TalentTree.Node n) {
        return (int) (((canvasL + canvasR) / 2) + offX + n.x() * zoom);
    }

    private int sy(TalentTree.Node n) {
        return (int) (((canvasT + canvasB) / 2) + offY + n.y() * zoom);
    }

    /**
     * Side length in pixels by node kind, scaled by zoom and never below 5. An ability node is 24
     * at zoom 1, 5 at zoom 0.2 (4.8 rounds to 5) and 53 at zoom 2.2.
     */
    private int size(TalentTree.Node n) {
        int base = switch (n.kind()) {
            case ABILITY -> 24;
            case RANK -> 15;
            case ATTR, STAT -> 11;
        };
        return Math.max(5, Math.round(base * zoom));
    }

    /**
     * Hit-tests each node's square with 1 px of slack, but only for points inside the canvas.
     */
    private TalentTree.Node nodeAt(double mx, double my) {
        Optional<TalentTree> t = tree();
        if (t.isEmpty() || mx < canvasL || mx > canvasR || my < canvasT || my > canvasB) {
            return null;
        }
        TalentTree.Node best = null;
        for (TalentTree.Node n : t.get().nodes()) {
            int s = size(n);
            if (Math.abs(mx - sx(n)) <= s / 2.0 + 1 && Math.abs(my - sy(n)) <= s / 2.0 + 1) {
                // Later nodes are drawn on top, so the last hit wins.
                best = n;
            }
        }
        return best;
    }

    /**
     * Checked in this order: widgets, then tabs, then nodes, then a drag on empty canvas. The tab
     * geometry, 120 px wide every 124 px, must match render().
     */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (super.mouseClicked(mx, my, button)) {
            return true;
        }
        // Class tab strip.
        for (int i = 0; i < classes.size(); i++) {
            if (mx >= left + 4 + i * 124 && mx < left + 4 + i * 124 + 120
                    && my >= top + 18 && my < top + 36) {
                // Saves the old tab's view first. The selection is cleared because node ids belong
                // to the old tree, and the signature is reset so states are rebuilt for the new
                // class.
                saveView();
                tab = i;
                selected = null;
                centerView();
                stateSig = Integer.MIN_VALUE;
                refreshStates();
                return true;
            }
        }
        TalentTree.Node n = nodeAt(mx, my);
        if (n != null) {
            selected = n.id();
            // Blanking detailKey makes the details panel re-wrap for the new selection.
            detailKey = "";
            updateButtons();
            return true;
        }
        if (mx >= canvasL && mx <= canvasR && my >= canvasT && my <= canvasB) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Ends a drag for any mouse button and stores the resulting view.
        dragging = false;
        saveView();
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // dx and dy are screen deltas added straight to the pan, so the tree follows the cursor
        // one to one at any zoom.
        if (dragging) {
            offX += dx;
            offY += dy;
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    /**
     * Scrolling outside the canvas falls through to the widgets.
     */
    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (mx < canvasL || mx > canvasR || my < canvasT || my > canvasB) {
            return super.mouseScrolled(mx, my, sx, sy);
        }
        float old = zoom;
        // Each step multiplies by 1.12 or by roughly its inverse, so one step in and one step out
        // cancel; zoom is clamped to 0.2..2.2.
        zoom = Math.max(0.2f, Math.min(2.2f, zoom * (sy > 0 ? 1.12f : 0.89285713f)));
        // Zoom around the cursor.
        double cx = (canvasL + canvasR) / 2.0;
        double cy = (canvasT + canvasB) / 2.0;
        // Keeps the tree point under the cursor fixed. Example: cx 200, mx 300, offX 0, zoom 1 to
        // 1.12 gives offX -12, and tree x 100 still lands at 200 - 12 + 112 = 300. When the clamp
        // leaves zoom unchanged, the offsets stay as they were.
        offX = mx - cx - (mx - cx - offX) * zoom / old;
        offY = my - cy - (my - cy - offY) * zoom / old;
        saveView();
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the screen is open, so synced data keeps arriving.
        return false;
    }

    // ─────────────────────────────── rendering ───────────────────────────────

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        // Draws the outer panel, then the canvas on top of it, then the one-pixel divider left of
        // the details column.
        g.fill(left, top, right, bottom, 0xE8_0A0A12);
        g.renderOutline(left, top, right - left, bottom - top, 0xFF8B6B2E);
        // canvas
        g.fill(canvasL, canvasT, canvasR, canvasB, 0xFF06060C);
        g.renderOutline(canvasL - 1, canvasT - 1,
                canvasR - canvasL + 2, canvasB - canvasT + 2, 0xFF3A3A4A);
        // details divider
        g.fill(detailsX - 4, top + 18, detailsX - 3, bottom - 4, 0x61_FFFFFF);
    }

    /**
     * Skips segments lying wholly beyond one canvas edge; the scissor clips the rest.
     */
    private void line(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        if (x0 < canvasL && x1 < canvasL || x0 > canvasR && x1 > canvasR
                || y0 < canvasT && y1 < canvasT || y0 > canvasB && y1 > canvasB) {
            return;
        }
        // Draw the segment as a row of small squares.
        int dx = x1 - x0;
        int dy = y1 - y0;
        // Draws about one square every 4 px along the longer axis, with at least one step.
        // Example: dx 40, dy 12 gives n 10 and squares at x0 + 4i. Squares are 1 px when zoomed
        // out below 0.6, otherwise 2 px.
        int n = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)) / 4);
        int t = zoom < 0.6f ? 1 : 2;
        for (int i = 0; i <= n; i++) {
            int x = x0 + dx * i / n;
            int y = y0 + dy * i / n;
            g.fill(x, y, x + t, y + t, color);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        PlayerRpgData d = data();
        g.drawString(font, title, left + 6, top + 5, 0xFFFFD866);
        if (ally != null) {
            AllyPayloads.Sync info = ClientPayloadHandlers.ALLIES.get(ally);
            if (info != null) {
                Component lv = Component.translatable("ixralia.ally.level", info.level());
                int bx = left + 6 + font.width(title) + 12;
                g.drawString(font, lv, bx, top + 5, 0xFF88DDFF);
                int bw = 90;
                int bx2 = bx + font.width(lv) + 6;
                g.fill(bx2, top + 7, bx2 + bw, top + 12, 0xFF000000);
                // XP bar fill is 90 * min(1, xp / max(1, xpNext)); xp 30 of 120 fills 22 px, and
                // the max(1, …) avoids dividing by zero.
                g.fill(bx2, top + 7, bx2 + (int) (bw * Math.min(1.0,
                        (double) info.xp() / Math.max(1, info.xpNext()))), top + 12, 0xFF55AAEE);
            }
        }
        Component pts = Component.translatable("ixralia.skills.points", AbilityRules.talentPoints(d));
        g.drawString(font, pts, right - 6 - font.width(pts), top + 5,
                AbilityRules.talentPoints(d) > 0 ? 0xFFFFFF55 : 0xFF888888);

        // With no usable class only the header and a message are drawn.
        if (classes.isEmpty()) {
            g.drawString(font, Component.translatable("ixralia.skills.no_class"),
                    left + 8, top + 30, 0xFFAAAAAA);
            return;
        }

        // class tabs
        for (int i = 0; i < classes.size(); i++) {
            // Class colours are plain RGB and default to white; the active tab's outline ORs in
            // full alpha.
            int color = ClassRules.classes(access()).getOptional(classes.get(i))
                    .map(ClassDefinition::color).orElse(0xFFFFFF);
            int x = left + 4 + i * 124;
            g.fill(x, top + 18, x + 120, top + 36, i == tab ? 0xFF2A2A3C : 0xFF141420);
            g.renderOutline(x, top + 18, 120, 18, i == tab ? (0xFF000000 | color) : 0xFF3A3A4A);
            g.drawString(font, ClassDefinition.name(classes.get(i))
                    .withStyle(Style.EMPTY.withColor(color)
                            .withBold(i == tab)), x + 5, top + 23, 0xFFFFFFFF);
        }

        Optional<TalentTree> tree = tree();
        if (tree.isEmpty()) {
            g.drawString(font, Component.translatable("ixralia.talents.no_tree"),
                    canvasL + 8, canvasT + 8, 0xFFAAAAAA);
            return;
        }

        // Called again here so a frame never shows states older than the snapshot; it is cheap
        // when the signature is unchanged.
        refreshStates();

        // Connectors are drawn before nodes so nodes cover them. Gold means both ends are learned,
        // grey-blue only the parent, dark neither; parents missing from byId are skipped.
        g.enableScissor(canvasL, canvasT, canvasR, canvasB);
        // connectors first, clipped per segment
        for (TalentTree.Node n : tree.get().nodes()) {
            boolean learned = stateOf(n) == TalentRules.LearnState.LEARNED;
            for (String p : n.requires()) {
                TalentTree.Node parent = byId.get(p);
                if (parent == null) {
                    continue;
                }
                boolean parentLearned = stateOf(parent) == TalentRules.LearnState.LEARNED;
                line(g, sx(parent), sy(parent), sx(n), sy(n),
                        learned && parentLearned ? 0xFFE6C04A
                                : parentLearned ? 0xFF9A9AB0 : 0xFF2C2C3A);
            }
        }
        // Hover is computed once for both the highlight and the tooltip, and the tooltip is drawn
        // after the scissor ends so it can extend past the canvas.
        TalentTree.Node hover = nodeAt(mouseX, mouseY);
        for (TalentTree.Node n : tree.get().nodes()) {
            renderNode(g, n, n == hover);
        }
        g.disableScissor();

        if (hover != null) {
            g.renderTooltip(font, tooltip(hover), Optional.empty(), mouseX, mouseY);
        }

        renderDetails(g);
    }

    /**
     * Skips nodes wholly outside the canvas. Learned nodes fill with the base colour, learnable
     * ones with it at half alpha (0xFF5A8BD6 becomes 0x805A8BD6), and others are dark. The border
     * priority is hover or selected, then learned, then learnable.
     */
    private void renderNode(GuiGraphics g, TalentTree.Node n, boolean hover) {
        int s = size(n);
        int x = sx(n) - s / 2;
        int y = sy(n) - s / 2;
        if (x + s < canvasL || x > canvasR || y + s < canvasT || y > canvasB) {
            return;
        }
        TalentRules.LearnState st = stateOf(n);
        boolean learned = st == TalentRules.LearnState.LEARNED;
        boolean avail = st == TalentRules.LearnState.LEARNABLE;
        int base = switch (n.kind()) {
            case ABILITY -> n.ability()
                    .flatMap(a -> AbilityRules.get(access(), a))
                    .map(def -> switch (def.kind()) {
                        case ULTIMATE -> 0xFFE6C04A;
                        case PASSIVE -> 0xFF4CAF50;
                        case ACTIVE -> 0xFF5A8BD6;
                    }).orElse(0xFF5A8BD6);
            case RANK -> 0xFFB080E0;
            case ATTR -> 0xFF7A7A8A;
            case STAT -> n.stat().map(stat -> switch (stat) {
                case STRENGTH -> 0xFFD65A4A;
                case DEXTERITY -> 0xFF5AD68A;
                case INTELLIGENCE -> 0xFF5AB4E0;
                case WISDOM -> 0xFFE0D05A;
                case VITALITY -> 0xFFE08A3A;
            }).orElse(0xFF999999);
        };
        int fill = learned ? base
                : avail ? (0x80000000 | (base & 0xFFFFFF)) : 0xFF14141E;
        g.fill(x, y, x + s, y + s, fill);
        int border = hover || n.id().equals(selected) ? 0xFFFFFFFF
                : learned ? 0xFFFFE08A : avail ? base : 0xFF3A3A4A;
        g.renderOutline(x - 1, y - 1, s + 2, s + 2, border);

        // An ability icon is drawn only at 16 px or more, scaled by (s - 6) / 16 to sit 3 px
        // inside the square; at s 24 that is 1.125. Push and pop keep the transform local to the
        // icon.
        if (n.kind() == TalentTree.Kind.ABILITY && s >= 16) {
            n.ability().flatMap(a -> AbilityRules.get(access(), a)).ifPresent(def -> {
                g.pose().pushPose();
                float scale = (s - 6) / 16f;
                g.pose().translate(x + 3, y + 3, 0);
                g.pose().scale(scale, scale, 1);
                g.renderItem(new ItemStack(def.icon()), 0, 0);
                g.pose().popPose();
                if (!learned) {
                    g.fill(x, y, x + s, y + s, 0x90000000); // locked veil
                }
            });
        } else if (n.kind() == TalentTree.Kind.RANK && s >= 12) {
            g.drawCenteredString(font, "+", x + s / 2, y + s / 2 - 4, learned ? 0xFFFFFFFF : 0xFF888899);
        }
    }

    /**
     * Adds "+" to zero and positive values; negatives keep the minus sign from trim().
     */
    private static String sign(double v) {
        return (v >= 0 ? "+" : "") + trim(v);
    }

    /**
     * Values within 0.001 of a whole number print as integers, so 0.15 * 100 prints "15"; others
     * get one decimal, so 1.5 prints "1.5".
     */
    private static String trim(double v) {
        return Math.abs(v - Math.round(v)) < 0.001
                ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
    }

    /**
     * For ATTR nodes, ADD_VALUE shows the raw amount and every other operation shows the amount as
     * a percent, so 0.05 becomes "+5%".
     */
    public MutableComponent nodeName(TalentTree.Node n) {
        return switch (n.kind()) {
            case ABILITY -> (MutableComponent) n.ability().map(AbilityDefinition::name).orElse(Component.empty());
            case RANK -> Component.translatable("ixralia.talents.node.rank",
                    n.ability().map(AbilityDefinition::name).orElse(Component.empty()));
            case ATTR -> {
                boolean pct = n.operation() != AttributeModifier.Operation.ADD_VALUE;
                String amount = pct ? sign(n.amount() * 100) + "%" : sign(n.amount());
                yield Component.literal(amount + " ").append(n.attribute()
                        .map(a -> Component.translatable(a.value().getDescriptionId()))
                        .orElse(Component.empty()));
            }
            case STAT -> Component.translatable("ixralia.talents.node.stat",
                    sign(n.amount()), n.stat().map(Stat::displayName).orElse(Component.empty()));
        };
    }

    /**
     * The tooltip has two lines: the name in bold, gold once learned, and the status in grey.
     */
    private List<Component> tooltip(TalentTree.Node n) {
        List<Component> out = new ArrayList<>();
        TalentRules.LearnState st = stateOf(n);
        out.add(nodeName(n).withStyle(ChatFormatting.BOLD,
                st == TalentRules.LearnState.LEARNED ? ChatFormatting.GOLD : ChatFormatting.WHITE));
        out.add(statusLine(st, n).withStyle(ChatFormatting.GRAY));
        return out;
    }

    /**
     * Matches the learn button's labels, except that LEARNABLE shows the cost instead of a learn
     * prompt.
     */
    private MutableComponent statusLine(
            TalentRules.LearnState st, TalentTree.Node n) {
        return switch (st) {
            case LEARNABLE -> Component.translatable("ixralia.talents.cost", n.cost());
            case LEARNED -> Component.translatable("ixralia.talents.learned");
            case LOCKED_PARENT -> Component.translatable("ixralia.talents.locked_parent");
            case LOCKED_LEVEL -> Component.translatable("ixralia.talents.locked_level", n.minLevel());
            case NO_POINTS -> Component.translatable("ixralia.skills.no_points");
            case NEEDS_ABILITY -> Component.translatable("ixralia.talents.needs_ability");
            case NOT_YOUR_CLASS -> Component.empty();
        };
    }

    private void renderDetails(GuiGraphics g) {
        int w = DETAILS_W - 6;
        int y = top + 22;
        // For an ally the text stops 22 px higher, keeping the subclass button at by-22 clear.
        int maxY = bottom - 72 - (ally != null ? 22 : 0); // leave room for slot row + reset (+subclass btn)

        TalentTree.Node n = selected == null ? null : byId.get(selected);
        PlayerRpgData d = data();
        // Wrapping is redone only when the selection, its state or its ability rank changes.
        String key = selected + "/" + (n == null ? "" : stateOf(n)) + "/"
                + (n == null ? 0 : n.ability().map(d::getAbilityRank).orElse(0));
        if (!key.equals(detailKey)) {
            detailKey = key;
            List<FormattedCharSequence> lines = new ArrayList<>();
            if (n == null) {
                lines.addAll(font.split(Component.translatable("ixralia.talents.help")
                        .withStyle(ChatFormatting.GRAY), w));
            } else {
                lines.addAll(font.split(nodeName(n).withStyle(ChatFormatting.BOLD), w));
                lines.addAll(font.split(statusLine(stateOf(n), n).withStyle(ChatFormatting.GRAY), w));
                if (n.kind() == TalentTree.Kind.ABILITY || n.kind() == TalentTree.Kind.RANK) {
                    n.ability().flatMap(a -> AbilityRules.get(access(), a)).ifPresent(def -> {
                        int rank = n.ability().map(d::getAbilityRank).orElse(0);
                        lines.addAll(font.split(Component.translatable(
                                "ixralia.ability.kind." + def.kind().getSerializedName())
                                .append(" · ")
                                .append(Component.translatable("ixralia.skills.rank", rank, def.maxRank()))
                                .withStyle(ChatFormatting.GRAY), w));
                        for (Component c : AbilityText.describe(def,
                                Math.max(1, rank + (n.kind() == TalentTree.Kind.RANK ? 1 : 0)))) {
                            lines.addAll(font.split(c, w));
                        }
                    });
                }
            }
            detailLines = lines;
        }
        for (FormattedCharSequence line : detailLines) {
            // Lines are 10 px apart; drawing stops before a line would pass maxY.
            if (y + 9 > maxY) break;
            g.drawString(font, line, detailsX, y, 0xFFFFFFFF);
            y += 10;
        }

        // slot row caption
        if (n != null && n.kind() == TalentTree.Kind.ABILITY
                && n.ability().map(d::getAbilityRank).orElse(0) > 0) {
            // The hint above the slot row appears only for an ability node whose ability has been
            // learned.
            g.drawString(font, Component.translatable("ixralia.skills.slot_hint")
                    .withStyle(ChatFormatting.DARK_GRAY), detailsX, bottom - 76, 0xFFFFFFFF);
        }
    }
}
