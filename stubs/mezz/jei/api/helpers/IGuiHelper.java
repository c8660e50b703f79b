// Stand-in for JEI's mezz.jei.api.helpers.IGuiHelper (plain host stand-in for this build, not the real library).
package mezz.jei.api.helpers;

public interface IGuiHelper {
}
