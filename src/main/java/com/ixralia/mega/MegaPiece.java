/*
 * Holds one planned part of a mega-dungeon as a structure piece: dungeon id, part name, seed and
 * an int parameter array, all saved to and loaded from NBT. When the generator post-processes the
 * piece for a chunk, it builds a kit for the dungeon kind and draws through a canvas clipped to
 * that chunk's box. The terraform part goes to Terraform; every other part is tuned and built by
 * Archetypes.
 */
package com.ixralia.mega;

import com.ixralia.Ixralia;
import com.ixralia.dungeon.DungeonKind;
import com.ixralia.dungeon.DungeonKit;
import com.ixralia.world.ModWorldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Pieza de mega-dungeon: guarda dungeon, parte, semilla y parámetros; la construcción
 * la delegan {@code Terraform} y {@code Archetypes}.
 */
public class MegaPiece extends StructurePiece {
    /**
     * Suffix on the dungeon id that marks a landmark; it is removed before the kind lookup.
     */
    public static final String LM = "|lm";

    public final String dungeon;
    public final String part;
    public final long seed;
    public final int[] p;

    public MegaPiece(String dungeon, String part, BoundingBox box, long seed, int[] p) {
        super(ModWorldgen.MEGA_PIECE.get(), 0, box);
        this.dungeon = dungeon;
        this.part = part;
        this.seed = seed;
        // Cloned so later writes to the caller's array leave the piece unchanged.
        this.p = p.clone();
    }

    /** Constructor de carga desde NBT. */
    public MegaPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(ModWorldgen.MEGA_PIECE.get(), tag);
        this.dungeon = tag.getString("Dungeon");
        this.part = tag.getString("Part");
        this.seed = tag.getLong("Seed");
        this.p = tag.getIntArray("P");
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putString("Dungeon", dungeon);
        tag.putString("Part", part);
        tag.putLong("Seed", seed);
        tag.putIntArray("P", p);
    }

    /**
     * Returns def when the array has no index i.
     */
    public int p(int i, int def) { return i < p.length ? p[i] : def; }

    /** Kit de construcción; el sufijo |lm marca landmark. */
    public static MegaKit kitFor(Canvas canvas, String dungeon, long seed) {
        // The lookup result is used without a null check; postProcess performs that check before
        // calling here.
        DungeonKind kind = DungeonKind.byId(dungeon.replace(LM, ""));
        DungeonKit.Pal pal = new DungeonKit.Pal(kind.wall, kind.floor, kind.accent, kind.pillar, kind.light, kind.id);
        MegaKit kit = new MegaKit(canvas, pal, kind.wood, seed, kind.mobs, kind.boss.id);
        kit.landmark = dungeon.endsWith(LM);
        return kit;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager sm, ChunkGenerator gen, RandomSource ignored,
                            BoundingBox clip, ChunkPos cp, BlockPos pivot) {
        // Unknown kinds build nothing.
        if (DungeonKind.byId(dungeon.replace(LM, "")) == null) return;
        try {
            MegaKit kit = kitFor(new WorldCanvas(level, clip), dungeon, seed);
            if (part.equals("terraform")) {
                // Terraform receives p[1], p[2], p[3] and then p[0].
                Terraform.run(kit, p[1], p[2], p[3], p[0]);
                return;
            }
            Archetypes.tune(this, kit);
            // A fresh RandomSource seeded from the piece seed replaces the one passed in, so every
            // chunk this piece is processed in sees the same draws and parts split across chunks
            // line up.
            Archetypes.build(this, kit, RandomSource.create(seed));
        } catch (RuntimeException e) {
            // Runtime failures are logged with part and dungeon and are not rethrown.
            Ixralia.LOGGER.error("Error al construir la parte {} de {}", part, dungeon, e);
        }
    }

    private static Block unused() { return Blocks.AIR; }
}
