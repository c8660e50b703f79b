// Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawable (plain host stand-in for this build, not the real library).
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
