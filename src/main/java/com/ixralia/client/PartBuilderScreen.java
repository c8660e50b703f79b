/*
 * Shows the menu's fixed list of parts as a stonecutter-style grid, four cells wide with three
 * rows visible at a time. scrollOffs (0 to 1) is set by dragging the scroller or by the mouse
 * wheel and is turned into startIndex, the first visible part, which is always a multiple of COLS.
 * renderBg, renderTooltip and mouseClicked each map visible cell j back to part startIndex + j
 * with the same column and row math. A click first selects on the client menu and then sends the
 * same index to the server as an inventory button click.
 */
package com.ixralia.client;

import com.ixralia.machine.PartBuilderMenu;
import com.ixralia.tool.PartItem;
import com.ixralia.tool.PartType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * Tool-part grid laid out like the stonecutter (vanilla texture): 4 columns, 3 visible rows,
 * scrollable. All labels/tooltips read their state from the menu.
 *
 * Geometry: scroller track x=119 y=9 h=54, slot columns at x=52+16c,
 * rows at y=14+18r (2px inset into each 18px cell), scroller blits at (x+119, y+15).
 */
public class PartBuilderScreen extends AbstractContainerScreen<PartBuilderMenu> {

    /**
     * The background is the vanilla stonecutter texture; the sprites below are its scroller and
     * cell states.
     */
    private static final ResourceLocation BG = ResourceLocation.withDefaultNamespace("textures/gui/container/stonecutter.png");
    private static final ResourceLocation SCROLLER = ResourceLocation.withDefaultNamespace("container/stonecutter/scroller");
    private static final ResourceLocation SCROLLER_DISABLED = ResourceLocation.withDefaultNamespace("container/stonecutter/scroller_disabled");
    private static final ResourceLocation RECIPE_SELECTED = ResourceLocation.withDefaultNamespace("container/stonecutter/recipe_selected");
    private static final ResourceLocation RECIPE_HIGHLIGHTED = ResourceLocation.withDefaultNamespace("container/stonecutter/recipe_highlighted");
    private static final ResourceLocation RECIPE = ResourceLocation.withDefaultNamespace("container/stonecutter/recipe");

    /**
     * Cells are 16 wide and 18 tall, and the grid origin sits at (52, 14) inside the panel.
     */
    private static final int COLS = 4, ROWS = 3, W = 16, H = 18, X = 52, Y = 14;

    /**
     * Scroller position from 0 (top) to 1 (bottom).
     */
    private float scrollOffs;
    /**
     * True only while a drag that began on the scroller track is in progress.
     */
    private boolean scrolling;
    /**
     * Index of the first visible part, always a whole number of rows times COLS.
     */
    private int startIndex;

    public PartBuilderScreen(PartBuilderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Moves the title up by one pixel.
        this.titleLabelY--;
    }

    private int total() { return PartBuilderMenu.PARTS.length; }
    /**
     * Rows that do not fit in view: 14 parts make 4 rows, so 1 is offscreen; with 12 or fewer
     * parts this is zero or negative and scrolling turns off.
     */
    private int offscreenRows() { return (total() + COLS - 1) / COLS - ROWS; }
    private boolean scrollActive() { return offscreenRows() > 0; }

    /** Material whose color the grid shows: input if present, else iron placeholder. */
    private String shownMaterial() {
        String m = menu.inputMaterial();
        return m.isEmpty() ? "iron" : m;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Tooltips are drawn after everything else so they sit above the grid.
        renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(BG, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        // Scroller handle travels 0..41px down the track.
        int k = (int) (41.0F * scrollOffs);
        g.blitSprite(scrollActive() ? SCROLLER : SCROLLER_DISABLED, leftPos + 119, topPos + 15 + k, 12, 15);

        int x = leftPos + X, y = topPos + Y;
        int last = startIndex + COLS * ROWS;

        // Pass 1 — cell highlight backgrounds, every visible cell first.
        for (int i = startIndex; i < last && i < total(); i++) {
            int j = i - startIndex;
            int bx = x + (j % COLS) * W;
            int by = y + (j / COLS) * H + 2;
            // Hover uses the same cell box as renderTooltip; the sprite itself is drawn 1px above
            // that box.
            boolean hover = mouseX >= bx && mouseY >= by && mouseX < bx + W && mouseY < by + H;
            // Selected beats hovered, and hovered beats the plain cell.
            g.blitSprite(i == menu.selectedIndex() ? RECIPE_SELECTED : hover ? RECIPE_HIGHLIGHTED : RECIPE,
                    bx, by - 1, W, H);
        }

        // Pass 2 — items on top: each part in the material's color.
        String mat = shownMaterial();
        for (int i = startIndex; i < last && i < total(); i++) {
            int j = i - startIndex;
            // Each part is drawn as an item in the shown material, so the icons recolour when the
            // input changes.
            g.renderItem(PartItem.of(PartBuilderMenu.PARTS[i], mat),
                    x + (j % COLS) * W, y + (j / COLS) * H + 2);
        }
    }

    @Override
    protected void renderTooltip(GuiGraphics g, int mx, int my) {
        super.renderTooltip(g, mx, my);
        int x = leftPos + X, y = topPos + Y;
        int last = startIndex + COLS * ROWS;
        for (int i = startIndex; i < last && i < total(); i++) {
            int j = i - startIndex;
            int bx = x + (j % COLS) * W, by = y + (j / COLS) * H + 2;
            if (mx >= bx && mx < bx + W && my >= by && my < by + H) {
                PartType part = PartBuilderMenu.PARTS[i];
                List<Component> lines = new ArrayList<>();
                lines.add(Component.translatable("ixralia.part." + part.id));     // part name
                // The cost turns red only when there is input and it is too little; with no input
                // it stays grey.
                boolean enough = menu.inputCount() >= part.cost;
                lines.add(Component.translatable("ixralia.part_builder.cost", part.cost)
                        .withStyle(menu.hasInput() && !enough ? ChatFormatting.RED : ChatFormatting.GRAY));
                lines.add(Component.translatable("ixralia.part.role." + part.role.name().toLowerCase())
                        .withStyle(ChatFormatting.DARK_GRAY));
                g.renderComponentTooltip(font, lines, mx, my);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Any click ends an earlier drag; a new drag starts below only if the press lands on the
        // track.
        scrolling = false;
        int x = leftPos + X, y = topPos + Y;
        int last = startIndex + COLS * ROWS;
        for (int i = startIndex; i < last && i < total(); i++) {
            int j = i - startIndex;
            double dx = mx - (x + (j % COLS) * W), dy = my - (y + (j / COLS) * H);
            // The client menu has to accept the index first; only then is the sound played and the
            // index sent to the server, which runs the same button logic.
            if (dx >= 0 && dy >= 0 && dx < W && dy < H && menu.clickMenuButton(minecraft.player, i)) {
                Minecraft.getInstance().getSoundManager()
                        .play(SimpleSoundInstance.forUI(SoundEvents.UI_STONECUTTER_SELECT_RECIPE, 1.0F));
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, i);
                return true;
            }
        }
        // Scroller track box: 12px wide from x 119 and 54px tall from y 9.
        if (mx >= leftPos + 119 && mx < leftPos + 131 && my >= topPos + 9 && my < topPos + 63) {
            scrolling = true;
        }
        // A press on the track still falls through to the default handling.
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (scrolling && scrollActive()) {
            int top = topPos + 14, bottom = top + 54;
            // Maps the cursor so the centre of the 15px handle follows it over 39px of travel: my
            // = top + 7.5 gives 0 and top + 46.5 gives 1.
            scrollOffs = Mth.clamp(((float) my - top - 7.5F) / (bottom - top - 15.0F), 0.0F, 1.0F);
            // Rounds to the nearest row: with 1 offscreen row, any scrollOffs of 0.5 or more
            // starts the view at index 4.
            startIndex = (int) (scrollOffs * offscreenRows() + 0.5) * COLS;
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (scrollActive()) {
            // One wheel notch moves the scroller by one row's share of the range, 1 /
            // offscreenRows.
            scrollOffs = Mth.clamp(scrollOffs - (float) sy / offscreenRows(), 0.0F, 1.0F);
            startIndex = (int) (scrollOffs * offscreenRows() + 0.5) * COLS;
        }
        // The scroll is consumed even when the whole list fits.
        return true;
    }
}
