// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.BlockCapability (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.capabilities;

public class BlockCapability<T, C> {
}
