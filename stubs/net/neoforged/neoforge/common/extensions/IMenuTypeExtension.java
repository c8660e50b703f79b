// Stand-in for NeoForge's net.neoforged.neoforge.common.extensions.IMenuTypeExtension (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common.extensions;

public interface IMenuTypeExtension<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
}
