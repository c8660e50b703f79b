/*
 * Shows the player's quest log as a chapter sidebar, a pannable graph of the chosen chapter's
 * quests and a detail pane for the selected quest. Each frame, renderBackground calls drawAll,
 * which draws the sidebar, the graph and then the details. The graph rebuilds node positions in
 * `layout` only when needed, and the mouse handlers hit-test against that same layout and pan
 * state. drawDetail sets button visibility and `primaryOp` every frame, and the button callbacks
 * send packets built from `primaryOp` and `selected`. Tooltips are queued in `afterRender` while
 * the background is drawn and run after the widgets, so they appear above the buttons.
 */
package com.ixralia.client;

import com.ixralia.item.ModItems;
import com.ixralia.network.QuestPayloads;
import com.ixralia.quest.Quest;
import com.ixralia.quest.QuestChapters;
import com.ixralia.quest.QuestLog;
import com.ixralia.quest.QuestService;
import com.ixralia.quest.Quests;
import com.ixralia.rpg.ModAttachments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Экран журнала заданий — интерактивный граф заданий. Боковая панель = ГЛАВЫ,
 * выбор главы открывает её граф. На графе заметно: готовые к сдаче (! и
 * пульсирующая рамка), ЗАБЛОКИРОВАННЫЕ (затемнены, причина — в подробностях),
 * ПОВТОРЯЕМЫЕ (↻) и ОТСЛЕЖИВАЕМОЕ (★). Кнопки в подробностях меняются по фазе квеста.
 */
public class QuestBookScreen extends Screen {
    /**
     * A row is either a category header (chapter null) or a clickable chapter row; both carry the
     * category so headers can look up their translation key.
     */
    private record SideRow(String category, QuestChapters.Chapter chapter) {
    } // chapter==null → заголовок категории
    /**
     * Pseudo-chapter id for the list of quests in progress; questsOf, computeLayout, drawSide and
     * drawGraph branch on it.
     */
    private static final String ACTIVE = "@active";
    /**
     * Node positions in `layout` are multiples of CELL_X/CELL_Y; because both exceed NODE, node
     * squares never overlap, which lets mouseReleased stop at the first hit.
     */
    private static final int SIDE_W = 138, DETAIL_W = 226, CELL_X = 46, CELL_Y = 36, NODE = 26, ROW_H = 18;
    private static final int PANEL = 0xF0101418, GOLD = 0xFFB9A26A, ROW = 0xFF1A1F26, ROW_SEL = 0xFF34475E, ROW_HOVER = 0xFF2A3038;

    /**
     * Panel rectangle, recomputed in init and read by every geometry helper and hit test.
     */
    private int panelX, panelY, panelW, panelH;

    /**
     * `selected` is a quest id, or empty for none; while it is empty the graph also takes the
     * detail pane's width.
     */
    private String chapter = "", selected = "";
    /**
     * sideScroll counts sidebar rows; detailScroll counts pixels.
     */
    private int sideScroll, detailScroll;
    /**
     * panX/panY offset the graph content in pixels and are kept in range by clampPan; `dragged`
     * sums the mouse movement since the press, so a release can be told apart from a drag.
     */
    private double panX = 12, panY = 12, dragged;
    /**
     * Quest id to {x, y} offset from the graph origin before panning; valid only for the chapter
     * in layoutOf.
     */
    private final Map<String, int[]> layout = new HashMap<>();
    private String layoutOf = "";
    private int layoutW, layoutH;

    private Button primary, track, abandon, share;
    /**
     * Operation string sent with the Book payload by the primary button; drawDetail recomputes it
     * each frame, and empty hides the button.
     */
    private String primaryOp = "";
    /**
     * Draw calls deferred until after super.render so they land on top of the widgets; cleared at
     * the start of each render.
     */
    private final List<Runnable> afterRender = new ArrayList<>();

    public QuestBookScreen() {
        super(Component.translatable("ixralia.journal.title"));
    }

    @Override
    protected void init() {
        // Panel width is capped at 900 and otherwise keeps 6 px of margin on each side.
        panelW = Math.min(width - 12, 900);
        panelH = height - 16;
        panelX = (width - panelW) / 2;
        panelY = 8;
        int bx = panelX + panelW - DETAIL_W + 6;
        int bw = DETAIL_W - 12;
        // Two button rows of 18 px with a 3 px gap fit in the bottom 44 px of the detail column.
        int by = panelY + panelH - 44;
        primary = addRenderableWidget(Button.builder(Component.empty(),
                b -> {
                    if (!primaryOp.isEmpty() && !selected.isEmpty())
                        PacketDistributor.sendToServer(new QuestPayloads.Book(primaryOp, selected));
                }).bounds(bx, by, bw, 18).build());
        track = addRenderableWidget(Button.builder(Component.translatable("ixralia.journal.track"),
                b -> {
                    // The boolean in Action tells tracking (false) from abandoning (true), as used
                    // by the abandon button below.
                    if (!selected.isEmpty()) PacketDistributor.sendToServer(new QuestPayloads.Action(false, selected));
                }).bounds(bx, by + 21, 58, 18).build());
        share = addRenderableWidget(Button.builder(Component.translatable("ixralia.quest.btn.share"),
                b -> {
                    if (!selected.isEmpty()) PacketDistributor.sendToServer(new QuestPayloads.Book("share", selected));
                }).bounds(bx + 60, by + 21, 70, 18).tooltip(Tooltip.create(Component.translatable("ixralia.quest.share_tip"))).build());
        abandon = addRenderableWidget(Button.builder(Component.translatable("ixralia.journal.abandon"),
                b -> {
                    if (!selected.isEmpty()) {
                        PacketDistributor.sendToServer(new QuestPayloads.Action(true, selected));
                        // Clears the selection locally right away, so on the next frame the detail
                        // pane closes and the graph widens.
                        selected = "";
                    }
                }).bounds(bx + 132, by + 21, bw - 132, 18).build());
        // Only chooses a chapter when none is set, so re-running init keeps the current view;
        // since sideRows always begins with the Active row, this picks ACTIVE.
        if (chapter.isEmpty()) chapter = firstChapter();
    }

    @Override public boolean isPauseScreen() { return false; }

    /** Название главы: «Активные» или «Цепочка \"X\"». */
    private static Component chainName(String chain) {
        if (chain.equals(ACTIVE)) return Component.translatable("ixralia.quest.active_tab");
        // Strips the six-character "tribe_" prefix and nests the tribe name in the chain.tribe
        // text; for example, "tribe_x" uses the key "ixralia.tribe.x".
        if (chain.startsWith("tribe_"))
            return Component.translatable("ixralia.quest.chain.tribe",
                    Component.translatable("ixralia.tribe." + chain.substring(6)));
        return Component.translatable("ixralia.quest.chain." + chain);
    }

    private static QuestLog log() {
        return Minecraft.getInstance().player.getData(ModAttachments.QUESTS);
    }

    private String firstChapter() {
        List<SideRow> rows = sideRows();
        // Header rows have a null chapter and are skipped; the first chapter row wins.
        for (SideRow r : rows) if (r.chapter() != null) return r.chapter().id();
        return "";
    }

    // ---- боковая панель: главы, сгруппированные в категории ----

    /** Строки боковой панели: заголовки категорий и главы. Порядок = как в {@link QuestChapters#ALL}. */
    private List<SideRow> sideRows() {
        // LinkedHashMap keeps categories in the order they first appear in QuestChapters.ALL.
        Map<String, List<QuestChapters.Chapter>> cats = new LinkedHashMap<>();
        Set<String> known = new HashSet<>();
        for (QuestChapters.Chapter c : QuestChapters.ALL) {
            known.add(c.id());
            cats.computeIfAbsent(c.category(), k -> new ArrayList<>()).add(c);
        }
        // цепочки без записи в QuestChapters уходят в «Прочее»
        for (Quest q : Quests.ALL) {
            // Quests with an empty chain are grouped under the chapter id "other".
            String id = q.chain().isEmpty() ? "other" : q.chain();
            // Set.add returns false for ids already seen, so each uncovered chain adds one
            // synthetic chapter no matter how many quests share it.
            if (known.add(id))
                cats.computeIfAbsent("other", k -> new ArrayList<>())
                        .add(new QuestChapters.Chapter(id, "other", "minecraft:chest", 9999));
        }
        List<SideRow> out = new ArrayList<>();
        // The Active pseudo-chapter always comes first and has no category header above it.
        out.add(new SideRow("", new QuestChapters.Chapter(ACTIVE, "", "minecraft:writable_book", -1)));
        // Each category emits its header row and then its chapters; the list is rebuilt on every
        // call, including every frame and every click.
        for (var e : cats.entrySet()) {
            out.add(new SideRow(e.getKey(), null));
            for (QuestChapters.Chapter c : e.getValue()) out.add(new SideRow(e.getKey(), c));
        }
        return out;
    }

    /** Квесты главы (или «Активные» — те, что сейчас выполняются). */
    private List<Quest> questsOf(String chap) {
        if (chap.equals(ACTIVE)) {
            List<Quest> out = new ArrayList<>();
            // Order follows the active map's key order; ids that Quests.get cannot resolve are
            // dropped.
            for (String id : log().active().keySet()) {
                Quest q = Quests.get(id);
                if (q != null) out.add(q);
            }
            return out;
        }
        return QuestChapters.quests(chap);
    }

    // ---- состояние узла ----

    private enum State { LOCKED, AVAILABLE, ACTIVE, READY, DONE }

    /**
     * Checks run in order: an active quest is READY or ACTIVE depending on completion; a completed
     * non-repeatable quest is DONE; any unfinished prerequisite gives LOCKED. A completed
     * repeatable quest therefore falls through to the prerequisite check and shows as AVAILABLE
     * again.
     */
    private State stateOf(Quest q) {
        var mc = Minecraft.getInstance();
        QuestLog log = log();
        if (log.isActive(q.id()))
            return QuestService.isComplete(mc.player, q) ? State.READY : State.ACTIVE;
        if (log.isCompleted(q.id()) && !q.repeatable()) return State.DONE;
        for (String pre : q.prereq()) if (!log.isCompleted(pre)) return State.LOCKED;
        return State.AVAILABLE;
    }

    private static int levelOf() {
        return Minecraft.getInstance().player.getData(ModAttachments.RPG_DATA).getLevel();
    }

    // ---- раскладка графа (по колонкам-глубинам) ----

    /** Расставляет квесты главы: колонка = глубина в DAG. Перестраивается при смене главы. */
    private void computeLayout(String chap, List<Quest> list) {
        layout.clear();
        layoutOf = chap;
        // The depth memo is shared across all quests, so each depth is computed once, and `max`
        // ends as the deepest column index.
        Map<String, Integer> depth = new HashMap<>();
        Set<String> ids = new HashSet<>();
        for (Quest q : list) ids.add(q.id());
        int max = 0;
        for (Quest q : list) max = Math.max(max, depthOf(q, ids, depth, 0));
        // The Active view, or a chapter with no in-chapter prerequisite links, uses a plain grid
        // of up to 10 columns. For example, 23 quests give cols=10 and rows=(23+9)/10=3, so
        // layoutW=460 and layoutH=108, and quest index 12 sits at (92, 36).
        if (chap.equals(ACTIVE) || max == 0) {
            // The lower bound of 1 keeps the row division below from dividing by zero when the
            // list is empty.
            int cols = Math.max(1, Math.min(10, list.size()));
            int i = 0;
            for (Quest q : list) {
                layout.put(q.id(), new int[]{(i % cols) * CELL_X, (i / cols) * CELL_Y});
                i++;
            }
            layoutW = cols * CELL_X;
            layoutH = ((list.size() + cols - 1) / cols) * CELL_Y;
        } else {
            Map<Integer, List<Quest>> byDepth = new LinkedHashMap<>();
            for (Quest q : list) byDepth.computeIfAbsent(depth.get(q.id()), k -> new ArrayList<>()).add(q);
            int x = 0, maxRows = 0;
            // Each depth gets its own column band; more than 8 quests at one depth spill into
            // extra sub-columns. For example, 11 quests at depth 1 give subCols=2, quest i=9 goes
            // to (x+46, 36) and the next band starts at x+92.
            for (int d = 0; d <= max; d++) {
                List<Quest> g = byDepth.getOrDefault(d, List.of());
                int perCol = 8;
                int subCols = Math.max(1, (g.size() + perCol - 1) / perCol);
                for (int i = 0; i < g.size(); i++) {
                    layout.put(g.get(i).id(), new int[]{x + (i / perCol) * CELL_X, (i % perCol) * CELL_Y});
                }
                // Height is the tallest band, capped at 8 rows by perCol.
                maxRows = Math.max(maxRows, Math.min(perCol, g.size()));
                x += subCols * CELL_X;
            }
            layoutW = x;
            layoutH = maxRows * CELL_Y;
        }
    }

    /**
     * Depth is 1 plus the deepest prerequisite that is a known quest in this chapter;
     * prerequisites outside the chapter are ignored, so the chapter's entry quests get depth 0.
     */
    private int depthOf(Quest q, Set<String> ids, Map<String, Integer> memo, int guard) {
        Integer known = memo.get(q.id());
        if (known != null) return known;
        int d = 0;
        // A prerequisite cycle would otherwise recurse without end; at 64 levels the recursion
        // stops and that quest is memoized with depth 0.
        if (guard < 64) {
            for (String pre : q.prereq()) {
                Quest pq = Quests.get(pre);
                if (pq != null && ids.contains(pre)) d = Math.max(d, depthOf(pq, ids, memo, guard + 1) + 1);
            }
        }
        memo.put(q.id(), d);
        return d;
    }

    private int graphX() { return panelX + SIDE_W + 4; }
    private int graphY() { return panelY + 30; }
    /**
     * The graph loses DETAIL_W of width whenever a quest is selected.
     */
    private int graphW() { return panelW - SIDE_W - 8 - (selected.isEmpty() ? 0 : DETAIL_W); }
    private int graphH() { return panelH - 34; }

    /**
     * Pan never exceeds 12 (left/top margin); the minimum keeps the far edge 12 px inside the
     * view, or stays 12 when the content fits. For example, graphW=500 and layoutW=700 give
     * minX=-212, so panX stays in [-212, 12].
     */
    private void clampPan() {
        double minX = Math.min(12, graphW() - layoutW - 12);
        double minY = Math.min(12, graphH() - layoutH - 12);
        panX = Math.max(minX, Math.min(12, panX));
        panY = Math.max(minY, Math.min(12, panY));
    }

    // ---- ввод ----

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // The cursor's x decides the target: the sidebar scrolls 2 rows per notch, the open detail
        // pane scrolls 14 px per unit, and anywhere else the graph pans vertically by 24 px.
        if (mx < panelX + SIDE_W) {
            // Only the sign of sy is used; the range is 0 to the row count minus the visible rows,
            // so the last page stays full.
            sideScroll = Math.max(0, Math.min(Math.max(0, sideRows().size() - sideVisible()), sideScroll - (int) Math.signum(sy) * 2));
        } else if (!selected.isEmpty() && mx > panelX + panelW - DETAIL_W) {
            // Only the lower bound is applied here; drawDetail clamps the upper bound against the
            // content height on the next frame.
            detailScroll = Math.max(0, detailScroll - (int) (sy * 14));
        } else {
            panY += sy * 24;
            clampPan();
        }
        return true;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // A drag inside the graph area pans the graph and adds to `dragged`, which mouseReleased
        // uses to ignore node hits after a real drag.
        if (mx > graphX() && mx < graphX() + graphW() && my > graphY()) {
            panX += dx;
            panY += dy;
            dragged += Math.abs(dx) + Math.abs(dy);
            clampPan();
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    private int sideVisible() {
        // The number of sidebar rows that fit below the 28 px header strip.
        return (panelH - 34) / ROW_H;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Widgets get the click first, so button presses never reach the sidebar hit test.
        if (super.mouseClicked(mx, my, button)) return true;
        dragged = 0;
        List<SideRow> rows = sideRows();
        // This hit test repeats drawSide's row geometry (the same y formula and ROW_H-1 height);
        // the two must change together.
        for (int r = 0; r < sideVisible(); r++) {
            int idx = sideScroll + r;
            if (idx >= rows.size()) break;
            int y = panelY + 28 + r * ROW_H;
            if (rows.get(idx).chapter() == null) continue; // заголовок категории не кликается
            if (mx >= panelX + 4 && mx < panelX + SIDE_W && my >= y && my < y + ROW_H - 1) {
                // Switching chapters resets selection, pan and detail scroll; since layoutOf no
                // longer matches, drawGraph rebuilds the layout on the next frame.
                chapter = rows.get(idx).chapter().id();
                selected = "";
                panX = panY = 12;
                detailScroll = 0;
                return true;
            }
        }
        // Graph clicks are left to mouseReleased, so a drag that starts on a node does not select
        // it.
        return false;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Counts as a click only if the press moved less than 4 px in total and the release is
        // inside the graph; node positions use the same int-truncated pan as drawGraph.
        if (dragged < 4 && mx > graphX() && mx < graphX() + graphW() && my > graphY() && my < graphY() + graphH()) {
            for (Quest q : questsOf(chapter)) {
                int[] p = layout.get(q.id());
                if (p == null) continue;
                int nx = graphX() + (int) panX + p[0];
                int ny = graphY() + (int) panY + p[1];
                if (mx >= nx && mx < nx + NODE && my >= ny && my < ny + NODE) {
                    selected = q.id();
                    detailScroll = 0;
                    break;
                }
            }
        }
        dragged = 0;
        return super.mouseReleased(mx, my, button);
    }

    // ---- отрисовка ----

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        // The whole custom UI is drawn from renderBackground, so the vanilla buttons, drawn
        // afterwards by super.render, sit on top of it.
        renderTransparentBackground(g);
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, PANEL);
        g.renderOutline(panelX, panelY, panelW, panelH, GOLD);
        if (Minecraft.getInstance().player != null) drawAll(g, mx, my);
    }

    private static ItemStack stackOf(String id) {
        // An id missing from the item registry resolves to air, which would draw nothing, so a
        // chest is shown instead.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        return new ItemStack(item == Items.AIR ? Items.CHEST : item);
    }

    private static ItemStack iconOf(Quest q) {
        // The icon comes from the first objective only; a quest with no objectives shows a book.
        if (q.objectives().isEmpty()) return new ItemStack(Items.BOOK);
        Quest.Objective o = q.objectives().get(0);
        return switch (o.type()) {
            case KILL -> {
                // Kill targets are matched by name ending (or "undead" anywhere), and the first
                // rule that matches wins; for example, a target ending in "husk" gets a zombie
                // head, and an unmatched one gets an iron sword.
                String t = o.target();
                yield new ItemStack(t.endsWith("zombie") || t.endsWith("husk") || t.contains("undead") ? Items.ZOMBIE_HEAD
                        : t.endsWith("skeleton") || t.endsWith("stray") ? Items.SKELETON_SKULL
                        : t.endsWith("creeper") ? Items.CREEPER_HEAD
                        : t.endsWith("spider") ? Items.SPIDER_EYE
                        : t.endsWith("slime") ? Items.SLIME_BALL
                        : t.endsWith("witch") ? Items.POTION
                        : t.endsWith("enderman") ? Items.ENDER_PEARL : Items.IRON_SWORD);
            }
            case VISIT -> new ItemStack(Items.COMPASS);
            case TALK -> new ItemStack(Items.NAME_TAG);
            case COLONY -> new ItemStack(Items.BELL);
            case CHECK -> new ItemStack(Items.BOOK);
            // A target starting with "#" names a tag: one containing "logs" shows an oak log, and
            // any other shows a chest.
            case COLLECT, CRAFT -> o.target().startsWith("#")
                    ? new ItemStack(o.target().contains("logs") ? Items.OAK_LOG : Items.CHEST)
                    : stackOf(o.target());
        };
    }

    /**
     * Six-pixel bar with a 1 px black border; the fill width is (w-2) times frac clamped to [0,1],
     * so w=100 at frac=0.5 fills 49 px.
     */
    private static void bar(GuiGraphics g, int x, int y, int w, double frac, int color) {
        g.fill(x, y, x + w, y + 6, 0xFF000000);
        g.fill(x + 1, y + 1, x + w - 1, y + 5, 0xFF2A2A2A);
        g.fill(x + 1, y + 1, x + 1 + (int) ((w - 2) * Math.max(0, Math.min(1, frac))), y + 5, color);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // Nothing is drawn without a player, because every drawing path reads the player's quest
        // data.
        if (Minecraft.getInstance().player == null) return;
        // Drops last frame's queued tooltips before super.render calls renderBackground, which
        // queues the new ones; they run after the widgets are drawn.
        afterRender.clear();
        super.render(g, mx, my, partial);
        for (Runnable r : afterRender) r.run();
    }

    private void drawAll(GuiGraphics g, int mx, int my) {
        QuestLog log = log();
        g.drawString(font, title, panelX + 8, panelY + 8, 0xFFFFD866, true);
        // The arguments are the active count, the completed count and the total number of defined
        // quests.
        Component stats = Component.translatable("ixralia.journal.stats",
                log.active().size(), log.completed().size(), Quests.ALL.size());
        g.drawString(font, stats, panelX + SIDE_W + 8, panelY + 8, 0xFFAAAAAA, false);
        drawSide(g, mx, my, log);
        drawGraph(g, mx, my, log);
        drawDetail(g, mx, my, log);
    }

    // ---- боковая панель глав (с категориями) ----

    private void drawSide(GuiGraphics g, int mx, int my, QuestLog log) {
        List<SideRow> rows = sideRows();
        // Re-clamped every frame in case the row count or the panel height changed since the last
        // scroll.
        sideScroll = Math.min(sideScroll, Math.max(0, rows.size() - sideVisible()));
        g.fill(panelX + 2, panelY + 26, panelX + SIDE_W, panelY + panelH - 2, 0xFF0C0F13);
        for (int r = 0; r < sideVisible(); r++) {
            int idx = sideScroll + r;
            if (idx >= rows.size()) break;
            SideRow row = rows.get(idx);
            int y = panelY + 28 + r * ROW_H;
            if (row.chapter() == null) { // заголовок категории
                g.drawString(font, Component.translatable("ixralia.quest.cat." + row.category()),
                        panelX + 6, y + 5, 0xFFB9A26A, false);
                continue;
            }
            QuestChapters.Chapter c = row.chapter();
            boolean sel = c.id().equals(chapter);
            // Same hover rectangle as the hit test in mouseClicked.
            boolean over = mx >= panelX + 4 && mx < panelX + SIDE_W && my >= y && my < y + ROW_H - 1;
            g.fill(panelX + 4, y, panelX + SIDE_W - 2, y + ROW_H - 1, sel ? ROW_SEL : over ? ROW_HOVER : ROW);
            g.pose().pushPose();
            g.pose().translate(panelX + 6, y + 1, 0);
            // Scaling to 0.9 shrinks the 16 px item icon to fit inside a 17 px row.
            g.pose().scale(0.9f, 0.9f, 1f);
            g.renderItem(stackOf(c.icon()), 0, 0);
            g.pose().popPose();
            // счётчик done/total — справа
            List<Quest> qs = questsOf(c.id());
            int done = (int) qs.stream().filter(q -> log.isCompleted(q.id())).count();
            // The Active row shows only how many quests are in progress; real chapters show
            // done/total and turn green when every quest is done.
            String count = c.id().equals(ACTIVE) ? String.valueOf(qs.size()) : done + "/" + qs.size();
            // The counter's width also limits the chapter name, which is cut to fit between the 24
            // px icon column and the counter.
            int cw = font.width(count);
            boolean complete = !c.id().equals(ACTIVE) && !qs.isEmpty() && done == qs.size();
            g.drawString(font, count, panelX + SIDE_W - 6 - cw, y + 5, complete ? 0xFF66EE66 : 0xFF888888, false);
            // имя главы (обрезано, чтобы не заходить на счётчик)
            g.drawString(font, font.plainSubstrByWidth(chainName(c.id()).getString(), SIDE_W - 30 - cw - 6),
                    panelX + 24, y + 5, sel ? 0xFFFFFFFF : complete ? 0xFF88CC88 : 0xFFCCCCCC, false);
        }
    }

    private void drawGraph(GuiGraphics g, int mx, int my, QuestLog log) {
        var mc = Minecraft.getInstance();
        List<Quest> list = questsOf(chapter);
        // The layout is also rebuilt when the quest count changes, which happens in the Active
        // view as quests are started or finished.
        if (!chapter.equals(layoutOf) || layout.size() != list.size()) computeLayout(chapter, list);
        int gx = graphX(), gy = graphY(), gw = graphW(), gh = graphH();
        g.drawString(font, chainName(chapter), gx, panelY + 18, 0xFFFFFFFF, false);
        int done = (int) list.stream().filter(q -> log.isCompleted(q.id())).count();
        // Only real chapters get a progress bar; it fills the space between the title and the
        // done/total text, with a minimum width of 20 px.
        if (!chapter.equals(ACTIVE)) {
            Component prog = Component.literal(done + "/" + list.size());
            g.drawString(font, prog, gx + gw - font.width(prog), panelY + 18, 0xFFB9A26A, false);
            bar(g, gx + font.width(chainName(chapter)) + 8, panelY + 19,
                    Math.max(20, gw - font.width(chainName(chapter)) - font.width(prog) - 18),
                    (double) done / Math.max(1, list.size()), 0xFFB9A26A);
        }
        g.fill(gx, gy, gx + gw, gy + gh, 0xFF0A0D11);
        if (list.isEmpty()) {
            g.drawString(font, Component.translatable("ixralia.journal.empty.active"),
                    gx + 10, gy + 14, 0xFF888888, false);
            return;
        }
        // Clamped here because a rebuilt layout may have a different size than the current pan
        // allows.
        clampPan();
        g.enableScissor(gx, gy, gx + gw, gy + gh);
        int ox = gx + (int) panX, oy = gy + (int) panY;
        // рёбра
        for (Quest q : list) {
            int[] to = layout.get(q.id());
            if (to == null) continue;
            for (String pre : q.prereq()) {
                int[] from = layout.get(pre);
                if (from == null) continue;
                int color = log.isCompleted(pre) ? 0xFF4FA860 : 0xFF444B55;
                int x1 = ox + from[0] + NODE, y1 = oy + from[1] + NODE / 2;
                int x2 = ox + to[0], y2 = oy + to[1] + NODE / 2;
                int midX = (x1 + x2) / 2;
                g.hLine(Math.min(x1, midX), Math.max(x1, midX), y1, color);
                g.vLine(midX, Math.min(y1, y2), Math.max(y1, y2), color);
                g.hLine(Math.min(midX, x2), Math.max(midX, x2), y2, color);
            }
        }
        // узлы (с состоянием)
        Quest hover = null;
        // Game time drives the READY pulse, whose colour flips every 10 ticks; without a level the
        // time stays 0 and the pulse stops.
        long t = mc.level == null ? 0 : mc.level.getGameTime();
        for (Quest q : list) {
            int[] p = layout.get(q.id());
            if (p == null) continue;
            int nx = ox + p[0], ny = oy + p[1];
            // Skips nodes that lie entirely outside the view; the scissor would clip them anyway.
            if (nx + NODE < gx || nx > gx + gw || ny + NODE < gy || ny > gy + gh) continue;
            State st = stateOf(q);
            int border = switch (st) {
                case LOCKED -> 0xFF4A4F57;
                case AVAILABLE -> 0xFFD0D0D0;
                case ACTIVE -> 0xFF5AA0E0;
                case READY -> (t / 10) % 2 == 0 ? 0xFFFFD84A : 0xFFE0A818; // пульсация
                case DONE -> 0xFF4FA860;
            };
            boolean sel = q.id().equals(selected);
            g.fill(nx - 1, ny - 1, nx + NODE + 1, ny + NODE + 1, border);
            // For the fill colour, DONE and LOCKED take priority over the selection highlight.
            g.fill(nx, ny, nx + NODE, ny + NODE, st == State.DONE ? 0xFF1B3523 : st == State.LOCKED ? 0xFF14171B : sel ? 0xFF2E4058 : 0xFF202733);
            ItemStack icon = iconOf(q);
            g.renderItem(icon, nx + 5, ny + 5);
            // A translucent black layer over the icon dims locked nodes.
            if (st == State.LOCKED) g.fill(nx, ny, nx + NODE, ny + NODE, 0x99000000); // приглушаем
            if (st == State.DONE) g.drawString(font, "✔", nx + NODE - 9, ny + NODE - 10, 0xFF66FF88, true);
            if (st == State.READY) g.drawString(font, "!", nx + NODE - 7, ny + NODE - 10, 0xFFFFE066, true);
            if (q.id().equals(log.tracked())) g.drawString(font, "★", nx - 1, ny - 3, 0xFFFFD84A, true);
            if (q.repeatable() && st != State.LOCKED) g.drawString(font, "↻", nx + 1, ny + NODE - 9, 0xFF88AAFF, false);
            if (sel) g.renderOutline(nx - 3, ny - 3, NODE + 6, NODE + 6, 0xFFFFFFFF);
            // The hover test also requires the cursor inside the graph rectangle, so partly
            // clipped nodes don't react outside the view.
            if (mx >= nx && mx < nx + NODE && my >= ny && my < ny + NODE
                    && mx >= gx && mx < gx + gw && my >= gy && my < gy + gh) hover = q;
        }
        g.disableScissor();
        if (hover != null) {
            Quest h = hover;
            // Copied into a final local for the lambda; the tooltip is deferred so it draws over
            // the buttons.
            afterRender.add(() -> g.renderTooltip(font, h.title(), mx, my));
        }
    }

    // ---- подробности выбранного квеста ----

    private void drawDetail(GuiGraphics g, int mx, int my, QuestLog log) {
        var mc = Minecraft.getInstance();
        Quest q = Quests.get(selected);
        // All buttons are hidden first and stay hidden when nothing is selected or the id is
        // unknown to Quests.
        primary.visible = track.visible = share.visible = abandon.visible = false;
        if (q == null) return;
        int x = panelX + panelW - DETAIL_W + 6, w = DETAIL_W - 12;
        // The bottom 50 px are kept free for the two button rows.
        int top = panelY + 28, bottom = panelY + panelH - 50;
        g.fill(panelX + panelW - DETAIL_W, panelY + 26, panelX + panelW - 2, panelY + panelH - 2, 0xFF0C0F13);
        State st = stateOf(q);
        // `active` covers both ACTIVE and READY, since a READY quest is still in progress.
        boolean active = st == State.ACTIVE || st == State.READY, done = st == State.DONE;
        g.enableScissor(x - 2, top, x + w + 2, bottom);
        // Content is drawn shifted up by detailScroll and clipped by the scissor set above.
        int y = top - detailScroll;
        g.drawString(font, q.title(), x, y, 0xFFFFD866, true);
        y += 13;
        Component tag = Component.translatable("ixralia.quest.state." + switch (st) {
            case LOCKED -> "locked";
            case AVAILABLE -> "available";
            case ACTIVE -> "active";
            case READY -> "ready";
            case DONE -> "done";
        });
        g.drawString(font, tag, x, y, switch (st) {
            case DONE -> 0xFF66CC77; case ACTIVE -> 0xFF7EB8F0; case READY -> 0xFFFFD84A;
            case LOCKED -> 0xFF888888; default -> 0xFFDDDDDD;
        }, false);
        y += 14;
        // ОПИСАНИЕ
        for (var l : font.split(q.description(), w)) {
            g.drawString(font, l, x, y, 0xFFDDDDDD, false);
            y += 10;
        }
        y += 8;
        // ЗАДАЧИ + прогресс
        g.drawString(font, Component.translatable("ixralia.journal.objectives"), x, y, 0xFFAAAAAA, false);
        y += 12;
        for (int i = 0; i < q.objectives().size(); i++) {
            Quest.Objective o = q.objectives().get(i);
            // Active quests show live progress, finished ones show the full count and the rest
            // show 0.
            int have = active ? QuestService.progressOf(mc.player, q, i) : (done ? o.count() : 0);
            boolean ok = have >= o.count();
            g.fill(x, y, x + w, y + 22, 0xFF161B21);
            // Builds a throwaway quest whose only objective is this one, because iconOf looks only
            // at the first objective.
            g.renderItem(iconOf(new Quest(q.id(), "", 0, q.giver(), 1, 0, List.of(), false, 0, "giver", List.of(o), q.rewards(), false)), x + 3, y + 3);
            // Only the first wrapped line of the objective text fits in the 22 px row.
            for (var l : font.split(QuestService.describe(o, have), w - 30).subList(0, 1)) {
                g.drawString(font, l, x + 24, y + 3, ok ? 0xFF66EE66 : 0xFFDDDDDD, false);
            }
            // Math.max(1, …) avoids dividing by zero when an objective's count is 0.
            bar(g, x + 24, y + 14, w - 30, (double) have / Math.max(1, o.count()), ok ? 0xFF55CC55 : 0xFFDDAA33);
            y += 25;
        }
        y += 2;
        // УСЛОВИЯ / поручитель / открыватель — не начатые квесты
        if (!active && !done) {
            // Lists each prerequisite that is known to Quests and not yet completed.
            if (st == State.LOCKED) { // почему заблокирован: чего не хватает из предшественников
                for (String pre : q.prereq()) {
                    Quest pq = Quests.get(pre);
                    if (pq != null && !log.isCompleted(pre))
                        for (var l : font.split(Component.translatable(
                                "ixralia.journal.requires", pq.title()), w)) {
                            g.drawString(font, l, x, y, 0xFFEE8888, false);
                            y += 10;
                        }
                }
            }
            // For quests that aren't book quests, shows the giver's roles, regions and minimum
            // level; the text key depends on whether there are regions, and nothing is shown when
            // both lists are empty.
            if (!q.book()) { // КАК ВЗЯТЬ: роли и регионы поручителя + уровень
                var gv = q.giver();
                MutableComponent roles = Component.empty();
                for (int i = 0; i < gv.roles().size(); i++) {
                    if (i > 0) roles.append(", ");
                    roles.append(Component.translatable("ixralia.npc.role." + gv.roles().get(i)));
                }
                MutableComponent regs = Component.empty();
                for (int i = 0; i < gv.regions().size(); i++) {
                    if (i > 0) regs.append(", ");
                    regs.append(Component.translatable("ixralia.region." + gv.regions().get(i)));
                }
                if (!gv.roles().isEmpty() || !gv.regions().isEmpty()) {
                    Component how = Component.translatable(gv.regions().isEmpty()
                            ? "ixralia.journal.how_role" : "ixralia.journal.how_role_region",
                            roles, regs, q.minLevel());
                    for (var l : font.split(how, w)) {
                        g.drawString(font, l, x, y, 0xFFEEC878, false);
                        y += 10;
                    }
                }
            }
        }
        // СДАТЬ (для выполняемых квестов, не книг)
        if (active && !q.book()) {
            // "giver" means the quest is returned to its giver; any other value is turned into a
            // name by QuestService.specName.
            Component where = q.returnTo().equals("giver") ? Component.translatable("ixralia.journal.turn_in_giver")
                    : Component.translatable("ixralia.journal.turn_in_at", QuestService.specName(q.returnTo()));
            for (var l : font.split(where, w)) {
                g.drawString(font, l, x, y, 0xFF88BBEE, false);
                y += 10;
            }
        }
        y += 6;
        // НАГРАДЫ — иконки предметов с тултипом
        g.drawString(font, Component.translatable("ixralia.journal.rewards"), x, y, 0xFFAAAAAA, false);
        y += 12;
        int rx = x;
        var r = q.rewards();
        // XP and coins share one row, and rx moves right past each drawn part.
        if (r.xp() > 0) { String s = "✦ " + r.xp() + " XP"; g.drawString(font, s, rx, y + 4, 0xFF88EE88, false); rx += font.width(s) + 12; }
        if (r.coins() > 0) { g.renderItem(new ItemStack(ModItems.COIN.get()), rx, y); String s = String.valueOf(r.coins()); g.drawString(font, s, rx + 18, y + 4, 0xFFFFDD66, false); rx += 22 + font.width(s) + 6; }
        y += 20;
        rx = x;
        for (var ir : r.items()) {
            // Starts a new row when the next 20 px slot would pass the right edge of the pane.
            if (rx + 20 > x + w) { rx = x; y += 20; }
            ItemStack s = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(ir.id())), ir.count());
            g.renderItem(s, rx, y);
            g.renderItemDecorations(font, s, rx, y);
            final int ix = rx, iy = y;
            // The cursor must also be inside the clipped viewport, so items scrolled out of view
            // show no tooltip.
            if (mx >= ix && mx < ix + 16 && my >= iy && my < iy + 16 && my > top && my < bottom)
                afterRender.add(() -> g.renderTooltip(font, s, mx, my));
            rx += 20;
        }
        if (!r.items().isEmpty()) y += 20;
        // Reputation text appears only when the quest grants reputation.
        if (!r.reputation().isEmpty() || r.repGiver() != 0)
            for (var l : font.split(Component.translatable("ixralia.quest.rewards", QuestService.rewardsText(q)), w)) {
                g.drawString(font, l, x, y, 0xFF999999, false);
                y += 10;
            }
        // Total content height, independent of scrolling; detailScroll is clamped to [0, contentH
        // - viewport]. For example, 400 px of content in a 300 px viewport allows up to 100 px of
        // scroll.
        int contentH = y + detailScroll - top;
        g.disableScissor();
        detailScroll = Math.max(0, Math.min(detailScroll, Math.max(0, contentH - (bottom - top))));
        // ---- кнопки, меняющиеся по фазе ----
        primaryOp = "";
        boolean needsRead = false;
        // Reading is needed while any CHECK objective of an active quest is below its count.
        if (active)
            for (int i = 0; i < q.objectives().size(); i++)
                if (q.objectives().get(i).type() == Quest.Type.CHECK
                        && QuestService.progressOf(mc.player, q, i) < q.objectives().get(i).count())
                    needsRead = true;
        // Order of precedence: done quests get no primary button, then accept for an available
        // book quest, read for an unfinished CHECK objective, and turn-in for a ready book quest;
        // any other case leaves the button hidden.
        if (done) {
            // у выполненного квеста основной кнопки нет
        } else if (!active && q.book() && st == State.AVAILABLE) {
            primaryOp = "accept";
            primary.setMessage(Component.translatable("ixralia.quest.btn.accept"));
        } else if (needsRead) {
            primaryOp = "read";
            primary.setMessage(Component.translatable("ixralia.quest.btn.read"));
        } else if (st == State.READY && q.book()) {
            primaryOp = "turnin";
            primary.setMessage(Component.translatable("ixralia.quest.btn.turnin"));
        }
        primary.visible = !primaryOp.isEmpty();
        // Track, share and abandon appear only for quests in progress, READY ones included.
        track.visible = share.visible = active;
        abandon.visible = active;
        track.setMessage(Component.translatable(q.id().equals(log.tracked()) ? "ixralia.journal.tracked" : "ixralia.journal.track"));
        // The track button shows the "tracked" label and is disabled when this quest is already
        // the tracked one.
        track.active = !q.id().equals(log.tracked());
        share.active = true;
    }

}
