/*
 * Generates scattered surface landmarks. LandmarkStructure tests the centre block of each
 * candidate chunk against the ocean-floor heightmap: the centre for every kind, the footprint
 * corners for most kinds, and four coastal probes for the port. When a site passes, it emits one
 * Piece holding the kind, region, centre, base height and a seed, and only these values are saved.
 * Each chunk that overlaps the piece calls postProcess, which rebuilds a RandomSource from the
 * seed, picks a rotation and a region palette, levels the ground, runs the kind's builder and
 * scatters plants. Builders work in local coordinates from the centre and base height, and put and
 * chest rotate them and drop anything outside the current chunk. Most random draws are taken
 * before that clip test, so separate chunks reproduce one shared layout.
 */
package com.ixralia.world;

import com.ixralia.Ixralia;
import com.ixralia.boss.BossKind;
import com.ixralia.dungeon.BossAltarBlock;
import com.ixralia.dungeon.DungeonBlocks;
import com.ixralia.dungeon.DungeonKit;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.ModMobs;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcNames;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Los hitos del mundo. Todos comparten el esqueleto: buscar el centro de un chunk con el terreno
 * mínimamente llano y delegar la forma a una función según el tipo.
 */
public class LandmarkStructure extends Structure {

    /**
     * Decodes the standard structure settings plus two required strings, kind and region, and
     * hands them to the constructor in that order. A kind that radius and postProcess do not list
     * gets radius 4 and only the foundation and overgrowth steps.
     */
    public static final MapCodec<LandmarkStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            settingsCodec(i),
            Codec.STRING.fieldOf("kind").forGetter(s -> s.kind),
            Codec.STRING.fieldOf("region").forGetter(s -> s.region)
    ).apply(i, LandmarkStructure::new));

    /** Hitos que llevan loot en un cofre real (el resto lleva un caldero o un compostador). */
    public static final Set<String> CHEST_KINDS = Set.of("abandoned_city", "abandoned_mine", "sky_temple",
            "fort_ruin", "buried_temple", "library_ruin", "sand_pyramid", "port", "crashed_airship",
            "warcamp", "grand_temple", "ziggurat", "ruined_cathedral");

    /** Los 53 tipos de hito. */
    public static final List<String> KINDS = List.of(
            "watchtower", "mage_tower", "obelisk", "beast_bones", "camp", "ruins",
            "abandoned_city", "abandoned_mine", "sky_temple",
            "stone_circle", "shrine", "graveyard", "battlefield",
            "hunter_cabin", "wizard_hut", "ruined_chapel", "windmill_ruin", "totem_pole",
            "spider_nest", "sand_pyramid", "fort_ruin", "giant_statue", "ancient_well",
            "broken_bridge", "watch_beacon", "mushroom_hut", "tree_house",
            "dragon_skeleton", "crashed_airship", "obsidian_spire", "crystal_grotto",
            "ice_spire", "land_shipwreck", "buried_temple", "meteor_crater",
            "gallows", "lumber_camp", "quarry", "farmstead_ruin",
            "warcamp", "skull_throne", "petrified_tree", "stilt_cottage", "lava_forge",
            "library_ruin", "collapsed_tower", "rune_monolith", "port",
            "grand_temple", "ziggurat", "ruined_cathedral", "titan_gate", "amphitheater");

    /**
     * Landmark kind id; it selects the footprint radius, the terrain rules in findGenerationPoint
     * and the builder that Piece runs.
     */
    private final String kind;
    /**
     * Region id; it chooses the block palette, the log type, the enemy pools, the port's tribes
     * and the sky temple's boss pool. Ids other than north, east, south and west fall to the
     * default branches of those switches.
     */
    private final String region;

    public LandmarkStructure(StructureSettings settings, String kind, String region) {
        super(settings);
        this.kind = kind;
        this.region = region;
    }

    @Override
    public StructureType<?> type() {
        return ModWorldgen.LANDMARK_TYPE.get();
    }

    /** Alcance horizontal de la pieza: la mina se extiende bajo tierra más allá de su huella. */
    private static int reach(String kind) {
        // The mine's galleries run from x = 1 to 18 on both sides of the shaft, past its radius of
        // 12, so the piece's bounding box is sized from this value rather than from the radius.
        // Every other kind reaches exactly its radius.
        return kind.equals("abandoned_mine") ? 18 : radius(kind);
    }

    /** Radio de la huella del hito, para el terreno mínimamente llano. */
    static int radius(String kind) {
        // Half-width in blocks of the square footprint that is checked and levelled.
        // findGenerationPoint and postProcess clamp it to 20, so the city (26) and the port (24)
        // are checked and levelled at 20, while their bounding boxes still use the full value
        // through reach. The obelisk and any kind not listed get 4.
        return switch (kind) {
            case "grand_temple", "amphitheater" -> 15;
            case "ziggurat", "ruined_cathedral", "sky_temple" -> 17;
            case "titan_gate" -> 13;
            case "abandoned_city" -> 26;
            case "port" -> 24;
            case "stone_circle", "graveyard", "battlefield", "fort_ruin" -> 13;
            case "dragon_skeleton", "crashed_airship", "warcamp", "land_shipwreck",
                 "lumber_camp", "meteor_crater", "library_ruin", "buried_temple" -> 13;
            case "quarry", "farmstead_ruin" -> 13;
            case "beast_bones" -> 14;
            case "ruins", "abandoned_mine" -> 12;
            case "spider_nest", "giant_statue", "ruined_chapel", "sand_pyramid" -> 10;
            case "camp" -> 9;
            case "lava_forge" -> 8;
            case "shrine", "totem_pole", "ancient_well", "gallows", "rune_monolith",
                 "obsidian_spire", "ice_spire" -> 5;
            case "mushroom_hut", "tree_house", "broken_bridge", "crystal_grotto",
                 "skull_throne", "petrified_tree", "stilt_cottage", "watch_beacon",
                 "collapsed_tower" -> 8;
            case "hunter_cabin", "wizard_hut", "windmill_ruin" -> 7;
            case "mage_tower", "watchtower" -> 6;
            default -> 4; // obelisk
        };
    }

    /**
     * Looks only at the middle block of the chunk. It returns empty when the ground there, or at
     * the footprint corners, breaks the kind's rules. Otherwise it returns a stub at the centre on
     * the ocean-floor height, with one Piece carrying a seed drawn from the context random.
     */
    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        ChunkPos cp = ctx.chunkPos();
        int cx = cp.getMiddleBlockX();
        int cz = cp.getMiddleBlockZ();
        // R is used only for the corner probes. For example, the city's radius of 26 is cut to 20,
        // so its corners are probed at (±20, ±20) from the centre.
        int R = Math.min(radius(kind), 20); // huella efectiva, acotada a 20
        // El puerto va en la costa: suelo de 0 a 4 bloques sobre el mar y agua honda a 12
        // bloques en alguna de las cuatro direcciones.
        if (kind.equals("port")) {
            // Example with sea level 63: a centre floor from 63 to 67 is accepted. Water counts as
            // found when any probe 12 blocks out along an axis reads a floor below 61.
            int sea = ctx.chunkGenerator().getSeaLevel();
            int f0 = floor(ctx, cx, cz);
            // Floors below sea level or more than four blocks above it reject the chunk. The
            // corner flatness check below is never applied to ports.
            if (f0 < sea || f0 > sea + 4) {
                return Optional.empty();
            }
            boolean water = false;
            // Only the four axis-aligned points are probed, not the diagonals, and one hit is
            // enough to accept the coast.
            for (int[] d : new int[][]{{12, 0}, {-12, 0}, {0, 12}, {0, -12}}) {
                if (floor(ctx, cx + d[0], cz + d[1]) < sea - 2) {
                    water = true;
                    break;
                }
            }
            if (!water) {
                return Optional.empty();
            }
            // The seed is drawn only after every check passes. It is the only randomness the piece
            // uses later, so the built port depends on this value and the terrain alone.
            long pseed = ctx.random().nextLong();
            return Optional.of(new GenerationStub(new BlockPos(cx, f0, cz),
                    b -> b.addPiece(new Piece(kind, region, cx, cz, f0, pseed))));
        }
        int sea = ctx.chunkGenerator().getSeaLevel();
        int f0 = floor(ctx, cx, cz);
        // A centre floor at or one block above sea level rejects every non-port kind, the sky
        // temple included.
        if (f0 <= sea + 1) {
            return Optional.empty(); // agua: charco/lago, fuera
        }
        if (!kind.equals("sky_temple")) {
            // Desnivel máximo entre el centro y las esquinas de la huella: 5 para la ciudad, 8 para
            // el resto. El templo del cielo no lo comprueba.
            int lo = f0, hi = f0;
            // lo and hi start at the centre height, so the centre counts toward the spread.
            // Example: centre 70 and corners 68, 72 and 75 give a spread of 7, which is allowed
            // for most kinds but over the city's limit of 5.
            int limit = kind.equals("abandoned_city") ? 5 : 8;
            for (int[] d : new int[][]{{R, R}, {-R, R}, {R, -R}, {-R, -R}}) {
                int h = floor(ctx, cx + d[0], cz + d[1]);
                // A corner at or below sea + 1 rejects the site, just as a low centre does.
                if (h <= sea + 1) {
                    return Optional.empty(); // esquina en el agua
                }
                lo = Math.min(lo, h);
                hi = Math.max(hi, h);
                // The spread is checked after each corner, so the loop exits on the first corner
                // that pushes it over the limit.
                if (hi - lo > limit) {
                    return Optional.empty();
                }
            }
        }
        long seed = ctx.random().nextLong();
        return Optional.of(new GenerationStub(new BlockPos(cx, f0, cz),
                b -> b.addPiece(new Piece(kind, region, cx, cz, f0, seed))));
    }

    /**
     * Reads the height from the chunk generator's ocean-floor worldgen heightmap, which ignores
     * water, instead of from placed blocks. This lets the corner and coast probes reach up to 20
     * blocks beyond the chunk being tested.
     */
    private static int floor(GenerationContext ctx, int x, int z) {
        return ctx.chunkGenerator().getFirstFreeHeight(x, z,
                Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(), ctx.randomState());
    }

    /**
     * One piece holds the whole landmark. Its saved fields describe the site; the other fields are
     * scratch state set again on each postProcess call and read by the builder methods.
     */
    public static class Piece extends StructurePiece {

        private String kind;
        private String region;
        /**
         * Centre column and base height. y is the ocean-floor height found at the centre and is
         * local y = 0 for all builders.
         */
        private int cx, cz, y;
        /**
         * Seed from findGenerationPoint. It reseeds r on every chunk and, XORed with a position,
         * seeds each fisher's own random.
         */
        private long seed;

        // Estado por-materialización (los pone postProcess).
        private WorldGenLevel level;
        /**
         * Area of the chunk currently being generated; put, chest and every spawn skip positions
         * outside it.
         */
        private BoundingBox clip;
        /**
         * Rotation for the current call. postProcess draws it from r, and port() replaces it with
         * the first rotation that faces water.
         */
        private Rotation rot;
        /**
         * Random source recreated from seed at the start of each postProcess. Builders must draw
         * from it in the same order in every chunk for the pieces of the landmark to line up.
         */
        private RandomSource r;
        /**
         * Region materials set by palette(); they stay null until the first postProcess.
         */
        private Block wall, floor, accent, pillar, light, wood;

        Piece(String kind, String region, int cx, int cz, int y, long seed) {
            // The bounding box is the reach square plus a 2-block margin, from 16 below the base
            // to 26 above, or 80 above for the sky temple, whose lights reach 68. Example: a
            // watchtower (reach 6) at (100, 70, 200) spans x 92..108, y 54..96 and z 192..208. The
            // 0 is the generation depth.
            super(ModWorldgen.LANDMARK_PIECE.get(), 0,
                    new BoundingBox(cx - reach(kind) - 2, y - 16, cz - reach(kind) - 2,
                            cx + reach(kind) + 2, y + (kind.equals("sky_temple") ? 80 : 26),
                            cz + reach(kind) + 2));
            this.kind = kind;
            this.region = region;
            this.cx = cx;
            this.cz = cz;
            this.y = y;
            this.seed = seed;
        }

        /**
         * Rebuilds a piece from saved data. Only the six saved values come back, which is enough
         * because postProcess derives everything else from them. The keys must match those written
         * in addAdditionalSaveData.
         */
        public Piece(StructurePieceSerializationContext ctx, CompoundTag tag) {
            super(ModWorldgen.LANDMARK_PIECE.get(), tag);
            this.kind = tag.getString("Kind");
            this.region = tag.getString("Region");
            this.cx = tag.getInt("Cx");
            this.cz = tag.getInt("Cz");
            this.y = tag.getInt("Y");
            this.seed = tag.getLong("Seed");
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
            // Writes exactly the keys the loading constructor reads; any new saved field needs a
            // matching read there.
            tag.putString("Kind", kind);
            tag.putString("Region", region);
            tag.putInt("Cx", cx);
            tag.putInt("Cz", cz);
            tag.putInt("Y", y);
            tag.putLong("Seed", seed);
        }

        // Coordenadas locales (x,z desde el centro; y=0 en la base) -> mundo, según la rotación.
        private int wx(int lx, int lz) {
            // Maps local (lx, lz) to world x around the centre. Example: local (3, 1) lands at
            // cx+3 with NONE, cx-1 with CLOCKWISE_90, cx-3 with CLOCKWISE_180 and cx+1 with
            // COUNTERCLOCKWISE_90, which the default branch handles.
            return switch (rot) {
                case NONE -> cx + lx;
                case CLOCKWISE_90 -> cx - lz;
                case CLOCKWISE_180 -> cx - lx;
                default -> cx + lz;
            };
        }

        private int wz(int lx, int lz) {
            // Companion of wx. For local (3, 1) it gives cz+1, cz+3, cz-1 and cz-3 for the same
            // four rotations, so CLOCKWISE_90 sends (3, 1) to (cx-1, cz+3).
            return switch (rot) {
                case NONE -> cz + lz;
                case CLOCKWISE_90 -> cz + lx;
                case CLOCKWISE_180 -> cz - lz;
                default -> cz - lx;
            };
        }

        /** Coloca un bloque en coordenadas locales, rotado y recortado al chunk. */
        private void put(int lx, int ly, int lz, BlockState s) {
            // Local y is added to the base height y, so y = -1 is the layer just under the
            // landmark's ground level.
            BlockPos p = new BlockPos(wx(lx, lz), y + ly, wz(lx, lz));
            if (clip.isInside(p)) {
                // The state is rotated with the layout, so facing properties such as ladders,
                // stairs and chests keep their place relative to the shape. Flag 2 sends the
                // change to clients without triggering neighbour updates.
                level.setBlock(p, s.rotate(rot), 2);
            }
        }

        private void put(int lx, int ly, int lz, Block b) {
            put(lx, ly, lz, b.defaultBlockState());
        }

        /**
         * Inclusive on every axis, so box(-2, -1, -2, 2, -1, 2, b) fills one 5 by 5 layer of 25
         * blocks. Coordinates are local and pass through put.
         */
        private void box(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
            for (int x = x0; x <= x1; x++) {
                for (int yy = y0; yy <= y1; yy++) {
                    for (int z = z0; z <= z1; z++) {
                        put(x, yy, z, b);
                    }
                }
            }
        }

        /** Coloca el bloque o, con probabilidad {@code chance}, aire (muro derruido). */
        private void ruined(int lx, int ly, int lz, Block b, float chance) {
            // Draws one float on every call, inside or outside the chunk, which keeps r in step
            // across chunks. A chance of 0.25 leaves about a quarter of the positions as air.
            put(lx, ly, lz, r.nextFloat() < chance ? Blocks.AIR : b);
        }

        /** Cofre con loot en los hitos de {@link #CHEST_KINDS}; en el resto, un caldero o un compostador. */
        private void chest(int lx, int ly, int lz, Direction facing, String table) {
            // Both random values are drawn before the clip test, so every chunk consumes r the
            // same way even when the chest lies elsewhere. For kinds outside CHEST_KINDS the table
            // name is not used, and the cauldron or composter is placed without a facing. Loot
            // gets its own RandomSource from lootSeed, and the table resolves in the minecraft
            // namespace, so chests/simple_dungeon becomes minecraft:chests/simple_dungeon.
            BlockPos p = new BlockPos(wx(lx, lz), y + ly, wz(lx, lz));
            boolean alt = r.nextBoolean();
            long lootSeed = r.nextLong();
            if (!clip.isInside(p)) return;
            if (!CHEST_KINDS.contains(kind)) {
                level.setBlock(p, (alt ? Blocks.CAULDRON : Blocks.COMPOSTER).defaultBlockState(), 2);
                return;
            }
            // The facing is given in local terms and turned with the layout before placement.
            level.setBlock(p, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing).rotate(rot), 2);
            RandomizableContainer.setBlockEntityLootTable(level, RandomSource.create(lootSeed), p,
                    ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace(table)));
        }

        /** Enemigos de la región repartidos alrededor del centro. */
        private void mobs(int count, int spread) {
            // Enemy pool by region. Any region other than the four named, such as heartlands, uses
            // the default pair.
            List<String> ids = switch (region) {
                case "north" -> List.of("yeti", "frost_archer", "ice_spirit");
                case "east" -> List.of("dune_bandit", "mummy", "scorpion");
                case "south" -> List.of("vine_creeper", "jungle_stalker", "giant_spider");
                case "west" -> List.of("ghoul", "cultist", "bone_knight");
                default -> List.of("bandit", "forest_goblin");
            };
            for (int i = 0; i < count; i++) {
                MobKind k = MobKind.byId(ids.get(r.nextInt(ids.size())));
                // Offsets are uniform in -spread..spread on each axis. spread 5 gives nextInt(11)
                // - 5, that is -5 to 5 around the centre, and spawns stand at base height.
                int lx = r.nextInt(spread * 2 + 1) - spread, lz = r.nextInt(spread * 2 + 1) - spread;
                BlockPos p = new BlockPos(wx(lx, lz), y, wz(lx, lz));
                float yaw = r.nextFloat() * 360;
                // The kind, the offsets and the yaw are drawn before the skip, so a mob that falls
                // in another chunk still uses up the same values here. It spawns only from the
                // chunk that contains its position, and only when the created entity is a Mob.
                if (!clip.isInside(p) || !(ModMobs.TYPES.get(k).get().create(level.getLevel()) instanceof Mob m)) continue;
                m.moveTo(p.getX() + 0.5, y, p.getZ() + 0.5, yaw, 0);
                m.finalizeSpawn(level, level.getCurrentDifficultyAt(p), MobSpawnType.STRUCTURE, null);
                // Persistence stops these structure mobs from despawning when no player is nearby.
                m.setPersistenceRequired();
                level.addFreshEntityWithPassengers(m);
            }
        }

        /** Tronco propio de la región. */
        private Block log() {
            // Matches the planks palette picks for each region, with oak as the default.
            return switch (region) {
                case "north" -> Blocks.SPRUCE_LOG;
                case "east" -> Blocks.ACACIA_LOG;
                case "south" -> Blocks.JUNGLE_LOG;
                case "west" -> Blocks.DARK_OAK_LOG;
                default -> Blocks.OAK_LOG;
            };
        }

        /** Materiales de construcción según la región. */
        private void palette() {
            // Sets all six material fields for the region. Builders read these fields, so
            // palette() must run before any builder in postProcess. Only the default palette uses
            // a lantern as its light, and monument() swaps it for a sea lantern.
            switch (region) {
                case "north" -> {
                    wall = Blocks.STONE_BRICKS;
                    floor = Blocks.SPRUCE_PLANKS;
                    accent = Blocks.PACKED_ICE;
                    pillar = Blocks.POLISHED_ANDESITE;
                    light = Blocks.SEA_LANTERN;
                    wood = Blocks.SPRUCE_PLANKS;
                }
                case "east" -> {
                    wall = Blocks.CUT_SANDSTONE;
                    floor = Blocks.SMOOTH_SANDSTONE;
                    accent = Blocks.CHISELED_SANDSTONE;
                    pillar = Blocks.SANDSTONE;
                    light = Blocks.GLOWSTONE;
                    wood = Blocks.ACACIA_PLANKS;
                }
                case "south" -> {
                    wall = Blocks.MOSSY_STONE_BRICKS;
                    floor = Blocks.JUNGLE_PLANKS;
                    accent = Blocks.CHISELED_STONE_BRICKS;
                    pillar = Blocks.MOSSY_COBBLESTONE;
                    light = Blocks.OCHRE_FROGLIGHT;
                    wood = Blocks.JUNGLE_PLANKS;
                }
                case "west" -> {
                    wall = Blocks.DEEPSLATE_BRICKS;
                    floor = Blocks.DARK_OAK_PLANKS;
                    accent = Blocks.CRACKED_DEEPSLATE_BRICKS;
                    pillar = Blocks.DEEPSLATE_TILES;
                    light = Blocks.SHROOMLIGHT;
                    wood = Blocks.DARK_OAK_PLANKS;
                }
                default -> {
                    wall = Blocks.STONE_BRICKS;
                    floor = Blocks.OAK_PLANKS;
                    accent = Blocks.CRACKED_STONE_BRICKS;
                    pillar = Blocks.STONE_BRICKS;
                    light = Blocks.LANTERN;
                    wood = Blocks.OAK_PLANKS;
                }
            }
        }

        /**
         * Called once for each chunk that overlaps the bounding box, each time with a different
         * clip. It is synchronized because the scratch fields live on the shared piece, and two
         * chunks built at once would otherwise overwrite each other's level, clip, rotation and
         * random.
         */
        @Override
        public synchronized void postProcess(WorldGenLevel level, StructureManager sm, ChunkGenerator gen, RandomSource ignored,
                                BoundingBox clip, ChunkPos cp, BlockPos pivot) {
            this.level = level;
            this.clip = clip;
            // Misma semilla en cada chunk: rotación y detalles coinciden entre los trozos del hito.
            r = RandomSource.create(seed);
            // The rotation is the first draw from r, so it is the same in every chunk; every later
            // draw follows from the order of calls in the builder.
            rot = Rotation.values()[r.nextInt(4)];
            palette();
            try {
                // The sky temple floats and the port has its own coastal layout, so neither gets
                // the foundation or the overgrowth.
                if (!kind.equals("sky_temple") && !kind.equals("port")) {
                    // The foundation must come before the builder. It clears up to 22 blocks above
                    // the base, so running it afterwards would erase the landmark.
                    foundation(radius(kind));
                }
                // Every id in KINDS maps to a builder here, and the five large monuments share
                // monument(). An unlisted kind falls to the empty default and gets only the ground
                // work.
                switch (kind) {
                    case "watchtower" -> watchtower();
                    case "mage_tower" -> mageTower();
                    case "obelisk" -> obelisk();
                    case "beast_bones" -> beastBones();
                    case "camp" -> camp();
                    case "ruins" -> ruins();
                    case "abandoned_city" -> city();
                    case "abandoned_mine" -> mine();
                    case "sky_temple" -> skyTemple();
                    case "port" -> port();
                    case "grand_temple", "ziggurat", "ruined_cathedral", "titan_gate", "amphitheater" -> monument();
                    case "stone_circle" -> stoneCircle();
                    case "shrine" -> shrine();
                    case "graveyard" -> graveyard();
                    case "battlefield" -> battlefield();
                    case "hunter_cabin" -> cabin(false);
                    case "wizard_hut" -> cabin(true);
                    case "ruined_chapel" -> chapel();
                    case "windmill_ruin" -> windmill();
                    case "totem_pole" -> totem();
                    case "spider_nest" -> spiderNest();
                    case "sand_pyramid" -> pyramid();
                    case "fort_ruin" -> fort();
                    case "giant_statue" -> statue();
                    case "ancient_well" -> well();
                    case "broken_bridge" -> brokenBridge();
                    case "watch_beacon" -> beacon();
                    case "mushroom_hut" -> mushroomHut();
                    case "tree_house" -> treeHouse();
                    case "dragon_skeleton" -> dragonSkeleton();
                    case "crashed_airship" -> airship();
                    case "obsidian_spire" -> spire(Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN, 14);
                    case "ice_spire" -> spire(Blocks.PACKED_ICE, Blocks.BLUE_ICE, 12);
                    case "crystal_grotto" -> grotto();
                    case "land_shipwreck" -> shipwreck();
                    case "buried_temple" -> buriedTemple();
                    case "meteor_crater" -> crater();
                    case "gallows" -> gallows();
                    case "lumber_camp" -> lumberCamp();
                    case "quarry" -> quarry();
                    case "farmstead_ruin" -> farmstead();
                    case "warcamp" -> warcamp();
                    case "skull_throne" -> skullThrone();
                    case "petrified_tree" -> petrifiedTree();
                    case "stilt_cottage" -> stiltCottage();
                    case "lava_forge" -> lavaForge();
                    case "library_ruin" -> libraryRuin();
                    case "collapsed_tower" -> collapsedTower();
                    case "rune_monolith" -> monolith();
                    default -> { }
                }
                if (!kind.equals("sky_temple") && !kind.equals("port")) {
                    // Overgrowth must stay last. Its later draws happen only for positions inside
                    // the chunk, so any builder step drawing from r after it would get different
                    // values in each chunk.
                    overgrowth(Math.min(radius(kind), 20));
                }
            } catch (RuntimeException e) {
                // A failing builder is logged with its kind and centre, and chunk generation
                // carries on. Blocks already placed in this chunk stay where they are.
                Ixralia.LOGGER.error("Error al construir {} en {}, {}", kind, cx, cz, e);
            }
        }

        // -- Superficie y subsuelo originales del sitio (leídos antes de aplanar); se usan para
        // rellenar bajo la huella y en el talud del borde.
        private BlockState topState = Blocks.GRASS_BLOCK.defaultBlockState();
        /**
         * Both fields start as grass and dirt. sampleTerrain overwrites them only when it finds a
         * usable surface inside the current chunk, and the values stay on the piece from one
         * chunk's call to the next.
         */
        private BlockState underState = Blocks.DIRT.defaultBlockState();
        /** Lee la superficie y el subsuelo REALES del sitio (antes de tocar nada). */
        private void sampleTerrain() {
            // Si el centro cae fuera del chunk en curso, prueba hasta 4 puntos más al este.
            int sx = cx, sz = cz;
            // Probes the block just under the base level. The shifts are in world x, not local
            // coordinates: when the centre is outside this chunk, the probes move to cx+5, +10,
            // +15 and +20 until one falls inside.
            BlockPos probe = new BlockPos(sx, y - 1, sz);
            for (int i = 0; i < 4 && !clip.isInside(probe); i++) {
                sx += 5;
                probe = new BlockPos(sx, y - 1, sz);
            }
            if (!clip.isInside(probe)) {
                return;
            }
            BlockState t = level.getBlockState(probe);
            // Air, fluid or leaves under the base are not a usable surface, so the current states
            // are kept.
            if (t.isAir() || t.liquid() || t.is(BlockTags.LEAVES)) {
                return;
            }
            topState = t;
            // Si bajo la superficie hay aire o líquido, el subsuelo es la propia superficie.
            BlockState u = level.getBlockState(probe.below());
            underState = (u.isAir() || u.liquid()) ? t : u;
        }

        /**
         * Talud alrededor de la huella: en los 4 anillos exteriores rellena hacia abajo d bloques
         * con la superficie y el subsuelo originales, y despeja la vegetación encima.
         */
        private void skirt(int rr) {
            // Walks the square from -rr-4 to rr+4 but acts only on the four rings outside the
            // footprint. d is the Chebyshev distance past the edge: with rr = 6, the cell (8, 3)
            // has d = 2 and (6, 10) has d = 4.
            for (int x = -rr - 4; x <= rr + 4; x++) {
                for (int z = -rr - 4; z <= rr + 4; z++) {
                    int d = Math.max(Math.abs(x), Math.abs(z)) - rr;
                    if (d <= 0 || d > 4) {
                        continue;
                    }
                    BlockPos probe = new BlockPos(wx(x, z), y, wz(x, z));
                    // Each column is tested against the chunk at base height; columns in other
                    // chunks are handled when those chunks run.
                    if (!clip.isInside(probe)) {
                        continue;
                    }
                    int top = y - 1 - d;
                    // Fills d layers below the base, from y-1 down to y-d, so the ring next to the
                    // footprint gets one block and the outermost ring four. Only air, fluid and
                    // replaceable blocks are filled, and solid ground is left alone.
                    for (int yy = y - 1; yy > top; yy--) {
                        BlockPos p = new BlockPos(probe.getX(), yy, probe.getZ());
                        BlockState st = level.getBlockState(p);
                        if ((st.isAir() || st.liquid() || st.canBeReplaced())) {
                            level.setBlock(p, yy == top + 1 ? topState : underState, 2);
                        }
                    }
                    // Despeja la vegetación reemplazable sobre el talud; el terreno duro se respeta.
                    for (int yy = y; yy <= y + 3 - d; yy++) {
                        BlockPos p = new BlockPos(probe.getX(), yy, probe.getZ());
                        // Removes blocks tagged replaceable by trees, or any other replaceable
                        // block that is not air. The three getBlockState calls read the same
                        // position.
                        if (level.getBlockState(p).is(BlockTags.REPLACEABLE_BY_TREES)
                                || (level.getBlockState(p).canBeReplaced() && !level.getBlockState(p).isAir())) {
                            level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
                        }
                    }
                }
            }
        }

        /**
         * Maleza suelta en la explanada: hierba, helechos y flores sobre hierba/tierra/podzol,
         * arbustos secos sobre arena y nada sobre nieve.
         */
        private void overgrowth(int rr) {
            // Tries rr*6 random columns inside the footprint, 120 at the clamp of 20. A try plants
            // only when the base-level block is air and the block below it is not.
            for (int i = 0; i < rr * 6; i++) {
                int x = r.nextInt(rr * 2 + 1) - rr, z = r.nextInt(rr * 2 + 1) - rr;
                BlockPos p = new BlockPos(wx(x, z), y, wz(x, z));
                // Draws after this test happen only for columns inside this chunk, so from here on
                // the sequence differs between chunks.
                if (!clip.isInside(p) || !level.getBlockState(p).isAir()
                        || level.getBlockState(p.below()).isAir()) {
                    continue;
                }
                BlockState below = level.getBlockState(p.below());
                // Sobre arena sólo arbusto seco; sobre nieve, nada.
                if (below.is(Blocks.SAND) || below.is(Blocks.RED_SAND)) {
                    if (r.nextInt(4) == 0) level.setBlock(p, Blocks.DEAD_BUSH.defaultBlockState(), 2);
                    continue;
                }
                if (below.is(Blocks.SNOW_BLOCK) || below.is(Blocks.POWDER_SNOW)) {
                    continue;
                }
                // Sólo se planta sobre hierba, tierra o podzol.
                if (!(below.is(Blocks.GRASS_BLOCK) || below.is(Blocks.DIRT) || below.is(Blocks.PODZOL))) {
                    continue;
                }
                // Of the six values, 0 to 2 give short grass (half of the plants), 3 a fern, 4 a
                // poppy and 5 a dandelion.
                int kk = r.nextInt(6);
                Block b = kk < 3 ? Blocks.SHORT_GRASS
                        : (kk == 3 ? Blocks.FERN : (kk == 4 ? Blocks.POPPY : Blocks.DANDELION));
                level.setBlock(p, b.defaultBlockState(), 2);
            }
        }

        /**
         * Asienta el hito en el terreno: talud alrededor, relleno de huecos bajo la huella (hasta 8
         * bloques, parando en el primer suelo firme) y despeje de todo lo que haya encima.
         */
        private void foundation(int R) {
            // Sampling must happen before the skirt and the fill touch any block; otherwise it
            // would read back the states this method places.
            sampleTerrain();
            skirt(Math.min(R, 20));
            int rr = Math.min(R, 20);
            for (int x = -rr; x <= rr; x++) {
                for (int z = -rr; z <= rr; z++) {
                    int wxp = wx(x, z), wzp = wz(x, z);
                    // Columns outside this chunk are skipped, so each chunk levels only its own
                    // share of the footprint.
                    if (!clip.isInside(new BlockPos(wxp, y, wzp))) {
                        continue;
                    }
                    for (int yy = y - 1; yy >= y - 8; yy--) {
                        BlockPos p = new BlockPos(wxp, yy, wzp);
                        BlockState st = level.getBlockState(p);
                        // The scan goes at most eight blocks down. Leaves and logs count as not
                        // solid, so tree canopy and trunks under the base get filled over.
                        boolean solid = !st.isAir() && !st.liquid() && !st.canBeReplaced()
                                && !st.is(BlockTags.LEAVES) && !st.is(BlockTags.LOGS);
                        // Only a solid block below y-1 ends the scan; a solid block at y-1 is kept
                        // and the scan goes on. Example: air at y-1 and y-2 above stone at y-3
                        // puts the surface state at y-1, the subsoil at y-2, and stops at the
                        // stone.
                        if (solid && yy < y - 1) {
                            break;
                        }
                        if (yy == y - 1 && !solid) {
                            level.setBlock(p, topState, 2);
                        } else if (!solid) {
                            level.setBlock(p, underState, 2);
                        }
                    }
                    // Clears 23 layers, y to y+22, of every non-air block across the whole
                    // footprint, terrain and trees included.
                    for (int yy = y; yy <= y + 22; yy++) {
                        BlockPos p = new BlockPos(wxp, yy, wzp);
                        if (!level.getBlockState(p).isAir()) {
                            level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
                        }
                    }
                }
            }
        }

        /** Monumentos grandes: la forma la construye {@code MonumentKit}. */
        private void monument() {
            // Builds a palette for DungeonKit from the region materials, replacing a null or
            // lantern light with a sea lantern. The last argument joins region and kind, for
            // example northziggurat.
            DungeonKit.Pal pal = new DungeonKit.Pal(
                    wall, floor, accent, pillar,
                    light == null || light == Blocks.LANTERN ? Blocks.SEA_LANTERN : light,
                    region + kind);
            var kit = DungeonKit.of(level, clip, pal);
            // True for the grand temple, ziggurat and cathedral, which are in CHEST_KINDS. The
            // gate and amphitheater calls take no such flag.
            boolean chests = CHEST_KINDS.contains(kind);
            switch (kind) {
                case "grand_temple" -> MonumentKit.grandTemple(kit, cx, y, cz, r, chests);
                case "ziggurat" -> MonumentKit.ziggurat(kit, cx, y, cz, r, chests);
                case "ruined_cathedral" -> MonumentKit.cathedral(kit, cx, y, cz, r, chests);
                case "titan_gate" -> MonumentKit.titanGate(kit, cx, y, cz, r);
                default -> MonumentKit.amphitheater(kit, cx, y, cz, r);
            }
        }

        // -- Tipos ---------------------------------------------------------------------

        private void watchtower() {
            // Base, fuste cuadrado hueco con escalera de mano, plataforma con antepecho y faro.
            box(-2, -1, -2, 2, -1, 2, wall);
            // Builds thirteen layers, 0 to 12, of a 5 by 5 shell around an air core. Layers above
            // 9 lose a quarter of their wall blocks and the lower layers three percent.
            for (int h = 0; h < 13; h++) {
                for (int x = -2; x <= 2; x++) {
                    for (int z = -2; z <= 2; z++) {
                        // This local boolean hides the field wall, which is why the field is
                        // reached as this.wall below.
                        boolean wall = Math.max(Math.abs(x), Math.abs(z)) == 2;
                        if (wall) {
                            // Accent blocks form bands on layers 3, 7 and 11 where x+z is even. In
                            // Java, -2 % 2 is 0 and -1 % 2 is -1, so the parity test still works
                            // for negative sums.
                            ruined(x, h, z, h % 4 == 3 && (x + z) % 2 == 0 ? accent : this.wall, h > 9 ? 0.25f : 0.03f);
                        } else {
                            put(x, h, z, Blocks.AIR);
                        }
                    }
                }
                // A north-facing ladder rests against the block on its positive z side, here the
                // shell at z = 2. It is placed after the ring so that it replaces the core air.
                put(0, h, 1, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.NORTH));
            }
            put(0, 0, -2, Blocks.AIR); // entrada
            put(0, 1, -2, Blocks.AIR);
            // The platform is 7 by 7, one block wider than the shaft on every side.
            box(-3, 13, -3, 3, 13, 3, floor); // plataforma
            for (int i = -3; i <= 3; i++) { // antepecho con huecos
                for (int s = 0; s < 4; s++) {
                    // s = 0 and 1 walk the z = -3 and z = 3 edges, and s = 2 and 3 the x = -3 and
                    // x = 3 edges. Corner cells are visited twice, and each visit that passes the
                    // parity test draws from r.
                    int x = s == 0 ? i : (s == 1 ? i : (s == 2 ? -3 : 3));
                    int z = s == 0 ? -3 : (s == 1 ? 3 : i);
                    // ((x + z) & 1) == 0 tests for an even sum and holds for negative sums too,
                    // which gives the alternating merlons.
                    if (((x + z) & 1) == 0) {
                        ruined(x, 14, z, wall, 0.2f);
                    }
                }
            }
            put(0, 14, 0, light); // faro
            chest(1, 14, 1, Direction.SOUTH, "chests/simple_dungeon");
            // Spawns one or two mobs within 5 blocks of the centre.
            mobs(1 + r.nextInt(2), 5);
        }

        private void mageTower() {
            // H is the shaft height. The cone adds six layers, and the light sits at H+6 = 26, the
            // top of the piece's bounding box.
            int H = 20;
            for (int h = 0; h < H; h++) { // cilindro hueco con troneras
                for (int x = -3; x <= 3; x++) {
                    for (int z = -3; z <= 3; z++) {
                        double d = Math.sqrt(x * x + z * z);
                        if (d > 3.5) continue;
                        // Cells farther than 3.5 are skipped, cells from 2.4 to 3.5 form the wall,
                        // and the rest is the hollow inside. Example: (3, 1) has distance 3.16 and
                        // is wall, while (2, 1) has 2.24 and is inside.
                        if (d > 2.4) {
                            // Panes appear on layers 2, 7, 12 and 17 wherever a coordinate is ±3.
                            // Every sixth layer (5, 11 and 17) gets an accent ring and a floor
                            // disc, and on layer 17 the panes take priority.
                            put(x, h, z, (h % 5 == 2 && (x == 3 || z == 3 || x == -3 || z == -3)) ? Blocks.GLASS_PANE.defaultBlockState() : (h % 6 == 5 ? accent : wall).defaultBlockState());
                        } else {
                            put(x, h, z, h % 6 == 5 ? floor : Blocks.AIR);
                        }
                    }
                }
            }
            for (int h = 0; h < 2; h++) put(0, h, -3, Blocks.AIR); // puerta
            // escalera en espiral por el anillo interior
            int[][] spiral = {{2, 0}, {1, 1}, {0, 2}, {-1, 1}, {-2, 0}, {-1, -1}, {0, -2}, {1, -1}};
            for (int h = 0; h < H - 1; h++) {
                int[] c = spiral[h % 8];
                put(c[0], h, c[1], blk(floor, Direction.NORTH));
                put(c[0], h + 1, c[1], Blocks.AIR);
            }
            for (int k = 0; k < 6; k++) { // remate cónico
                // Layer k keeps the cells inside a square that shrinks by one per side and inside
                // radius 3.7 - 0.6k, alternating accent and wall from layer to layer.
                for (int x = -3 + k; x <= 3 - k; x++) for (int z = -3 + k; z <= 3 - k; z++) if (Math.sqrt(x * x + z * z) <= 3.7 - k * 0.6) put(x, H + k, z, k % 2 == 0 ? accent : wall);
            }
            put(0, H + 6, 0, light);
            put(0, 1, 0, Blocks.ENCHANTING_TABLE);
            put(-1, 1, 1, Blocks.BOOKSHELF);
            put(1, 1, 1, Blocks.BOOKSHELF);
            // Mage towers are not in CHEST_KINDS, so these two calls place a cauldron or a
            // composter.
            chest(0, 7, 1, Direction.NORTH, "chests/simple_dungeon");
            chest(0, 13, -1, Direction.SOUTH, "chests/abandoned_mineshaft");
            mobs(2, 4);
        }

        private BlockState blk(Block b, Direction d) {
            return b.defaultBlockState();
        }

        private void obelisk() {
            // A stepped base of 5 by 5 and then 3 by 3, a one-block shaft from 2 to 11 with accent
            // at 3, 6 and 9, and the light at 12.
            box(-2, 0, -2, 2, 0, 2, wall);
            box(-1, 1, -1, 1, 1, 1, wall);
            for (int h = 2; h <= 11; h++) put(0, h, 0, h % 3 == 0 ? accent : pillar);
            put(0, 12, 0, light);
            // The two soul lanterns stand on the 3 by 3 step, one on each side of the shaft.
            for (int dx = -1; dx <= 1; dx += 2) put(dx, 2, 0, Blocks.SOUL_LANTERN);
            chest(1, 1, 1, Direction.SOUTH, "chests/simple_dungeon");
        }

        private void beastBones() {
            Block bone = Blocks.BONE_BLOCK;
            // The spine runs 21 blocks long at height 4. Ribs hang only at z = -6, -3, 0, 3 and 6.
            for (int z = -10; z <= 10; z++) { // columna vertebral
                put(0, 4, z, bone);
                if (z > -9 && z < 9 && z % 3 == 0) for (int a = 0; a <= 8; a++) { // costillas
                    double ang = Math.PI * a / 8.0;
                    // Each rib is a half circle of radius 4.5 in nine steps. Math.round sends 4.5
                    // to 5, so a = 0 gives (5, 0) and a = 4 gives (0, 5), one block above the
                    // spine.
                    int dx = (int) Math.round(Math.cos(ang) * 4.5), dh = (int) Math.round(Math.sin(ang) * 4.5);
                    // Each rib block is left out with chance 1 in 8, and both sides draw on every
                    // step.
                    put(dx, dh, z, r.nextInt(8) == 0 ? Blocks.AIR : bone);
                    put(-dx, dh, z, r.nextInt(8) == 0 ? Blocks.AIR : bone);
                }
            }
            // The skull is 5 wide, 4 tall and 3 deep in front of the spine and hollow inside. Its
            // eye holes face the spine at z = -11, and the chest replaces a block of its floor.
            box(-2, 0, -13, 2, 3, -11, bone); // cráneo
            box(-1, 1, -13, 1, 2, -12, Blocks.AIR);
            put(-1, 2, -11, Blocks.AIR);
            put(1, 2, -11, Blocks.AIR);
            chest(0, 0, -12, Direction.SOUTH, "chests/simple_dungeon");
            mobs(2, 8);
        }

        private void camp() {
            put(0, 0, 0, Blocks.CAMPFIRE); // fogata
            // s = -1 and 1 mirror two sloped tents, three blocks long in z, on either side of the
            // campfire.
            for (int s = -1; s <= 1; s += 2) { // dos tiendas
                for (int z = -1; z <= 1; z++) {
                    put(s * 5, 0, z, wood);
                    put(s * 4, 1, z, wood);
                    put(s * 3, 1, z, Blocks.AIR);
                }
                put(s * 5, 1, 0, Blocks.AIR);
            }
            put(3, 0, 3, Blocks.BARREL);
            put(-3, 0, -3, Blocks.CRAFTING_TABLE);
            chest(-4, 0, 3, Direction.NORTH, "chests/village/village_weaponsmith");
            mobs(3, 6);
        }

        private void ruins() {
            // Places 22 fragments in a 23 by 23 area, each 1 to 6 blocks tall. A column is a
            // single stack, while a wall segment adds a block at x+1 on every layer and at x-1
            // below the top.
            for (int i = 0; i < 22; i++) {
                int x = r.nextInt(23) - 11, z = r.nextInt(23) - 11;
                int h = 1 + r.nextInt(6);
                boolean column = r.nextBoolean();
                for (int k = 0; k < h; k++) {
                    // nextBoolean is drawn only on the top layer, after the k == h - 1 test
                    // passes.
                    put(x, k, z, k == h - 1 && r.nextBoolean() ? accent : pillar);
                    if (!column) {
                        put(x + 1, k, z, wall); // segmento de muro
                        if (k < h - 1) put(x - 1, k, z, wall);
                    }
                }
            }
            // piedra central con el cofre encima
            put(0, 0, 0, accent);
            chest(0, 1, 0, Direction.NORTH, "chests/simple_dungeon");
            mobs(2, 8);
        }

        private void city() {
            // parcelas de casas separadas por calles
            int[][] plots = {{-18, -18}, {-6, -18}, {6, -18}, {18, -18},
                    {-18, -4}, {-6, -4}, {6, -4}, {18, -4},
                    {-18, 10}, {-6, 10}, {6, 10}, {18, 10}};
            int n = 0;
            for (int[] p : plots) {
                // A plot is skipped with chance 1 in 5, and skipped plots do not advance n.
                if (r.nextInt(5) == 0) continue; // derruidas
                int w = 7 + r.nextInt(3), d = 6 + r.nextInt(3), h = 4 + r.nextInt(2);
                // n counts only built houses, so the 1st, 4th, 7th and 10th built houses hold the
                // loot chest.
                house(p[0] - w / 2, p[1], w, d, h, n++ % 3 == 0);
            }
            // calles de camino y grava, con telarañas y escombros sueltos
            for (int x = -24; x <= 24; x++) for (int z = -24; z <= 24; z++) {
                // The streets are the bands z = -12..-10 and z = 2..4 across the city and x =
                // -1..1 along it. Two thirds of their cells are paved, a quarter of those with
                // gravel, and rubble falls on about one cell in 120 of the 49 by 49 area.
                if ((Math.abs(z + 11) <= 1 || Math.abs(z - 3) <= 1 || Math.abs(x) <= 1) && r.nextInt(3) != 0)
                    put(x, -1, z, r.nextInt(4) == 0 ? Blocks.GRAVEL : Blocks.DIRT_PATH);
                if (r.nextInt(120) == 0) put(x, 0, z, r.nextBoolean() ? Blocks.COBWEB : Blocks.MOSSY_COBBLESTONE);
            }
            put(0, 0, -5, accent); // mojón viario junto a la avenida
            mobs(5, 18);
        }

        /**
         * x0, z0 is the corner with the smallest coordinates. The floor lies at y = -1, and walls
         * rise h blocks on the rectangle's edge; the top layer loses half its blocks and the lower
         * layers 15 percent.
         */
        private void house(int x0, int z0, int w, int d, int h, boolean loot) {
            for (int x = 0; x < w; x++) for (int z = 0; z < d; z++) {
                put(x0 + x, -1, z0 + z, floor);
                boolean edge = x == 0 || z == 0 || x == w - 1 || z == d - 1;
                for (int k = 0; k < h; k++) {
                    if (edge) ruined(x0 + x, k, z0 + z, (x + z + k) % 7 == 0 ? accent : wall, k >= h - 1 ? 0.5f : 0.15f);
                    else put(x0 + x, k, z0 + z, Blocks.AIR);
                }
                if (!edge && r.nextInt(4) == 0) put(x0 + x, h, z0 + z, r.nextBoolean() ? wood : Blocks.AIR); // tejado arruinado
                if (!edge && r.nextInt(12) == 0) put(x0 + x, 0, z0 + z, Blocks.COBWEB);
            }
            // The door opens in the middle of the z0 wall, for example at x0 + 3 when w = 7.
            put(x0 + w / 2, 0, z0, Blocks.AIR);
            put(x0 + w / 2, 1, z0, Blocks.AIR); // puerta en la fachada z0
            // The chest or barrel sits one cell in from the x0 side and one in front of the back
            // wall.
            if (loot) chest(x0 + 1, 0, z0 + d - 2, Direction.NORTH, "chests/simple_dungeon");
            else if (r.nextInt(3) == 0) put(x0 + 1, 0, z0 + d - 2, Blocks.BARREL);
        }

        private void stoneCircle() {
            // Stones stand every 30 degrees on a radius of 9; for example, i = 1 rounds 7.79 and
            // 4.5 to (8, 5). Stones 0, 3, 6 and 9 carry a light on top.
            for (int i = 0; i < 12; i++) { // doce monolitos
                double a = i * Math.PI / 6.0;
                int px = (int) Math.round(Math.cos(a) * 9), pz = (int) Math.round(Math.sin(a) * 9);
                int h = 3 + r.nextInt(3);
                for (int k = 0; k < h; k++) put(px, k, pz, r.nextInt(10) == 0 ? accent : pillar);
                if (i % 3 == 0) put(px, h, pz, light);
            }
            // altar central
            box(-1, 0, -1, 1, 0, 1, accent);
            put(0, 1, 0, Blocks.ENCHANTING_TABLE);
            chest(0, 0, 3, Direction.NORTH, "chests/simple_dungeon");
            mobs(2, 7);
        }

        private void shrine() {
            box(-2, 0, -2, 2, 0, 2, floor);
            // Pillars 4 high at the corners (±2, ±2) hold the roof layer at y = 5.
            for (int dx = -2; dx <= 2; dx += 4) for (int dz = -2; dz <= 2; dz += 4) for (int h = 1; h <= 4; h++) put(dx, h, dz, pillar);
            box(-2, 5, -2, 2, 5, 2, wall);
            put(0, 1, 0, accent); // altar con luz
            put(0, 2, 0, light);
            chest(0, 1, 2, Direction.NORTH, "chests/simple_dungeon");
        }

        private void graveyard() {
            // Graves sit on a 3-block grid of 8 columns from -11 to 10 and 7 rows from -9 to 9. A
            // quarter are skipped; the rest get coarse dirt and a wall post, plus a slab cap two
            // times in three.
            for (int x = -11; x <= 11; x += 3) for (int z = -9; z <= 9; z += 3) {
                if (r.nextInt(4) == 0) continue;
                put(x, 0, z, Blocks.COARSE_DIRT);
                put(x, 1, z, r.nextBoolean() ? Blocks.COBBLESTONE_WALL : Blocks.MOSSY_COBBLESTONE_WALL);
                put(x, 2, z, r.nextInt(3) == 0 ? Blocks.AIR : Blocks.STONE_BRICK_SLAB);
            }
            // The bars fence only the z = ±11 sides. A third of the positions, drawn once for both
            // sides, are left as gaps.
            for (int i = -12; i <= 12; i++) { // verja forjada con huecos
                if (r.nextInt(3) == 0) continue;
                put(i, 0, -11, Blocks.IRON_BARS);
                put(i, 0, 11, Blocks.IRON_BARS);
            }
            put(0, 1, 0, Blocks.SOUL_LANTERN); // farol central
            chest(5, 0, 5, Direction.WEST, "chests/simple_dungeon");
            mobs(5, 9);
        }

        private void battlefield() {
            for (int i = 0; i < 28; i++) {
                int x = r.nextInt(25) - 12, z = r.nextInt(25) - 12;
                // This local int named kind hides the field, so inside the loop kind is the debris
                // type from 0 to 3.
                int kind = r.nextInt(4);
                if (kind == 0) { // estandarte medio hundido
                    for (int h = 0; h < 3; h++) put(x, h, z, Blocks.OAK_FENCE);
                    put(x, 3, z, blk(Blocks.WHITE_BANNER, Direction.NORTH));
                } else if (kind == 1) { // cuerpo bajo telarañas
                    put(x, 0, z, Blocks.COBWEB);
                    put(x, 1, z, Blocks.BONE_BLOCK);
                } else if (kind == 2) { // arma hundida
                    put(x, 0, z, Blocks.IRON_BARS);
                    put(x, 1, z, Blocks.IRON_BARS);
                } else {
                    put(x, 0, z, Blocks.COARSE_DIRT);
                }
            }
            chest(0, 0, 0, Direction.SOUTH, "chests/simple_dungeon");
            chest(4, 0, -3, Direction.WEST, "chests/village/village_weaponsmith");
            mobs(6, 10);
        }

        private void cabin(boolean wizard) {
            box(-3, -1, -3, 3, -1, 3, floor);
            // A 7 by 7 room four layers tall, with pillar blocks on the four corner columns, wood
            // on the rest of the edge and air inside.
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) for (int h = 0; h < 4; h++) {
                boolean edge = Math.abs(x) == 3 || Math.abs(z) == 3;
                put(x, h, z, edge ? ((Math.abs(x) == 3 && Math.abs(z) == 3) ? pillar : wood) : Blocks.AIR);
            }
            // Two roof layers: 9 by 9 at y = 4 and 7 by 7 at y = 5.
            box(-4, 4, -4, 4, 4, 4, wood); // cubierta
            box(-3, 5, -3, 3, 5, 3, wood);
            put(0, 0, -3, Blocks.AIR);
            put(0, 1, -3, Blocks.AIR);
            put(-3, 2, 0, Blocks.GLASS_PANE);
            put(3, 2, 0, Blocks.GLASS_PANE);
            if (wizard) { // la de hechicero: alquimia y libros
                put(-2, 0, 2, Blocks.BREWING_STAND);
                put(2, 0, 2, Blocks.CAULDRON);
                put(-2, 0, -2, Blocks.BOOKSHELF);
                put(-2, 1, -2, Blocks.BOOKSHELF);
                put(2, 0, -2, Blocks.ENCHANTING_TABLE);
                put(0, 3, 0, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
            } else { // la de cazador
                put(-2, 0, 2, Blocks.CAMPFIRE);
                put(2, 0, 2, Blocks.BARREL);
                put(-2, 0, -2, Blocks.CRAFTING_TABLE);
                put(2, 0, -2, Blocks.FURNACE);
            }
            // Neither cabin kind is in CHEST_KINDS, so this call places a cauldron or a composter
            // whichever table is chosen.
            chest(0, 0, 2, Direction.NORTH, wizard ? "chests/abandoned_mineshaft" : "chests/village/village_toolsmith");
            mobs(wizard ? 2 : 1, 5);
        }

        private void chapel() {
            // A nave 9 wide and 17 long with walls 6 high. Layers 4 and 5 lose over half their
            // blocks, and accent bands run on layers 2 and 5.
            for (int x = -4; x <= 4; x++) for (int z = -8; z <= 8; z++) {
                boolean edge = Math.abs(x) == 4 || Math.abs(z) == 8;
                put(x, -1, z, floor);
                for (int h = 0; h < 6; h++) {
                    if (edge) ruined(x, h, z, h % 3 == 2 ? accent : wall, h > 3 ? 0.55f : 0.12f);
                    else put(x, h, z, Blocks.AIR);
                }
            }
            // bancos
            for (int z = -6; z <= 6; z += 3) {
                put(-2, 0, z, Blocks.OAK_STAIRS);
                put(2, 0, z, Blocks.OAK_STAIRS);
            }
            put(0, 0, 7, accent); // altar al fondo
            put(0, 1, 7, Blocks.SOUL_LANTERN);
            chest(0, 0, 6, Direction.NORTH, "chests/simple_dungeon");
            mobs(3, 6);
        }

        private void windmill() {
            for (int h = 0; h < 10; h++) { // torre que se estrecha
                // The tower has radius 3 up to layer 7 and radius 2 on layers 8 and 9. A cell is
                // shell when its distance lies in (rad - 1.1, rad + 0.3]: for radius 3, (3, 0) is
                // shell and (1, 1) is inside.
                int rad = h < 8 ? 3 : 2;
                for (int x = -rad; x <= rad; x++) for (int z = -rad; z <= rad; z++) {
                    double d = Math.sqrt(x * x + z * z);
                    if (d <= rad + 0.3 && d > rad - 1.1) ruined(x, h, z, wood, h > 7 ? 0.3f : 0.05f);
                    else if (d <= rad - 1.1) put(x, h, z, Blocks.AIR);
                }
            }
            put(0, 0, -3, Blocks.AIR);
            put(0, 1, -3, Blocks.AIR);
            // aspas de cuatro brazos
            for (int k = 1; k <= 7; k++) {
                put(k, 8, -4, Blocks.OAK_FENCE);
                put(-k, 8, -4, Blocks.OAK_FENCE);
                put(0, 8 + k, -4, Blocks.OAK_FENCE);
                put(0, 8 - k, -4, k < 6 ? Blocks.OAK_FENCE : Blocks.AIR);
            }
            chest(0, 0, 2, Direction.NORTH, "chests/village/village_plains_house");
            mobs(2, 5);
        }

        private void totem() {
            // A nine-block pole with accent at 1, 4 and 7, wood arms at 3 and 6, and the light on
            // top at 9.
            for (int h = 0; h < 9; h++) put(0, h, 0, h % 3 == 1 ? accent : pillar);
            for (int dx = -1; dx <= 1; dx += 2) { put(dx, 3, 0, wood); put(dx, 6, 0, wood); }
            put(0, 9, 0, light);
            put(2, 0, 2, Blocks.CAMPFIRE); // la fogata ritual a sus pies
            chest(-2, 0, 1, Direction.EAST, "chests/simple_dungeon");
        }

        private void spiderNest() {
            // Within a radius-9 disc, each of the 4 layers holds a cobweb with chance 1 in 3.
            // Cells closer than 3 to the centre get a second ground-level chance of 1 in 2.
            for (int x = -9; x <= 9; x++) for (int z = -9; z <= 9; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > 9) continue;
                for (int h = 0; h < 4; h++)
                    if (r.nextInt(3) == 0) put(x, h, z, Blocks.COBWEB);
                if (d < 3 && r.nextInt(2) == 0) put(x, 0, z, Blocks.COBWEB);
            }
            for (int i = 0; i < 6; i++) { // presas envueltas en tela
                int x = r.nextInt(15) - 7, z = r.nextInt(15) - 7;
                put(x, 0, z, Blocks.BONE_BLOCK);
                put(x, 1, z, Blocks.COBWEB);
            }
            chest(0, 0, 0, Direction.SOUTH, "chests/simple_dungeon");
            chest(3, 0, 2, Direction.WEST, "chests/abandoned_mineshaft");
            // The nest spawns one region-specific kind instead of the mobs() pool; any region
            // other than the four named gets cave_lurker.
            MobKind k = MobKind.byId(region.equals("north") ? "frost_spider" : region.equals("east") ? "sand_stalker" : region.equals("south") ? "poison_spider" : region.equals("west") ? "crypt_spider" : "cave_lurker");
            for (int i = 0; i < 5; i++) {
                // Five spawns within 6 blocks, with the offsets drawn before the clip test as in
                // mobs(). All of them face yaw 0.
                int lx = r.nextInt(13) - 6, lz = r.nextInt(13) - 6;
                BlockPos p = new BlockPos(wx(lx, lz), y, wz(lx, lz));
                if (!clip.isInside(p) || !(ModMobs.TYPES.get(k).get().create(level.getLevel()) instanceof Mob m)) continue;
                m.moveTo(p.getX() + 0.5, y, p.getZ() + 0.5, 0, 0);
                m.finalizeSpawn(level, level.getCurrentDifficultyAt(p), MobSpawnType.STRUCTURE, null);
                m.setPersistenceRequired();
                level.addFreshEntityWithPassengers(m);
            }
        }

        private void pyramid() {
            // Eight layers with half-width from 8 down to 1. Each layer's outer ring is wall, or
            // accent on layers 2 and 5; the inside is air on layers 0 to 2 and solid above.
            for (int k = 0; k < 8; k++) { // pirámide escalonada hueca
                int half = 8 - k;
                for (int x = -half; x <= half; x++) for (int z = -half; z <= half; z++) {
                    boolean shell = Math.max(Math.abs(x), Math.abs(z)) >= half - 0;
                    put(x, k, z, shell ? (k % 3 == 2 ? accent : wall) : (k < 3 ? Blocks.AIR : wall));
                }
            }
            for (int h = 0; h < 2; h++) put(0, h, -8, Blocks.AIR); // entrada al frente
            // The entrance and corridor cut a 2-high passage from the front face at z = -8 to the
            // chamber, which spans x -3..3 and z 0..5.
            for (int z = -7; z <= 0; z++) for (int h = 0; h < 2; h++) put(0, h, z, Blocks.AIR); // pasillo
            box(-3, 0, 0, 3, 2, 5, Blocks.AIR); // cámara sepulcral
            put(0, 3, 2, light); // faro funerario
            chest(-2, 0, 4, Direction.EAST, "chests/simple_dungeon");
            chest(2, 0, 4, Direction.WEST, "chests/abandoned_mineshaft");
            put(0, 0, 4, Blocks.TNT); // trampa entre los dos cofres
            mobs(3, 3);
        }

        private void fort() {
            // Each edge index i is walked for all four sides, so corner columns are visited twice.
            // Walls are 5 high, the top layer is opened where x+z is even, and the layers above 2
            // lose 35 percent.
            for (int i = -12; i <= 12; i++) for (int s = 0; s < 4; s++) {
                int x = s < 2 ? i : (s == 2 ? -12 : 12);
                int z = s < 2 ? (s == 0 ? -12 : 12) : i;
                for (int h = 0; h < 5; h++) ruined(x, h, z, (h == 4 && (x + z) % 2 == 0) ? Blocks.AIR : wall, h > 2 ? 0.35f : 0.1f);
            }
            // Corner towers at (±12, ±12) rise 8 high, and their top two layers are half missing.
            for (int sx = -12; sx <= 12; sx += 24) for (int sz = -12; sz <= 12; sz += 24)
                for (int h = 0; h < 8; h++) ruined(sx, h, sz, pillar, h > 5 ? 0.5f : 0.05f);
            // acampadero interior
            box(-3, 0, -3, 3, 0, 3, floor);
            put(0, 1, 0, Blocks.CAMPFIRE);
            chest(-5, 0, 5, Direction.EAST, "chests/village/village_weaponsmith");
            chest(6, 0, -5, Direction.WEST, "chests/simple_dungeon");
            mobs(6, 9);
        }

        private void statue() { // estatua gigante: piernas, torso, brazos y cabeza
            // Two legs, each 2 wide and 6 high, carry a torso 7 wide, 5 tall and 5 deep. Arms 2
            // wide hang on both sides, and the accent head sits on top; the two lights stand just
            // in front of the head.
            box(-2, 0, -4, -1, 5, -2, pillar);
            box(1, 0, -4, 2, 5, -2, pillar);
            box(-3, 6, -4, 3, 10, 0, wall);
            box(-5, 6, -3, -4, 10, -1, wall);
            box(4, 6, -3, 5, 10, -1, wall);
            box(-1, 11, -3, 1, 13, -1, accent); // la cabeza
            put(-1, 12, 0, light); // ojos encendidos
            put(1, 12, 0, light);
            for (int h = 0; h < 5; h++) put(0, h, 1, Blocks.AIR);
            chest(0, 0, 3, Direction.NORTH, "chests/simple_dungeon");
            mobs(2, 7);
        }

        private void well() {
            for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
                boolean edge = Math.abs(x) == 1 || Math.abs(z) == 1;
                // A 3 by 3 well: a wall ring and base around a single water block in the centre,
                // with slabs on the ring two times in three.
                put(x, 0, z, edge ? wall : Blocks.WATER); // brocal y agua
                put(x, -1, z, wall);
                if (edge) put(x, 1, z, r.nextInt(3) == 0 ? Blocks.AIR : Blocks.STONE_BRICK_SLAB);
            }
            for (int h = 1; h <= 3; h++) {
                // Posts at the opposite corners (-1, -1) and (1, 1) hold a 5 by 5 roof at y = 4.
                put(-1, h, -1, Blocks.OAK_FENCE);
                put(1, h, 1, Blocks.OAK_FENCE);
            }
            box(-2, 4, -2, 2, 4, 2, wood); // techo
            chest(3, 0, 0, Direction.WEST, "chests/simple_dungeon");
        }

        private void brokenBridge() {
            for (int x = -9; x <= 9; x++) {
                // A deck 19 long in three lanes, wall on the sides and floor in the middle, with
                // one cell in five missing.
                for (int z = -1; z <= 1; z++) if (r.nextInt(5) != 0) put(x, 0, z, Math.abs(z) == 1 ? wall : floor);
                // x % 4 == 0 also holds for negative x, so piers stand at x = -8, -4, 0, 4 and 8,
                // four blocks deep under the deck.
                if (x % 4 == 0) for (int h = -4; h < 0; h++) put(x, h, 0, pillar); // pilares bajo el tablero
                // pretiles rotos
                if (Math.abs(x) % 3 == 0) {
                    put(x, 1, -1, Blocks.STONE_BRICK_WALL);
                    put(x, 1, 1, Blocks.STONE_BRICK_WALL);
                }
            }
            chest(0, 1, 0, Direction.SOUTH, "chests/simple_dungeon");
        }

        private void beacon() {
            box(-2, 0, -2, 2, 0, 2, wall); // base de cimiento
            for (int h = 1; h <= 6; h++) { // torre ligera
                // log() is called once per block but returns the same region log each time.
                put(-1, h, -1, log());
                put(1, h, -1, log());
                put(-1, h, 1, log());
                put(1, h, 1, log());
            }
            box(-2, 7, -2, 2, 7, 2, wood);
            put(0, 8, 0, Blocks.CAMPFIRE);
            for (int h = 1; h <= 6; h++) put(0, h, 2, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.NORTH));
            put(0, 1, 3, wall);
            mobs(1, 4);
        }

        private void mushroomHut() { // choza dentro de una seta gigante
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) {
                double d = Math.sqrt(x * x + z * z);
                // A cap of radius 3.4 at y = 4 and a smaller layer of radius 2.2 at y = 5. A stem
                // ring lies between 1.5 and 2.4 from the centre, 4 high, with air inside.
                if (d <= 3.4) put(x, 4, z, Blocks.RED_MUSHROOM_BLOCK); // el sombrero
                if (d <= 2.2) put(x, 5, z, Blocks.RED_MUSHROOM_BLOCK);
                if (d <= 2.4) { // la estípite, hueca el interior
                    for (int h = 0; h < 4; h++) put(x, h, z, d > 1.5 ? Blocks.MUSHROOM_STEM : Blocks.AIR);
                }
            }
            put(0, 0, -2, Blocks.AIR);
            put(0, 1, -2, Blocks.AIR); // puerta en la estípite
            put(0, 3, 0, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
            chest(1, 0, 1, Direction.NORTH, "chests/village/village_plains_house");
        }

        private void treeHouse() {
            // A 2 by 2 trunk at x, z in 0..1, 9 high, under an 8 by 8 platform that spans -3 to 4.
            for (int h = 0; h < 9; h++) for (int dx = 0; dx <= 1; dx++) for (int dz = 0; dz <= 1; dz++) put(dx, h, dz, log()); // tronco
            box(-3, 9, -3, 4, 9, 4, wood); // plataforma
            for (int x = -3; x <= 4; x++) for (int z = -3; z <= 4; z++) for (int h = 10; h <= 12; h++) {
                boolean edge = x == -3 || x == 4 || z == -3 || z == 4;
                put(x, h, z, edge ? (h == 11 && (x + z) % 3 == 0 ? Blocks.GLASS_PANE : wood) : Blocks.AIR);
            }
            box(-4, 13, -4, 5, 13, 5, wood); // cubierta
            // The west-facing ladder at x = -1 rests against the trunk at x = 0. It reaches layer
            // 9 and replaces that platform block to make the entry hole.
            for (int h = 0; h <= 9; h++) put(-1, h, 0, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.WEST));
            chest(2, 10, 2, Direction.NORTH, "chests/simple_dungeon");
            put(0, 10, 0, Blocks.CRAFTING_TABLE);
            mobs(1, 4);
        }

        private void dragonSkeleton() {
            Block bone = Blocks.BONE_BLOCK;
            for (int z = -14; z <= 14; z++) { // espinazo curvo
                // The height follows a sine. Math.round of values from -1.5 to 1.5 gives -1 to 2,
                // so the spine runs between y = 2 and 5.
                int h = 3 + (int) Math.round(Math.sin(z * 0.3) * 1.5);
                put(0, h, z, bone);
                // On even z within 10 of the centre, ribs step 1 to 3 blocks outward and down from
                // the spine on both sides.
                if (z % 2 == 0 && Math.abs(z) < 11) for (int k = 1; k <= 3; k++) { put(k, h - k, z, bone); put(-k, h - k, z, bone); } // costillas que se abren
            }
            for (int w = 1; w <= 9; w++) { // alas de hueso
                // Two wing rows at z = -2 and z = -6 reach 9 blocks out, rising one block every 3.
                // The rear row loses a third of its bones.
                put(w, 6 + w / 3, -2, bone); put(-w, 6 + w / 3, -2, bone);
                put(w, 6 + w / 3, -6, r.nextInt(3) == 0 ? Blocks.AIR : bone); put(-w, 6 + w / 3, -6, r.nextInt(3) == 0 ? Blocks.AIR : bone);
            }
            box(-2, 1, -18, 2, 5, -15, bone); // cráneo
            box(-1, 2, -18, 1, 4, -17, Blocks.AIR);
            chest(0, 0, -14, Direction.SOUTH, "chests/simple_dungeon");
            mobs(3, 9);
        }

        private void airship() {
            for (int z = -8; z <= 8; z++) for (int x = -3; x <= 3; x++) { // casco en rombo
                // A cell is inside the diamond hull when |x|/3 + |z|/9 ≤ 1, and cells with a value
                // above 0.7 get 2-high gunwales. For example, (3, 0) gives exactly 1.0 and is on
                // the rim, while (0, 0) is deck only.
                double edge = Math.abs(x) / 3.0 + Math.abs(z) / 9.0;
                if (edge <= 1) put(x, 0, z, wood);
                if (edge > 0.7 && edge <= 1) for (int h = 1; h <= 2; h++) ruined(x, h, z, wood, 0.25f); // bordas
            }
            for (int h = 1; h <= 8; h++) put(0, h, -1, Blocks.OAK_FENCE); // mástil
            // vela rasgada de lana blanca
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++)
                if (Math.sqrt(x * x + z * z) <= 3.2 && r.nextInt(3) != 0) put(x, 9 + (Math.abs(x) < 2 ? 1 : 0), z - 1, Blocks.WHITE_WOOL);
            chest(0, 1, 5, Direction.NORTH, "chests/simple_dungeon");
            put(1, 1, -4, Blocks.BARREL);
            mobs(2, 6);
        }

        private void spire(Block a, Block b, int height) {
            for (int h = 0; h < height; h++) {
                // The width shrinks by one every three layers: 3 for layers 0 to 2, 2 for 3 to 5,
                // 1 for 6 to 8 and 0 from 9 up. Cells with |x| + |z| ≤ w + 1 are filled, which
                // trims the corners of each square.
                int w = Math.max(0, 3 - h / 3);
                for (int x = -w; x <= w; x++) for (int z = -w; z <= w; z++) {
                    // One block in six uses the secondary block.
                    if (Math.abs(x) + Math.abs(z) <= w + 1) put(x, h, z, r.nextInt(6) == 0 ? b : a);
                }
            }
            put(0, height, 0, light); // luz en la cima
            // astillas que se desprenden del pie
            for (int i = 0; i < 5; i++) {
                // Five splinters, 1 to 3 blocks high, stand somewhere within 4 blocks of the
                // centre.
                int x = r.nextInt(9) - 4, z = r.nextInt(9) - 4, hh = 1 + r.nextInt(3);
                for (int k = 0; k < hh; k++) put(x, k, z, a);
            }
        }

        private void grotto() {
            for (int i = 0; i < 18; i++) {
                // 18 amethyst columns, 1 to 4 high and within 7 blocks of the centre, each tipped
                // with a cluster. The 3 by 3 budding block then overwrites any that stand in the
                // middle.
                int x = r.nextInt(15) - 7, z = r.nextInt(15) - 7, h = 1 + r.nextInt(4);
                for (int k = 0; k < h; k++) put(x, k, z, k == h - 1 ? Blocks.AMETHYST_CLUSTER : Blocks.AMETHYST_BLOCK);
            }
            box(-1, 0, -1, 1, 0, 1, Blocks.BUDDING_AMETHYST); // el bloque madre
            put(0, 1, 0, Blocks.GLOW_LICHEN);
            chest(3, 0, 3, Direction.WEST, "chests/simple_dungeon");
        }

        private void shipwreck() {
            for (int z = -9; z <= 9; z++) { // quilla
                // The half-width shrinks away from the middle: 3 at z = 0, round(2.0) = 2 at z = 4
                // and round(0.75) = 1 at the ends, z = ±9.
                int w = (int) Math.round(3 - Math.abs(z) * 0.25);
                for (int x = -w; x <= w; x++) {
                    put(x, 1, z, wood);
                    if (Math.abs(x) == w) for (int h = 2; h <= 3; h++) ruined(x, h, z, wood, 0.3f);
                }
            }
            for (int h = 2; h <= 9; h++) put(0, h, 2, Blocks.OAK_FENCE); // palo
            for (int h = 5; h <= 8; h++) put(1, h, 2, Blocks.WHITE_WOOL); // vela hacia un lado
            chest(0, 2, -4, Direction.SOUTH, "chests/simple_dungeon");
            chest(1, 2, 5, Direction.NORTH, "chests/abandoned_mineshaft");
            mobs(3, 7);
        }

        private void buriedTemple() {
            for (int x = -7; x <= 7; x++) for (int z = -7; z <= 7; z++) { // templo semienterrado
                boolean edge = Math.abs(x) == 7 || Math.abs(z) == 7;
                put(x, -1, z, floor);
                for (int h = 0; h < 5; h++) {
                    // h < 3 + r.nextInt(2) holds on layers 0 to 2, on layer 3 with chance 1 in 2,
                    // and never on layer 4. The draw is repeated on every edge layer.
                    if (edge && h < 3 + r.nextInt(2)) put(x, h, z, h % 2 == 1 ? accent : wall);
                    else if (!edge && h >= 3) put(x, h, z, r.nextInt(3) == 0 ? topState : Blocks.AIR.defaultBlockState()); // terreno caído dentro
                    else if (!edge) put(x, h, z, Blocks.AIR);
                }
            }
            // columnas centrales
            for (int x = -7; x <= 7; x += 2) if (Math.abs(x) < 3) for (int h = 0; h < 3; h++) put(x, h, 0, pillar);
            put(0, 0, 6, accent);
            put(0, 1, 6, light);
            chest(-5, 0, -5, Direction.EAST, "chests/simple_dungeon");
            chest(5, 0, -5, Direction.WEST, "chests/abandoned_mineshaft");
            mobs(3, 5);
        }

        private void crater() {
            for (int x = -9; x <= 9; x++) for (int z = -9; z <= 9; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > 9.5) continue;
                // Depth is round(4 - 0.45 d): 4 at the centre and 0 at the rim, with air from y =
                // 0 down to -depth and the floor one block below. Example: the chest cell (2, 2)
                // has d = 2.83 and depth 3, so air reaches y = -3 and the chest sits on the floor
                // at -4.
                int depth = (int) Math.round((4 - d * 0.45));
                for (int k = 0; k <= depth; k++) put(x, -k, z, Blocks.AIR);
                // Magma covers the floor within 2.5 of the centre; elsewhere one cell in four is
                // blackstone and the rest cobbled deepslate.
                put(x, -depth - 1, z, d < 2.5 ? Blocks.MAGMA_BLOCK : (r.nextInt(4) == 0 ? Blocks.BLACKSTONE : Blocks.COBBLED_DEEPSLATE));
            }
            put(0, -3, 0, Blocks.ANCIENT_DEBRIS); // restos del meteorito
            chest(2, -3, 2, Direction.NORTH, "chests/simple_dungeon");
            mobs(2, 8);
        }

        private void gallows() {
            box(-2, 0, -2, 2, 0, 2, wood); // plataforma
            // A log post 5 high with a 3-long beam toward positive x at y = 5; a chain and a skull
            // hang from its end at x = 3.
            for (int h = 1; h <= 5; h++) put(0, h, 0, log());
            for (int x = 1; x <= 3; x++) put(x, 5, 0, log());
            put(3, 4, 0, Blocks.CHAIN);
            put(3, 3, 0, Blocks.SKELETON_SKULL);
            put(-1, 1, 1, Blocks.SKELETON_SKULL); // calavera al pie
            put(1, 1, 1, Blocks.COBWEB);
            chest(-2, 1, -2, Direction.EAST, "chests/simple_dungeon");
            mobs(2, 5);
        }

        private void lumberCamp() {
            for (int i = 0; i < 4; i++) for (int k = 0; k < 3; k++) { // troncos apilados
                // A stack of logs 4 by 2 and 3 high at x = -6..-3, z = 4..5.
                put(-6 + i, k, 4, log());
                put(-6 + i, k, 5, log());
            }
            for (int x = 0; x < 6; x++) put(2 + x, 0, -4, log()); // el árbol tumbado
            put(0, 0, 0, Blocks.CAMPFIRE);
            // cobertizo abierto: postes, cubierta y banco
            box(4, 0, 2, 7, 0, 6, floor);
            box(4, 1, 2, 4, 3, 2, log());
            box(7, 1, 2, 7, 3, 2, log());
            box(4, 4, 2, 7, 4, 6, wood);
            put(5, 0, 4, Blocks.CRAFTING_TABLE);
            put(6, 0, 4, Blocks.STONECUTTER);
            chest(5, 0, 3, Direction.SOUTH, "chests/village/village_toolsmith");
            mobs(3, 6);
        }

        private void quarry() {
            for (int x = -10; x <= 10; x++) for (int z = -10; z <= 10; z++) { // depresión gradual
                double d = Math.sqrt(x * x + z * z);
                if (d > 10) continue;
                // Depth is round(5 - 0.5 d), from 5 at the centre to 0 at d = 10. Example: the
                // chest cell (4, -3) has d = 5 and Math.round(2.5) = 3, so air reaches y = -3 and
                // the floor is at -4.
                int depth = (int) Math.round(5 - d * 0.5);
                for (int k = 0; k <= depth; k++) put(x, -k, z, Blocks.AIR);
                // One floor block in five is coal ore.
                if (depth >= 0) put(x, -depth - 1, z, r.nextInt(5) == 0 ? Blocks.COAL_ORE : Blocks.STONE);
            }
            // escalera de bajada, poste en el borde y una veta de hierro a la vista
            for (int h = 0; h >= -4; h--) put(9, h, 0, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.WEST));
            put(10, 0, 1, Blocks.OAK_FENCE);
            put(-3, -3, 2, Blocks.IRON_ORE);
            chest(4, -3, -3, Direction.WEST, "chests/abandoned_mineshaft");
            mobs(2, 7);
        }

        private void farmstead() {
            for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) {
                // The fence runs on the 13 by 13 border with a quarter of it missing. Farmland
                // appears only where x and z are both -3 or more, in two cells of three, and half
                // of it carries wheat.
                boolean fence = Math.abs(x) == 6 || Math.abs(z) == 6;
                if (fence && r.nextInt(4) != 0) put(x, 0, z, Blocks.OAK_FENCE);
                else if (!fence && x > -4 && z > -4 && r.nextInt(3) != 0) {
                    put(x, -1, z, Blocks.FARMLAND);
                    if (r.nextBoolean()) put(x, 0, z, Blocks.WHEAT);
                }
            }
            // cobertizo de madera medio derrumbado
            for (int x = -5; x <= -3; x++) for (int z = -5; z <= -3; z++) for (int h = 0; h < 3; h++) {
                boolean edge = x == -5 || x == -3 || z == -5 || z == -3;
                if (edge) ruined(x, h, z, wood, 0.25f);
            }
            put(3, 0, 4, Blocks.HAY_BLOCK); // fardos de heno
            put(4, 0, 4, Blocks.HAY_BLOCK);
            chest(-4, 0, -4, Direction.EAST, "chests/village/village_plains_house");
            mobs(2, 6);
        }

        private void warcamp() {
            // i takes -2, 0 and 2, so banner posts and tents stand at x = -6, 0 and 6, with the
            // banners on the z = -5 side and the tents on z = 5.
            for (int i = -2; i <= 2; i += 2) { // postes con estandarte
                for (int k = 0; k < 4; k++) put(i * 3, k, -5, Blocks.OAK_FENCE);
                put(i * 3, 4, -5, Blocks.RED_BANNER);
                put(i * 3, 0, 5, Blocks.RED_WOOL); // tienda baja
                put(i * 3, 1, 5, Blocks.RED_WOOL);
                put(i * 3 + 1, 0, 5, Blocks.RED_WOOL);
            }
            put(0, 0, 0, Blocks.CAMPFIRE);
            for (int i = -6; i <= 6; i += 3) put(i, 0, 8, Blocks.TARGET); // dianas
            chest(-4, 0, 0, Direction.EAST, "chests/village/village_weaponsmith");
            chest(4, 0, 0, Direction.WEST, "chests/simple_dungeon");
            mobs(6, 9);
        }

        private void skullThrone() {
            // A 7 by 7 bone dais with a back 5 wide and 5 high at z = 2, armrest walls at x = ±3,
            // and skulls on the seat and on top of the back.
            box(-3, 0, -3, 3, 0, 3, Blocks.BONE_BLOCK);
            box(-2, 1, 2, 2, 5, 2, Blocks.BONE_BLOCK); // respaldo
            box(-3, 1, -1, -3, 4, 2, Blocks.BONE_BLOCK);
            box(3, 1, -1, 3, 4, 2, Blocks.BONE_BLOCK);
            put(0, 1, 0, Blocks.BONE_BLOCK);
            put(0, 2, 0, Blocks.SKELETON_SKULL);
            for (int dx = -2; dx <= 2; dx += 4) put(dx, 6, 2, Blocks.SKELETON_SKULL);
            put(0, 0, -2, Blocks.SOUL_CAMPFIRE); // fuego de alma a los pies del trono
            chest(0, 1, 1, Direction.NORTH, "chests/simple_dungeon");
            mobs(3, 6);
        }

        private void petrifiedTree() {
            for (int h = 0; h < 12; h++) { // tronco, más ancho en la base
                // The trunk is 3 by 3 on layers 0 to 2 and a single column from there up to layer
                // 11.
                int w = h < 3 ? 1 : 0;
                for (int x = -w; x <= w; x++) for (int z = -w; z <= w; z++) put(x, h, z, Blocks.STRIPPED_OAK_LOG);
            }
            for (int b = 0; b < 5; b++) { // ramas muertas
                int dx = r.nextInt(3) - 1, dz = r.nextInt(3) - 1;
                // A direction of (0, 0) becomes (1, 0), so every branch leaves the trunk. Branch b
                // starts at y = 7 + b and climbs one block every two steps.
                if (dx == 0 && dz == 0) dx = 1;
                for (int k = 1; k <= 4; k++) put(dx * k, 7 + b + k / 2, dz * k, Blocks.STRIPPED_OAK_LOG);
            }
            put(0, 0, 3, Blocks.SKELETON_SKULL);
            chest(2, 0, 2, Direction.WEST, "chests/simple_dungeon");
        }

        private void stiltCottage() {
            // Four log stilts at (±3, ±3) run from y = -1 to 2 and hold the platform at y = 3.
            for (int dx = -3; dx <= 3; dx += 6) for (int dz = -3; dz <= 3; dz += 6) // pilotes
                for (int h = -1; h <= 2; h++) put(dx, h, dz, log());
            box(-3, 3, -3, 3, 3, 3, wood); // plataforma elevada
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) for (int h = 4; h <= 6; h++) {
                boolean edge = Math.abs(x) == 3 || Math.abs(z) == 3;
                put(x, h, z, edge ? (h == 5 && (x + z) % 2 == 0 ? Blocks.GLASS_PANE : wood) : Blocks.AIR);
            }
            box(-4, 7, -4, 4, 7, 4, wood);
            put(0, 4, -3, Blocks.AIR);
            put(0, 5, -3, Blocks.AIR);
            // escalera de acceso a la puerta
            for (int h = 0; h <= 3; h++) put(0, h, -4, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.NORTH));
            put(0, 3, -3, Blocks.AIR);
            put(2, 4, 2, Blocks.CAULDRON);
            put(-2, 4, 2, Blocks.BREWING_STAND);
            chest(-2, 4, -2, Direction.EAST, "chests/village/village_plains_house");
            mobs(2, 4);
        }

        private void lavaForge() {
            box(-3, 0, -3, 3, 0, 3, Blocks.BLACKSTONE); // losa negra
            // Stone brick walls 3 high on the rim of the 7 by 7 slab, 30 percent missing. The
            // material is fixed here and not taken from the palette.
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) if (Math.abs(x) == 3 || Math.abs(z) == 3) for (int h = 1; h <= 3; h++) ruined(x, h, z, Blocks.STONE_BRICKS, 0.3f);
            put(0, 0, 0, Blocks.LAVA_CAULDRON); // forja al aire libre
            put(-1, 1, 0, Blocks.ANVIL);
            put(1, 1, 0, Blocks.BLAST_FURNACE);
            put(0, 1, 2, Blocks.GRINDSTONE);
            // chimenea improvisada y brasa
            for (int h = 1; h <= 6; h++) put(2, h, -2, Blocks.STONE_BRICKS);
            put(2, 7, -2, Blocks.CAMPFIRE);
            chest(-2, 1, 2, Direction.EAST, "chests/village/village_weaponsmith");
            mobs(2, 5);
        }

        private void libraryRuin() {
            for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) {
                boolean edge = Math.abs(x) == 6 || Math.abs(z) == 6;
                put(x, -1, z, floor);
                for (int h = 0; h < 5; h++) {
                    // Walls 13 by 13 and 5 high. On layers 0 to 2 the cells with even x+z are
                    // bookshelves, and every wall block has a 1 in 5 chance to be missing.
                    if (edge) ruined(x, h, z, h < 3 && (x + z) % 2 == 0 ? Blocks.BOOKSHELF : wall, 0.2f);
                    else put(x, h, z, Blocks.AIR);
                }
            }
            // estanterías interiores
            for (int z = -4; z <= 4; z += 4) for (int x = -3; x <= 3; x += 6) {
                put(x, 0, z, Blocks.BOOKSHELF);
                put(x, 1, z, Blocks.BOOKSHELF);
                put(x, 2, z, Blocks.BOOKSHELF);
            }
            put(0, 0, 0, Blocks.LECTERN);
            chest(4, 0, 4, Direction.WEST, "chests/simple_dungeon");
            mobs(2, 5);
        }

        private void collapsedTower() { // torre redonda derrumbada, con cascotes alrededor
            // A ring between 2.2 and 3.4 from the axis, 14 layers tall. Above layer 6 more than
            // half the blocks are missing, and layers 4 and 9 carry accent.
            for (int h = 0; h < 14; h++) for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d <= 3.4 && d > 2.2) ruined(x, h, z, h % 5 == 4 ? accent : wall, h > 6 ? 0.55f : 0.08f);
            }
            // Java evaluates arguments left to right, so each rubble block draws x, then z, then
            // the block type, in the same order in every chunk.
            for (int i = 0; i < 20; i++) put(r.nextInt(13) - 6, 0, r.nextInt(13) - 6, r.nextBoolean() ? wall : accent); // pedrejón caído
            put(0, 0, 0, light);
            chest(1, 0, 1, Direction.NORTH, "chests/simple_dungeon");
            mobs(2, 5);
        }

        private void monolith() {
            // A T-shaped pillar: two columns 7 high at x = 0 and 1 plus a shorter one 5 high at z
            // = 1, with accent at 1, 3 and 5 on the x = -1 face.
            for (int h = 0; h < 7; h++) {
                put(0, h, 0, pillar);
                put(1, h, 0, pillar);
                if (h < 5) put(0, h, 1, pillar); // en T
            }
            put(0, 7, 0, light);
            for (int h = 1; h < 6; h += 2) put(-1, h, 0, accent);
            // círculo de piedras a los pies
            for (int i = 0; i < 6; i++) {
                // Six stones every 60 degrees at radius 4; for example, i = 1 rounds 2.0 and 3.46
                // to (2, 3).
                double a = i * Math.PI / 3.0;
                put((int) Math.round(Math.cos(a) * 4), 0, (int) Math.round(Math.sin(a) * 4), accent);
            }
            chest(2, 0, 2, Direction.WEST, "chests/simple_dungeon");
        }

        // -- Puerto: muelle de tablones hacia el mar, cobertizo en tierra, barca y pescadores.

        /** Tribus que pueblan cada región. */
        private static final Map<String, List<String>> TRIBES_OF = Map.of(
                "heartlands", List.of("human", "elf", "beastfolk"),
                "north", List.of("dwarf", "giant", "golem"),
                "east", List.of("draconid", "goblin", "taranta"),
                "south", List.of("merfolk", "fairy", "slime"),
                "west", List.of("dhampir", "lycan", "monster"));
        /**
         * True when the generator's ocean-floor height at the rotated local column is below sea
         * level. It asks the chunk generator, not placed blocks, so it gives the same answer for
         * columns outside the current chunk, and every chunk of the port picks the same rotation.
         */
        private boolean waterAt(int lx, int lz) {
            var cs = level.getLevel().getChunkSource();
            return cs.getGenerator().getBaseHeight(wx(lx, lz), wz(lx, lz), Heightmap.Types.OCEAN_FLOOR_WG,
                    level, cs.randomState()) < level.getSeaLevel();
        }

        /**
         * Builds a coastal dock: it picks its own rotation, then lays a land path and a pier out
         * to sea at water level, a fisher's shed on land, a boat and one or two fisher NPCs.
         */
        private void port() {
            // 1) Rotación: la primera cuyo frente (z=12 y z=18) esté en agua.
            Rotation found = null;
            // Rotation.values() runs NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90, so
            // the earliest match wins. rot is set before each test because waterAt maps through wx
            // and wz, and the rotation drawn in postProcess is overwritten.
            for (Rotation cand : Rotation.values()) {
                rot = cand;
                if (waterAt(0, 12) && waterAt(0, 18)) { found = cand; break; }
            }
            // Without such a rotation nothing is placed at all, since the port also skips the
            // foundation and the overgrowth.
            if (found == null) return; // ningún frente en agua: no se pinta un muelle en tierra
            rot = found;
            int sea = level.getSeaLevel();
            // dockY is the deck height relative to the base, chosen so its world height is sea -
            // 1. Example: sea level 63 and base 65 give dockY = -3, a deck at world y 62.
            int dockY = sea - 1 - y; // superficie del muelle a ras del agua
            // 2) Camino de acceso y muelle con pilotes, barandilla y faroles.
            for (int z = -3; z <= 22; z++) {
                for (int x = -1; x <= 1; x++) {
                    // The first seven rows, z = -3 to 3, are the land approach at y = -1: dirt
                    // path for z < 0 and planks from 0. From z = 4 on, the deck sits at dockY.
                    if (z < 4) {
                        put(x, -1, z, z < 0 ? Blocks.DIRT_PATH : floor);
                    } else {
                        put(x, dockY, z, floor);
                    }
                }
                // Pairs of log piles 9 deep at x = ±1, every four rows from z = 4 to 20.
                if (z >= 4 && z % 4 == 0) {
                    // pilotes bajo el muelle
                    for (int sx = -1; sx <= 1; sx += 2) {
                        for (int d = 1; d <= 9; d++) {
                            put(sx, dockY - d, z, log());
                        }
                    }
                }
                // Railing posts every two rows on both sides, with lanterns above them at z = 4,
                // 12 and 20.
                if (z >= 4 && z % 2 == 0) {
                    put(-2, dockY + 1, z, wall == null ? Blocks.OAK_FENCE : Blocks.OAK_FENCE);
                    put(2, dockY + 1, z, Blocks.OAK_FENCE);
                }
                if (z >= 4 && z % 8 == 4) {
                    put(-2, dockY + 2, z, Blocks.LANTERN);
                    put(2, dockY + 2, z, Blocks.LANTERN);
                }
            }

            // 3) Cabecera ancha al final del muelle.
            for (int z = 20; z <= 22; z++) {
                for (int x = -3; x <= 3; x++) {
                    put(x, dockY, z, floor);
                }
            }
            // pilotes de la cabecera
            for (int d = 1; d <= 9; d++) {
                put(-3, dockY - d, 22, log());
                put(3, dockY - d, 22, log());
                put(-3, dockY - d, 20, log());
                put(3, dockY - d, 20, log());
            }
            // Railing posts stand only at the head's four corners, x = ±3 with z = 20 and 22.
            for (int x = -3; x <= 3; x += 6) {
                for (int z = 20; z <= 22; z += 2) {
                    put(x, dockY + 1, z, Blocks.OAK_FENCE);
                }
            }
            put(-2, dockY + 1, 21, Blocks.BARREL);
            put(2, dockY + 1, 21, Blocks.BARREL);

            // 4) Cobertizo del pescador en tierra, con entrada hacia el muelle.
            int h0 = -2;
            // A shed 5 by 6 on land at x = -7..-3, z = -3..2, with walls 3 high, panes on layer 1
            // where x+z is even, and a flat roof at y = 3.
            for (int x = -7; x <= -3; x++) for (int z = -3; z <= 2; z++) {
                boolean edge = x == -7 || x == -3 || z == -3 || z == 2;
                put(x, -1, z, floor);
                for (int h = 0; h < 3; h++) put(x, h, z, edge ? (h == 1 && (x + z) % 2 == 0 ? Blocks.GLASS_PANE : wood) : Blocks.AIR);
                put(x, 3, z, wood); // cubierta plana
            }
            // The doorway is in the x = -3 wall, facing the approach path along x = -1..1.
            put(-3, 0, 0, Blocks.AIR);
            put(-3, 1, 0, Blocks.AIR); // entrada
            put(-6, 0, -2, Blocks.CRAFTING_TABLE);
            put(-4, 0, -2, Blocks.BARREL);
            chest(-6, 0, 1, Direction.EAST, "chests/village/village_fisher");
            put(-5, 2, 0, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true)); // bajo la cubierta

            // 5) Armazón de postes junto al cobertizo.
            for (int x = -9; x <= -8; x++) {
                put(x, 0, 4, Blocks.OAK_FENCE);
                put(x, 1, 4, Blocks.OAK_FENCE);
                put(x, 2, 4, Blocks.OAK_FENCE);
            }
            put(-9, 2, 5, Blocks.OAK_FENCE);
            put(-8, 2, 5, Blocks.OAK_FENCE);

            // 6) Barca en el agua junto al muelle.
            BlockPos boatPos = new BlockPos(wx(3, 12), sea - 1, wz(3, 12));
            float yaw = r.nextFloat() * 360;
            // Spawned only if the spot lies in this chunk and actually holds water.
            if (clip.isInside(boatPos) && level.getFluidState(boatPos).is(FluidTags.WATER)) {
                Boat boat = new Boat(EntityType.BOAT, level.getLevel());
                boat.moveTo(boatPos.getX() + 0.5, sea - 0.4, boatPos.getZ() + 0.5, yaw, 0);
                level.addFreshEntity(boat);
            }
            // Pescadores de una tribu de la región: uno en el cobertizo y, a veces, otro en la cabecera.
            String tribe = TRIBES_OF.get(region).get(r.nextInt(TRIBES_OF.get(region).size()));
            spawnFisher(tribe, -5, 0, 0);
            // The second fisher, standing on the dock head one block above the deck, appears with
            // chance 1 in 2.
            if (r.nextBoolean()) {
                spawnFisher(tribe, 0, dockY + 1, 21);
            }
        }

        /** Un pescador de la tribu dada en esa posición local, con nombre propio de la tribu. */
        private void spawnFisher(String tribe, int lx, int ly, int lz) {
            // ly is relative to the base, and the fisher spawns only from the chunk that contains
            // its position.
            BlockPos p = new BlockPos(wx(lx, lz), y + ly, wz(lx, lz));
            if (!clip.isInside(p)) return;
            TribeNpc npc = ModNpcs.TRIBE_NPC.get().create(level.getLevel());
            if (npc == null) return;
            // A separate random, seeded with seed XOR the packed position, gives the yaw and the
            // name without drawing from r. Each spot therefore keeps the same name, and the shared
            // sequence is unaffected.
            RandomSource rr = RandomSource.create(seed ^ p.asLong());
            npc.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, rr.nextFloat() * 360, 0);
            npc.setup(tribe, NpcRole.FISHER, "",
                    NpcNames.pick(tribe, rr), p);
            level.addFreshEntityWithPassengers(npc);
        }

        // -- Templo del cielo: isla flotante sobre el origen con anillo de columnas, altar de un
        // jefe de la región, cofres y una escalera de subida desde el suelo.

        private void skyTemple() {
            // top is relative to the base, so the grass surface is at world y + 60 and the lights
            // reach y + 68, inside the 80-block box height.
            int top = 60; // altura de la isla sobre el origen
            // isla: hierba, tierra y piedra, más gruesa en el centro
            for (int x = -15; x <= 15; x++) for (int z = -15; z <= 15; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > 14.5) continue;
                // Thickness is 2 plus (14.5 - d)/1.6 truncated: 11 layers at the centre and 2 at
                // the edge, with grass on top, two dirt layers, then stone.
                int depth = 2 + (int) ((14.5 - d) / 1.6 );
                for (int k = 0; k < depth; k++) put(x, top - k, z, k == 0 ? Blocks.GRASS_BLOCK : (k < 3 ? Blocks.DIRT : Blocks.STONE));
            }
            // plaza central
            for (int x = -7; x <= 7; x++) for (int z = -7; z <= 7; z++) {
                double d = Math.sqrt(x * x + z * z);
                // The cast binds before %, so this is (int) d taken mod 3, which puts accent rings
                // at distances 2 to 3 and 5 to 6.
                if (d <= 6.5) put(x, top, z, (int) d % 3 == 2 ? accent : floor);
            }
            // ocho columnas rematadas con luz
            for (int i = 0; i < 8; i++) {
                double a = i * Math.PI / 4.0;
                // Columns stand every 45 degrees on radius 8; on the diagonals 5.66 rounds to 6,
                // giving (6, 6).
                int px = (int) Math.round(Math.cos(a) * 8), pz = (int) Math.round(Math.sin(a) * 8);
                for (int h = 1; h <= 7; h++) put(px, top + h, pz, h == 7 ? accent : pillar);
                put(px, top + 8, pz, light);
            }
            // hueco sobre el altar
            for (int h = 0; h < 3; h++) {
                // Clears three cells above the centre; the altar then takes the first of them.
                put(0, top + 1 + h, 0, Blocks.AIR);
            }
            // altar con un jefe al azar de la región
            List<BossKind> pool = BossKind.values()
                    .stream().filter(b -> b.region.id.equals(region)).toList();
            BlockPos altar = new BlockPos(wx(0, 0), y + top + 1, wz(0, 0));
            if (!pool.isEmpty() && clip.isInside(altar)) {
                level.setBlock(altar, DungeonBlocks.BOSS_ALTAR.get().defaultBlockState(), 2);
                // The boss id is written into the altar's block entity, which exists once setBlock
                // has placed the altar.
                if (level.getBlockEntity(altar) instanceof BossAltarBlock.Entity be) {
                    be.boss = pool.get(r.nextInt(pool.size())).id;
                }
            }

            // The chests stand on the island at (-10, 4) and (10, -4), both about 10.8 from the
            // centre and inside the 14.5 radius.
            chest(-10, top + 1, 4, Direction.EAST, "chests/simple_dungeon");
            chest(10, top + 1, -4, Direction.WEST, "chests/abandoned_mineshaft");

            // escalera de subida desde el suelo, adosada a una columna
            for (int h = -6; h <= top + 1; h++) {
                put(0, h, 14, wall);
                put(0, h, 13, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.NORTH));
            }
            // The light replaces the wall column's top block.
            put(0, top + 1, 14, light); // remate de la columna
        }

        private void mine() { // caseta en superficie, pozo con escalera y dos galerías con raíles
            // A shack 5 by 5 by 4 with a 3 by 3 hollow, a flat roof at y = 4 and a two-high door
            // on the z = -2 side.
            box(-2, 0, -2, 2, 3, 2, wood);
            box(-1, 0, -1, 1, 3, 1, Blocks.AIR);
            box(-2, 4, -2, 2, 4, 2, wall); // azotea plana
            put(0, 0, -2, Blocks.AIR);
            put(0, 1, -2, Blocks.AIR); // puerta
            put(0, -1, 0, Blocks.AIR); // boca del pozo
            // The shaft is 12 deep at (0, 0). The north-facing ladder at z = 1 rests on the wood
            // placed at z = 2 on every layer.
            for (int h = -1; h >= -12; h--) { // pozo con escalera de mano
                put(0, h, 0, Blocks.AIR);
                put(0, h, 1, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.NORTH));
                put(0, h, 2, wood); // apoyo de la escalera
            }
            for (int g = 0; g < 2; g++) { // una galería hacia cada lado
                int sign = g == 0 ? 1 : -1;
                // Each gallery runs 18 cells along ±x, which is why reach is 18 for the mine. The
                // tunnel is 3 wide and 4 tall, y = -12 to -9, level with the shaft's bottom.
                for (int x = 1; x <= 18; x++) {
                    int lx = sign * x;
                    for (int yy = -12; yy <= -9; yy++) { // excava el túnel
                        for (int z = -1; z <= 1; z++) put(lx, yy, z, Blocks.AIR);
                    }
                    put(lx, -13, 0, Blocks.RAIL);
                    // Every fourth cell gets fence posts on both sides, a plank beam at y = -10
                    // and a torch under it.
                    if (x % 4 == 0) { // entibado con antorcha
                        put(lx, -12, -1, Blocks.OAK_FENCE);
                        put(lx, -11, -1, Blocks.OAK_FENCE);
                        put(lx, -12, 1, Blocks.OAK_FENCE);
                        put(lx, -11, 1, Blocks.OAK_FENCE);
                        for (int z = -1; z <= 1; z++) put(lx, -10, z, Blocks.OAK_PLANKS);
                        put(lx, -11, 0, Blocks.TORCH);
                    }
                    if (r.nextInt(25) == 0) put(lx, -12, 0, Blocks.COBWEB);
                }
                // A chest closes each gallery at x = ±18, facing back toward the shaft.
                chest(sign * 18, -12, 0, g == 0 ? Direction.WEST : Direction.EAST, "chests/abandoned_mineshaft");
            }
            mobsDeep();
        }

        private void mobsDeep() { // enemigos de la región en las galerías
            // One enemy kind per region, with bandit for any region other than the four named.
            MobKind k = MobKind.byId(region.equals("north") ? "frost_archer"
                    : region.equals("east") ? "scorpion"
                    : region.equals("south") ? "giant_spider"
                    : region.equals("west") ? "ghoul" : "bandit");
            for (int i = 0; i < 3; i++) {
                // Offsets of 6 to 15 cells along either gallery, at the tunnel floor y - 12. All
                // values are drawn before the clip test, as in mobs().
                int lx = (r.nextBoolean() ? 1 : -1) * (6 + r.nextInt(10));
                BlockPos p = new BlockPos(wx(lx, 0), y - 12, wz(lx, 0));
                if (!clip.isInside(p) || !(ModMobs.TYPES.get(k).get().create(level.getLevel()) instanceof Mob m)) continue;
                m.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 0, 0);
                m.finalizeSpawn(level, level.getCurrentDifficultyAt(p), MobSpawnType.STRUCTURE, null);
                m.setPersistenceRequired();
                level.addFreshEntityWithPassengers(m);
            }
        }
    }
}
