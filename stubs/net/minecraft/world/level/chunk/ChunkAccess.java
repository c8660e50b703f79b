// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.chunk.ChunkAccess (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A 16x16 column; the blocks live in the level, the chunk carries attachments. */
public abstract class ChunkAccess extends net.neoforged.neoforge.attachment.AttachmentHolder implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    private final Map<Structure, StructureStart> structureStarts = new java.util.LinkedHashMap<>();

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor levelHeightAccessor) {
        this.chunkPos = chunkPos;
        this.levelHeightAccessor = levelHeightAccessor;
    }

    public ChunkPos getPos() { return chunkPos; }

    @Override public int getHeight() { return levelHeightAccessor.getHeight(); }

    @Override public int getMinBuildHeight() { return levelHeightAccessor.getMinBuildHeight(); }

    /** Height at local (0..15) coordinates. */
    public abstract int getHeight(Heightmap.Types type, int x, int z);

    public abstract Map<BlockPos, BlockEntity> getBlockEntities();

    public StructureStart getStartForStructure(Structure structure) { return structureStarts.get(structure); }

    /**
     * Only stores the start; the game's ChunkAccess also marks the chunk unsaved when a start is
     * set.
     */
    public void setStartForStructure(Structure structure, StructureStart start) { structureStarts.put(structure, start); }

    public Map<Structure, StructureStart> getAllStarts() { return java.util.Collections.unmodifiableMap(structureStarts); }
}
