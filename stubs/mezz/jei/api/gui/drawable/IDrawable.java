// Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawable (plain host stand-in for this build, not the real library).
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphics guiGraphics, int xOffset, int yOffset);
}
