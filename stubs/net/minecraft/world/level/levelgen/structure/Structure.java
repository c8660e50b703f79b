// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.Structure (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    /** A structure JSON: its "type" (a registered StructureType) and that type's fields. */
    public static final Codec<Structure> DIRECT_CODEC = net.minecraft.core.registries.BuiltInRegistries.STRUCTURE_TYPE.byNameCodec()
            .dispatch("type", Structure::type, t -> (MapCodec<Structure>) (MapCodec<?>) t.codec());
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(s -> s.settings);
    }

    public HolderSet<Biome> biomes() { return settings.biomes(); }

    /**
     * This is always an empty map when decoded here. The game keeps a StructureSpawnOverride for
     * each listed category.
     */
    public Map<MobCategory, Object> spawnOverrides() { return settings.spawnOverrides(); }

    public GenerationStep.Decoration step() { return settings.step(); }

    public TerrainAdjustment terrainAdaptation() { return settings.terrainAdaptation(); }

    public abstract StructureType<?> type();

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    /** The generation point, if its biome is one this structure may use. */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return findGenerationPoint(context).filter(stub -> {
            BlockPos p = stub.position();
            return context.validBiome().test(context.chunkGenerator().getBiomeSource()
                    .getNoiseBiome(p.getX() >> 2, p.getY() >> 2, p.getZ() >> 2, context.randomState().sampler()));
        });
    }

    public StructureStart generate(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource, RandomState randomState,
                                   StructureTemplateManager templates, long seed, ChunkPos chunkPos, int references,
                                   LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        GenerationContext ctx = new GenerationContext(registryAccess, generator, biomeSource, randomState, templates, seed, chunkPos, heightAccessor, validBiome);
        Optional<GenerationStub> stub = findValidGenerationPoint(ctx);
        if (stub.isEmpty()) return StructureStart.INVALID_START;
        StructurePiecesBuilder builder = stub.get().getPiecesBuilder();
        StructureStart start = new StructureStart(this, chunkPos, references, builder.build());
        return start.isValid() ? start : StructureStart.INVALID_START;
    }

    public record StructureSettings(HolderSet<Biome> biomes, Map<MobCategory, Object> spawnOverrides, GenerationStep.Decoration step,
                                    TerrainAdjustment terrainAdaptation) {
        /** Biomes as "#tag" or a list of ids; spawn overrides are not read by this stand-in. */
        private static final Codec<HolderSet<Biome>> BIOMES = Codec.either(net.minecraft.tags.TagKey.hashedCodec(net.minecraft.core.registries.Registries.BIOME), Biome.CODEC.listOf())
                .xmap(e -> e.map(t -> (HolderSet<Biome>) new HolderSet.Named<>(t), l -> HolderSet.direct(l)),
                        h -> h.unwrapKey().<Either<net.minecraft.tags.TagKey<Biome>, List<Holder<Biome>>>>map(Either::left).orElseGet(() -> Either.right(h.stream().toList())));
        /**
         * There is no spawn_overrides field, so a JSON without it still decodes. The game's codec
         * requires that field.
         */
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BIOMES.fieldOf("biomes").forGetter(StructureSettings::biomes),
                GenerationStep.Decoration.CODEC.fieldOf("step").forGetter(StructureSettings::step),
                TerrainAdjustment.CODEC.optionalFieldOf("terrain_adaptation", TerrainAdjustment.NONE).forGetter(StructureSettings::terrainAdaptation)
        ).apply(i, (b, s, t) -> new StructureSettings(b, Map.of(), s, t)));
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource, RandomState randomState,
                                    StructureTemplateManager structureTemplateManager, WorldgenRandom random, long seed, ChunkPos chunkPos,
                                    LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        public GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource, RandomState randomState,
                                 StructureTemplateManager structureTemplateManager, long seed, ChunkPos chunkPos,
                                 LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
            this(registryAccess, chunkGenerator, biomeSource, randomState, structureTemplateManager, seeded(seed, chunkPos), seed, chunkPos, heightAccessor, validBiome);
        }

        private static WorldgenRandom seeded(long seed, ChunkPos pos) {
            WorldgenRandom r = new WorldgenRandom(RandomSource.create(0L));
            r.setLargeFeatureSeed(seed, pos.x, pos.z);
            return r;
        }
    }

    public record GenerationStub(BlockPos position, Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator) {
        public GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
            this(position, Either.left(generator));
        }

        public StructurePiecesBuilder getPiecesBuilder() {
            return generator.map(c -> {
                StructurePiecesBuilder b = new StructurePiecesBuilder();
                c.accept(b);
                return b;
            }, b -> b);
        }
    }
}
