// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.Structure (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
    public record GenerationContext(net.minecraft.core.RegistryAccess registryAccess, net.minecraft.world.level.chunk.ChunkGenerator chunkGenerator, net.minecraft.world.level.biome.BiomeSource biomeSource, net.minecraft.world.level.levelgen.RandomState randomState, net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureTemplateManager, net.minecraft.world.level.levelgen.WorldgenRandom random, long seed, net.minecraft.world.level.ChunkPos chunkPos, net.minecraft.world.level.LevelHeightAccessor heightAccessor, java.util.function.Predicate<net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> validBiome) {}
    public record GenerationStub(net.minecraft.core.BlockPos position, com.mojang.datafixers.util.Either<java.util.function.Consumer<net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder>, net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder> generator) {}
    public record StructureSettings(net.minecraft.core.HolderSet<net.minecraft.world.level.biome.Biome> biomes, java.util.Map<net.minecraft.world.entity.MobCategory, Object> spawnOverrides, net.minecraft.world.level.levelgen.GenerationStep.Decoration step, net.minecraft.world.level.levelgen.structure.TerrainAdjustment terrainAdaptation) {}
}
