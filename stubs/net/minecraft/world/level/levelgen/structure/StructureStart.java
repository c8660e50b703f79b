// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.StructureStart (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

/**
 * Minecraft's pivot uses this center's X and Z with the box's minY, not its middle Y. After
 * placing the pieces, Minecraft also calls the structure's afterPlace, which this stub never does.
 */
public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), 0, new PiecesContainer(List.of()));
    @Nullable private final Structure structure;
    private final PiecesContainer pieceContainer;
    private final ChunkPos chunkPos;
    private int references;
    @Nullable private BoundingBox cachedBoundingBox;

    public StructureStart(Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieceContainer) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.references = references;
        this.pieceContainer = pieceContainer;
    }

    public BoundingBox getBoundingBox() {
        if (cachedBoundingBox == null) cachedBoundingBox = pieceContainer.calculateBoundingBox();
        return cachedBoundingBox;
    }

    /** Places every piece's part inside {@code box} (the parts in one chunk, as chunk generation does). */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                             RandomSource random, BoundingBox box, ChunkPos chunkPos) {
        if (!isValid()) return;
        BlockPos pivot = pieceContainer.pieces().get(0).getBoundingBox().getCenter();
        for (StructurePiece p : pieceContainer.pieces()) {
            if (p.getBoundingBox().intersects(box)) p.postProcess(level, structureManager, generator, random, box, chunkPos, pivot);
        }
    }

    public boolean isValid() { return !pieceContainer.isEmpty(); }

    public ChunkPos getChunkPos() { return chunkPos; }

    @Nullable public Structure getStructure() { return structure; }

    public List<StructurePiece> getPieces() { return pieceContainer.pieces(); }

    public int getReferences() { return references; }

    public void addReference() { references++; }
}
