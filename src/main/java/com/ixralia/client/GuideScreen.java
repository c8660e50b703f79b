/*
 * Draws a two-pane guide: a scrollable list of category headers and entries on the left, and the
 * selected entry's content on the right, split into pages. load reads guide.json once into the
 * shared static rows list. init and select call rebuild, which turns each page object of the
 * selected entry into a flat list of El elements through Ctx, and paginate then packs them by
 * height into pages. While elements draw, icon records the stack under the mouse in the static
 * hover field, which renderBackground clears first and render shows as a tooltip at the end. Mouse
 * and key handlers move the scroll offset, page index or selection.
 */
package com.ixralia.client;

import com.ixralia.content.Content;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * A book-style guide: pages composed of stacked elements so text, tables and
 * recipe cards can mix and flow. All copy is translatable; page data is read
 * from guide.json.
 */
public class GuideScreen extends Screen {

    /** A page element: height + draw. Recipe cards cache their parse. */
    public interface El { int h(); void draw(GuiGraphics g, Screen s, int x, int y, int mx, int my); }

    /** Word-wrapping layout context bound to the current text width. */
    public record Ctx(Font font, int w) {

        /**
         * Splits the component into lines of at most w pixels once, when the element is built.
         * Each line is 10 pixels tall, so a 3-line paragraph reports h() of 30 and draws at y,
         * y+10 and y+20.
         */
        public El text(Component c) {
            List<FormattedCharSequence> lines =
                    new ArrayList<>(font.split(c, w));
            return new El() {
                public int h() { return lines.size() * 10; }
                public void draw(GuiGraphics g, Screen s, int x, int y, int mx, int my) {
                    int ly = y;
                    for (var l : lines) {
                        g.drawString(font, l, x, ly, 0xFFE0D8C8, false);
                        ly += 10;
                    }
                }
            };
        }

        /**
         * Spacer of the given height that draws nothing; used between paragraphs and after page
         * objects.
         */
        public El gap(int h) {
            return new El() {
                public int h() { return h; }
                public void draw(GuiGraphics g, Screen s, int x, int y, int mx, int my) {}
            };
        }

        /** Icon row (up to any count) with a wrapped text block beside it. */
        public El row(List<ItemStack> icons, Component text) {
            // Empty stacks are dropped before layout, so they take no icon slot.
            List<ItemStack> list = icons.stream().filter(i -> !i.isEmpty()).toList();
            // The text column starts after 17 pixels per icon plus 2, and an empty list still
            // reserves one slot: 3 icons give iw = 53, and 0 icons give 19.
            int iw = Math.max(1, list.size()) * 17 + 2;
            // The wrap width never drops below 40, even when the icons take up most of w.
            List<FormattedCharSequence> lines =
                    new ArrayList<>(font.split(text, Math.max(40, w - iw)));
            // At least 18 pixels tall so a 16-pixel icon fits; text adds 3 pixels to its 10 per
            // line, so 2 lines give 23.
            int height = Math.max(18, lines.size() * 10 + 3);
            return new El() {
                public int h() { return height; }
                public void draw(GuiGraphics g, Screen s, int x, int y, int mx, int my) {
                    // Icons go left to right at a 17-pixel pitch through icon, which also records
                    // the hovered stack.
                    for (int i = 0; i < list.size(); i++) icon(g, s, list.get(i), x + i * 17, y, mx, my);
                    int ly = y + 1;
                    for (var l : lines) {
                        g.drawString(font, l, x + iw, ly, 0xFFE0D8C8, false);
                        ly += 10;
                    }
                }
            };
        }

        /** A crafting recipe as a visual card: cycling ingredient grid →
         *  output. Cached parse; tooltips during draw. */
        public El card(RecipeHolder<CraftingRecipe> holder) {
            CraftingRecipe r = holder.value();
            RegistryAccess access = Minecraft.getInstance().level.registryAccess();
            ItemStack result = r.getResultItem(access).copy();
            NonNullList<Ingredient> ings = r.getIngredients();
            int gw; int gh;
            // Shaped recipes use their own grid size. Otherwise the grid is at most 3 wide, with
            // rows rounded up: 5 ingredients give gw = 3 and gh = 2, and 1 ingredient gives 1 by
            // 1.
            if (r instanceof ShapedRecipe sh) { gw = sh.getWidth(); gh = sh.getHeight(); }
            else { gw = Math.min(3, Math.max(1, ings.size())); gh = (ings.size() + 2) / 3; }
            // The card is as tall as the grid in pixels, at least 20, plus 4; a 3-row grid gives
            // 51 + 4 = 55.
            int height = Math.max(gh * 17, 20) + 4;
            // The name gets a " ×n" suffix only when the result count is above 1.
            Component name = result.getHoverName().copy()
                    .append(result.getCount() > 1 ? Component.literal(" ×" + result.getCount()) : Component.empty())
                    .withStyle(ChatFormatting.WHITE);
            // The name wraps in the space right of the 51-pixel grid column and the arrow and
            // result, but no narrower than 40.
            List<FormattedCharSequence> lines =
                    new ArrayList<>(font.split(name, Math.max(40, w - 51 - 40)));
            Component kind = Component.translatable(r instanceof ShapedRecipe ? "guide.recipe.shaped"
                    : "guide.recipe.shapeless").withStyle(ChatFormatting.DARK_GRAY);

            return new El() {
                public int h() { return height; }
                public void draw(GuiGraphics g, Screen s, int x, int y, int mx, int my) {
                    // The backdrop starts 2 pixels left and 1 pixel above the grid, reaches the
                    // full width w, and stops 3 pixels short of the element height.
                    g.fill(x - 2, y - 1, x + w, y + height - 3, 0x401A1F26);
                    // t counts whole seconds, so each slot steps to its ingredient's next option
                    // once a second, and adding the slot index staggers the slots.
                    long t = Util.getMillis() / 1000;
                    for (int i = 0; i < ings.size(); i++) {
                        Ingredient ing = ings.get(i);
                        // Empty ingredients are skipped but keep their index, so gaps in a shaped
                        // grid stay in place.
                        if (ing.isEmpty()) continue;
                        ItemStack[] opts = ing.getItems();
                        ItemStack st = opts[(int) ((t + i) % opts.length)];
                        // Slots fill row by row across gw columns: with gw = 3, index 4 lands at
                        // column 1, row 1.
                        int cx = i % gw, cy = i / gw;
                        g.fill(x + cx * 17, y + cy * 17,
                               x + cx * 17 + 16, y + cy * 17 + 16, 0x60000000);
                        icon(g, s, st, x + cx * 17, y + cy * 17, mx, my);
                    }
                    // The arrow sits 2 pixels past a fixed 51-pixel area (three 17-pixel slots),
                    // whatever the grid width.
                    int ax = x + 51 + 2;
                    // The arrow and result are centred vertically against the same grid height
                    // used for the card height.
                    g.drawString(font, "→", ax, y + Math.max(gh * 17, 20) / 2 - 4, 0xFFFFD866, false);
                    icon(g, s, result, ax + 12, y + Math.max(gh * 17, 20) / 2 - 8, mx, my);
                    int ly = y + 2;
                    for (var l : lines) {
                        g.drawString(font, l, ax + 32, ly, 0xFFFFFFFF, false);
                        ly += 10;
                    }
                    // The shaped or shapeless label goes on the line right after the last name
                    // line.
                    g.drawString(font, kind, ax + 32, ly, 0xFF777777, false);
                }
            };
        }
    }

    /** Icon renderer with tooltip capture (tooltips drawn last, on top). */
    static void icon(GuiGraphics g, Screen s, ItemStack st, int x, int y, int mx, int my) {
        // Empty stacks draw nothing and never become the hovered stack.
        if (st.isEmpty()) return;
        g.renderItem(st, x, y);
        g.renderItemDecorations(Minecraft.getInstance().font, st, x, y);
        // The hover test uses the 16×16 item area at (x, y) against the mouse position passed in.
        if (mx >= x && mx < x + 16 && my >= y && my < y + 16) hover = st;
    }

    /**
     * Shared by all instances: reset in renderBackground before elements draw, then read in render
     * for the tooltip.
     */
    private static ItemStack hover = ItemStack.EMPTY;

    /**
     * One line of the left list: a header has only a category id and null pages, and an entry has
     * both ids and its page array.
     */
    private record Row(String catId, String entryId, JsonArray pages, boolean header) {}

    /**
     * Static, so it outlives the screen; null means load has not run yet.
     */
    private static List<Row> rows;

    private int panelX, panelY, panelW, panelH;
    /**
     * List width; textW, the button positions, the divider and the list click test all derive from
     * it.
     */
    private int listW = 150;
    private int scroll;
    private Row selected;
    private int page;
    private List<List<El>> pages = List.of();   // paginated elements per page
    private ItemStack icon = ItemStack.EMPTY;   // current entry's book icon

    private Button prev, next;
    /**
     * Mouse position saved in render and passed to element draws for icon's hover test.
     */
    private int lastMx, lastMy;

    public GuideScreen() {
        super(Component.translatable("guide.title"));
    }

    public static void open() {
        Minecraft.getInstance().setScreen(new GuideScreen());
    }

    /**
     * Loads only while rows is null. Each category adds a header row followed by one row per
     * entry, all tagged with the category id. If opening or parsing fails, the rows added so far
     * stay, and a header row with the category id "error" is appended after them.
     */
    @SuppressWarnings("deprecation")
    private static void load() {
        if (rows != null) return;
        rows = new ArrayList<>();
        try (InputStream res = Minecraft.getInstance().getResourceManager()
                .open(ResourceLocation.fromNamespaceAndPath("ixralia", "guide.json"));
             InputStreamReader reader = new InputStreamReader(res)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement c : root.getAsJsonArray("categories")) {
                JsonObject co = c.getAsJsonObject();
                rows.add(new Row(co.get("id").getAsString(), "", null, true));
                for (JsonElement e : co.getAsJsonArray("entries")) {
                    JsonObject eo = e.getAsJsonObject();
                    rows.add(new Row(co.get("id").getAsString(), eo.get("id").getAsString(),
                            eo.getAsJsonArray("pages"), false));
                }
            }
        } catch (Exception ex) {
            rows.add(new Row("error", "", null, true));
        }
    }

    @Override
    protected void init() {
        load();
        // The panel is at most 640 wide, keeps 8 pixels of margin on each side in narrower
        // windows, and is centred.
        panelW = Math.min(width - 16, 640);
        panelH = height - 24;
        panelX = (width - panelW) / 2;
        panelY = 12;
        // The previous-page button sits at the left of the content area and the next-page button
        // at its right, both 24 pixels above the panel bottom.
        prev = addRenderableWidget(Button.builder(Component.literal("<"), b -> turn(-1))
                .bounds(panelX + listW + 14, panelY + panelH - 24, 24, 18).build());
        next = addRenderableWidget(Button.builder(Component.literal(">"), b -> turn(1))
                .bounds(panelX + panelW - 38, panelY + panelH - 24, 24, 18).build());
        // An existing selection is kept when init runs again on the same screen; otherwise the
        // first non-header row is picked, or none if there is none.
        if (selected == null) {
            for (Row r : rows) if (!r.header()) { selected = r; break; }
        }
        // Must come after the panel size is set, because textW and availH depend on it.
        rebuild();
    }

    private void turn(int d) {
        // Clamps to 0..pages.size()-1; after rebuild, pages always holds at least one page.
        page = Math.max(0, Math.min(pages.size() - 1, page + d));
    }

    private void select(Row r) {
        selected = r;
        page = 0;
        rebuild();
    }

    private int textW() {
        // Content width: the panel minus the list and 40 pixels for the divider and margins.
        return panelW - listW - 40;
    }

    private int availH() {
        // Height left for page elements after the title band and the navigation row.
        return panelH - 66;
    }

    /**
     * Each page object is handled by its first matching key, checked in the order t, s, l, r. With
     * "t", a translation key, the text is split on newlines into paragraphs, and an empty line
     * becomes a 5-pixel gap. With "s", the value is a station id. With "l" or "r", the id goes to
     * GuideData. A 4-pixel gap follows every object, even one with none of these keys.
     */
    private void rebuild() {
        List<El> all = new ArrayList<>();
        // The book icon is cleared here and set again only by station.
        icon = ItemStack.EMPTY;
        // Header rows have null pages, so they end up with one empty page.
        if (selected != null && selected.pages() != null) {
            Ctx c = new Ctx(font, textW());
            for (JsonElement p : selected.pages()) {
                JsonObject po = p.getAsJsonObject();
                if (po.has("t")) {
                    for (String para : Component.translatable(po.get("t").getAsString())
                            .getString().split("\n")) {
                        all.add(para.isEmpty() ? c.gap(5)
                                : c.text(Component.literal(para)));
                    }
                    all.add(c.gap(6));
                } else if (po.has("s")) {
                    station(c, po.get("s").getAsString(), all);
                } else if (po.has("l")) {
                    all.addAll(GuideData.provide(po.get("l").getAsString(), c));
                } else if (po.has("r")) {
                    all.addAll(GuideData.recipes(po.get("r").getAsString(), c));
                }
                all.add(c.gap(4));
            }
        }
        pages = paginate(all);
        // Keeps the current page after a rebuild, but clamps it when the new content has fewer
        // pages.
        page = Math.min(page, Math.max(0, pages.size() - 1));
    }

    /** Pack the element stream into fixed-height pages. */
    private List<List<El>> paginate(List<El> all) {
        List<List<El>> out = new ArrayList<>();
        List<El> cur = new ArrayList<>();
        int used = 0;
        int avail = availH();
        for (El e : all) {
            if (used + e.h() > avail && !cur.isEmpty()) {
                out.add(cur);
                cur = new ArrayList<>();
                used = 0;
            }
            cur.add(e);
            used += e.h();
        }
        if (!cur.isEmpty()) out.add(cur);
        if (out.isEmpty()) out.add(List.of());
        return out;
    }

    /** A station entry: build recipe card, purpose, and recipe table. */
    private void station(Ctx c, String id, List<El> out) {
        Content.StationDef def = Content.STATIONS.get(id);
        Item item = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("ixralia", id));
        // Only the first station in an entry sets the book icon.
        if (icon.isEmpty()) icon = new ItemStack(item);

        out.add(c.text(Component.translatable("guide.build_recipe").withStyle(ChatFormatting.GOLD)));
        var recipe = GuideData.recipeFor(item);
        out.add(recipe != null ? c.card(recipe)
                : c.text(Component.translatable("guide.no_recipes").withStyle(ChatFormatting.GRAY)));
        out.add(c.gap(4));

        out.add(c.text(Component.translatable("guide.purpose").withStyle(ChatFormatting.GOLD)));
        out.add(c.text(Component.translatable("block.ixralia." + id + ".desc")));
        if (def != null)
            out.add(c.text(Component.translatable("guide.action." + def.action())
                    .withStyle(ChatFormatting.GRAY)));
        out.add(c.gap(4));

        List<Content.Recipe> rs = Content.recipes(id);
        if (!rs.isEmpty()) {
            out.add(c.text(Component.translatable("guide.recipes", rs.size())
                    .withStyle(ChatFormatting.AQUA)));
            for (Content.Recipe r : rs) out.add(stationRecipe(c, r));
        }
    }

    /**
     * Builds one row with text such as "2× A + B → C  steps". Every input that resolves to a stack
     * gets an icon, and the output always does. An input with an empty stack shows its key after
     * the first colon, or the whole key when there is no colon. A " ⚒" mark follows the step count
     * when the recipe has a tool.
     */
    private El stationRecipe(Ctx c, Content.Recipe r) {
        List<ItemStack> icons = new ArrayList<>();
        MutableComponent text = Component.empty();
        for (int k = 0; k < r.in().size(); k++) {
            Content.Ing ing = r.in().get(k);
            ItemStack s = ing.stack();
            if (!s.isEmpty()) icons.add(s);
            if (k > 0) text.append(Component.literal(" + ").withStyle(ChatFormatting.DARK_GRAY));
            text.append(Component.literal((ing.count() > 1 ? ing.count() + "× " : "")))
                    .append(s.isEmpty() ? Component.literal(ing.key().substring(ing.key().indexOf(':') + 1))
                                        : s.getHoverName());
        }
        ItemStack out = r.out().stack();
        icons.add(out);
        text.append(Component.literal(" → ").withStyle(ChatFormatting.GOLD))
            .append(Component.literal((r.out().count() > 1 ? r.out().count() + "× " : "")))
            .append(out.getHoverName())
            .append(Component.literal("  " + r.steps() + (r.tool() != null ? " ⚒" : ""))
                    .withStyle(ChatFormatting.DARK_GRAY));
        return c.row(icons, text.withStyle(ChatFormatting.WHITE));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        g.fill(0, 0, width, height, 0xA0000000);
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xF0140F0A);
        g.renderOutline(panelX, panelY, panelW, panelH, 0xFF8B6B2E);
        g.fill(panelX + listW + 6, panelY + 6, panelX + listW + 7, panelY + panelH - 6,
                0xFF4A3A1E);
        g.drawCenteredString(font, title, panelX + listW / 2 + 3, panelY + 7, 0xFFE8C860);

        // Left list.
        int y = panelY + 22;
        int rowH = 12;
        // The number of 12-pixel rows that fit below the title; the loop draws rows scroll through
        // scroll+visible-1.
        int visible = (panelH - 30) / rowH;
        for (int i = scroll; i < rows.size() && i < scroll + visible; i++) {
            Row r = rows.get(i);
            if (r.header()) {
                g.drawString(font, Component.translatable("guide.cat." + r.catId())
                        .withStyle(ChatFormatting.BOLD), panelX + 6, y, 0xFFE8C860, false);
            } else {
                boolean sel = r == selected;
                if (sel) g.fill(panelX + 4, y - 1, panelX + listW, y + rowH - 2, 0xFF3A2C14);
                // Entry titles are cut to listW - 18 pixels, which, from the 12-pixel indent, ends
                // them 6 pixels before the list edge.
                g.drawString(font, font.plainSubstrByWidth(
                        Component.translatable("guide." + r.entryId() + ".title").getString(),
                        listW - 18), panelX + 12, y, sel ? 0xFFFFFFFF : 0xFFBBAA88, false);
            }
            y += rowH;
        }

        // Right: icon + title + one page's elements + page nav.
        int x = panelX + listW + 14;
        // Reset before any element draws, so a tooltip appears only for a stack under the mouse in
        // this frame.
        hover = ItemStack.EMPTY;
        if (selected != null && !selected.header()) {
            int ty = panelY + 10;
            if (!icon.isEmpty()) g.renderItem(icon, x + textW() - 14, ty - 3);
            g.drawString(font, Component.translatable("guide." + selected.entryId() + ".title")
                    .withStyle(ChatFormatting.BOLD), x, ty, 0xFFFFD866, false);
            g.fill(x, ty + 12, x + textW(), ty + 13, 0xFF4A3A1E);

            if (!pages.isEmpty()) {
                int ly = ty + 20;
                // Elements stack downward from 20 pixels below the title line, each moving down by
                // its own h().
                for (El e : pages.get(Math.min(page, pages.size() - 1))) {
                    e.draw(g, this, x, ly, lastMx, lastMy);
                    ly += e.h();
                }
            }
            // Shows "1 / 1" even when the entry has no content.
            Component pn = Component.literal((page + 1) + " / " + Math.max(1, pages.size()));
            g.drawString(font, pn, x + (textW() - font.width(pn)) / 2,
                    panelY + panelH - 20, 0xFFAAAAAA, false);
        }
        // Tooltips último, encima de todo el contenido.
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        lastMx = mx;
        lastMy = my;
        prev.active = page > 0;
        next.active = page < pages.size() - 1;
        super.render(g, mx, my, partial);
        if (!hover.isEmpty()) g.renderTooltip(font, hover, mx, my);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Widgets get the click first, so the page buttons win over the list.
        if (super.mouseClicked(mx, my, button)) return true;
        if (mx >= panelX && mx < panelX + listW) {
            // Maps the y position to a row using the same 22-pixel top offset and 12-pixel rows as
            // drawing: 30 pixels below the list top with scroll 3 gives row 5. Header rows cannot
            // be selected.
            int idx = scroll + (int) ((my - (panelY + 22)) / 12.0);
            if (idx >= 0 && idx < rows.size() && !rows.get(idx).header()) {
                select(rows.get(idx));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Over the list, each wheel notch moves 3 rows, clamped so the scroll cannot pass
        // rows.size() minus the visible count: 40 rows with 30 visible cap it at 10. Elsewhere,
        // wheel up turns back a page and wheel down turns forward.
        if (mx < panelX + listW + 8) scroll = Math.max(0,
                Math.min(Math.max(0, rows.size() - (panelH - 30) / 12),
                scroll - (int) Math.signum(sy) * 3));
        else turn(-(int) Math.signum(sy));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (key == 265 || key == 263) { turn(-1); return true; }   // up / left
        if (key == 266 || key == 262) { turn(1); return true; }    // page up / right
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the guide is open.
        return false;
    }
}
