// Stand-in for JEI's mezz.jei.api.gui.ingredient.IRecipeSlotsView (plain host stand-in for this build, not the real library).
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
