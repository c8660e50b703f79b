// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

@FunctionalInterface
public interface StructurePieceType {
    StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag);
}
