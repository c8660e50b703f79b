// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.StructureManager (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Structure starts as stored in the level's chunks (ChunkAccess.setStartForStructure). */
public class StructureManager {
    private final Level level;

    public StructureManager(Level level) {
        this.level = level;
    }

    public List<StructureStart> startsForStructure(ChunkPos pos, Predicate<Structure> filter) {
        List<StructureStart> out = new ArrayList<>();
        for (Map.Entry<Structure, StructureStart> e : level.getChunk(pos.x, pos.z).getAllStarts().entrySet()) {
            if (filter.test(e.getKey()) && e.getValue().isValid()) out.add(e.getValue());
        }
        return out;
    }

    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        Map<Structure, LongSet> out = new HashMap<>();
        for (LevelChunk c : level.structureChunks()) {
            for (Map.Entry<Structure, StructureStart> e : c.getAllStarts().entrySet()) {
                // As the chunk's structure references: starts whose box reaches pos's chunk column (at any height).
                var box = e.getValue().getBoundingBox();
                if (e.getValue().isValid() && box.minX() >> 4 <= pos.getX() >> 4 && pos.getX() >> 4 <= box.maxX() >> 4
                        && box.minZ() >> 4 <= pos.getZ() >> 4 && pos.getZ() >> 4 <= box.maxZ() >> 4) {
                    out.computeIfAbsent(e.getKey(), k -> new LongOpenHashSet()).add(c.getPos().toLong());
                }
            }
        }
        return out;
    }
}
