// Stand-in for JEI's mezz.jei.api.registration.IRecipeCategoryRegistration (plain host stand-in for this build, not the real library).
package mezz.jei.api.registration;

public interface IRecipeCategoryRegistration {
}
