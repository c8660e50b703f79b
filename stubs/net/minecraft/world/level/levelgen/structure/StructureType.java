// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.StructureType (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    com.mojang.serialization.MapCodec<S> codec();
}
