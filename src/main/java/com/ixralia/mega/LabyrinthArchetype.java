/*
 * Plans and builds an underground labyrinth with three parts: a 21 by 21 cell maze, a lobby at the
 * west edge with a shaft up to a surface entrance, and a central arena. assemble() runs once and
 * adds nine tile pieces, the lobby, shaft, entrance and arena to the MegaPlan, each with an int
 * parameter array. build() later dispatches each stored piece by its part name. The Maze is
 * regenerated from the same stored seed in assemble() and in every tile, so all pieces agree on
 * which walls are open without storing the grid. Cell (i,j) spans blocks ox+4i to ox+4i+4 and
 * shares its boundary walls with its neighbours.
 */
package com.ixralia.mega;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * LABIRINTO subterráneo. Una rejilla de 21×21 celdas repartida en 3×3 tiles de 7×7 celdas,
 * compartiendo las paredes entre celdas (paso 4), generada por backtracker con loops extra.
 * Celdas con 3-4 salidas reciben estatua/brasero; celdas en callejón guardan recompensa.
 * Lobby con pozo a la superficie y arena central.
 */
public final class LabyrinthArchetype implements Archetype {
    private static final int G = 21;   // celdas por lado
    /**
     * Blocks from one cell's wall to the next cell's wall: a 3-block interior plus one shared
     * wall, so a tile of 7 cells spans 28 blocks plus its closing wall.
     */
    private static final int PITCH = 4;
    private static final int TILE = 7; // celdas por lado de cada tile → 28 bloques

    @Override public String id() { return "labyrinth"; }
    @Override public int radius() { return 52; }
    @Override public boolean underground() { return true; }
    @Override public float chestRate() { return 0.70f; }
    @Override public float mobRate() { return 0.40f; }
    @Override
    public Site site(Probe pr, int cx, int cz, RandomSource r) {
        return Sites.deep(pr, cx, cz, 32, 10, r);
    }

    // ------------------------------------------------------------------ maze

    private static final class Maze {
        /**
         * Cells carved by the backtracker.
         */
        final boolean[][] open = new boolean[G][G];
        /**
         * east[i][j] means the wall between (i,j) and (i+1,j) is open; south[i][j] does the same
         * for (i,j) and (i,j+1).
         */
        final boolean[][] east = new boolean[G][G];
        final boolean[][] south = new boolean[G][G];
        final boolean[][] reserved = new boolean[G][G];          // arena center + entrance lobby
        final List<int[]> arenaDoors = new ArrayList<>();        // {i,j, dx,dz} toward center

        /**
         * The arena is the 7 by 7 block centred on cell (10,10); the lobby covers columns 0 to 2
         * of rows 9 to 11, centred on row 10.
         */
        static boolean arenaCell(int i, int j) { return i >= 7 && i <= 13 && j >= 7 && j <= 13; }
        static boolean lobbyCell(int i, int j) { return i <= 2 && j >= 9 && j <= 11; }

        /**
         * java.util.Random with a given seed always yields the same sequence, so the order of
         * every rnd call here fixes the layout each piece rebuilds.
         */
        Maze(long seed) {
            Random rnd = new Random(seed);
            for (int i = 0; i < G; i++) for (int j = 0; j < G; j++)
                reserved[i][j] = arenaCell(i, j) || lobbyCell(i, j);

            // backtracker from the entry cell (3,10), opened toward the lobby
            boolean[][] seen = new boolean[G][G];
            ArrayDeque<int[]> stack = new ArrayDeque<>();
            // (3,10) is the first cell east of the lobby; west() opens its wall to lobby cell
            // (2,10).
            stack.push(new int[]{3, 10}); seen[3][10] = true; open[3][10] = true; west(3, 10, true);
            // Depth-first carve: look at the top cell, gather its unvisited, non-reserved
            // neighbours, step to one at random, or pop to backtrack when none remain. Each new
            // cell is linked only to the cell it came from, so the result is a spanning tree over
            // the cells reachable from the entry.
            while (!stack.isEmpty()) {
                int[] c = stack.peek();
                List<int[]> nb = new ArrayList<>();
                for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    int x = c[0] + d[0], z = c[1] + d[1];
                    if (x < 0 || z < 0 || x >= G || z >= G || seen[x][z] || reserved[x][z]) continue;
                    // The step dx,dz is kept so link() knows which wall to remove.
                    nb.add(new int[]{x, z, d[0], d[1]});
                }
                if (nb.isEmpty()) { stack.pop(); continue; }
                int[] n = nb.get(rnd.nextInt(nb.size()));
                link(c[0], c[1], n[2], n[3]);
                seen[n[0]][n[1]] = true; open[n[0]][n[1]] = true;
                stack.push(new int[]{n[0], n[1]});
            }
            // ~7% extra loops
            for (int i = 0; i < G; i++) for (int j = 0; j < G; j++) {
                if (reserved[i][j] || !open[i][j]) continue;
                // Each open cell gets a 7-in-100 chance per closed east or south wall toward a
                // non-reserved cell, which adds cycles; short-circuiting means rnd is only drawn
                // when the wall is still closed.
                if (i + 1 < G && !reserved[i + 1][j] && !east[i][j] && rnd.nextInt(100) < 7) east[i][j] = true;
                if (j + 1 < G && !reserved[i][j + 1] && !south[i][j] && rnd.nextInt(100) < 7) south[i][j] = true;
            }
            // doors into the arena: one on the west side, a second on the north or east side
            int a = 7 + rnd.nextInt(7), b = 7 + rnd.nextInt(7);
            link(6, a, 1, 0);            arenaDoors.add(new int[]{6, a, 1, 0});  open[6][a] = true;          // west
            if (rnd.nextBoolean()) { south[b][6] = true; arenaDoors.add(new int[]{b, 6, 0, 1}); open[b][6] = true; }   // north
            else                   { link(14, b, -1, 0); arenaDoors.add(new int[]{14, b, -1, 0}); open[14][b] = true; }// east
            east[2][10] = true;          // exit lobby → the maze
        }
        /**
         * Walls are stored on the lower-index cell, so the west wall is the neighbour's east flag;
         * at i = 0 there is no slot and nothing changes.
         */
        private void west(int i, int j, boolean v) { if (i > 0) east[i - 1][j] = v; }
        /**
         * Steps of -1 write the neighbour's flag; steps off the low edge and a zero step change
         * nothing.
         */
        void link(int i, int j, int dx, int dz) {   // remove wall between (i,j) and (i+dx,j+dz)
            if (dx == 1) east[i][j] = true;
            else if (dx == -1 && i > 0) east[i - 1][j] = true;
            else if (dz == 1) south[i][j] = true;
            else if (dz == -1 && j > 0) south[i][j - 1] = true;
        }
        /**
         * Counts open walls: its own east and south, plus the west neighbour's east and the north
         * neighbour's south. 1 marks a dead end and 3 or 4 a junction.
         */
        int openings(int i, int j) {
            int n = 0;
            if (east[i][j]) n++;
            if (i > 0 && east[i - 1][j]) n++;
            if (south[i][j]) n++;
            if (j > 0 && south[i][j - 1]) n++;
            return n;
        }
    }

    // ------------------------------------------------------------------ assemble

    @Override
    public void assemble(MegaPlan plan, Site s, RandomSource r) {
        int cx = s.cx(), cz = s.cz(), Y = s.floorY(), surface = s.surface();
        // 42 = 10 cells × 4 + 2, so the centre of cell (10,10) lands on (cx,cz).
        int ox = cx - 42, oz = cz - 42;                 // maze origin
        int mazeSeed = r.nextInt(1 << 30);
        int style = r.nextInt(5);
        int entr = r.nextInt(4);
        // Ruin is 8 to 19, read as a percentage in tile().
        int ruin = 8 + r.nextInt(12);

        // Shared prefix p[0..4]. Tiles append tx,tz at p[5],p[6], and the lobby appends lx,lz at
        // the same indices.
        int[] head = {Y, ox, oz, mazeSeed, ruin};
        for (int tx = 0; tx < 3; tx++) for (int tz = 0; tz < 3; tz++) {
            // Tile tx starts at ox+28·tx and spans 29 blocks, so neighbouring boxes overlap on the
            // shared wall column.
            int bx0 = ox + tx * TILE * PITCH, bz0 = oz + tz * TILE * PITCH;
            plan.add("labyrinth.tile", bx0, Y - 2, bz0, bx0 + 28, Y + 8, bz0 + 28,
                    concat(head, new int[]{tx, tz}));
        }
        // lobby
        int lx = ox + 6, lz = oz + 40 + 2;              // lobby center
        plan.add("labyrinth.lobby", lx - 7, Y - 2, lz - 7, lx + 7, Y + 9, lz + 7,
                concat(head, new int[]{lx, lz}));
        // vertical shaft from the lobby up to the surface
        plan.add("labyrinth.shaft", lx - 6, Y - 2, lz - 6, lx + 6, surface + 8, lz + 6,
                Y, surface, lx, lz);
        // entrance above it
        plan.add("labyrinth.entrance", lx - 19, surface - 12, lz - 19, lx + 19, surface + 26, lz + 19,
                surface, entr, s.dir(), lx, lz);
        // central arena
        Maze m = new Maze(mazeSeed);
        int[] ad = new int[m.arenaDoors.size() * 4];
        for (int i = 0; i < m.arenaDoors.size(); i++) {
            int[] d = m.arenaDoors.get(i);
            // From the outside cell's centre, 3 blocks toward the arena. For the west door (6,a)
            // that gives ox+24+2+3 = ox+29, just past the shared wall at ox+28 and equal to the
            // shell's minX acx-13.
            int px = ox + d[0] * PITCH + 2 + d[2] * 3, pz = oz + d[1] * PITCH + 2 + d[3] * 3;
            ad[i * 4] = px; ad[i * 4 + 1] = pz; ad[i * 4 + 2] = d[2]; ad[i * 4 + 3] = d[3];
        }
        int acx = ox + 40 + 2, acz = oz + 40 + 2;       // arena center
        // Params are Y, style, radius 9 and height 12, followed by one 4-int record per door
        // starting at index 4.
        plan.add("labyrinth.arena", acx - 13, Y - 2, acz - 13, acx + 13, Y + 14, acz + 13,
                concat(new int[]{Y, style, 9, 12}, ad));
    }

    private static int[] concat(int[] a, int[] b) {
        int[] o = new int[a.length + b.length];
        System.arraycopy(a, 0, o, 0, a.length);
        System.arraycopy(b, 0, o, a.length, b.length);
        return o;
    }

    /**
     * The shaft gets its stored (Y, surface, lx, lz) in the order lx, lz, surface, Y. The entrance
     * turns its stored direction int back into a Direction. Unknown parts build nothing.
     */
    @Override
    public void build(MegaPiece p, MegaKit k, RandomSource r) {
        switch (p.part) {
            case "labyrinth.tile" -> tile(p, k, r);
            case "labyrinth.lobby" -> lobby(p, k, r);
            case "labyrinth.shaft" -> Entrances.shaft(k, p.p[2], p.p[3], p.p[1], p.p[0]);
            case "labyrinth.entrance" -> Entrances.build(k, p.p[1], p.p[3], p.p[0], p.p[4],
                    Direction.from2DDataValue(p.p[2]), p.seed);
            case "labyrinth.arena" -> arena(p, k, r);
            default -> { }
        }
    }

    /**
     * Rebuilds the maze from p[3], walls in the whole tile, then carves only its own 7 by 7 cells.
     */
    private void tile(MegaPiece p, MegaKit k, RandomSource r) {
        BoundingBox b = p.getBoundingBox();
        int Y = p.p[0], ox = p.p[1], oz = p.p[2], tx = p.p[5], tz = p.p[6];
        Maze m = new Maze(p.p[3]);
        float ruin = p.p[4] / 100f;
        // solid tile envelope; the cells are carved out of it
        k.fill(b.minX() + (tx > 0 ? 1 : 0), Y - 1, b.minZ() + (tz > 0 ? 1 : 0), b.maxX(), Y + 6, b.maxZ(), k.pal.wall);
        for (int i = tx * TILE; i < (tx + 1) * TILE; i++) for (int j = tz * TILE; j < (tz + 1) * TILE; j++) {
            if (m.reserved[i][j]) {                     // arena / lobby — built elsewhere
                // Only cell (13,b) can match, when the east door was chosen. Its gap at ox+13·4+4
                // is the west wall of (14,b), and no non-reserved cell carves it.
                if (Maze.arenaCell(i, j) && m.east[i][j]) {   // east arena door through the shared wall
                    int ax = ox + i * PITCH + 4, az = oz + j * PITCH;
                    k.clear(ax, Y, az + 1, ax, Y + 4, az + 3);
                    k.fill(ax, Y - 1, az + 1, ax, Y - 1, az + 3, k.pal.floor);
                }
                continue;
            }
            int x0 = ox + i * PITCH, z0 = oz + j * PITCH;
            // room interior, ceiling at Y+4
            k.clear(x0 + 1, Y, z0 + 1, x0 + 3, Y + 4, z0 + 3);
            floor(k, x0 + 1, z0 + 1, x0 + 3, z0 + 3, Y - 1, i, j);
            int open = m.openings(i, j);
            // Each cell opens only its east and south gaps; its west and north gaps are carved by
            // the neighbour's own pass.
            if (m.east[i][j]) {
                k.clear(x0 + 4, Y, z0 + 1, x0 + 4, Y + 4, z0 + 3);
                k.fill(x0 + 4, Y - 1, z0 + 1, x0 + 4, Y - 1, z0 + 3, k.pal.floor);   // floor through the wall gap
            }
            if (m.south[i][j]) {
                k.clear(x0 + 1, Y, z0 + 4, x0 + 3, Y + 4, z0 + 4);
                k.fill(x0 + 1, Y - 1, z0 + 4, x0 + 3, Y - 1, z0 + 4, k.pal.floor);
            }
            // h comes from the piece seed and cell, so a cell's decoration is the same in every
            // chunk this piece is built in.
            int cx = x0 + 2, cz = z0 + 2, h = MegaKit.hash(p.seed, i, j, 5) % 100;
            // Dead end: h < 38 chest, 38 to 59 skull on an accent block with a cobweb, 60 to 74
            // mob, otherwise a candle.
            if (open == 1) {        // dead end → reward/flavor
                if (h < 38) k.chest(cx, Y, cz, Direction.NORTH, r);
                else if (h < 60) { k.set(cx, Y, cz, k.pal.accent); k.set(cx, Y + 1, cz, Blocks.SKELETON_SKULL); k.cobweb(cx + 1, Y + 3, cz + 1); }
                else if (h < 75) k.spawn(cx, Y, cz, r);
                else k.set(cx, Y + 1, cz, Blocks.CANDLE);
            } else if (open >= 3) { // junction → feature
                if (open == 4) k.statue(cx, Y, cz, Direction.SOUTH);
                else k.brazier(cx, Y, cz);
            } else {                // corridor
                // Two-exit cell: h < 14 mob, 14 to 29 lantern hanging from a chain, 30 to 35
                // cobweb, otherwise nothing.
                if (h < 14) k.spawn(cx, Y, cz, r);
                else if (h < 30) { k.set(cx, Y + 4, cz, Blocks.CHAIN); k.set(cx, Y + 3, cz, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true)); }
                else if (h < 36) k.cobweb(cx, Y + 4, cz);
            }
            // light in every other corridor cell
            if ((i + j) % 2 == 0 && open == 2) k.set(cx, Y + 5, cz, k.pal.light);
            // h of 95 to 99 adds vines.
            if (h > 94) k.vines(cx + 1, Y + 4, cz + 1, 3);
        }
        // For example, ruin 15 gives 0.15 × 0.4 = 0.06.
        k.weather(b.minX(), Y, b.minZ(), b.maxX(), Y + 6, b.maxZ(), ruin * 0.4f, 0.18f);
    }

    /**
     * The pattern is keyed on world x+z, and the 10% cracked blocks on a positional hash, so both
     * are independent of piece and chunk.
     */
    private void floor(MegaKit k, int x0, int z0, int x1, int z1, int y, int i, int j) {
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            int h = MegaKit.hash(7, x, y, z) % 100;
            k.set(x, y, z, h < 10 ? k.crackedWall : ((x + z) % 2 == 0 ? k.pal.floor : k.pal.wall));
        }
        // Accent centre where (7i+3j) % 11 == 0, e.g. cell (5,3): 35+9 = 44.
        if ((i * 7 + j * 3) % 11 == 0) k.set((x0 + x1) / 2, y, (z0 + z1) / 2, k.pal.accent);
    }

    private void lobby(MegaPiece p, MegaKit k, RandomSource r) {
        int Y = p.p[0], lx = p.p[5], lz = p.p[6];
        // Fills ±6 and clears ±5, leaving a 1-block wall around the room.
        k.fill(lx - 6, Y - 1, lz - 6, lx + 6, Y + 6, lz + 6, k.pal.wall);
        k.clear(lx - 5, Y, lz - 5, lx + 5, Y + 5, lz + 5);
        k.fill(lx - 5, Y - 1, lz - 5, lx + 5, Y - 1, lz + 5, k.pal.floor);
        k.fill(lx - 4, Y - 1, lz, lx + 4, Y - 1, lz, k.pal.accent);
        k.fill(lx, Y - 1, lz - 4, lx, Y - 1, lz + 4, k.pal.accent);
        // For NORTH (step 0,-1; clockwise EAST) the brazier goes to (lx+4, lz-4) and the statue to
        // (lx-3, lz-4), facing SOUTH into the room.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            k.brazier(lx + d.getStepX() * 4 + d.getClockWise().getStepX() * 4, Y,
                    lz + d.getStepZ() * 4 + d.getClockWise().getStepZ() * 4);
            k.statue(lx + d.getStepX() * 4 - d.getClockWise().getStepX() * 3, Y,
                    lz + d.getStepZ() * 4 - d.getClockWise().getStepZ() * 3, d.getOpposite());
        }
        // east exit into the maze
        k.clear(lx + 5, Y, lz - 1, lx + 7, Y + 4, lz + 1);
        // The cut spans ox+11 to ox+13: it passes through the wall at ox+12, which is also cell
        // (3,10)'s west wall, along rows oz+41 to oz+43, that cell's interior.
        k.fill(lx + 5, Y - 1, lz - 1, lx + 7, Y - 1, lz + 1, k.pal.accent);
        k.arch(lx + 6, Y + 4, lz, Direction.SOUTH, 2);
        k.chandelier(lx + 3, Y + 5, lz, 1);
        k.chandelier(lx - 3, Y + 5, lz, 1);
        k.spawnSome(lx - 4, lz - 4, lx + 4, lz + 4, Y, 3, r);
    }

    private void arena(MegaPiece p, MegaKit k, RandomSource r) {
        BoundingBox b = p.getBoundingBox();
        int Y = p.p[0], style = p.p[1], R = p.p[2], H = p.p[3];
        int cx = (b.minX() + b.maxX()) / 2, cz = (b.minZ() + b.maxZ()) / 2;
        k.fill(b.minX(), Y - 3, b.minZ(), b.maxX(), Y + H + 1, b.maxZ(), k.pal.wall);  // shell
        Arenas.build(k, style, cx, Y, cz, R, H, r);
        // Each door record is px, pz, dx, dz; the i+3 bound skips an incomplete trailing record.
        for (int i = 4; i + 3 < p.p.length; i += 4) {   // approach corridors from each door to the ring
            int px = p.p[i], pz = p.p[i + 1], dx = p.p[i + 2], dz = p.p[i + 3];
            // s runs 0 to 18 from the door point, carving while the point stays at least R-0.5
            // from the centre. For a west door in row 10 at ox+29 with the centre at ox+42, s = 0
            // to 4 are carved and s = 5 stops at distance 8 < 8.5.
            for (int s = -1, x, z; s++ < 18 && Math.hypot((x = px + dx * s) - cx, (z = pz + dz * s) - cz) >= R - 0.5; ) {
                // The ±1 widening applies across the direction of travel, giving a corridor 3 wide
                // and 4 high.
                k.clear(x - (dz != 0 ? 1 : 0), Y, z - (dx != 0 ? 1 : 0), x + (dz != 0 ? 1 : 0), Y + 3,
                        z + (dx != 0 ? 1 : 0));
                k.fill(x - (dz != 0 ? 1 : 0), Y - 1, z - (dx != 0 ? 1 : 0), x + (dz != 0 ? 1 : 0), Y - 1,
                        z + (dx != 0 ? 1 : 0), k.pal.accent);
            }
        }
    }

    private static Block unused() { return Blocks.AIR; }
}
