// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.chunk.LevelChunk (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.chunk;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() { return level; }

    @Override
    public void setStartForStructure(net.minecraft.world.level.levelgen.structure.Structure structure,
                                     net.minecraft.world.level.levelgen.structure.StructureStart start) {
        super.setStartForStructure(structure, start);
        // The level records this chunk so that findNearestMapStructure can scan it. The game's
        // LevelChunk has no such step, and it holds its own blocks rather than reading them from
        // the level.
        level.addStructureChunk(this);
    }

    @Override public BlockState getBlockState(BlockPos pos) { return level.getBlockState(pos); }

    @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return level.getBlockEntity(pos); }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return level.getHeight(type, chunkPos.getMinBlockX() + (x & 15), chunkPos.getMinBlockZ() + (z & 15));
    }

    @Override
    public Map<BlockPos, BlockEntity> getBlockEntities() { return level.blockEntitiesIn(chunkPos.x, chunkPos.z); }
}
