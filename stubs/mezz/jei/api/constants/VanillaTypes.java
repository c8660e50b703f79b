// Stand-in for JEI's mezz.jei.api.constants.VanillaTypes (plain host stand-in for this build, not the real library).
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

public final class VanillaTypes {
    // The real type is IIngredientTypeWithSubtypes<Item, ItemStack>.
    public static final IIngredientType<ItemStack> ITEM_STACK = () -> ItemStack.class;
}
