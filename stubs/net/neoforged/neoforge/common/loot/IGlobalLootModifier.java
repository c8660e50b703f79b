// Stand-in for NeoForge's net.neoforged.neoforge.common.loot.IGlobalLootModifier (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common.loot;

public interface IGlobalLootModifier {
}
