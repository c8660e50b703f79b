// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemHandlerHelper (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.items;

public class ItemHandlerHelper {
}
