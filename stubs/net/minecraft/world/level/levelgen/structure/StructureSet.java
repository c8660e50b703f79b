// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.StructureSet (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure;

public record StructureSet(net.minecraft.core.Holder<Structure> structure, net.minecraft.world.level.levelgen.structure.placement.StructurePlacement placement) {
}
