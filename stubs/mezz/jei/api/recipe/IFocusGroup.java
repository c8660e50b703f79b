// Stand-in for JEI's mezz.jei.api.recipe.IFocusGroup (plain host stand-in for this build, not the real library).
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();
}
