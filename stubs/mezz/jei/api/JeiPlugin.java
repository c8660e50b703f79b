// Stand-in for JEI's mezz.jei.api.JeiPlugin (plain host stand-in for this build, not the real library).
package mezz.jei.api;

public @interface JeiPlugin {
}
