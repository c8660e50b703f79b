/*
 * Places a multi-piece build chosen by a named archetype, with its settings decoded by the codec.
 * Generation probes terrain heights through a cached probe and asks the archetype for a site,
 * retrying at nearby offsets in redux mode. The archetype then fills a MegaPlan. Plans reaching
 * beyond 116 blocks of the chunk centre are rejected. A terraform piece may be moved to the front
 * of the plan, and the stub adds the pieces in list order.
 */
package com.ixralia.mega;

import com.ixralia.world.ModWorldgen;
import com.ixralia.world.StructureSpacing;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class MegaStructure extends Structure {

   /**
    * dungeon and archetype are required; nether and redux default to false when absent. The
    * archetype name is resolved only at generation time, so an unknown name yields no structure
    * rather than a decode error.
    */
   public static final MapCodec<MegaStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
         settingsCodec(i),
         Codec.STRING.fieldOf("dungeon").forGetter(s -> s.dungeon),
         Codec.STRING.fieldOf("archetype").forGetter(s -> s.archetype),
         Codec.BOOL.optionalFieldOf("nether", false).forGetter(s -> s.nether),
         Codec.BOOL.optionalFieldOf("redux", false).forGetter(s -> s.redux)
   ).apply(i, MegaStructure::new));

   private final String dungeon;
   private final String archetype;
   private final boolean nether;
   private final boolean redux;

   public MegaStructure(StructureSettings settings, String dungeon, String archetype, boolean nether, boolean redux) {
      super(settings);
      this.redux = redux;
      this.dungeon = dungeon;
      this.archetype = archetype;
      this.nether = nether;
   }

   public String archetype() { return archetype; }
   public boolean redux() { return redux; }
   public boolean nether() { return nether; }
   public String dungeon() { return dungeon; }

   @Override
   public StructureType<?> type() {
      return ModWorldgen.MEGA_TYPE.get();
   }

   /** Central altar position of a placed mega build (middle of the last piece). */
   public static BlockPos altarPos(StructureStart start) {
      // Needs at least one piece, since get(size - 1) fails on an empty list. For a box spanning x
      // 10..21 the altar x is 31 / 2 = 15.
      List<StructurePiece> pieces = start.getPieces();
      BoundingBox box =
            pieces.get(pieces.size() - 1).getBoundingBox();
      return new BlockPos((box.minX() + box.maxX()) / 2, box.minY() + 2, (box.minZ() + box.maxZ()) / 2);
   }

   @Override
   protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
      Archetype a = Archetypes.get(archetype);
      if (a == null) return Optional.empty();
      // Runs before any height probing.
      if (StructureSpacing.blocked(this, ctx)) return Optional.empty();

      ChunkPos cp = ctx.chunkPos();
      int cx = cp.getMiddleBlockX();
      int cz = cp.getMiddleBlockZ();

      ChunkGenerator gen = ctx.chunkGenerator();
      LevelHeightAccessor acc = ctx.heightAccessor();
      RandomState rs = ctx.randomState();
      // Shared by every site call below, including the ring retries, so a column probed twice is
      // sampled once.
      Map<Long, Integer> cache = new HashMap<>();
      Archetype.Probe probe = new Archetype.Probe() {
         @Override public int height(int x, int z) {
            // Packs x into the high 32 bits and z into the low 32; the mask stops a negative z
            // sign-extending over x, so x=1, z=-1 gives 0x00000001FFFFFFFF.
            return cache.computeIfAbsent(((long) x << 32) ^ (z & 0xFFFFFFFFL), k ->
                  nether ? netherFloor(gen.getBaseColumn(x, z, acc, rs))
                        : gen.getFirstFreeHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, acc, rs));
         }
         // In the nether the sea level is reported as 0, and heights come from netherFloor, which
         // also yields 0 for a column with no floor.
         @Override public int seaLevel() { return nether ? 0 : gen.getSeaLevel(); }
         @Override public int minY() { return gen.getMinY(); }
      };

      RandomSource random = ctx.random();
      Archetype.Site site = a.site(probe, cx, cz, random);
      if (site == null && redux) {
         // On a bad chunk, probe a few nearby spots for usable ground instead
         // of giving up on the whole spawn
         int[][] ring = {{32,0},{-32,0},{0,32},{0,-32},{48,48},{-48,48},{48,-48},{-48,-48},
               {64,0},{-64,0},{0,64},{0,-64}};
         // Offsets are tried in order and the first non-null site wins; the same random source is
         // passed to every attempt.
         for (int[] o : ring) {
            site = a.site(probe, cx + o[0], cz + o[1], random);
            if (site != null) break;
         }
      }
      if (site == null) return Optional.empty();

      // Assembly uses its own RandomSource built from this seed rather than the context random.
      long seed = random.nextLong();
      MegaPlan plan = new MegaPlan(
            archetype.startsWith("lm_") ? dungeon + "|lm" : dungeon, seed);
      a.assemble(plan, site, RandomSource.create(seed));
      // Bail if the build has no bounds or spills more than 116 blocks
      // from the chunk centre
      BoundingBox pb = plan.bounds();
      // Keeps the build inside a 233-block-wide square centred on the chunk middle.
      if (pb == null || pb.minX() < cx - 116 || pb.maxX() > cx + 116
            || pb.minZ() < cz - 116 || pb.maxZ() > cz + 116) {
         return Optional.empty();
      }

      // Terraform piece around the build; skipped for redux dungeons
      if (a.terraform() && !redux) {
         int sx = site.cx(), sz = site.cz();
         // R is the largest horizontal distance from the site centre to a bounds edge, minus 4,
         // clamped to 14..66; bounds reaching 40 blocks out give R = 36. The piece then spans
         // sx-58..sx+58 and ground-60..ground+90.
         int R = Math.min(66, Math.max(Math.max(Math.abs(pb.minX() - sx), Math.abs(pb.maxX() - sx)),
               Math.max(Math.abs(pb.minZ() - sz), Math.abs(pb.maxZ() - sz))) - 4);
         R = Math.max(R, 14);
         plan.add("terraform", sx - R - 22, site.ground() - 60, sz - R - 22,
               sx + R + 22, site.ground() + 90, sz + R + 22, site.ground(), sx, sz, R);
         // Move the terraform piece to the front of the piece list
         plan.pieces.add(0, plan.pieces.remove(plan.pieces.size() - 1));
      }
      // The stub uses the chunk centre for x and z but the site's ground for y, even when a ring
      // retry moved the site.
      return Optional.of(new GenerationStub(new BlockPos(cx, site.ground(), cz), builder -> {
         for (StructurePiece piece : plan.pieces) builder.addPiece(piece);
      }));
   }

   /** Highest standing room (three air blocks over a solid, dry floor) from y=110 down, or 0 if none is found. */
   private static int netherFloor(NoiseColumn column) {
      // Tests y from 110 down to 73, reading blocks up to y+2 = 112; a column with no match
      // returns 0.
      for (int y = 110; y > 72; y--) {
         if (column.getBlock(y).isAir() && column.getBlock(y + 1).isAir() && column.getBlock(y + 2).isAir()
               && !column.getBlock(y - 1).isAir() && column.getBlock(y - 1).getFluidState().isEmpty()) {
            return y;
         }
      }
      return 0;
   }

}
