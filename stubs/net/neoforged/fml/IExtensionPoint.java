// Stand-in for FML's net.neoforged.fml.IExtensionPoint (plain host stand-in for this build, not the real library).
package net.neoforged.fml;

public interface IExtensionPoint {
}
