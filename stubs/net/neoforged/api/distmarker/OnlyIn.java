// Stand-in for FML's net.neoforged.api.distmarker.OnlyIn (plain host stand-in for this build, not the real library).
package net.neoforged.api.distmarker;

/**
 * Takes no Dist value, unlike FML's.
 */
public @interface OnlyIn {
}
