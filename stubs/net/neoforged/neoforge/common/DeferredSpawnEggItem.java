// Stand-in for NeoForge's net.neoforged.neoforge.common.DeferredSpawnEggItem (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common;

public class DeferredSpawnEggItem extends net.minecraft.world.item.Item {
}
