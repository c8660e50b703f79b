// Stand-in for FML's net.neoforged.fml.ModContainer (plain host stand-in for this build, not the real library).
package net.neoforged.fml;

public class ModContainer {
}
