/*
 * Builds a linear dungeon as a world-generation structure: an entry shaft and a surface plaza at
 * the chosen chunk, then seven corridor and room strips in one random cardinal direction, then a
 * circular boss chamber. findGenerationPoint picks the surface and floor heights. It uses the
 * heightmap, or in the Nether variant a scan of the base column, and assemble adds the pieces in a
 * fixed order with the chamber last. Each DungeonPiece saves a type code, two type-dependent
 * integers, a seed and a direction to NBT. On every postProcess it rebuilds from a random reseeded
 * with that seed, writing only inside the clip box it receives. buildAll assembles and builds
 * everything in one pass.
 */
package com.ixralia.dungeon;

import com.ixralia.Ixralia;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.ModMobs;
import com.ixralia.world.ModWorldgen;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Mazmorra: pozo de entrada, cámara de entrada en la superficie, una fila de pasillos y
 * estancias, y la cámara de jefe al final.
 *
 * Cada pieza construye solo lo que cae dentro del recorte que recibe en cada chunk.
 */
public class DungeonStructure extends Structure {

    /**
     * Reads the usual structure settings, a required "dungeon" id string and an optional "nether"
     * flag that defaults to false; these field names are the keys a structure definition must use.
     */
    public static final MapCodec<DungeonStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            settingsCodec(i),
            Codec.STRING.fieldOf("dungeon").forGetter(s -> s.dungeon),
            Codec.BOOL.optionalFieldOf("nether", false).forGetter(s -> s.nether))
            .apply(i, DungeonStructure::new));

    /**
     * Passed to every piece and resolved with DungeonKind.byId only when a piece builds; an id
     * that resolves to null makes each piece build nothing.
     */
    private final String dungeon;
    /** Variante del Nether: busca un hueco bajo el techo en vez de la superficie. */
    private final boolean nether;

    public DungeonStructure(Structure.StructureSettings settings, String dungeon, boolean nether) {
        super(settings);
        this.dungeon = dungeon;
        this.nether = nether;
    }

    @Override
    public StructureType<?> type() {
        return ModWorldgen.DUNGEON_TYPE.get();
    }

    /**
     * Posición del altar: centro de la última pieza (la cámara de jefe), dos bloques sobre su base.
     */
    public static BlockPos altarPos(StructureStart start) {
        // Relies on assemble adding the boss chamber last; an empty piece list would throw. A
        // chamber centred on (ax, az) has a box from ax-13 to ax+13 with minY = floorY-2, so this
        // returns (ax, floorY, az), the block where arena() places the altar.
        List<StructurePiece> pieces = start.getPieces();
        BoundingBox box = pieces.get(pieces.size() - 1).getBoundingBox();
        return new BlockPos((box.minX() + box.maxX()) / 2, box.minY() + 2, (box.minZ() + box.maxZ()) / 2);
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext ctx) {
        ChunkPos cp = ctx.chunkPos();
        int cx = cp.getMiddleBlockX();
        int cz = cp.getMiddleBlockZ();
        ChunkGenerator gen = ctx.chunkGenerator();
        LevelHeightAccessor acc = ctx.heightAccessor();
        RandomState rs = ctx.randomState();
        RandomSource random = ctx.random();

        if (nether) {
            // Busca, bajando desde el techo, tres bloques de aire sobre un suelo firme y sin fluidos.
            NoiseColumn column = gen.getBaseColumn(cx, cz, acc, rs);
            int floor = -1;
            // Scans y from 110 down to 73 and stops after the first match, so it finds the highest
            // qualifying gap in that band; the floor < 0 test ends the loop once floor is set.
            for (int y = 110; y > 72 && floor < 0; y--) {
                if (column.getBlock(y).isAir() && column.getBlock(y + 1).isAir() && column.getBlock(y + 2).isAir()
                        && !column.getBlock(y - 1).isAir() && column.getBlock(y - 1).getFluidState().isEmpty()) {
                    floor = y;
                }
            }
            // No gap in the band means no dungeon starts in this chunk.
            if (floor < 0) return Optional.empty();
            int ndir = random.nextInt(4);
            int ndx = Direction.from2DDataValue(ndir).getStepX();
            int ndz = Direction.from2DDataValue(ndir).getStepZ();
            // The dungeon floor goes 36 below the gap but never lower than 14 above the world's
            // minimum height; a gap at 90 gives a floor at 54.
            int nfloorY = Math.max(gen.getMinY() + 14, floor - 36);
            // A separate copy is needed because floor is reassigned in the loop and so cannot be
            // captured by the lambda; in this variant the gap's floor plays the role of the
            // surface.
            int nsurface = floor;
            return Optional.of(new Structure.GenerationStub(
                    new BlockPos(cx, floor, cz),
                    builder -> assemble(builder, cx, cz, nsurface, nfloorY, ndx, ndz, random.nextLong())));
        }

        // OCEAN_FLOOR_WG counts only motion-blocking blocks, so over water this is the seabed;
        // anything below sea level plus 2 is rejected.
        int surface = gen.getFirstFreeHeight(cx, cz, Heightmap.Types.OCEAN_FLOOR_WG, acc, rs);
        if (surface < gen.getSeaLevel() + 2) return Optional.empty();

        // El pasillo se tiende en una dirección al azar.
        int dir = random.nextInt(4);
        // Direction.from2DDataValue maps 0 to 3 onto the four horizontal directions, so exactly
        // one of dx and dz is ±1 and the other is 0.
        int dx = Direction.from2DDataValue(dir).getStepX();
        int dz = Direction.from2DDataValue(dir).getStepZ();

        // Se comprueba el terreno al final del recorrido; el suelo queda por debajo de ambas superficies.
        int ex = cx + dx * 90;
        // 90 blocks out lies next to the boss chamber centre: strips start 4 out, the plan's
        // lengths add up to 74, and the chamber centre is 13 further, at 91.
        int ez = cz + dz * 90;
        int endSurface = gen.getFirstFreeHeight(ex, ez, Heightmap.Types.OCEAN_FLOOR_WG, acc, rs);
        // The far end needs ground at least 14 above sea level, a stricter test than the start.
        if (endSurface < gen.getSeaLevel() + 14) return Optional.empty();
        // The floor sits 38 below the lower of the two surfaces, clamped to 14 above the minimum
        // height; surfaces 80 and 72 give a floor at 34.
        int floorY = Math.max(gen.getMinY() + 14, Math.min(surface, endSurface) - 38);

        return Optional.of(new Structure.GenerationStub(
                new BlockPos(cx, surface, cz),
                builder -> assemble(builder, cx, cz, surface, floorY, dx, dz, random.nextLong())));
    }

    /**
     * Construye todas las piezas de una vez en el mundo y devuelve la posición del altar.
     */
    public BlockPos buildAll(WorldGenLevel level, int cx, int cz, int surface, int floorY, int dx, int dz, long seed) {
        // Runs the same assembly as world generation, outside the chunk pipeline.
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        assemble(builder, cx, cz, surface, floorY, dx, dz, seed);
        PiecesContainer container = builder.build();
        // The whole structure box is used as the clip, so no piece is cut at chunk borders.
        BoundingBox all = container.calculateBoundingBox();
        List<StructurePiece> pieces = container.pieces();
        for (StructurePiece p : pieces) {
            // The null structure manager and generator are never read by postProcess; the random
            // passed here is ignored because each piece reseeds from its own seed.
            p.postProcess(level, null, null, RandomSource.create(seed), all,
                    new ChunkPos(p.getBoundingBox().getCenter()), p.getBoundingBox().getCenter());
        }
        // El altar va en el centro de la cámara (la última pieza).
        BoundingBox arena = pieces.get(pieces.size() - 1).getBoundingBox();
        // Same calculation as altarPos, again relying on the chamber being the last piece added.
        return new BlockPos((arena.minX() + arena.maxX()) / 2, arena.minY() + 2, (arena.minZ() + arena.maxZ()) / 2);
    }

    /**
     * Piece order matters: shaft, entrance, seven strips, then the chamber, which altarPos and
     * buildAll read as the last piece. The shaft gets the incoming seed itself and every later
     * piece a seed drawn from r, so identical inputs give identical layouts. The shaft keeps
     * surface and floor in primary and secondary, the entrance keeps surface and 0.
     */
    private void assemble(StructurePiecesBuilder builder, int cx, int cz, int surface, int floorY,
                          int dx, int dz, long seed) {
        RandomSource r = RandomSource.create(seed);
        // Pozo de entrada, desde la superficie hasta el suelo de la mazmorra.
        builder.addPiece(new DungeonPiece(dungeon, SHAFT, cx - 5, floorY - 3, cz - 5,
                cx + 5, surface + 8, cz + 5, surface, floorY, seed));
        // Cámara de entrada en la superficie.
        builder.addPiece(new DungeonPiece(dungeon, ENTRANCE, cx - 12, surface - 6, cz - 12,
                cx + 12, surface + 16, cz + 12, surface, 0, r.nextLong()));

        // Strips start 4 blocks from the centre, the distance of the shaft's outer ring.
        int x = cx + dx * 4;
        int z = cz + dz * 4;
        // Dos tipos de estancia distintos, al azar, con pasillos entre ellas.
        int roomA = r.nextInt(5);
        // Adding 1 to 4 modulo 5 guarantees roomB differs from roomA; roomA = 3 gives roomB in {4,
        // 0, 1, 2}.
        int roomB = (roomA + 1 + r.nextInt(4)) % 5;
        if (roomA == R_VAULT) { roomB = roomB == R_VAULT ? R_LIBRARY : roomB; }
        // Each row is {type, length along the direction, width across it, interior height, room
        // subtype}; the subtype only matters for ROOM rows.
        int[][] plan = {
                {HALL, 9, 5, 7, 0}, {GRAND, 19, 15, 11, 0}, {HALL, 6, 5, 7, 0}, {ROOM, 13, 11, 9, roomA},
                {HALL, 6, 5, 7, 0}, {ROOM, 13, 11, 9, roomB}, {HALL, 8, 5, 7, 0}
        };
        for (int[] p : plan) {
            DungeonPiece piece = strip(p[0], x, z, dx, dz, p[1], p[2], floorY, p[3], r.nextLong());
            piece.sub = p[4];
            builder.addPiece(piece);
            // Advancing by the length makes strips abut end to end; with dx = 1 and x = cx+4, the
            // 9-long hall covers cx+4 to cx+12 and the next strip begins at cx+13.
            x += dx * p[1];
            z += dz * p[1];
        }
        // 13 is ARENA_R + 1, so the chamber's outer wall ring, at distance 13, falls on the block
        // right after the last strip's final block. Primary and secondary carry the chamber
        // centre.
        int ax = x + dx * 13;
        int az = z + dz * 13;
        builder.addPiece(new DungeonPiece(dungeon, ARENA,
                ax - ARENA_R - 1, floorY - 2, az - ARENA_R - 1,
                ax + ARENA_R + 1, floorY + ARENA_H + 1, az + ARENA_R + 1, ax, az, r.nextLong()));
    }

    /**
     * Builds the box for one strip starting at (x, z), running len blocks in direction (dx, dz)
     * and centred across it; min and max keep the box ordered when the step is negative. With dx =
     * -1, x = 100, len 9 and width 7, the interior is x 92 to 100 and z-3 to z+3. The box adds one
     * block of shell on each side and spans floorY-2 to floorY+h+1; primary holds floorY and
     * secondary h.
     */
    private DungeonPiece strip(int type, int x, int z, int dx, int dz, int len, int width, int floorY, int h, long seed) {
        int half = width / 2;
        int x0;
        int x1;
        int z0;
        int z1;
        if (dx != 0) {
            x0 = Math.min(x, x + dx * (len - 1));
            x1 = Math.max(x, x + dx * (len - 1));
            z0 = z - half;
            z1 = z + half;
        } else {
            z0 = Math.min(z, z + dz * (len - 1));
            z1 = Math.max(z, z + dz * (len - 1));
            x0 = x - half;
            x1 = x + half;
        }
        DungeonPiece p = new DungeonPiece(dungeon, type, x0 - 1, floorY - 2, z0 - 1,
                x1 + 1, floorY + h + 1, z1 + 1, floorY, h, seed);
        // Only strips get a direction; every other piece keeps dx and dz at 0.
        p.dx = dx;
        p.dz = dz;
        return p;
    }

    // ---- Anatomía de la mazmorra ----

    static final int SHAFT = 0;   // Pozo de entrada
    /**
     * These codes are saved under "Type" in each piece's NBT, so changing a value changes how
     * already saved pieces rebuild.
     */
    static final int HALL = 1;    // Pasillo
    static final int ROOM = 2;    // Estancia
    static final int ARENA = 3;   // Cámara de jefe
    static final int ENTRANCE = 4; // Cámara de entrada
    static final int GRAND = 5;    // Gran sala

    // Tipos de estancia (subtipo del pedazo de ROOM).
    static final int R_LIBRARY = 0;
    /**
     * Subtypes are saved under "Sub" and handed to DungeonKit.room.
     */
    static final int R_BARRACKS = 1;
    static final int R_CRYPT = 2;
    static final int R_VAULT = 3;
    static final int R_FOUNTAIN = 4;

    /**
     * Boss chamber radius; the chamber box reaches ARENA_R + 1 from the centre to hold the wall
     * ring.
     */
    static final int ARENA_R = 12;
    /**
     * Used only by the entrance plaza, for column height and how far above it is cleared.
     */
    static final int ROOM_H = 6;
    /**
     * Interior height of the chamber: the flat ceiling sits at floorY + ARENA_H.
     */
    static final int ARENA_H = 14;

    /**
     * One stored dungeon segment. Its geometry lives in the bounding box and in primary and
     * secondary, whose meaning depends on type: surface and floor for the shaft, surface for the
     * entrance, floor and interior height for strips, and centre x and z for the chamber.
     */
    public static class DungeonPiece extends StructurePiece {

        private String dungeon;
        private int type;
        private int primary;
        private int secondary;
        private long seed;
        /**
         * Direction step of a strip, persisted as Dx and Dz.
         */
        int dx;
        int dz;
        // Tipo de sala (R_LIBRARY, R_BARRACKS, ...).
        int sub;

        /**
         * Per-call state set at the start of postProcess and read by the helpers below; none of it
         * is saved.
         */
        private WorldGenLevel level;
        private BoundingBox clip;
        private DungeonKind kind;

        DungeonPiece(String dungeon, int type, int x0, int y0, int z0, int x1, int y1, int z1,
                     int primary, int secondary, long seed) {
            super(ModWorldgen.DUNGEON_PIECE.get(), 0,
                    new BoundingBox(x0, y0, z0, x1, y1, z1));
            this.dungeon = dungeon;
            this.type = type;
            this.primary = primary;
            this.secondary = secondary;
            this.seed = seed;
        }

        /**
         * Restores the fields written by addAdditionalSaveData; the tag keys must match there.
         */
        public DungeonPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
            super(ModWorldgen.DUNGEON_PIECE.get(), tag);
            this.dungeon = tag.getString("Dungeon");
            this.type = tag.getInt("Type");
            this.primary = tag.getInt("A");
            this.secondary = tag.getInt("B");
            this.seed = tag.getLong("Seed");
            this.dx = tag.getInt("Dx");
            this.dz = tag.getInt("Dz");
            this.sub = tag.getInt("Sub");
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
            tag.putString("Dungeon", dungeon);
            tag.putInt("Type", type);
            tag.putInt("A", primary);
            tag.putInt("B", secondary);
            tag.putLong("Seed", seed);
            tag.putInt("Dx", dx);
            tag.putInt("Dz", dz);
            tag.putInt("Sub", sub);
        }

        /**
         * Runs once for each chunk the piece overlaps, each time with a different clip. Recreating
         * r from the stored seed makes every call draw the same numbers, so random choices agree
         * across chunk borders while each call writes only its own slice. It is synchronized
         * because level, clip and kind are instance fields overwritten on entry. A
         * RuntimeException is logged and swallowed so generation continues, leaving that slice
         * partly built.
         */
        @Override
        public synchronized void postProcess(WorldGenLevel level, StructureManager sm, ChunkGenerator gen, RandomSource ignored,
                                BoundingBox clip, ChunkPos cp, BlockPos pivot) {
            this.level = level;
            this.clip = clip;
            this.kind = DungeonKind.byId(dungeon);
            if (kind == null) return;

            RandomSource r = RandomSource.create(seed);
            try {
                switch (type) {
                    case SHAFT -> shaft(r);
                    case HALL -> {
                        DungeonKit kit = new DungeonKit(level, clip, kind);
                        // Strip boxes carry a one-block shell, so the interior is the box shrunk
                        // by one; primary and secondary pass floor height and interior height.
                        kit.hall(boundingBox.minX() + 1, boundingBox.minZ() + 1,
                                boundingBox.maxX() - 1, boundingBox.maxZ() - 1,
                                primary, secondary, dx != 0, r);
                    }
                    case ROOM, GRAND -> {
                        DungeonKit kit = new DungeonKit(level, clip, kind);
                        int x0 = boundingBox.minX() + 1;
                        int x1 = boundingBox.maxX() - 1;
                        int z0 = boundingBox.minZ() + 1;
                        int z1 = boundingBox.maxZ() - 1;
                        boolean alongX = dx != 0;
                        if (type == GRAND) {
                            kit.grandHall(x0, z0, x1, z1, primary, secondary, alongX, r);
                        } else {
                            kit.room(sub, x0, z0, x1, z1, primary, secondary, alongX, r);
                        }
                    }
                    case ARENA -> arena(r);
                    case ENTRANCE -> entrance(r);
                    default -> {
                    }
                }
            } catch (RuntimeException e) {
                Ixralia.LOGGER.error("Error al construir la mazmorra {}", dungeon, e);
            }
        }

        private void set(int x, int y, int z, Block block) {
            set(x, y, z, block.defaultBlockState());
        }

        /**
         * Every write goes through the clip check; flag 2 sends the change to clients without
         * neighbour block updates.
         */
        private void set(int x, int y, int z, BlockState state) {
            BlockPos p = new BlockPos(x, y, z);
            if (clip.isInside(p)) level.setBlock(p, state, 2);
        }

        /** Sustituye solo los bloques que no son aire, sin rellenar huecos. */
        private void lining(int x, int y, int z, Block block) {
            BlockPos p = new BlockPos(x, y, z);
            // As a result, shells only appear where terrain already stands; caves or open air
            // beside a room stay open.
            if (clip.isInside(p) && !level.getBlockState(p).isAir()) {
                level.setBlock(p, block.defaultBlockState(), 2);
            }
        }

        private void air(int x, int y, int z) {
            set(x, y, z, Blocks.AIR);
        }

        // ---- Cámara de entrada ----

        /**
         * Cámara de entrada en la superficie: una plaza alrededor del pozo, con escaleras, una estatua
         * y un brasero en cada lado, un anillo de columnas y un marco elevado sobre el núcleo.
         */
        private void entrance(RandomSource r) {
            DungeonKit kit = new DungeonKit(level, clip, kind);
            // The entrance box is ±12 around the shaft centre, so its midpoint is that centre.
            int cx = (boundingBox.minX() + boundingBox.maxX()) / 2;
            int cz = (boundingBox.minZ() + boundingBox.maxZ()) / 2;
            int y = primary;
            int radius = 10;

            // La plaza: un anillo cuadrado que deja intacto el núcleo del pozo.
            for (int x = -radius; x <= radius; x++) {
                // d is the square (Chebyshev) distance from the centre.
                for (int z = -radius; z <= radius; z++) {
                    int d = Math.max(Math.abs(x), Math.abs(z));
                    // Distances up to 5 are left to the shaft, whose walls stand at 4 and whose
                    // box ends at 5.
                    if (d <= radius - 5) continue;
                    // Re-lines the five blocks under the pavement.
                    for (int yy = y - 5; yy < y; yy++) {
                        kit.lining(cx + x, yy, cz + z, kit.pal.wall);
                    }
                    // Si hay hueco bajo el pavimento, se rellena hacia abajo hasta tocar suelo.
                    BlockPos below = new BlockPos(cx + x, y - 1, cz + z);
                    // Fills at most eight blocks downward, stopping at the first solid block or at
                    // the clip edge.
                    if (clip.isInside(below) && level.getBlockState(below).isAir()) {
                        for (int yy = y - 1; yy >= y - 8; yy--) {
                            BlockPos q = new BlockPos(cx + x, yy, cz + z);
                            if (!clip.isInside(q) || !level.getBlockState(q).isAir()) break;
                            kit.set(cx + x, yy, cz + z, kit.pal.wall);
                        }
                    }
                    // The outer two rings (d 9 and 10) get accent and d 7 a wall ring; d 6 and 8
                    // stay floor.
                    kit.set(cx + x, y, cz + z,
                            d >= radius - 1 ? kit.pal.accent : (d == radius - 3 ? kit.pal.wall : kit.pal.floor));
                    // Se despeja el espacio sobre la plaza.
                    for (int yy = y + 1; yy <= y + ROOM_H + 8; yy++) {
                        // Clears up to ROOM_H + 8 = 14 blocks above the pavement, only where a
                        // block is present.
                        BlockPos q = new BlockPos(cx + x, yy, cz + z);
                        if (clip.isInside(q) && !level.getBlockState(q).isAir() && d <= radius) {
                            kit.air(cx + x, yy, cz + z);
                        }
                    }
                }
            }

            // Escaleras de dos peldaños en cada lado de la plaza.
            for (int d = 0; d < 4; d++) {
                Direction dir = Direction.from2DDataValue(d);
                for (int i = -3; i <= 3; i++) {
                    // Treads sit at offset 11, with a second one lower at 12, inside the entrance
                    // box edge at 12; i spreads seven blocks along the side, and both treads use
                    // the direction opposite to that side.
                    int px = cx + dir.getStepX() * (radius + 1) + (dir.getStepZ() != 0 ? i : 0);
                    int pz = cz + dir.getStepZ() * (radius + 1) + (dir.getStepX() != 0 ? i : 0);
                    kit.stair(px, y, pz, kit.pal.stairs, dir.getOpposite(), false);
                    kit.stair(px + dir.getStepX(), y - 1, pz + dir.getStepZ(), kit.pal.stairs, dir.getOpposite(), false);
                }
                // Una estatua y un brasero flanqueando cada escalera.
                Direction side = dir.getClockWise();
                // Statue and brazier stand at offset 9 on the accent border, three blocks to
                // either side of the stair's centre line.
                kit.statue(cx + dir.getStepX() * 9 + side.getStepX() * 3, y + 1,
                        cz + dir.getStepZ() * 9 + side.getStepZ() * 3, dir.getOpposite());
                kit.brazier(cx + dir.getStepX() * 9 - side.getStepX() * 3, y + 1,
                        cz + dir.getStepZ() * 9 - side.getStepZ() * 3);
            }

            // Anillo de columnas; algunas quedan rotas y solo las enteras llevan lámpara.
            for (int i = 0; i < 16; i++) {
                // Sixteen columns, 22.5 degrees apart, on a circle of radius 8.
                double ang = i * Math.PI / 8.0;
                int px = cx + (int) Math.round(Math.cos(ang) * (radius - 2));
                int pz = cz + (int) Math.round(Math.sin(ang) * (radius - 2));
                // One in four columns is broken at 2 to 4 blocks; the rest are ROOM_H + 1 = 7
                // tall.
                int h = r.nextInt(4) == 0 ? 2 + r.nextInt(3) : ROOM_H + 1;
                kit.column(px, y + 1, pz, h);
                if (h == ROOM_H + 1) {
                    kit.chandelier(px, y + ROOM_H + 2, pz, 1);
                }
                // Enredaderas junto a lo alto de cada columna.
                for (int v = 0; v < 2; v++) {
                    // Each column gets two vine attempts at random offsets of -1 to 1 around its
                    // top.
                    kit.vines(px + r.nextInt(3) - 1, y + 1 + h, pz + r.nextInt(3) - 1, r);
                }
            }

            // Cuatro pilares y un marco elevado alrededor del núcleo.
            for (int sx : new int[]{-radius + 5, radius - 5}) {
                // Pillars stand at the four corners of the untouched core, offset ±5, pillar
                // blocks up to y+10 with accent at y+11 and light at y+12.
                for (int sz : new int[]{-radius + 5, radius - 5}) {
                    for (int yy = 1; yy <= 10; yy++) kit.set(cx + sx, y + yy, cz + sz, kit.pal.pillar);
                    kit.set(cx + sx, y + 11, cz + sz, kit.pal.accent);
                    kit.set(cx + sx, y + 12, cz + sz, kit.pal.light);
                }
            }
            // The frame runs i from -4 to 4 at y+11 along the lines ±5, joining the pillar caps;
            // the middle seven blocks of each edge get upside-down stairs below, their facing
            // chosen by which edge they are on.
            for (int i = -radius + 6; i <= radius - 6; i++) {
                for (int e : new int[]{-radius + 5, radius - 5}) {
                    kit.set(cx + i, y + 11, cz + e, kit.pal.accent);
                    kit.set(cx + e, y + 11, cz + i, kit.pal.accent);
                    if (Math.abs(i) <= 3) { // Escaleras invertidas bajo el marco.
                        kit.stair(cx + i, y + 10, cz + e, kit.pal.accentStairs, e < 0 ? Direction.SOUTH : Direction.NORTH, true);
                        kit.stair(cx + e, y + 10, cz + i, kit.pal.accentStairs, e < 0 ? Direction.EAST : Direction.WEST, true);
                    }
                }
            }
            // Chandeliers hang from the middle of the north and south frame edges.
            kit.chandelier(cx, y + 11, cz - radius + 5, 3);
            kit.chandelier(cx, y + 11, cz + radius - 5, 3);

            // Detalles sueltos sobre la plaza: musgo y helechos, o losas y botones.
            for (int i = 0; i < 40; i++) {
                // 40 random tries over the plaza square; a try that lands in the core, on a
                // non-air block or outside the clip places nothing, so the count of details
                // varies.
                int px = cx + r.nextInt(2 * radius + 1) - radius;
                int pz = cz + r.nextInt(2 * radius + 1) - radius;
                if (Math.max(Math.abs(px - cx), Math.abs(pz - cz)) <= radius - 5) continue;
                BlockPos p = new BlockPos(px, y + 1, pz);
                if (clip.isInside(p) && level.getBlockState(p).isAir()) {
                    level.setBlock(p, (kit.pal.overgrown
                            ? (r.nextBoolean() ? Blocks.MOSS_CARPET : Blocks.FERN)
                            : (r.nextBoolean() ? Blocks.COBBLESTONE_SLAB : Blocks.STONE_BUTTON)).defaultBlockState(), 2);
                }
            }
        }

        // ---- Pozo de entrada ----

        private void shaft(RandomSource r) {
            // The shaft box is ±5 around the centre, so its midpoint is the original centre.
            int cx = (boundingBox.minX() + boundingBox.maxX()) / 2;
            int cz = (boundingBox.minZ() + boundingBox.maxZ()) / 2;
            int surface = primary;
            int floorY = secondary;

            // Works through the 9x9 column from two below the floor to seven above the surface:
            // the ring at d = 4 is the wall, and everything inside it is cleared from floorY
            // upward.
            for (int y = floorY - 2; y <= surface + 7; y++) {
                for (int x = -4; x <= 4; x++) {
                    for (int z = -4; z <= 4; z++) {
                        int d = Math.max(Math.abs(x), Math.abs(z));
                        if (d == 4) {
                            // Below the surface the ring only re-lines existing blocks, with
                            // accent on every y divisible by 7, such as 63 or 70. For two blocks
                            // above it, a checkerboard of wall blocks, each kept with chance 3 in
                            // 4, forms a broken parapet.
                            if (y <= surface) lining(cx + x, y, cz + z, y % 7 == 0 ? kind.accent : kind.wall);
                            else if (y <= surface + 2 && (x + z & 1) == 0 && r.nextInt(4) != 0) set(cx + x, y, cz + z, kind.wall);
                        } else if (y > floorY - 2 && y >= floorY) {
                            air(cx + x, y, cz + z);
                        }
                    }
                }
            }
            // Cuatro pilares en las esquinas sobre la superficie, con luz encima.
            for (int sx = -4; sx <= 4; sx += 8) {
                // Corner pillars at (±4, ±4) run from surface+1 to surface+5, with light at
                // surface+6.
                for (int sz = -4; sz <= 4; sz += 8) {
                    for (int y = surface + 1; y <= surface + 5; y++) set(cx + sx, y, cz + sz, kind.pillar);
                    set(cx + sx, surface + 6, cz + sz, kind.light);
                }
            }
            // Escalera en espiral que baja por el pozo.
            int[][] ring = new int[24][]; // Perímetro 7x7 en orden de recorrido
            // The 7x7 perimeter walked once around from corner (-3, -3): 7 + 6 + 6 + 5 = 24 cells.
            int n = 0;
            for (int i = -3; i <= 3; i++) ring[n++] = new int[]{i, -3};
            for (int i = -2; i <= 3; i++) ring[n++] = new int[]{3, i};
            for (int i = 2; i >= -3; i--) ring[n++] = new int[]{i, 3};
            for (int i = 2; i >= -2; i--) ring[n++] = new int[]{-3, i};
            // One tread per block of depth, each one lower and one cell further round. With
            // surface 70 and floor 34 there are 37 treads from y 69 down to 33, the floor layer. A
            // lap is 24 cells, so a cell is reused 24 blocks higher and the three blocks of
            // headroom cleared above a tread never reach an earlier tread.
            int steps = surface - floorY;
            for (int i = 0; i <= steps; i++) {
                int[] c = ring[i % 24];
                int y = surface - 1 - i;
                set(cx + c[0], y, cz + c[1], i % 5 == 0 ? kind.accent : kind.floor);
                for (int h = 1; h <= 3; h++) air(cx + c[0], y + h, cz + c[1]);
                if (i % 8 == 4 && Math.max(Math.abs(c[0]), Math.abs(c[1])) == 3) {
                    // Luz en la pared exterior, junto al peldaño.
                    int ox = Integer.signum(c[0]) * (Math.abs(c[0]) == 3 ? 1 : 0);
                    int oz = Integer.signum(c[1]) * (Math.abs(c[1]) == 3 ? 1 : 0);
                    set(cx + c[0] + ox, y + 2, cz + c[1] + oz, kind.light);
                }
            }
            // Fondo: suelo con una poza en el centro.
            for (int x = -3; x <= 3; x++) {
                for (int z = -3; z <= 3; z++) {
                    // The bottom two layers are written last: floor over wall, with a 3x3 pool two
                    // deep in the middle; this also overwrites the lowest tread.
                    boolean pool = Math.abs(x) <= 1 && Math.abs(z) <= 1;
                    set(cx + x, floorY - 1, cz + z, pool ? Blocks.WATER : kind.floor);
                    set(cx + x, floorY - 2, cz + z, pool ? Blocks.WATER : kind.wall);
                }
            }
            // Hueco en el muro norte sobre la superficie.
            set(cx, surface + 1, cz - 4, Blocks.AIR);
        }

        // ---- Pasillos y estancias ----

        /** Excava el hueco y reviste sus bordes; en las estancias añade columnas, cofres y enemigos. */
        private void strip(RandomSource r, boolean room) {
            // primary and secondary are the floor height and interior height set by the outer
            // strip method.
            int floorY = primary;
            int h = secondary;
            int x0 = boundingBox.minX() + 1;
            int x1 = boundingBox.maxX() - 1;
            int z0 = boundingBox.minZ() + 1;
            int z1 = boundingBox.maxZ() - 1;

            // The shell covers the layer under the floor, lined with kind.floor, and the walls and
            // ceiling up to floorY + h, lined with kind.wall; interior cells are skipped.
            for (int x = x0 - 1; x <= x1 + 1; x++) {
                for (int z = z0 - 1; z <= z1 + 1; z++) {
                    for (int y = floorY - 1; y <= floorY + h; y++) {
                        boolean inside = x >= x0 && x <= x1 && z >= z0 && z <= z1 && y >= floorY && y < floorY + h;
                        if (inside) continue;
                        lining(x, y, z, y == floorY - 1 ? kind.floor : kind.wall);
                    }
                }
            }
            // Floor cells where (x + z) & 3 is 0 get accent with chance 1 in 3; the h layers above
            // them are cleared.
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    set(x, floorY - 1, z, (x + z & 3) == 0 && r.nextInt(3) == 0 ? kind.accent : kind.floor);
                    for (int y = floorY; y < floorY + h; y++) air(x, y, z);
                }
            }

            if (room) {
                // The ceiling light and the inset corner columns, each topped with light, go into
                // the space just cleared.
                int mx = (x0 + x1) / 2;
                int mz = (z0 + z1) / 2;
                // Luz en el centro del techo.
                set(mx, floorY + h - 1, mz, kind.light);
                // Cuatro columnas a las esquinas.
                for (int sx : new int[]{x0 + 1, x1 - 1}) {
                    for (int sz : new int[]{z0 + 1, z1 - 1}) {
                        for (int y = floorY; y < floorY + h - 1; y++) set(sx, y, sz, kind.pillar);
                        set(sx, floorY + h - 1, sz, kind.light);
                    }
                }
                // Dos cofres y un grupo de enemigos escogidos entre los de la mazmorra.
                chest(x0, floorY, z0, Direction.SOUTH, r);
                // Chests go in opposite interior corners, facing into the room.
                chest(x1, floorY, z1, Direction.NORTH, r);
                int mobs = 3 + r.nextInt(3);
                for (int i = 0; i < mobs; i++) {
                    MobKind mk = kind.mobs.get(r.nextInt(kind.mobs.size()));
                    // Positions keep two blocks from the low edges; Math.max(1, ...) keeps the
                    // bound positive for narrow rooms, since nextInt rejects a bound below 1. For
                    // an interior 11 wide (x1 - x0 = 10), x runs from x0+2 to x0+8.
                    spawn(mk, x0 + 2 + r.nextInt(Math.max(1, x1 - x0 - 3)), floorY,
                            z0 + 2 + r.nextInt(Math.max(1, z1 - z0 - 3)), r);
                }
            } else { // Pasillo: una luz en el techo cada cuatro bloques.
                // Hall lights sit on a four-block grid starting at the corner (x0, z0).
                for (int x = x0; x <= x1; x += 4) {
                    for (int z = z0; z <= z1; z += 4) {
                        set(x, floorY + h - 1, z, kind.light);
                    }
                }
            }
        }

        private void chest(int x, int y, int z, Direction facing, RandomSource r) {
            BlockPos p = new BlockPos(x, y, z);
            // Every chunk draws the same random positions, so this clip check lets only the chunk
            // containing the block place it, and it is placed once.
            if (!clip.isInside(p)) return;
            // The chest block is set before the loot table so a block entity exists to receive it;
            // the table is chests/simple_dungeon in the default namespace, seeded from r.
            level.setBlock(p, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), 2);
            ResourceKey<LootTable> table = ResourceKey.create(Registries.LOOT_TABLE,
                    ResourceLocation.withDefaultNamespace("chests/simple_dungeon"));
            RandomizableContainer.setBlockEntityLootTable(level, RandomSource.create(r.nextLong()), p, table);
        }

        private void spawn(MobKind mk, int x, int y, int z, RandomSource r) {
            BlockPos p = new BlockPos(x, y, z);
            // Same clip rule as chest: only the chunk containing the position creates the mob, so
            // it spawns once.
            if (!clip.isInside(p)) return;
            // Instantiates the registered type for this MobKind; an entity that is not a Mob is
            // skipped.
            if (ModMobs.TYPES.get(mk).get().create(level.getLevel()) instanceof Mob mob) {
                mob.moveTo(x + 0.5, y, z + 0.5, r.nextFloat() * 360.0F, 0.0F);
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(p), MobSpawnType.STRUCTURE, null);
                // Marked persistent so the mob does not despawn when no player is near.
                mob.setPersistenceRequired();
                level.addFreshEntityWithPassengers(mob);
            }
        }

        // ---- Cámara de jefe ----

        /** Cámara circular con columnas, braseros, lámparas y el altar del jefe en el centro. */
        private void arena(RandomSource r) {
            int ax = primary;
            int az = secondary;
            // The chamber box starts two below the floor, so floorY is the first air layer,
            // matching altarPos.
            int floorY = boundingBox.minY() + 2;
            int radius = ARENA_R;

            // Suelo, techo plano y revestimiento del borde.
            for (int x = -radius - 1; x <= radius + 1; x++) {
                for (int z = -radius - 1; z <= radius + 1; z++) {
                    // Uses the true distance, which gives a round room.
                    double d = Math.sqrt(x * x + z * z);
                    for (int y = floorY - 1; y <= floorY + ARENA_H; y++) {
                        // Beyond 12.5 only the band up to 13.7 is re-lined. Inside, the layer
                        // under floorY is floor, with accent where the whole part of d is 3, 7 or
                        // 11 (d 7.2 counts as 7); the ceiling layer is wall and the rest is
                        // cleared.
                        if (d > radius + 0.5) {
                            if (d <= radius + 1.7) lining(ax + x, y, az + z, kind.wall);
                        } else if (y == floorY - 1) {
                            set(ax + x, y, az + z, (int) d % 4 == 3 ? kind.accent : kind.floor);
                        } else if (y == floorY + ARENA_H) {
                            set(ax + x, y, az + z, kind.wall);
                        } else {
                            air(ax + x, y, az + z);
                        }
                    }
                }
            }
            DungeonKit kit = new DungeonKit(level, clip, kind);
            // Doce columnas junto al borde, con luz encima.
            for (int i = 0; i < 12; i++) {
                double ang = i * Math.PI / 6.0;
                // Twelve columns, 30 degrees apart at radius 10, each 10 tall with a light two
                // below the ceiling.
                int px = ax + (int) Math.round(Math.cos(ang) * (radius - 2));
                int pz = az + (int) Math.round(Math.sin(ang) * (radius - 2));
                kit.column(px, floorY, pz, 10);
                for (int yy = floorY + ARENA_H - 2; yy <= floorY + ARENA_H - 2; yy++) {
                    kit.set(px, yy, pz, kit.pal.light);
                }
            }
            // Dibujo del suelo: borde elevado, dos anillos de luz y radios de acento.
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    double d = Math.sqrt(x * x + z * z);
                    // Cells beyond 11.5 belong to the shell and are left alone.
                    if (d > radius - 0.5) continue;
                    // The outer band beyond 9.5 becomes a raised one-block ledge on floorY, with
                    // accent beneath it.
                    if (d > radius - 2.5) {
                        kit.set(ax + x, floorY, az + z, kit.pal.floor);
                        kit.set(ax + x, floorY - 1, az + z, kit.pal.accent);
                    }
                    // Later writes win: spoke cells on the axes and diagonals with 3 < d < 7
                    // overwrite the ring lights at d near 7 and 4 where they cross.
                    if (Math.abs(d - (radius - 5)) < 0.5 || Math.abs(d - 4.0) < 0.5) {
                        kit.set(ax + x, floorY - 1, az + z, kit.pal.light);
                    }
                    if ((Math.abs(x) < 1 || Math.abs(z) < 1 || Math.abs(Math.abs(x) - Math.abs(z)) < 1)
                            && d > 3 && d < radius - 5) {
                        kit.set(ax + x, floorY - 1, az + z, kit.pal.accent);
                    }
                }
            }
            // Cuatro braseros en las diagonales.
            for (int i = 0; i < 4; i++) {
                // Four braziers at 45 degrees and radius 6, which rounds to (±4, ±4).
                double ang = i * Math.PI / 2.0 + Math.PI / 4.0;
                kit.brazier(ax + (int) Math.round(Math.cos(ang) * 6), floorY,
                        az + (int) Math.round(Math.sin(ang) * 6));
            }
            // Lámparas colgando del techo.
            for (int i = 0; i < 6; i++) {
                // Six chandeliers, 60 degrees apart at radius 7, hang from just under the ceiling
                // and alternate size 3 and 4.
                double ang = i * Math.PI / 3.0;
                kit.chandelier(ax + (int) Math.round(Math.cos(ang) * 7), floorY + ARENA_H - 1,
                        az + (int) Math.round(Math.sin(ang) * 7), 3 + (i % 2));
            }
            // Luces en el techo.
            for (int i = 0; i < 4; i++) {
                set(ax + (int) Math.round(Math.cos(i * Math.PI / 2) * 5),
                        floorY + ARENA_H - 1, az + (int) Math.round(Math.sin(i * Math.PI / 2) * 5), kind.light);
            }
            set(ax, floorY + ARENA_H - 1, az, kind.light);

            // Altar del jefe en el centro.
            BlockPos altar = new BlockPos(ax, floorY, az);
            // Only the chunk holding the centre places the altar; its block entity then takes the
            // boss id of the dungeon kind.
            if (clip.isInside(altar)) {
                level.setBlock(altar, DungeonBlocks.BOSS_ALTAR.get().defaultBlockState(), 2);
                if (level.getBlockEntity(altar) instanceof BossAltarBlock.Entity be) {
                    be.boss = kind.boss.id;
                }
            }
        }
    }
}
