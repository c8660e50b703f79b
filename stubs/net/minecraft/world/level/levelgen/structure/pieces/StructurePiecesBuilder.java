// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void addPiece(StructurePiece piece) { pieces.add(piece); }

    public boolean isEmpty() { return pieces.isEmpty(); }

    public void clear() { pieces.clear(); }

    public PiecesContainer build() { return new PiecesContainer(pieces); }
}
