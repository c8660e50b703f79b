// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

/** One start per spacing x spacing chunk cell, at a seeded spot at least {@code separation} chunks from the cell's far edge. */
public class RandomSpreadStructurePlacement extends StructurePlacement {
    /**
     * Only these four fields are read. Minecraft's codec also reads the locate offset, frequency,
     * frequency reduction and exclusion zone, and it limits spacing and separation to 0..4096.
     */
    public static final com.mojang.serialization.MapCodec<StructurePlacement> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.<RandomSpreadStructurePlacement>mapCodec(i -> i.group(
            com.mojang.serialization.Codec.INT.fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
            com.mojang.serialization.Codec.INT.fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
            RandomSpreadType.CODEC.optionalFieldOf("spread_type", RandomSpreadType.LINEAR).forGetter(RandomSpreadStructurePlacement::spreadType),
            com.mojang.serialization.Codec.INT.fieldOf("salt").forGetter(p -> p.salt())
    ).apply(i, RandomSpreadStructurePlacement::new)).xmap(p -> p, p -> (RandomSpreadStructurePlacement) p);

    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(int spacing, int separation, RandomSpreadType spreadType, int salt) {
        super(salt);
        // Minecraft reports this case as a codec validation error, not as a constructor exception.
        if (spacing <= separation) throw new IllegalArgumentException("Spacing has to be larger than separation");
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    public int spacing() { return spacing; }

    public int separation() { return separation; }

    public RandomSpreadType spreadType() { return spreadType; }

    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int cellX = Math.floorDiv(chunkX, spacing);
        int cellZ = Math.floorDiv(chunkZ, spacing);
        RandomSource r = RandomSource.create(cellX * 341873128712L + cellZ * 132897987541L + seed + salt());
        int range = spacing - separation;
        int dx = spreadType.evaluate(r, range);
        int dz = spreadType.evaluate(r, range);
        return new ChunkPos(cellX * spacing + dx, cellZ * spacing + dz);
    }
}
