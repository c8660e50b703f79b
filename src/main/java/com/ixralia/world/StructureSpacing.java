/*
 * Lets an ixralia structure refuse a start chunk when a higher-ranked ixralia random-spread set
 * could place a structure within CLEARANCE chunks in a biome that set accepts. Sets are read from
 * the registry once per RegistryAccess and cached. blocked then walks the spacing cells around the
 * chunk and samples the biome at each candidate.
 */
package com.ixralia.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

public final class StructureSpacing {
    public static final int CLEARANCE = 7;

    private record Entry(String id, int priority, RandomSpreadStructurePlacement placement, List<Structure> structures) {}

    /**
     * Compared by identity; a different RegistryAccess rebuilds the list, which replaces cached in
     * one assignment.
     */
    private static RegistryAccess cachedFor;

    private static List<Entry> cached = List.of();

    private StructureSpacing() {}

    private static int priority(String path) {
        // A lower number outranks: village_ is 0, faction_ 1, dungeon_ 2, anything else 3.
        if (path.startsWith("village_")) return 0;
        if (path.startsWith("faction_")) return 1;
        if (path.startsWith("dungeon_")) return 2;
        return 3;
    }

    private static synchronized List<Entry> entries(RegistryAccess ra) {
        if (cachedFor == ra) return cached;
        List<Entry> list = new ArrayList<>();
        Registry<StructureSet> sets = ra.registryOrThrow(Registries.STRUCTURE_SET);
        for (var e : sets.entrySet()) {
            if (!e.getKey().location().getNamespace().equals("ixralia")) continue;
            StructureSet set = e.getValue();
            // Other placement types are skipped, because the cell walk in blocked relies on
            // spacing and getPotentialStructureChunk.
            if (!(set.placement() instanceof RandomSpreadStructurePlacement rs)) continue;
            List<Structure> structures = new ArrayList<>();
            set.structures().forEach(s -> structures.add(s.structure().value()));
            String path = e.getKey().location().getPath();
            list.add(new Entry(path, priority(path), rs, structures));
        }
        cached = list;
        cachedFor = ra;
        return list;
    }

    public static boolean blocked(Structure self, Structure.GenerationContext ctx) {
        RegistryAccess ra = ctx.registryAccess();
        ResourceLocation key = ra.registryOrThrow(Registries.STRUCTURE).getKey(self);
        // Unregistered structures and those outside the ixralia namespace are never blocked.
        if (key == null || !key.getNamespace().equals("ixralia")) return false;
        String selfId = key.getPath();
        int selfPriority = priority(selfId);
        ChunkPos cp = ctx.chunkPos();
        for (Entry e : entries(ra)) {
            if (e.id.equals(selfId)) continue;
            // Only outranking sets can block: a lower priority number, or the same number and an
            // id that sorts before this structure's id.
            if (e.priority > selfPriority
                    || (e.priority == selfPriority && e.id.compareTo(selfId) > 0)) continue;
            int s = e.placement.spacing();
            // Covers every spacing cell touching the square of ±7 chunks; at chunk x 20 with
            // spacing 10 that is cells 1 and 2, starting at chunks 10 and 20.
            for (int rx = Math.floorDiv(cp.x - CLEARANCE, s); rx <= Math.floorDiv(cp.x + CLEARANCE, s); rx++)
                for (int rz = Math.floorDiv(cp.z - CLEARANCE, s); rz <= Math.floorDiv(cp.z + CLEARANCE, s); rz++) {
                    ChunkPos other = e.placement.getPotentialStructureChunk(ctx.seed(), rx * s, rz * s);
                    if (Math.max(Math.abs(other.x - cp.x), Math.abs(other.z - cp.z)) > CLEARANCE) continue;
                    // The candidate is judged by biome alone, sampled at its chunk centre at sea
                    // level plus 8 blocks.
                    Holder<Biome> biome = ctx.biomeSource().getNoiseBiome(
                            QuartPos.fromBlock(other.getMiddleBlockX()),
                            QuartPos.fromBlock(ctx.chunkGenerator().getSeaLevel() + 8),
                            QuartPos.fromBlock(other.getMiddleBlockZ()),
                            ctx.randomState().sampler());
                    for (Structure st : e.structures) {
                        if (st.biomes().contains(biome)) return true;
                    }
                }
        }
        return false;
    }
}
