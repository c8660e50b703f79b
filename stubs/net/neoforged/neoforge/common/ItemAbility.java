// Stand-in for NeoForge's net.neoforged.neoforge.common.ItemAbility (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common;

public class ItemAbility {
}
