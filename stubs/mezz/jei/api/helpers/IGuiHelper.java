// Stand-in for JEI's mezz.jei.api.helpers.IGuiHelper (plain host stand-in for this build, not the real library).
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    IDrawable createDrawableItemStack(ItemStack ingredient);
}
