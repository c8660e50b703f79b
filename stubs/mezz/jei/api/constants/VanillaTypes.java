// Stand-in for JEI's mezz.jei.api.constants.VanillaTypes (plain host stand-in for this build, not the real library).
package mezz.jei.api.constants;

public class VanillaTypes {
}
