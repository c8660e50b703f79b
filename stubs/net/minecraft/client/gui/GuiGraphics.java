// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.GuiGraphics (plain host stand-in for this build, not the real library).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

// Draw calls are no-ops; text calls return the x after the text, as the real ones do.
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    /**
     * The buffer source is ignored, unlike vanilla, which batches text and items into it.
     */
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public PoseStack pose() { return pose; }

    public void setColor(float r, float g, float b, float a) {}

    public void fill(int x0, int y0, int x1, int y1, int color) {}

    public void hLine(int x0, int x1, int y, int color) {}

    public void vLine(int x, int y0, int y1, int color) {}

    public void renderOutline(int x, int y, int width, int height, int color) {}

    public void enableScissor(int x0, int y0, int x1, int y1) {}

    public void disableScissor() {}

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    /**
     * Returns x plus the text width whether or not shadow is set; vanilla adds one more pixel for
     * a shadowed string, so a shadowed call there returns x + width + 1.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) { return x + font.width(text); }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return x + font.width(text); }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return x + font.width(text); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {}

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {}

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {}

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {}

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {}

    public void renderItem(ItemStack stack, int x, int y) {}

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {}

    public void renderTooltip(Font font, Component text, int x, int y) {}

    // The real third parameter is Optional<TooltipComponent>; no tooltip image is drawn here.
    public void renderTooltip(Font font, List<Component> lines, Optional<?> image, int x, int y) {}

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {}
}
