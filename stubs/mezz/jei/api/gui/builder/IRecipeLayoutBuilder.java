// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeLayoutBuilder (plain host stand-in for this build, not the real library).
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
}
