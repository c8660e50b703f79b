/*
 * Two landmark archetypes built on LmBase: a harbour on a low shoreline and an underground mine.
 * Each one runs the same three steps. site() probes the terrain and returns an Archetype.Site, or
 * null when the spot is unsuitable. assemble() registers named boxes in the MegaPlan, each with an
 * int parameter list. build() later reads that list back through p.p and switches on the part-name
 * suffix to place blocks with MegaKit. The order in which assemble writes parameters must match
 * the indices build reads, and the mine's tunnels depend on rebuilding the same maze from a seed
 * stored in the piece.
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
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The harbor and the mine. The port sits on a low shore with piers, docks, houses and
 * two wrecked ships out over the water. The mine is underground: a 7×7 grid of rooms
 * joined by tunnels from a single seeded maze, with a shaft and a mine head on the surface.
 */
final class PortMine {

    private PortMine(){}

    /**
     * Drops everything up to and including the first dot, so "lm_port.pier" becomes "pier". With
     * no dot, indexOf gives -1 and the whole string is kept.
     */
    private static String part(MegaPiece p){ return p.part.substring(p.part.indexOf('.') + 1); }

    /** ════════ 🌊 THE PORT ════════ */
    static final class Port extends LmBase {
        Port(){ super("lm_port", 48, 6, 0.9f, 0.3f); }

        @Override public boolean terraform(){ return false; } // it's a harbour — it sits ON the water

        @Override public Archetype.Site site(Archetype.Probe pr, int cx, int cz, RandomSource r){
            int sea = pr.seaLevel();
            int f0 = pr.height(cx, cz);
            // Bluff: the hub rises a few blocks above the sea, with open water out at dir.
            if(f0 < sea || f0 > sea + 4) return null;
            // Tries the four horizontal directions in 2D-data-value order and takes the first
            // whose probes at 16 and 34 blocks out both lie at least three below sea level. With
            // sea 63, the hub must be at 63–67 and both probes must be at 60 or lower.
            for(int d = 0; d < 4; d++){
                Direction dir = Direction.from2DDataValue(d);
                int wx = cx + dir.getStepX() * 16, wz = cz + dir.getStepZ() * 16;
                int wx2 = cx + dir.getStepX() * 34, wz2 = cz + dir.getStepZ() * 34;
                if(pr.height(wx, wz) < sea - 2 && pr.height(wx2, wz2) < sea - 2){
                    // Ground is raised to at least sea+1, so a hub sitting exactly at sea level
                    // builds one block up; the chosen direction index is kept as dir.
                    return new Archetype.Site(cx, cz, Math.max(f0, sea + 1), f0, f0, d);
                }
            }
            return null;
        }

        @Override public void assemble(MegaPlan plan, Archetype.Site s, RandomSource r){
            Loc l = new Loc(s.cx(), s.cz(), Direction.from2DDataValue(s.dir()));
            // ruin is a percentage from 10 to 34 inclusive, and build divides it by 100 to get a
            // weathering fraction.
            int G = s.ground(), ruin = 10 + r.nextInt(25);
            // Shared parameters, read in build as p[0] ground height and p[4] ruin.
            int[] h = { G, s.cx(), s.cz(), s.dir(), ruin };
            // l.box turns a local u/w rectangle into world corners used as x0, z0, x1, z1. The
            // pier spans w 8..48, well past where the shore ends at w 14.
            int[] b = l.box(-24, -24, 24, 14); plan.add("lm_port.shore", b[0], G-12, b[1], b[2], G+6, b[3], h);
            b = l.box(-5, 8, 5, 48);           plan.add("lm_port.pier", b[0], G-14, b[1], b[2], G+22, b[3], h);
            b = l.box(-24, 10, 24, 24);        plan.add("lm_port.docks", b[0], G-14, b[1], b[2], G+8, b[3], h);
            // The fishing people's houses on the shore.
            for(int[] a : new int[][]{{-16, -14, 0}, {2, -14, 1}, {-18, 0, 2}, {10, 2, 3}}){
                b = l.box(a[0], a[1], a[0] + 12, a[1] + 11);
                // The house box is one block wider than its footprint on every side. Parameters
                // are G, the footprint corners, the door direction, a Props.KINDS index (6 for an
                // even a[2], 3 for an odd one) and ruin, matching p[0]..p[7] in build.
                plan.add("lm_port.house", b[0]-1, G-8, b[1]-1, b[2]+1, G+12, b[3]+1, G, b[0], b[1], b[2], b[3],
                        l.dir(0, 1).get2DDataValue(), a[2] % 2 == 0 ? 6 : 3, ruin);
            }
            // A wrecked ship on each side of the pier.
            for(int sg : new int[]{-1, 1}){
                b = l.box(sg*12 - 9, 28, sg*12 + 9, 44);
                // The ship gets the shared five values plus sg at index 5. Its hull is centred at
                // u=sg*12, w=36, the middle of the 28..44 box.
                plan.add("lm_port.ship", b[0], G-12, b[1], b[2], G+22, b[3], h[0], h[1], h[2], h[3], h[4], sg);
            }
        }

        @Override public void build(MegaPiece p, MegaKit k, RandomSource r){
            Loc l = loc(p, 0);
            int G = p.p[0];
            float ruin = p.p[4] / 100f;
            BoundingBox b = p.getBoundingBox();
            switch(part(p)){
                case "shore" -> {
                    // Sand goes 12 deep under the whole box, then the six layers above ground are
                    // cleared.
                    k.foundation(b.minX(), b.minZ(), b.maxX(), b.maxZ(), G, 12, Blocks.SAND);
                    k.clear(b.minX(), G, b.minZ(), b.maxX(), G+6, b.maxZ());
                    for(int u = -24; u <= 24; u++) for(int w = -24; w <= 14; w++){
                        // The fixed 7 in the hash keeps each column's value stable. Values below
                        // 30 give sand, 30–49 give gravel, and the rest give grass unless the
                        // column is street.
                        int h = MegaKit.hash(p.seed, u, 7, w) % 100;
                        // Streets are a five-wide lane for u -2..2 and a four-deep cross lane for
                        // w -2..1.
                        boolean street = Math.abs(u) <= 2 || (w >= -2 && w <= 1);
                        k.set(l.x(u,w), G-1, l.z(u,w), street ? Blocks.DIRT_PATH : h < 30 ? Blocks.SAND : h < 50 ? Blocks.GRAVEL : Blocks.GRASS_BLOCK);
                    }
                    // Lamp posts stand at w = -20, -13, -6, 1 and 8 on both sides of the lane at
                    // u=±3: a four-high log with a lantern on top at G+4.
                    for(int w = -20; w <= 8; w += 7) for(int sg : new int[]{-1, 1}){
                        k.fill(l.x(sg*3,w), G, l.z(sg*3,w), l.x(sg*3,w), G+3, l.z(sg*3,w), k.log);
                        k.set(l.x(sg*3,w), G+4, l.z(sg*3,w), Blocks.LANTERN);
                    }
                    // Fence posts along the side, and a scatter of barrels and cobwebs.
                    for(int i = 0; i < 4; i++) k.fill(l.x(14, -22+i*3), G, l.z(14, -22+i*3), l.x(14, -22+i*3), G+3, l.z(14, -22+i*3), k.fence);
                    // c(i)=2i-7, so u steps by 2 from -11 to 3 while w cycles 6, 7, 8. Even i
                    // places a barrel and odd i places a cobweb.
                    for(int i = 0; i < 8; i++) k.set(l.x(-4+c(i), 6+i%3), G, l.z(-4+c(i), 6+i%3), i % 2 == 0 ? Blocks.BARREL : Blocks.COBWEB);
                    k.spawnSome(b.minX()+3, b.minZ()+3, b.maxX()-3, b.maxZ()-3, G, 3, r);
                }
                case "pier" -> {
                    // The deck is seven wide, with logs on the edges at |u|=3 and planks inside;
                    // five blocks of headroom are cleared above it.
                    for(int w = 8; w <= 48; w++) for(int u = -3; u <= 3; u++){
                        k.set(l.x(u, w), G, l.z(u, w), Math.abs(u) == 3 ? k.log : k.planks);
                        k.clear(l.x(u, w), G+1, l.z(u, w), l.x(u, w), G+5, l.z(u, w));
                        // Pilings every sixth w drop 12 blocks, and railings are offset by three,
                        // so posts and fences alternate along each edge.
                        if(w % 6 == 0 && Math.abs(u) == 3) k.fill(l.x(u,w), G-12, l.z(u,w), l.x(u,w), G-1, l.z(u,w), k.log);
                        if(w % 6 == 3 && Math.abs(u) == 3) k.fill(l.x(u,w), G+1, l.z(u,w), l.x(u,w), G+2, l.z(u,w), k.fence);
                    }
                    // Lighthouse at the end of the pier.
                    int tx = l.x(0, 46), tz = l.z(0, 46);
                    // The lighthouse sits on a radius-5 stone foot 10 deep. The tower runs 18 high
                    // from G+1, a floor slab caps it at G+19, the lamp ring spans G+20–21, and the
                    // cone roof begins at G+22.
                    k.foundationCyl(tx, tz, 5.0, G, 10, k.pal.wall);
                    Builds.roundTower(k, tx, tz, G+1, 4, 18, 0, r);
                    k.cyl(tx, tz, G+19, G+19, 5.0, k.pal.floor);
                    k.ring(tx, tz, G+20, G+21, 4.0, 3.0, k.pal.wall);
                    k.set(tx, G+20, tz, Blocks.SEA_LANTERN); k.set(tx, G+21, tz, Blocks.SEA_LANTERN);
                    k.coneRoof(tx, tz, G+22, 4, k.pal.accent, k.pal.light);
                    // The pier weathers at half the ruin fraction, across a band tall enough to
                    // include the roof.
                    k.weather(b.minX(), G, b.minZ(), b.maxX(), G+24, b.maxZ(), ruin * 0.5f, 0.15f);
                }
                case "docks" -> {
                    // Two wings run outward from |u|=6 to 24 over w 12..24. Rows with w%6==0 (12,
                    // 18, 24) get no planks, and at those rows a piling from G-12 up to G stands
                    // wherever |u| is 0 mod 6.
                    for(int sg : new int[]{-1, 1}) for(int w = 12; w <= 24; w++) for(int u = sg*6; Math.abs(u) <= 24; u += sg){
                        if(w % 6 != 0) k.set(l.x(u, w), G, l.z(u, w), k.planks);
                        if(w % 6 == 0 && Math.abs(u) % 6 == 0) k.fill(l.x(u,w), G-12, l.z(u,w), l.x(u,w), G, l.z(u,w), k.log);
                    }
                    // Posts stand at u = ±8, ±15, ±22 on row 12, each with a lantern at G+4 and a
                    // barrel two rows further out.
                    for(int sg : new int[]{-1, 1}) for(int u = 8; u <= 22; u += 7){
                        k.fill(l.x(sg*u, 12), G+1, l.z(sg*u, 12), l.x(sg*u, 12), G+3, l.z(sg*u, 12), k.fence);
                        k.set(l.x(sg*u, 12), G+4, l.z(sg*u, 12), Blocks.LANTERN);
                        k.set(l.x(sg*u, 14), G+1, l.z(sg*u, 14), Blocks.BARREL);
                    }
                    k.chest(l.x(-14, 13), G+1, l.z(-14, 13), l.dir(0, -1), r);
                    k.chest(l.x(14, 13), G+1, l.z(14, 13), l.dir(0, -1), r);
                    k.weather(b.minX(), G, b.minZ(), b.maxX(), G+8, b.maxZ(), ruin * 0.6f, 0.15f);
                }
                case "house" -> {
                    Direction d = Direction.from2DDataValue(p.p[5]);
                    Builds.house(k, p.p[1], p.p[2], p.p[3], p.p[4], G, d, Props.KINDS[p.p[6]], r);
                    k.chest((p.p[1]+p.p[3])/2, G, p.p[2]+1, Direction.SOUTH, r);
                    k.weather(b.minX(), G, b.minZ(), b.maxX(), G+12, b.maxZ(), p.p[7] / 100f, 0.15f);
                }
                case "ship" -> {
                    // A small wrecked ship: hull, mast with one sail, and a cabin wall.
                    int sg = p.p[5], cu = sg*12, ww = 36, deck = G-1;
                    // Each column cell gets a log keel at y=0. Cells near the hull edge (rel >
                    // 0.8) get planks for y 1..3, rising from the deck to deck+2, and interior
                    // cells only get the deck plank at y=1.
                    for(int w = -8; w <= 8; w++) for(int u = -4; u <= 4; u++) for(int y = 0; y <= 3; y++){
                        // The half-width follows an ellipse: 4.2 at w=0, about 1.42 at w=±8. At
                        // w=8, u=1 gives rel 0.70 and is built, while u=2 gives 1.41 and is
                        // skipped. The 0.5 floor keeps the division away from zero.
                        double wid = 4.2 * Math.sqrt(Math.max(0.0, 1.0 - Math.pow(w / 8.5, 2.0)));
                        double rel = Math.abs(u) / Math.max(0.5, wid);
                        if(rel > 1.05) continue;
                        int x = l.x(cu+u, ww+w), z = l.z(cu+u, ww+w);
                        if(y == 0) k.set(x, deck-1, z, k.log);                                       // keel
                        else if(rel > 0.8 && y <= 3) k.set(x, deck+y-1, z, k.planks);                // hull planking up
                        else if(y == 1) k.set(x, deck, z, k.planks);                                 // decking
                    }
                    // mast and sail
                    k.fill(l.x(cu,ww), deck+1, l.z(cu,ww), l.x(cu,ww), deck+14, l.z(cu,ww), k.log);
                    for(int y = deck+6; y <= deck+13; y++) for(int u = -3; u <= 3; u++){
                        // (y-deck-6)/3 runs 0,0,0,1,1,1,2,2, so the sail is seven wide for its
                        // lowest three rows, five wide for the next three and three wide for the
                        // top two. It hangs one block in front of the mast.
                        if(Math.abs(u) > 3 - ((y-deck-6)/3)) continue;
                        k.set(l.x(cu+u, ww-1), y, l.z(cu+u, ww-1), Blocks.WHITE_WOOL);
                    }
                    // cabin wall, barrel and chest
                    k.fill(l.x(cu-4,ww+6), deck+1, l.z(cu-4,ww+6), l.x(cu+4,ww+6), deck+4, l.z(cu+4,ww+6), k.planks);
                    k.set(l.x(cu,ww+5), deck+1, l.z(cu,ww+5), Blocks.BARREL);
                    k.chest(l.x(cu+1,ww+4), deck+1, l.z(cu+1,ww+4), l.dir(0,-1), r);
                    k.weather(b.minX(), deck, b.minZ(), b.maxX(), deck+16, b.maxZ(), ruin * 0.6f, 0.10f);
                }
                default -> { }
            }
        }
        private static int c(int i){ return i*2 - 7; }
    }

    /** ════════ ⚒ THE ABANDONED MINE ════════ */
    static final class Mine extends LmBase {
        private static final int N = 7, PITCH = 8; // a 7×7 grid of rooms on an 8-block pitch, each room 3 wide, 4 tall
        Mine(){ super("lm_abandoned_mine", 40, 8, 0.9f, 0.3f); }

        @Override public boolean underground(){ return true; }

        @Override public Archetype.Site site(Archetype.Probe pr, int cx, int cz, RandomSource r){
            return Sites.deep(pr, cx, cz, 18, 6, r);
        }

        // Passage matrix: m[0][i][j] = room (i,j) opens +x, m[1][i][j] = opens +z. Row = i (x).
        private static boolean[][][] maze(long seed){
            boolean[][][] m = new boolean[2][N][N];
            boolean[][] seen = new boolean[N][N];
            Random rnd = new Random(seed);
            ArrayDeque<int[]> st = new ArrayDeque<>();
            st.push(new int[]{ N/2, N/2 }); seen[N/2][N/2] = true;
            while(!st.isEmpty()){
                int[] c = st.peek(); List<int[]> nb = new ArrayList<>();
                for(int[] d : new int[][]{{1,0},{-1,0},{0,1},{0,-1}}){
                    int x = c[0]+d[0], z = c[1]+d[1];
                    if(x >= 0 && z >= 0 && x < N && z < N && !seen[x][z]) nb.add(new int[]{x, z, d[0], d[1]});
                }
                if(nb.isEmpty()){ st.pop(); continue; }
                int[] n = nb.get(rnd.nextInt(nb.size()));
                // Moving in the negative direction sets the flag on the new room n, which is the
                // lower-index end of that passage.
                if(n[2] == 1)       m[0][c[0]][c[1]] = true;
                else if(n[2] == -1) m[0][n[0]][n[1]] = true;
                else if(n[3] == 1)  m[1][c[0]][c[1]] = true;
                else                m[1][n[0]][n[1]] = true;
                seen[n[0]][n[1]] = true; st.push(new int[]{ n[0], n[1] });
            }
            // A few extra shortcuts, so the maze has loops.
            for(int i = 0; i < 6; i++){ int x = rnd.nextInt(N-1), z = rnd.nextInt(N-1); m[rnd.nextBoolean() ? 0:1][x][z] = true; }
            return m;
        }

        @Override public void assemble(MegaPlan plan, Archetype.Site s, RandomSource r){
            int cx = s.cx(), cz = s.cz(), Y = s.floorY(), surface = s.surface();
            // N*PITCH/2 is 28, which centres the 56-block grid on the site.
            int ox = cx - N*PITCH/2, oz = cz - N*PITCH/2;
            int seed = r.nextInt(1 << 30); r.nextInt(4);
            int[] h = { Y, ox, oz, seed };
            // The tunnel box adds a two-block margin around the grid and runs from Y-3 to Y+8.
            plan.add("lm_abandoned_mine.tunnels", ox-2, Y-3, oz-2, ox+N*PITCH+2, Y+8, oz+N*PITCH+2, h);
            // Shaft from the surface down to the tunnel level.
            plan.add("lm_abandoned_mine.shaft", cx-6, Y-2, cz-6, cx+6, surface+8, cz+6, Y, surface, cx, cz);
            // Mine head: headframe, winding house, and the little tracks.
            plan.add("lm_abandoned_mine.head", cx-12, surface-4, cz-12, cx+12, surface+20, cz+12, surface, cx, cz, s.dir());
        }

        @Override public void build(MegaPiece p, MegaKit k, RandomSource r){
            switch(part(p)){
                case "tunnels" -> {
                    int Y = p.p[0], ox = p.p[1], oz = p.p[2];
                    boolean[][][] m = maze(p.p[3]);
                    BoundingBox b = p.getBoundingBox();
                    for(int i = 0; i < N; i++) for(int j = 0; j < N; j++){
                        // Each room is a 3×3 floor at offset 3 inside its 8-block cell. For i=0 it
                        // spans ox+3..ox+5 and Y..Y+3.
                        int x0 = ox + i*PITCH + 3, z0 = oz + j*PITCH + 3;
                        k.clear(x0, Y, z0, x0+2, Y+3, z0+2);
                        k.fill(x0, Y-1, z0, x0+2, Y-1, z0+2, k.pal.floor);
                        int h = MegaKit.hash(p.seed, i, j, 4) % 100;
                        if(m[0][i][j]){ // corridor to the east (+x), shored with supports
                            // The corridor runs from x0+3 to x0+8; x0+8 is the first column of the
                            // next room east.
                            k.clear(x0+3, Y, z0, x0+8, Y+3, z0+2);
                            k.fill(x0+3, Y-1, z0, x0+8, Y-1, z0+2, Blocks.COARSE_DIRT);
                            // Supports at t=4 and t=8 are centred on z0+1, so their legs land at
                            // z0-1 and z0+3, just outside the three-wide cleared passage.
                            for(int t = 4; t <= 8; t += 4) support(k, x0+t, Y, z0+1, true);
                        }
                        if(m[1][i][j]){
                            k.clear(x0, Y, z0+3, x0+2, Y+3, z0+8);
                            k.fill(x0, Y-1, z0+3, x0+2, Y-1, z0+8, Blocks.COARSE_DIRT);
                            for(int t = 4; t <= 8; t += 4) support(k, x0+1, Y, z0+t, false);
                        }
                        // Dead ends keep the loot; some rooms get a chain and iron.
                        int open = (m[0][i][j]?1:0)+(m[1][i][j]?1:0)+(i>0&&m[0][i-1][j]?1:0)+(j>0&&m[1][i][j-1]?1:0);
                        if(open == 1){
                            if(h < 50) k.chest(x0+1, Y, z0+1, Direction.NORTH, r);
                            else if(h < 75) k.spawn(x0+1, Y, z0+1, r);
                            k.set(x0+2, Y, z0+2, Blocks.COBWEB);
                        }
                        if(h > 85){ k.set(x0+1, Y, z0+1, Blocks.RAW_IRON_BLOCK); k.set(x0+1, Y+1, z0+1, Blocks.CHAIN); }
                        if(h > 92){ k.set(x0+1, Y+3, z0+1, Blocks.LANTERN); }
                        // Three tries per room, each firing when the hash is 0 mod 4. The same
                        // hv%3 picks ore, height and z offset, so for a non-negative hash iron
                        // sits at Y with z0, coal at Y+1 with z0+1, and gold at Y+2 with z0+2, all
                        // in the wall column x0-1.
                        for(int v = 0; v < 3; v++){ // a vein, maybe
                            int hv = MegaKit.hash(p.seed, i*3+v, j, 5);
                            if(hv % 4 == 0) k.set(x0-1, Y+hv%3, z0+hv%3, hv % 3 == 0 ? Blocks.IRON_ORE : hv % 3 == 1 ? Blocks.COAL_ORE : Blocks.GOLD_ORE);
                        }
                    }
                    k.weather(b.minX(), Y, b.minZ(), b.maxX(), Y+4, b.maxZ(), 0.1f, 0.2f);
                    k.spawnSome(b.minX()+3, b.minZ()+3, b.maxX()-3, b.maxZ()-3, Y, 5, r);
                }
                // Arguments are cx, cz, surface and Y from the shaft piece's parameters, in that
                // order.
                case "shaft" -> Entrances.shaft(k, p.p[2], p.p[3], p.p[1], p.p[0], 2);
                case "head" -> {
                    int G = p.p[0], cx = p.p[1], cz = p.p[2];
                    // Clears a 25×25 area 18 high, sets a six-deep dirt foundation and tops the
                    // ground layer at G-1 with coarse dirt.
                    k.clear(cx-12, G, cz-12, cx+12, G+18, cz+12);
                    k.foundation(cx-12, cz-12, cx+12, cz+12, G, 6, Blocks.DIRT);
                    k.fill(cx-12, G-1, cz-12, cx+12, G-1, cz+12, Blocks.COARSE_DIRT);
                    // headframe over the shaft, with a hanging chain
                    for(int sx : new int[]{-5, 5}) for(int sz : new int[]{-5, 5})
                        k.fill(cx+sx, G, cz+sz, cx+sx, G+14, cz+sz, k.log);
                    // Four log posts at ±5 rise to G+14 and carry a plank deck there, with plank
                    // beams at G+7 along the z=-5 and z=+5 sides.
                    k.fill(cx-5, G+14, cz-5, cx+5, G+14, cz+5, k.planks);
                    k.fill(cx-5, G+7, cz-5, cx+5, G+7, cz-5, k.planks);
                    k.fill(cx-5, G+7, cz+5, cx+5, G+7, cz+5, k.planks);
                    k.set(cx, G+12, cz, Blocks.CHAIN); k.set(cx, G+11, cz, Blocks.CHAIN);
                    k.cyl(cx, cz, G, G, 1.0, Blocks.AIR); k.clear(cx-2, G, cz-2, cx+2, G+13, cz+2);
                    // the winding house, a short line of track and an ore pile
                    Builds.house(k, cx+6, cz-3, cx+11, cz+2, G, Direction.WEST, "storage", r);
                    // Six rails run along x from cx-11 to cx-6 on row cz+8.
                    for(int i = 0; i < 6; i++){
                        k.set(cx-11+i, G, cz+8, Blocks.RAIL);
                        k.set(cx-11, G, cz+8+(i < 3 ? 0 : 0), Blocks.RAIL);
                    }
                    // The ore pile alternates cobblestone and raw iron at x = cx-10, cx-8 … cx-2
                    // on row cz-9.
                    for(int i = 0; i < 5; i++) k.set(cx-10+i*2, G, cz-9, i % 2 == 0 ? Blocks.COBBLESTONE : Blocks.RAW_IRON_BLOCK);
                    k.spawn(cx-8, G, cz-8, r);
                    k.weather(cx-12, G, cz-12, cx+12, G+16, cz+12, 0.35f, 0.15f);
                }
                default -> { }
            }
        }

        /**
         * With alongX true, two legs sit at z±2 from Y to Y+2 and a plank cap spans z-2..z+2 at
         * Y+3; false swaps the same frame onto the x axis. A lantern hangs at the centre, Y+2,
         * when the hash of the position is 0 mod 3.
         */
        private static void support(MegaKit k, int x, int Y, int z, boolean alongX){
            for(int s : new int[]{-1, 1}) k.fill(alongX ? x : x+s*2, Y, alongX ? z+s*2 : z,
                    alongX ? x : x+s*2, Y+2, alongX ? z+s*2 : z, k.log);
            k.fill(alongX ? x : x-2, Y+3, alongX ? z-2 : z, alongX ? x : x+2, Y+3, alongX ? z+2 : z, k.planks);
            if(MegaKit.hash(k.seed, x, 1, z) % 3 == 0) k.set(x, Y+2, z, Blocks.LANTERN);
        }
    }

    private static Block unused(){ return Blocks.AIR; }

}
