/*
 * Declares the deferred registers for worldgen types under the ixralia namespace, then registers
 * one biome source codec, three features, and five structure types, each paired with a piece type.
 * Each Supplier yields its entry only after its register has been attached to the mod event bus
 * and registration has run.
 */
package com.ixralia.world;

import com.ixralia.dino.CaveRuinFeature;
import com.ixralia.dino.DinoNestFeature;
import com.ixralia.dungeon.DungeonStructure;
import com.ixralia.faction.FactionBaseStructure;
import com.ixralia.mega.MegaPiece;
import com.ixralia.mega.MegaStructure;
import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModWorldgen {
    /**
     * The registers must stay declared above the fields that call register on them, because static
     * fields initialize in textual order and a register declared later would still be null.
     */
    public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.BIOME_SOURCE, "ixralia");
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "ixralia");
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "ixralia");
    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "ixralia");

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModWorldgen() {}

    /**
     * Registered as ixralia:regions, the type id that dimension data uses to select
     * RegionBiomeSource.
     */
    public static final Supplier<MapCodec<RegionBiomeSource>> REGIONS =
            BIOME_SOURCES.register("regions", () -> RegionBiomeSource.CODEC);

    /**
     * Each feature is built by its constructor reference when registration runs.
     */
    public static final Supplier<Feature<NoneFeatureConfiguration>> FLOATING_ISLAND =
            FEATURES.register("floating_island", FloatingIslandFeature::new);
    public static final Supplier<Feature<NoneFeatureConfiguration>> DINO_NEST =
            FEATURES.register("dino_nest", DinoNestFeature::new);
    public static final Supplier<Feature<NoneFeatureConfiguration>> CAVE_RUIN =
            FEATURES.register("cave_ruin", CaveRuinFeature::new);

    /**
     * The outer lambda supplies the StructureType at registration; the inner lambda is that
     * StructureType, and it only hands back the structure's codec.
     */
    public static final Supplier<StructureType<TribeVillage>> TRIBE_VILLAGE_TYPE =
            STRUCTURE_TYPES.register("tribe_village", () -> () -> TribeVillage.CODEC);
    /**
     * A piece type rebuilds a saved piece from stored data, so each constructor reference here
     * must take the serialization context and the saved tag.
     */
    public static final Supplier<StructurePieceType> TRIBE_PIECE =
            STRUCTURE_PIECES.register("tribe_piece", () -> TribeVillage.TribePiece::new);

    public static final Supplier<StructureType<MegaStructure>> MEGA_TYPE =
            STRUCTURE_TYPES.register("mega", () -> () -> MegaStructure.CODEC);
    public static final Supplier<StructurePieceType> MEGA_PIECE =
            STRUCTURE_PIECES.register("mega_piece", () -> MegaPiece::new);

    public static final Supplier<StructureType<DungeonStructure>> DUNGEON_TYPE =
            STRUCTURE_TYPES.register("dungeon", () -> () -> DungeonStructure.CODEC);
    public static final Supplier<StructurePieceType> DUNGEON_PIECE =
            STRUCTURE_PIECES.register("dungeon_piece", () -> DungeonStructure.DungeonPiece::new);

    public static final Supplier<StructureType<FactionBaseStructure>> FACTION_BASE_TYPE =
            STRUCTURE_TYPES.register("faction_base", () -> () -> FactionBaseStructure.CODEC);
    public static final Supplier<StructurePieceType> FACTION_PIECE =
            STRUCTURE_PIECES.register("faction_piece", () -> FactionBaseStructure.BasePiece::new);

    public static final Supplier<StructureType<LandmarkStructure>> LANDMARK_TYPE =
            STRUCTURE_TYPES.register("landmark", () -> () -> LandmarkStructure.CODEC);
    public static final Supplier<StructurePieceType> LANDMARK_PIECE =
            STRUCTURE_PIECES.register("landmark_piece", () -> LandmarkStructure.Piece::new);
}
