// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeLayoutBuilder (plain host stand-in for this build, not the real library).
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
