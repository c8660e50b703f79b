// Stand-in for NeoForge's net.neoforged.neoforge.items.wrapper.SidedInvWrapper (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.items.wrapper;

public class SidedInvWrapper implements net.neoforged.neoforge.items.IItemHandler {
}
