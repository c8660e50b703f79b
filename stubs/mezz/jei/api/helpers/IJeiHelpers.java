// Stand-in for JEI's mezz.jei.api.helpers.IJeiHelpers (plain host stand-in for this build, not the real library).
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
