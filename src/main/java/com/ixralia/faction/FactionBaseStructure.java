/*
 * Generates a faction base as a world-generation structure: either a fort on dry, fairly even
 * ground or a den carved into a cave at random depth. findGenerationPoint picks the site and the
 * style, and returns a stub with a single BasePiece that holds only faction, centre, height and
 * seed. Each postProcess call rebuilds the working state from that seed and writes only the blocks
 * and mobs inside the clip box it is given. Every call therefore produces the same layout,
 * rotation and spawns. The chunk that contains the centre then registers the base with
 * FactionManager on the server thread.
 */
package com.ixralia.faction;

import com.ixralia.Ixralia;
import com.ixralia.boss.BossEntity;
import com.ixralia.boss.BossKind;
import com.ixralia.boss.ModBosses;
import com.ixralia.colony.ColonyManager;
import com.ixralia.dungeon.DungeonKind;
import com.ixralia.dungeon.DungeonKit;
import com.ixralia.mega.FactionFort;
import com.ixralia.mega.Loc;
import com.ixralia.mega.MegaKit;
import com.ixralia.mega.Terraform;
import com.ixralia.mega.WorldCanvas;
import com.ixralia.mob.IxraliaMob;
import com.ixralia.mob.MobData;
import com.ixralia.mob.MobKind;
import com.ixralia.mob.MobLeveling;
import com.ixralia.mob.MobTier;
import com.ixralia.mob.ModMobs;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.ModWorldgen;
import com.ixralia.world.RegionLayout;
import com.ixralia.world.StructureSpacing;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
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
 * Base generada de una facción: fuerte de superficie o madriguera subterránea.
 */
public class FactionBaseStructure extends Structure {

    /**
     * Serialises the standard structure settings plus the faction id string. The id is resolved
     * through Faction.byId only when the base is placed or built.
     */
    public static final MapCodec<FactionBaseStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            settingsCodec(i),
            Codec.STRING.fieldOf("faction").forGetter(s -> s.faction)
    ).apply(i, FactionBaseStructure::new));

    /** Distancia mínima entre una base y el centro de una colonia. */
    public static final int EXCLUSION = 1000;

    private final String faction;

    public FactionBaseStructure(StructureSettings settings, String faction) {
        super(settings);
        this.faction = faction;
    }

    @Override
    public StructureType<?> type() {
        return ModWorldgen.FACTION_BASE_TYPE.get();
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // StructureSpacing can veto the site before any terrain sampling happens. Colony distances
        // are also checked before any sampling.
        if (StructureSpacing.blocked(this, ctx)) return Optional.empty();

        var cp = ctx.chunkPos();
        int cx = cp.getMiddleBlockX(), cz = cp.getMiddleBlockZ();

        // ni una base encima de una colonia
        for (BlockPos c : ColonyManager.centers()) {
            // dx and dz are longs, so the squared sum is computed in long. For example, a colony
            // 600 blocks east and 700 north gives 360000 + 490000 = 850000, which is under 1000² =
            // 1000000, so the site is rejected.
            long dx = c.getX() - cx, dz = c.getZ() - cz;
            if (dx * dx + dz * dz < (long) EXCLUSION * EXCLUSION) return Optional.empty();
        }

        Faction fac = Faction.byId(faction);
        // A faction id with no match gives null and falls through to the fort branch.
        if (fac != null && fac.underground) {
            // madriguera: en cueva, a profundidad aleatoria
            int dy = -44 + ctx.random().nextInt(36);
            // The den seed is drawn after dy, so the same context random always gives the same
            // pair.
            long denSeed = ctx.random().nextLong();
            return Optional.of(new GenerationStub(new BlockPos(cx, dy, cz),
                    b -> b.addPiece(new BasePiece(faction, cx, cz, dy, denSeed, true))));
        }

        // fuerte: encima del suelo seco y terreno relativamente liso
        ChunkGenerator gen = ctx.chunkGenerator();
        int sea = gen.getSeaLevel();
        // The centre height is the first free block above the ocean floor heightmap. Anything at
        // or below sea level + 1 counts as wet ground and rejects the site.
        int center = gen.getFirstFreeHeight(cx, cz, Heightmap.Types.OCEAN_FLOOR_WG,
                ctx.heightAccessor(), ctx.randomState());
        if (center <= sea + 1) return Optional.empty();
        int lo = center, hi = center;
        // Samples the four corners at ±S = ±26 blocks. Any wet corner rejects the site. So does a
        // spread of more than 48 between the lowest and highest of the five samples: centre 70
        // with corners 65, 80 and 110 spreads 45 and passes, while a corner at 114 would spread 49
        // and fail.
        for (int[] d : new int[][]{{S, S}, {-S, S}, {S, -S}, {-S, -S}}) {
            int f = gen.getFirstFreeHeight(cx + d[0], cz + d[1], Heightmap.Types.OCEAN_FLOOR_WG,
                    ctx.heightAccessor(), ctx.randomState());
            if (f <= sea + 1) return Optional.empty();
            lo = Math.min(lo, f);
            hi = Math.max(hi, f);
            if (hi - lo > 48) return Optional.empty();
        }
        // The fort sits at the centre's ground height, not at an average of the samples.
        int y = center;
        long seed = ctx.random().nextLong();
        return Optional.of(new GenerationStub(new BlockPos(cx, y, cz),
                b -> b.addPiece(new BasePiece(faction, cx, cz, y, seed, false))));
    }

    /** Construye una base a mano en una posición concreta. */
    public static void build(ServerLevel level, String faction, BlockPos pos, long seed) {
        // The den or fort choice mirrors findGenerationPoint. An unknown faction builds a
        // fort-sized piece, but postProcess then places nothing.
        Faction fac = Faction.byId(faction);
        BasePiece piece = new BasePiece(faction, pos.getX(), pos.getZ(), pos.getY(), seed,
                fac != null && fac.underground);
        // The piece's whole bounding box serves as the clip, so the entire base is written in one
        // call instead of chunk by chunk. The random passed in is ignored by postProcess, which
        // reseeds from seed.
        BoundingBox box = piece.getBoundingBox();
        piece.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(),
                RandomSource.create(seed), box, new ChunkPos(pos), pos);
    }

    /** Semilado del fuerte; también la distancia de muestreo del terreno. */
    static final int S = 26;
    /** Madriguera: radio de la cavidad y alcance máximo de las galerías. */
    static final int DEN_R = 18;
    /**
     * Galleries run from the cavity out to this distance along local x. It also sets the den's
     * horizontal bounding box half-width.
     */
    static final int DEN_REACH = 46;

    /** Pieza generada: solo guarda los parámetros; construye en postProcess. */
    public static class BasePiece extends StructurePiece {
        /**
         * Only faction, cx, cz, y and seed are persistent. The remaining fields are working state
         * that postProcess overwrites on every call before the helpers read it.
         */
        private String faction;
        private int cx, cz, y;
        private long seed;
        private WorldGenLevel level;
        private BoundingBox clip;
        private Faction f;
        private Rotation rot;
        private RandomSource r;

        BasePiece(String faction, int cx, int cz, int y, long seed, boolean den) {
            // Den box is cx±46 by y-5..y+13. Fort box is cx±56 (S+30) by y-60..y+90, leaving room
            // for terraforming below and the fort above.
            super(ModWorldgen.FACTION_PIECE.get(), 0, den
                    ? new BoundingBox(cx - DEN_REACH, y - 5, cz - DEN_REACH, cx + DEN_REACH, y + 13, cz + DEN_REACH)
                    : new BoundingBox(cx - S - 30, y - 60, cz - S - 30, cx + S + 30, y + 90, cz + S + 30));
            this.faction = faction;
            this.cx = cx;
            this.cz = cz;
            this.y = y;
            this.seed = seed;
        }

        /**
         * Restores only the five saved values. The den or fort choice is read again from the
         * faction when the piece is processed.
         */
        public BasePiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
            super(ModWorldgen.FACTION_PIECE.get(), tag);
            this.faction = tag.getString("Faction");
            this.cx = tag.getInt("Cx");
            this.cz = tag.getInt("Cz");
            this.y = tag.getInt("Y");
            this.seed = tag.getLong("Seed");
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
            tag.putString("Faction", faction);
            tag.putInt("Cx", cx);
            tag.putInt("Cz", cz);
            tag.putInt("Y", y);
            tag.putLong("Seed", seed);
        }

        // --- geometría local → mundo ---

        private Block blk(String name) {
            // Looks blocks up by vanilla id, so faction material prefixes must form valid vanilla
            // block names.
            return BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(name));
        }

        private Block log() {
            // Nether woods use the _stem suffix: "crimson" gives crimson_stem, while "oak" gives
            // oak_log.
            return blk(f.log + (f.log.equals("crimson") || f.log.equals("warped")
                    ? "_stem" : "_log"));
        }

        /**
         * Rotates local coordinates around the centre by rot. For local (5, 2): NONE gives (cx+5,
         * cz+2), CLOCKWISE_90 gives (cx-2, cz+5), CLOCKWISE_180 gives (cx-5, cz-2), and the
         * remaining case gives (cx+2, cz-5). wz must apply the same rotation case.
         */
        private int wx(int lx, int lz) {
            return cx + switch (rot) {
                case NONE -> lx;
                case CLOCKWISE_90 -> -lz;
                case CLOCKWISE_180 -> -lx;
                default -> lz;
            };
        }

        private int wz(int lx, int lz) {
            return cz + switch (rot) {
                case NONE -> lz;
                case CLOCKWISE_90 -> lx;
                case CLOCKWISE_180 -> -lz;
                default -> -lx;
            };
        }

        /**
         * Local y is relative to the base height y.
         */
        private void put(int lx, int ly, int lz, BlockState state) {
            BlockPos p = new BlockPos(wx(lx, lz), y + ly, wz(lx, lz));
            // Blocks outside the current clip are skipped, so each chunk's call writes only its
            // own share. The state is rotated so that directional blocks follow the layout's
            // rotation. Flag 2 updates clients without neighbour updates.
            if (!this.clip.isInside(p)) return;
            this.level.setBlock(p, state.rotate(rot), 2);
        }

        private void put(int lx, int ly, int lz, Block block) {
            put(lx, ly, lz, block.defaultBlockState());
        }

        /**
         * Bounds are inclusive on all three axes, so (0,0,0)-(2,0,2) fills nine blocks.
         */
        private void box(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
            for (int x = x0; x <= x1; x++)
                for (int yy = y0; yy <= y1; yy++)
                    for (int z = z0; z <= z1; z++)
                        put(x, yy, z, b);
        }

        private void chest(int lx, int ly, int lz, Direction facing, String table) {
            BlockPos p = new BlockPos(wx(lx, lz), y + ly, wz(lx, lz));
            // The loot seed is drawn before the clip test, so r advances the same way in every
            // chunk's call. Draws made later in the sequence therefore stay in step across chunks.
            long lootSeed = this.r.nextLong();
            if (!this.clip.isInside(p)) return;
            // The given facing is in local terms and gets rotated with the rest of the layout.
            this.level.setBlock(p, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing).rotate(rot), 2);
            RandomizableContainer.setBlockEntityLootTable(this.level,
                    RandomSource.create(lootSeed), p,
                    ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace(table)));
        }

        @Override
        public synchronized void postProcess(WorldGenLevel level, StructureManager sm, ChunkGenerator gen,
                                RandomSource ignored, BoundingBox clip, ChunkPos cp, BlockPos pivot) {
            this.level = level;
            this.clip = clip;
            this.f = Faction.byId(faction);
            // An unknown faction places nothing and skips registration.
            if (this.f == null) return;
            // Reseeding from the stored seed on every call makes rotation, props and mob positions
            // identical whichever chunk is processed. The rotation must be the first draw.
            this.r = RandomSource.create(this.seed);
            this.rot = Rotation.values()[this.r.nextInt(4)];

            // A failure while building is logged and swallowed, so registration below still runs
            // and world generation is not aborted.
            try {
                if (this.f.underground) den(); else { fort(); people(); }
            } catch (RuntimeException e) {
                Ixralia.LOGGER.error("Error al construir la base {}", faction, e);
            }

            // registrar la base en el hilo del servidor
            var center = new BlockPos(cx, y, cz);
            // The centre lies inside only one chunk's clip during normal generation, so
            // registration is queued from that call. build passes the whole box and registers too.
            // Server.execute defers the FactionManager update to the server thread.
            if (clip.isInside(center) && level.getServer() != null) {
                var server = level.getServer();
                var lvl = level.getLevel();
                server.execute(() -> com.ixralia.faction.FactionManager.get(lvl).register(faction, center));
            }
        }

        /** Suelo de la madriguera según la facción. */
        private Block floorOf() {
            // Factions other than the two named ones get the default mud palette here and in
            // wallOf and roofOf.
            return switch (faction) {
                case "glowcap_coven" -> Blocks.MOSS_BLOCK;
                case "deep_hammerers" -> Blocks.POLISHED_DEEPSLATE;
                default -> Blocks.COARSE_DIRT;
            };
        }

        private Block wallOf() {
            return switch (faction) {
                case "glowcap_coven" -> Blocks.MUSHROOM_STEM;
                case "deep_hammerers" -> Blocks.DEEPSLATE_BRICKS;
                default -> Blocks.MUD_BRICKS;
            };
        }

        private Block roofOf() {
            return switch (faction) {
                case "glowcap_coven" -> Blocks.RED_MUSHROOM_BLOCK;
                case "deep_hammerers" -> Blocks.POLISHED_DEEPSLATE;
                default -> Blocks.PACKED_MUD;
            };
        }

        /** Madriguera: cavidad abovedada, galerías a ambos lados, alojamientos,
         *  hoguera y antro del líder. */
        private void den() {
            Block floor = floorOf(), wall = wallOf(), roof = roofOf();
            // cavidad: bóveda más alta en el centro, suelo de dos capas
            int R = DEN_R;
            // Scans a square two blocks wider than the radius and keeps a disc of radius R + 1.5.
            // The ring between R and R + 1.5 becomes the wall.
            for (int x = -R - 2; x <= R + 2; x++)
                for (int z = -R - 2; z <= R + 2; z++) {
                    double d = Math.sqrt(x * x + z * z);
                    if (d > R + 1.5) continue;
                    // The vault height follows a quarter ellipse: 9 at the centre, 3 +
                    // round(6·√0.75) = 8 at d = 9, and 3 at d = 18. Ring cells get top 0, so only
                    // their floor-level block is cleared.
                    int top = d <= R ? 3 + (int) Math.round(6.0 * Math.sqrt(Math.max(0, 1 - (d / R) * (d / R)))) : 0;
                    put(x, -2, z, floor);
                    // About one floor cell in eight becomes gravel, and only on the coarse dirt
                    // palette.
                    put(x, -1, z, ((x * 31 + z * 17) & 7) == 0 && floor == Blocks.COARSE_DIRT ? Blocks.GRAVEL : floor);
                    for (int h = 0; h <= top; h++) put(x, h, z, Blocks.AIR);
                    // pared en el borde donde haya aire o líquido
                    if (d > R) for (int h = 0; h <= 5; h++) if (wallAir(x, h, z)) put(x, h, z, wall);
                }
            // galerías: túneles de 3 de ancho hacia ambos lados, con luz cada 7 bloques
            for (int side = -1; side <= 1; side += 2)
                for (int l = R - 1; l <= DEN_REACH; l++) {
                    for (int z = -1; z <= 1; z++) {
                        put(side * l, -1, z, floor);
                        for (int h = 0; h <= 2; h++) put(side * l, h, z, Blocks.AIR);
                    }
                    if (l % 7 == 0) put(side * l, 0, 1, faction.equals("glowcap_coven") ? Blocks.SHROOMLIGHT : Blocks.TORCH);
                }
            // hoguera rodeada de bloques de pared alternos
            put(0, 0, 0, faction.equals("deep_hammerers") ? Blocks.SOUL_CAMPFIRE : Blocks.CAMPFIRE);
            // Of the 16 cells at Chebyshev distance 2, those with even dx + dz are the four
            // corners and the four edge midpoints. That makes eight wall blocks around the fire.
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == 2 && ((dx + dz) & 1) == 0) {
                        put(dx, 0, dz, wall);
                    }
            // parafernalia de oficio en la plaza
            for (int i = 0; i < 16; i++) {
                // Each of the 16 tries picks a point in -16..16. It is kept only if its distance
                // from the centre is between 4 and R - 2 = 16, which keeps props off the fire and
                // away from the wall.
                int lx = -16 + this.r.nextInt(33), lz = -16 + this.r.nextInt(33);
                if (Math.sqrt(lx * lx + lz * lz) > R - 2 || Math.sqrt(lx * lx + lz * lz) < 4) continue;
                switch (faction) {
                    case "glowcap_coven" -> { put(lx, 0, lz, (i % 3 == 0 ? Blocks.SHROOMLIGHT : Blocks.RED_MUSHROOM));
                        put(lx + 1, 0, lz, Blocks.BROWN_MUSHROOM); }
                    // For this faction, i mod 4 gives 0 for an anvil and 1 for a blast furnace.
                    // The values 2 and 3 give iron blocks.
                    case "deep_hammerers" -> { if (i % 4 == 0) put(lx, 0, lz, Blocks.ANVIL);
                        else if (i % 4 == 1) put(lx, 0, lz, Blocks.BLAST_FURNACE);
                        else put(lx, 0, lz, Blocks.IRON_BLOCK); }
                    default -> { put(lx, 0, lz, (i % 2 == 0 ? Blocks.BONE_BLOCK : Blocks.HAY_BLOCK));
                        if (i % 5 == 0) put(lx, 1, lz, Blocks.SKELETON_SKULL); }
                }
            }
            // alojamientos: ocho celdas en círculo, con puerta hacia la plaza
            for (int i = 0; i < 8; i++) {
                // Eight cells sit 45° apart at radius 12, offset by 0.3 rad. Hut 0 lands at
                // round(11.46), round(3.55) = (11, 4) and is the only one with a chest.
                double a = Math.PI * 2 * i / 8.0 + 0.3;
                int hx = (int) Math.round(Math.cos(a) * 12), hz = (int) Math.round(Math.sin(a) * 12);
                denHut(hx, hz, wall, roof, i == 0);
            }
            // antro del líder: tarima, estandartes y cofres
            box(-3, 0, -17, 3, 0, -15, wall);
            box(-2, 1, -17, 2, 1, -16, roof);
            put(0, 2, -17, blk(f.banner + "_banner"));
            put(-3, 1, -17, blk(f.banner + "_banner"));
            put(3, 1, -17, blk(f.banner + "_banner"));
            chest(-2, 2, -16, Direction.SOUTH, "chests/abandoned_mineshaft");
            chest(2, 2, -16, Direction.SOUTH, "chests/simple_dungeon");
            chest(0, 2, -15, Direction.SOUTH, faction.equals("deep_hammerers") ? "chests/ancient_city" : "chests/jungle_temple");
            // tropa y el líder junto a su antro
            int warriors = 6 + this.r.nextInt(4);
            for (int i = 0; i < warriors; i++) {
                MobKind kind = f.members.get(this.r.nextInt(f.members.size()));
                double a = this.r.nextDouble() * Math.PI * 2, d = 3 + this.r.nextDouble() * 9;
                var m = create(kind, (int) Math.round(Math.cos(a) * d), (int) Math.round(Math.sin(a) * d));
                if (m instanceof IxraliaMob am && i < 4) am.setPatrol(new BlockPos(cx, y, cz));
                if (m != null) add(m);
            }
            // The leader stands at (0, -13), in front of the dais.
            var home = new BlockPos(cx, y, cz);
            var leader = create(f.leader, 0, -13);
            if (leader instanceof IxraliaMob am) {
                am.setBaseLeader(home);
                // The den leader's level is the region level plus 6, capped at 100, with champion
                // affixes. Health is set after the attributes so it starts at the new maximum.
                var d = new MobData(Math.min(100, RegionLayout.levelAt(cx, cz) + 6),
                        MobTier.CHAMPION, MobLeveling.rollAffixes(MobTier.CHAMPION, this.r), 1, true);
                leader.setData(ModAttachments.MOB_DATA, d);
                MobLeveling.applyAttributes(leader, d);
                leader.setHealth(leader.getMaxHealth());
                MobLeveling.name(leader, d);
                add(leader);
            }
        }

        private boolean wallAir(int lx, int ly, int lz) {
            BlockPos p = new BlockPos(wx(lx, lz), y + ly, wz(lx, lz));
            // Cells outside the clip report false, so walls are never placed there.
            if (!clip.isInside(p)) return false;   // no horadar el terreno de otros chunks
            var s = level.getBlockState(p);
            return s.isAir() || s.liquid();        // solo se rellena aire o líquido
        }

        /** Alojamiento de madriguera: celda de 3 alturas con techo plano, puerta
         *  hacia el centro, alfombra, farol colgante y, opcionalmente, un cofre. */
        private void denHut(int lx, int lz, Block wall, Block roof, boolean withChest) {
            // A 5×5 shell three high with a roof layer is hollowed to a 3×3 interior. The door and
            // fittings are placed afterwards so they overwrite the shell.
            box(lx - 2, 0, lz - 2, lx + 2, 2, lz + 2, wall);
            box(lx - 2, 3, lz - 2, lx + 2, 3, lz + 2, roof);
            box(lx - 1, 0, lz - 1, lx + 1, 2, lz + 1, Blocks.AIR);
            // puerta hacia la plaza (el lado de la celda que apunta al centro)
            int ex = Integer.compare(0, lx), ez = Integer.compare(0, lz);
            if (Math.abs(lx) >= Math.abs(lz))
                for (int h = 0; h <= 1; h++) put(lx + 2 * ex, h, lz, Blocks.AIR);
            else
                for (int h = 0; h <= 1; h++) put(lx, h, lz + 2 * ez, Blocks.AIR);
            put(lx, 2, lz, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
            put(lx, 0, lz, blk(f.wool + "_carpet"));
            // The chest goes into the interior on the side away from the centre. For hut (11, 4)
            // that is (12, 5), clear of the door.
            if (withChest) chest(lx + (ex == 0 ? 1 : -ex), 0, lz + (ez == 0 ? 0 : -ez), Direction.NORTH, "chests/simple_dungeon");
        }

        /** Fuerte: el MegaKit con la paleta de la dungeon de la región (o la primera,
         *  si no la hay) y los materiales de la facción. */
        private void fort() {
            // Uses the first dungeon kind whose boss belongs to the faction's region, falling back
            // to the first kind overall.
            DungeonKind dk = DungeonKind.values().stream().filter(d -> d.boss.region == f.region).findFirst()
                    .orElse(DungeonKind.values().get(0));
            var pal = new DungeonKit.Pal(dk.wall, dk.floor, dk.accent, dk.pillar, dk.light, dk.id);
            var kit = new MegaKit(new WorldCanvas(level, clip), pal, blk(f.planks + "_planks"),
                    seed, f.members, dk.boss.id);
            // Terrain is shaped over radius S + 4 = 30 around the centre before the fort is
            // placed. Everything writes through a WorldCanvas bounded by the same clip.
            Terraform.run(kit, cx, cz, S + 4, y);
            var loc = new Loc(cx, cz, rot.rotate(Direction.SOUTH));
            // The fort faces the rotated south. It gets its own random stream derived from the
            // seed, so its draws do not shift r.
            FactionFort.build(kit, loc, y,
                    blk(f.wool + "_wool"), blk(f.wool + "_bed"), blk(f.banner + "_banner"),
                    RandomSource.create(seed ^ 0x5eedL));
        }

        /** Tropa en los patios del fuerte y el líder: un campeón o, a veces, un
         *  boss de la región. */
        private void people() {
            int warriors = 6 + this.r.nextInt(4);
            for (int i = 0; i < warriors; i++) {
                MobKind kind = f.members.get(this.r.nextInt(f.members.size()));
                // Warriors are spread over local x -20..20 and z -18..12, the fort's yard area in
                // the unrotated layout.
                int lx = -S + 6 + this.r.nextInt((S - 6) * 2 + 1);
                int lz = -S + 8 + this.r.nextInt(31);
                var m = create(kind, lx, lz);
                if (m instanceof IxraliaMob am && i < 4) am.setPatrol(new BlockPos(cx, y, cz));
                if (m != null) add(m);
            }
            var home = new BlockPos(cx, y, cz);
            // el líder: uno de cada cuatro fuertes tiene un boss de la región
            Mob leader;
            // One draw in four picks a regional boss. If none can be made, bossLeader returns null
            // and the fort has no leader.
            if (!this.f.underground && this.r.nextInt(4) == 0) {
                leader = bossLeader(home);
            } else {
                // The leader stands at (0, S - 7) = (0, 19). Its level is the region level plus 4,
                // capped at 100, two less than a den leader.
                leader = create(this.f.leader, 0, S - 7);
                if (leader instanceof IxraliaMob am) {
                    am.setBaseLeader(home);
                    var d = new MobData(Math.min(100, RegionLayout.levelAt(cx, cz) + 4),
                            MobTier.CHAMPION, MobLeveling.rollAffixes(MobTier.CHAMPION, this.r), 1, true);
                    leader.setData(ModAttachments.MOB_DATA, d);
                    MobLeveling.applyAttributes(leader, d);
                    leader.setHealth(leader.getMaxHealth());
                    MobLeveling.name(leader, d);
                }
            }
            if (leader != null) add(leader);
        }

        /** Boss residente en su base: uno de su región, vinculado al asentamiento. */
        private Mob bossLeader(BlockPos home) {
            // The pool holds every boss kind of the faction's region. An empty pool yields no
            // boss.
            List<BossKind> pool = BossKind.values().stream()
                    .filter(b -> b.region == f.region).toList();
            if (pool.isEmpty()) return null;
            var kind = pool.get(this.r.nextInt(pool.size()));
            var e = ModBosses.TYPES.get(kind).get().create(level.getLevel());
            if (e instanceof BossEntity boss) {
                // The boss uses the leader's spot, its home is set to its own block at base
                // height, and baseCenter ties it to the base centre.
                boss.moveTo(wx(0, S - 7) + 0.5, y, wz(0, S - 7) + 0.5, this.r.nextFloat() * 360, 0);
                boss.setHome(new BlockPos(boss.getBlockX(), y, boss.getBlockZ()));
                boss.baseCenter = home;
                return boss;
            }
            return null;
        }

        private Mob create(MobKind kind, int lx, int lz) {
            // Returns null when the registered type does not create a Mob. Mobs are placed at the
            // base height with a random yaw, and the yaw draw keeps r in step.
            var e = ModMobs.TYPES.get(kind).get().create(this.level.getLevel());
            if (!(e instanceof Mob mob)) return null;
            mob.moveTo(wx(lx, lz) + 0.5, this.y, wz(lx, lz) + 0.5, this.r.nextFloat() * 360, 0);
            return mob;
        }

        private void add(Mob mob) {
            BlockPos p = mob.blockPosition();
            // Mobs outside the clip are dropped without spawning, so each is added only by the
            // chunk that contains it. Creation has already consumed the same random draws.
            if (!clip.isInside(p)) return;
            // Finishes the spawn as a structure spawn before the entity is added to the world.
            mob.finalizeSpawn(this.level, this.level.getCurrentDifficultyAt(p), MobSpawnType.STRUCTURE, null);
            mob.setPersistenceRequired();       // no desaparece al alejarse
            this.level.addFreshEntityWithPassengers(mob);
        }
    }
}
