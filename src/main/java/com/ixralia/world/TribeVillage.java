package com.ixralia.world;

import com.ixralia.Ixralia;
import com.ixralia.dungeon.DungeonKit;
import com.ixralia.mega.Builds;
import com.ixralia.mega.MegaKit;
import com.ixralia.mega.WorldCanvas;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcNames;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.rpg.ClassRules;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Aldea de una tribu ({@code ixralia:village_<tribo>}): plaza con fuente en el centro del chunk,
 * templo, mercado y granero ({@link VillageExtras}) en tres de los cuatro lados, casas de la paleta
 * de la tribu alrededor, un huerto y sus vecinos: líder, anciano, general, maestro, artesanos,
 * guardias y aldeanos, todos atados a la aldea por su clave ({@link Villages#key}).
 */
public class TribeVillage extends Structure {

    /**
     * Data form: standard structure settings plus a "tribe" string that selects palette, names and
     * classes.
     */
    public static final MapCodec<TribeVillage> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            settingsCodec(i),
            Codec.STRING.fieldOf("tribe").forGetter(s -> s.tribe)
    ).apply(i, TribeVillage::new));

    /** Radio de la huella de la aldea, desde el centro. */
    static final int R = 27;

    private final String tribe;

    public TribeVillage(StructureSettings settings, String tribe) {
        super(settings);
        this.tribe = tribe;
    }

    @Override
    public StructureType<?> type() {
        return ModWorldgen.TRIBE_VILLAGE_TYPE.get();
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        if (StructureSpacing.blocked(this, ctx)) return Optional.empty();
        ChunkPos cp = ctx.chunkPos();
        // Always centred on the chunk's middle block, so the centre's chunk is the village's home
        // chunk.
        int cx = cp.getMiddleBlockX(), cz = cp.getMiddleBlockZ();
        int sea = ctx.chunkGenerator().getSeaLevel();
        int f0 = floor(ctx, cx, cz);
        // The OCEAN_FLOOR_WG heightmap treats water as free, so a seabed at or just above sea
        // level means water on top.
        if (f0 <= sea + 1) return Optional.empty(); // en el agua no se funda
        // Terreno razonablemente llano: desnivel de 10 como mucho entre el centro y las esquinas.
        int lo = f0, hi = f0;
        // Probes at ±20 and fails on the first probe that pushes the spread past 10. For example,
        // with the centre at 70 and corners at 65 and 76 the spread is 11 and the village is
        // rejected.
        for (int[] d : new int[][]{{20, 20}, {-20, 20}, {20, -20}, {-20, -20}}) {
            int h = floor(ctx, cx + d[0], cz + d[1]);
            lo = Math.min(lo, h);
            hi = Math.max(hi, h);
            if (hi - lo > 10) return Optional.empty();
        }
        // Drawn once and stored in the piece, so every chunk that later builds a part uses the
        // same layout.
        long seed = ctx.random().nextLong();
        return Optional.of(new GenerationStub(new BlockPos(cx, f0, cz),
                b -> b.addPiece(new TribePiece(tribe, cx, cz, f0, seed))));
    }

    private static int floor(GenerationContext ctx, int x, int z) {
        return ctx.chunkGenerator().getFirstFreeHeight(x, z,
                Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(), ctx.randomState());
    }

    /** La aldea entera en una pieza: guarda los parámetros y construye en postProcess. */
    public static class TribePiece extends StructurePiece {

        /** Vecinos de cada aldea, en orden de aparición alrededor de la plaza. */
        private static final NpcRole[] ROLES = {
            NpcRole.LEADER, NpcRole.ELDER, NpcRole.GENERAL, NpcRole.MASTER, NpcRole.BLACKSMITH,
            NpcRole.ALCHEMIST, NpcRole.RANCHER, NpcRole.COOK, NpcRole.GUARD, NpcRole.GUARD,
            NpcRole.VILLAGER, NpcRole.VILLAGER, NpcRole.VILLAGER
        };
        private static final String[] INTERIORS = {"bedroom", "kitchen", "storage", "library", "bedroom"};

        private String tribe;
        private int cx, cz, y;
        private long seed;

        // Estado por-materialización (los pone postProcess).
        private WorldGenLevel level;
        private BoundingBox clip;
        private TribePalette pal;
        private MegaKit kit;

        TribePiece(String tribe, int cx, int cz, int y, long seed) {
            // Footprint reaches R+3 = 30 blocks from the centre and 32 above the floor. Blocks
            // outside are never placed.
            super(ModWorldgen.TRIBE_PIECE.get(), 0,
                    new BoundingBox(cx - R - 3, y, cz - R - 3, cx + R + 3, y + 32, cz + R + 3));
            this.tribe = tribe;
            this.cx = cx;
            this.cz = cz;
            this.y = y;
            this.seed = seed;
        }

        /**
         * Tag keys must match `addAdditionalSaveData` exactly, or saved villages reload with
         * zeroed fields.
         */
        public TribePiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
            super(ModWorldgen.TRIBE_PIECE.get(), tag);
            this.tribe = tag.getString("Tribe");
            this.cx = tag.getInt("Cx");
            this.cz = tag.getInt("Cz");
            this.y = tag.getInt("Y");
            this.seed = tag.getLong("Seed");
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
            tag.putString("Tribe", tribe);
            tag.putInt("Cx", cx);
            tag.putInt("Cz", cz);
            tag.putInt("Y", y);
            tag.putLong("Seed", seed);
        }

        /**
         * Called once per overlapping chunk, each time with that chunk's clip. It is synchronized
         * because level, clip, palette and kit are instance fields that concurrent chunk calls
         * would overwrite.
         */
        @Override
        public synchronized void postProcess(WorldGenLevel level, StructureManager sm, ChunkGenerator gen, RandomSource ignored,
                                BoundingBox clip, ChunkPos cp, BlockPos pivot) {
            this.level = level;
            this.clip = clip;
            this.pal = TribePalette.of(tribe);
            String st = BuiltInRegistries.BLOCK.getKey(pal.stairs).getPath();
            // Planks come from the stairs path in the minecraft namespace, e.g. oak_stairs gives
            // oak_planks. When no such block exists, oak planks are used.
            ResourceLocation wid = ResourceLocation.withDefaultNamespace(st.replace("_stairs", "_planks"));
            Block planks = BuiltInRegistries.BLOCK.containsKey(wid) ? BuiltInRegistries.BLOCK.get(wid) : Blocks.OAK_PLANKS;
            this.kit = new MegaKit(new WorldCanvas(level, clip),
                    new DungeonKit.Pal(pal.wall, pal.floor, pal.accent, pal.pillar, pal.light, tribe),
                    planks, seed, List.of(), "");
            kit.landmark = true;
            // Misma semilla en cada chunk: la distribución coincide entre los trozos de la aldea.
            RandomSource r = RandomSource.create(seed);

            plaza();
            VillageExtras.build(level, clip, tribe, pal, VillageExtras.FOUNTAIN, 0,
                    cx - 5, cz - 5, VillageExtras.width(VillageExtras.FOUNTAIN),
                    VillageExtras.depth(VillageExtras.FOUNTAIN), y, seed + 10);

            // Templo, mercado y granero en tres de los cuatro lados; en el cuarto, una casa.
            List<Direction> sides = new ArrayList<>(List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST));
            // Fisher–Yates shuffle. `r` must be drawn in the same order and number in every chunk,
            // or chunks disagree on which side holds which building.
            for (int i = sides.size() - 1; i > 0; i--) {
                int j = r.nextInt(i + 1);
                // `set` returns the old value, so this one line swaps positions i and j.
                sides.set(i, sides.set(j, sides.get(i)));
            }
            int[] landmarks = {VillageExtras.TEMPLE, VillageExtras.MARKET, VillageExtras.SILO};
            for (int i = 0; i < landmarks.length; i++) landmark(landmarks[i], sides.get(i), seed + landmarks[i]);
            // The fourth shuffled side, the one left without a landmark, gets the council house.
            sideHouse(sides.get(3), r);

            // Cuatro casas en las esquinas, con la puerta hacia la plaza.
            int n = 0;
            for (int sx : new int[]{-1, 1}) {
                for (int sz : new int[]{-1, 1}) {
                    // Each lot is 9x7. For sx=-1 it spans cx-21..cx-13, for sx=1 cx+13..cx+21, and
                    // in z it spans cz-20..cz-14 or cz+14..cz+20, all inside R.
                    int x0 = cx + sx * 13 - (sx < 0 ? 8 : 0), z0 = cz + sz * 14 - (sz < 0 ? 6 : 0);
                    Direction door = sz < 0 ? Direction.SOUTH : Direction.NORTH;
                    // Loop order makes n==3 the sx=1, sz=1 corner (east, south), which becomes the
                    // farm.
                    if (n == 3) {
                        farm(x0, z0, x0 + 8, z0 + 6);
                    } else {
                        house(x0, z0, x0 + 8, z0 + 6, door, INTERIORS[n], r);
                    }
                    // Runs from the plaza diagonal at (±8, ±8) to the block just outside the door
                    // wall.
                    path(cx + sx * 8, cz + sz * 8, x0 + 4, door == Direction.SOUTH ? z0 + 7 : z0 - 1);
                    n++;
                }
            }
            villagers();
        }

        // -- plaza y caminos --------------------------------------------------

        /** Explana y pavimenta la plaza (radio 8) alrededor de la fuente. */
        private void plaza() {
            kit.foundation(cx - 8, cz - 8, cx + 8, cz + 8, y, 8, pal.foundation);
            for (int x = -8; x <= 8; x++) {
                for (int z = -8; z <= 8; z++) {
                    // x²+z² ≤ 72 gives a disc of radius about 8.5. (8,2) gives 68 and is paved,
                    // while (8,8) gives 128 and is skipped.
                    if (x * x + z * z > 72) continue;
                    kit.set(cx + x, y - 1, cz + z, pal.path);
                    kit.clear(cx + x, y, cz + z, cx + x, y + 6, cz + z);
                }
            }
            // farolas en las diagonales
            for (int[] c : new int[][]{{6, 6}, {-6, 6}, {6, -6}, {-6, -6}}) {
                // (±6, ±6) gives exactly 72, so the lamps stand on the disc's rim.
                kit.fill(cx + c[0], y, cz + c[1], cx + c[0], y + 2, cz + c[1], kit.fence);
                kit.set(cx + c[0], y + 3, cz + c[1], pal.light);
            }
        }

        /** Camino de tres de ancho entre dos puntos, primero en X y luego en Z. */
        private void path(int x0, int z0, int x1, int z1) {
            for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
                for (int d = -1; d <= 1; d++) pave(x, z0 + d);
            }
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                for (int d = -1; d <= 1; d++) pave(x1 + d, z);
            }
        }

        /** Una losa de camino, solo donde no hay ya un edificio encima. */
        private void pave(int x, int z) {
            BlockPos p = new BlockPos(x, y, z);
            // Only this chunk's clip is touched. The remaining slabs are laid when their own
            // chunks are processed.
            if (!clip.isInside(p)) return;
            // Paving only air or replaceable blocks keeps paths out of buildings. This works
            // because buildings are placed before paths.
            if (level.getBlockState(p).isAir() || level.getBlockState(p).canBeReplaced()) {
                kit.foundation(x, z, x, z, y - 1, 4, pal.foundation);
                kit.set(x, y - 1, z, pal.path);
                kit.clear(x, y, z, x, y + 3, z);
            }
        }

        // -- edificios ---------------------------------------------------------

        /** Un edificio de {@link VillageExtras} en un lado de la plaza, con la entrada hacia ella. */
        private void landmark(int type, Direction side, long bseed) {
            int w = VillageExtras.width(type), d = VillageExtras.depth(type);
            int rot, ox, oz;
            switch (side) {
                case SOUTH -> { rot = 0; ox = cx - w / 2; oz = cz + 9; }
                // Rotation turns each entrance toward the plaza, and the offset keeps the near
                // face 9 blocks from the centre. On the north side the far edge is cz-9-(d-1).
                case NORTH -> { rot = 2; ox = cx - w / 2; oz = cz - 9 - (d - 1); }
                case EAST -> { rot = 3; ox = cx + 9; oz = cz - w / 2; }
                default -> { rot = 1; ox = cx - 9 - (d - 1); oz = cz - w / 2; }
            }
            VillageExtras.build(level, clip, tribe, pal, type, rot, ox, oz, w, d, y, bseed);
        }

        /** La casa del lado libre, más grande, mirando a la plaza. */
        private void sideHouse(Direction side, RandomSource r) {
            switch (side) {
                case SOUTH -> house(cx - 5, cz + 10, cx + 5, cz + 18, Direction.NORTH, "council", r);
                case NORTH -> house(cx - 5, cz - 18, cx + 5, cz - 10, Direction.SOUTH, "council", r);
                case EAST -> house(cx + 10, cz - 5, cx + 18, cz + 5, Direction.WEST, "council", r);
                default -> house(cx - 18, cz - 5, cx - 10, cz + 5, Direction.EAST, "council", r);
            }
        }

        private void house(int x0, int z0, int x1, int z1, Direction door, String interior, RandomSource r) {
            // Clears a one-block margin and 12 blocks of height before building.
            kit.clear(x0 - 1, y, z0 - 1, x1 + 1, y + 12, z1 + 1);
            Builds.house(kit, x0, z0, x1, z1, y, door, interior, r);
        }

        /** Huerto de la tribu: tierra de cultivo con su planta y agua en el centro. */
        private void farm(int x0, int z0, int x1, int z1) {
            kit.foundation(x0, z0, x1, z1, y, 6, pal.foundation);
            kit.clear(x0, y, z0, x1, y + 4, z1);
            kit.walls(x0, y, z0, x1, y, z1, kit.fence);
            int mx = (x0 + x1) / 2, mz = (z0 + z1) / 2;
            // Gates at the middle of the north and south fence.
            kit.air(mx, y, z0);
            kit.air(mx, y, z1);
            for (int x = x0 + 1; x < x1; x++) {
                for (int z = z0 + 1; z < z1; z++) {
                    if (x == mx && z == mz) {
                        kit.set(x, y - 1, z, Blocks.WATER);
                        continue;
                    }
                    kit.set(x, y - 1, z, pal.soil);
                    BlockPos p = new BlockPos(x, y, z);
                    // The survival check reads the level, so it is limited to the clip, and crops
                    // go only where they can live.
                    if (clip.isInside(p) && pal.crop.defaultBlockState().canSurvive(level, p)) {
                        kit.set(x, y, z, pal.crop);
                    }
                }
            }
        }

        // -- vecinos -----------------------------------------------------------

        /** Los vecinos en corro entre la fuente y los edificios; cada uno nace en su chunk. */
        private void villagers() {
            // Key is built from the chunk holding the centre, which is the chunk the NPCs are
            // bound to.
            String key = Villages.key(tribe, cx >> 4, cz >> 4);
            for (int i = 0; i < ROLES.length; i++) {
                double a = i * Math.PI * 2 / ROLES.length;
                // 13 spots about 27.7 degrees apart on a 7.5-block ring. i=0 lands at (cx+8, cz),
                // since 7.5 rounds to 8.
                int x = cx + (int) Math.round(Math.cos(a) * 7.5), z = cz + (int) Math.round(Math.sin(a) * 7.5);
                BlockPos p = new BlockPos(x, y, z);
                // Each NPC is spawned only by the chunk containing its spot, so each appears once
                // per village.
                if (!clip.isInside(p)) continue;
                TribeNpc npc = ModNpcs.TRIBE_NPC.get().create(level.getLevel());
                if (npc == null) continue;
                // Seeded from the village seed and position, so yaw and name don't depend on chunk
                // order.
                RandomSource rr = RandomSource.create(seed ^ p.asLong());
                npc.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, rr.nextFloat() * 360, 0);
                NpcRole role = ROLES[i];
                // Only the master gets a taught class, and everyone else gets an empty string.
                npc.setup(tribe, role, role == NpcRole.MASTER ? taught(rr) : "", NpcNames.pick(tribe, rr),
                        Villages.centerOf(key, y));
                npc.setVillage(key);
                level.addFreshEntityWithPassengers(npc);
            }
        }

        /** La clase que enseña el maestro: una de las iniciales de su raza. */
        private String taught(RandomSource rr) {
            List<ResourceLocation> pool = ClassRules.startingClasses(level.getLevel().registryAccess(),
                    Optional.of(Ixralia.id(tribe)));
            // Falls back to "tank" when the race has no starting classes.
            return pool.isEmpty() ? "tank" : pool.get(rr.nextInt(pool.size())).getPath();
        }
    }
}
