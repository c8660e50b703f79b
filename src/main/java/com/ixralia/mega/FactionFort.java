/*
 * Lays out a walled fortress on a local u/w grid around an origin, mapping every position through
 * the Loc before writing blocks through MegaKit. build runs the stages in a fixed order. ground
 * first lays dirt and clears the air above it, then palisade, towers, plaza, tents, workshops,
 * hall and outer stakes follow. Later stages overwrite earlier blocks wherever they overlap, so
 * reordering the calls changes the result. Log, plank, fence and palette blocks come from the
 * MegaKit, while wool, bed, pennant block and RNG come from the caller.
 */
package com.ixralia.mega;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;

/** Builds a palisaded faction fortress with towers, tents, workshops and a council hall. */
public final class FactionFort {
    /**
     * The palisade walls stand on u or w = ±26. The ground reaches ±30 and the outer stakes sit at
     * ±29.
     */
    public static final int S = 26;

    private FactionFort() {}

    public static void build(MegaKit k, Loc L, int y, Block wool, Block bed, Block pennantBlock, RandomSource rng) {
        ground(k, L, y);
        palisade(k, L, y, pennantBlock);
        // Corner towers are centred at (±24, ±24). Their ±2 footprint spans 22..26, so each one
        // meets the wall line at 26.
        for (int cu : new int[]{-1,1}) for (int cw : new int[]{-1,1})
            cornerTower(k, L, cu*24, cw*24, y, pennantBlock, rng);
        gateTowers(k, L, y, rng);
        plaza(k, L, y, pennantBlock);
        int n = 0;
        // Places two rows of four tents. The columns give u = -21, -7, 7, 21, and the rows give w
        // = -16 and -6.
        for (int row = 0; row < 2; row++) for (int col = 0; col < 4; col++) {
            int u = -21 + col*14 - (col >= 2 ? 0 : 0);
            // Any column within 4 of the centre is pushed 4 further out, away from the central
            // path at |u| <= 2.
            if (abs(u) < 5) u += u < 0 ? -4 : 4;
            int w = -16 + row*10;
            // n alternates the opening between +1 and -1. With four tents per row, neighbouring
            // tents face opposite ways.
            tent(k, L, u, w, y, wool, bed, n++ % 2 == 0 ? 1 : -1, rng);
        }
        smithy(k, L, -19, 5, y, rng);
        pen(k, L, 11, 3, y);
        yard(k, L, -22, -22, y);
        cage(k, L, 16, -22, y, rng);
        hall(k, L, y, pennantBlock, rng);
        stakes(k, L, y);
    }

    /**
     * Both corners are mapped through L, then min/max reorder them. This gives MegaKit.fill a low
     * and a high corner even when the mapped coordinates come out reversed.
     */
    private static void fillLocal(MegaKit k, Loc L, int u0,int y0,int w0,int u1,int y1,int w1, Block b) {
        int xa=L.x(u0,w0), xb=L.x(u1,w1), za=L.z(u0,w0), zb=L.z(u1,w1);
        k.fill(min(xa,xb),y0,min(za,zb),max(xa,xb),y1,max(za,zb),b);
    }
    private static void clearLocal(MegaKit k, Loc L, int u0,int y0,int w0,int u1,int y1,int w1) {
        int xa=L.x(u0,w0), xb=L.x(u1,w1), za=L.z(u0,w0), zb=L.z(u1,w1);
        k.clear(min(xa,xb),y0,min(za,zb),max(xa,xb),y1,max(za,zb));
    }
    private static void setLocal(MegaKit k, Loc L, int u,int y,int w, Block b) { k.set(L.x(u,w), y, L.z(u,w), b); }
    private static void unused(Block b) {}

    private static void ground(MegaKit k, Loc L, int y) {
        int[] box = L.box(-30,-30,30,30);
        // Lays a dirt base 10 deep under the ±30 square, then clears y..y+18 so later stages build
        // into open air.
        k.foundation(box[0], box[1], box[2], box[3], y, 10, Blocks.DIRT);
        clearLocal(k,L,-30,y,-30,30,y+18,30);
        for (int u=-30; u<=30; u++) for (int w=-30; w<=30; w++) {
            int h = MegaKit.hash(k.seed,u,3,w) % 100;
            boolean in = abs(u)<=S && abs(w)<=S;
            // A cell counts as path on the central lane |u| <= 2, on the cross lane at w 5..7 with
            // |u| < 22, or within radius 8 of the plaza centre (0, -2).
            boolean path = in && (abs(u)<=2 || abs(w-6)<=1 && abs(u)<22 || Math.hypot(u,w+2)<8);
            // Surface blocks are picked from h bands. On a path, h < 35 gives gravel, 35..59 gives
            // coarse dirt and anything higher gives dirt path; for example, h = 50 gives coarse
            // dirt.
            Block b = path ? (h<35?Blocks.GRAVEL:h<60?Blocks.COARSE_DIRT:Blocks.DIRT_PATH)
                : in ? (h<14?Blocks.COARSE_DIRT:h<20?Blocks.DIRT_PATH:Blocks.GRASS_BLOCK)
                : h<10?Blocks.COARSE_DIRT:Blocks.GRASS_BLOCK;
            setLocal(k,L,u,y-1,w,b);
            // A grass tuft appears only on grass where h > 94.
            if (b==Blocks.GRASS_BLOCK && h>94) setLocal(k,L,u,y,w,Blocks.SHORT_GRASS);
        }
    }

    private static void palisade(MegaKit k, Loc L, int y, Block pennant) {
        for (int t=-S; t<=S; t++) for (int side=0; side<4; side++) {
            // Sides 0 and 1 run along w = -S and w = +S, and sides 2 and 3 run along u = -S and u
            // = +S. Corner posts are visited twice.
            int u = side<2?t:(side==2?-S:S), w = side<2?(side==0?-S:S):t;
            if (side==0 && abs(t)<=3) continue; // gate gap
            // Every third post stands one block taller. For example, t = 3 gives wallTop 6, so
            // logs fill y..y+6.
            int wallTop = 5 + (abs(t)%3==0?1:0);
            fillLocal(k,L,u,y,w,u,y+wallTop,w, k.log);
            // Fences on even t alternating with air on odd t form the crenellation above each
            // post.
            setLocal(k,L,u,y+wallTop+1,w,(t&1)==0?k.fence:Blocks.AIR);
            // (iu, iw) is the cell one step inside the wall, where the walkway at y+3 and its
            // support logs go.
            int iu = side<2?u:u+(side==2?1:-1), iw = side<2?w+(side==0?1:-1):w;
            // The walkway stops at |t| <= 4, which is wider than the gap at |t| <= 3, so the gate
            // posts at u = ±4 stay unobstructed.
            if (side==0 && abs(t)<=4) continue;
            setLocal(k,L,iu,y+3,iw,k.planks);
            if (t%4==0) { fillLocal(k,L,iu,y,iw,iu,y+2,iw,k.log);  }
        }
        // lanterns
        for (int t=-S+1; t<=S-1; t++) if (abs(t)>4 && t%8==0) {
            setLocal(k,L,t,y+7,-S,Blocks.LANTERN); setLocal(k,L,t,y+7,S,Blocks.LANTERN);
            setLocal(k,L,-S,y+7,t,Blocks.LANTERN); setLocal(k,L,S,y+7,t,Blocks.LANTERN);
        }
        // Four ladders stand just inside the east and west walls at w = ±18, climbing y..y+3 to
        // the walkway.
        for (int[] cc : new int[][]{{-S+1,-18},{S-1,-18},{-S+1,18},{S-1,18}}) {
            Direction d = L.dir(cc[0]<0?1:-1, 0);
            for (int h=0; h<=3; h++) k.set(L.x(cc[0],cc[1]), y+h, L.z(cc[0],cc[1]), Blocks.LADDER.defaultBlockState()
                .setValue(LadderBlock.FACING, d.getOpposite()==d?d:d));
        }
        // front pennants + portcullis
        for (int sgn : new int[]{-1,1}) {
            // Gate posts at u = ±4 rise to y+11, with inward-facing banners hung on the cell
            // behind each one.
            fillLocal(k,L,sgn*4,y,-S,sgn*4,y+11,-S,k.log);
            k.banner(L.x(sgn*4,-S+1), y+9, L.z(sgn*4,-S+1), L.dir(0,1));
            setLocal(k,L,sgn*4,y+12,-S,Blocks.LANTERN);
        }
        fillLocal(k,L,-4,y+8,-S,4,y+9,-S,k.planks);
        fillLocal(k,L,-3,y+10,-S,3,y+10,-S,k.pal.accent);
        // Iron bars fill only odd u (-3, -1, 1, 3) at heights 5..7. The gateway stays open below
        // y+5, and Java's -3 % 2 == -1 keeps negative u included.
        for (int u=-3; u<=3; u++) for (int h=5; h<=7; h++) if (u%2!=0) setLocal(k,L,u,y+h,-S, Blocks.IRON_BARS);
    }

    private static void cornerTower(MegaKit k, Loc L, int cu,int cw,int y, Block pennant, RandomSource rng) {
        int[] box = L.box(cu-2,cw-2,cu+2,cw+2);
        k.foundation(box[0], box[1], box[2], box[3], y, 6, k.pal.wall);
        for (int du:new int[]{-2,2}) for (int dw:new int[]{-2,2}) fillLocal(k,L,cu+du,y,cw+dw,cu+du,y+14,cw+dw,k.log);
        // The step of 6 places floors at y+5 and y+11 only.
        for (int h=y+5; h<=y+11; h+=6) fillLocal(k,L,cu-2,h,cw-2,cu+2,h,cw+2,k.planks);
        for (int h=6; h<=7; h++) for (int t=-1; t<=1; t++) {
            // Skipping t == 0 at h == 7 leaves a one-block window in the middle of each face.
            if (h!=7 || t!=0) {
                setLocal(k,L,cu+t,y+h,cw-2,k.planks); setLocal(k,L,cu+t,y+h,cw+2,k.planks);
                setLocal(k,L,cu-2,y+h,cw+t,k.planks); setLocal(k,L,cu+2,y+h,cw+t,k.planks);
            }
        }
        for (int h=12; h<=13; h++) for (int t=-1; t<=1; t++) {
            if (h!=13 || t!=0) {
                setLocal(k,L,cu+t,y+h,cw-2,k.fence); setLocal(k,L,cu+t,y+h,cw+2,k.fence);
                setLocal(k,L,cu-2,y+h,cw+t,k.fence); setLocal(k,L,cu+2,y+h,cw+t,k.fence);
            }
        }
        clearLocal(k,L,cu-1,y,cw-1,cu+1,y+4,cw+1);
        int[] roof = L.box(cu-2,cw-2,cu+2,cw+2);
        k.hipRoof(roof[0], roof[1], roof[2], roof[3], y+14, k.woodStairs, k.planks);
        k.spiral(L.x(cu,cw),L.z(cu,cw), y, y+11, 1, k.planks, k.pal.accent);
        setLocal(k,L,cu,y+16,cw,Blocks.LANTERN);
        // The banner sits 3 beyond the tower centre on the w side. At cw = 24 this is w = 27, just
        // outside the wall.
        k.banner(L.x(cu, cw + (cw>0?3:-3)), y+9, L.z(cu, cw + (cw>0?3:-3)), L.dir(0, cw>0?1:-1));
        k.spawn(L.x(cu,cw),y,L.z(cu,cw), rng);
    }

    private static void gateTowers(MegaKit k, Loc L, int y, RandomSource rng) {
        for (int sgn:new int[]{-1,1}) {
            // Gate towers are centred at u = ±8, two blocks inside the front wall.
            int cu=sgn*8, cw=-S+2;
            int[] box = L.box(cu-2,cw-2,cu+2,cw+2);
            k.foundation(box[0], box[1], box[2], box[3], y, 6, k.pal.wall);
            // gate arch
            fillLocal(k,L,cu-2,y,cw-2,cu+2,y+3,cw+2,k.pal.wall);
            // Filling the 5x5 block and then hollowing its 3x3 core leaves a one-block-thick wall
            // shell from y to y+3.
            clearLocal(k,L,cu-1,y,cw-1,cu+1,y+3,cw+1);
            for (int du:new int[]{-2,2}) for (int dw:new int[]{-2,2}) fillLocal(k,L,cu+du,y+4,cw+dw,cu+du,y+10,cw+dw,k.log);
            fillLocal(k,L,cu-2,y+4,cw-2,cu+2,y+4,cw+2,k.planks);
            fillLocal(k,L,cu-2,y+10,cw-2,cu+2,y+10,cw+2,k.planks);
            for (int t=-2;t<=2;t+=2){
                setLocal(k,L,cu+t,y+5,cw-2,k.fence); setLocal(k,L,cu+t,y+5,cw+2,k.fence);
                setLocal(k,L,cu-2,y+5,cw+t,k.fence); setLocal(k,L,cu+2,y+5,cw+t,k.fence);
            }
            k.brazier(L.x(cu,cw),y+5,L.z(cu,cw));
            setLocal(k,L,cu,y+3,cw-2,Blocks.AIR);
        }
        // A plank bridge at y+4 spans u -8..8 and links the two tower floors across the gate.
        fillLocal(k,L,-8,y+4,-S+2,8,y+4,-S+2,k.planks); // ramparts joining gates
    }

    private static void plaza(MegaKit k, Loc L, int y, Block pennant) {
        int cx=L.x(0,-2), cz=L.z(0,-2);
        k.cyl(cx,cz,y-1,y-1,8.0,Blocks.GRAVEL); k.ring(cx,cz,y-1,y-1,8.0,7.0,k.pal.floor);
        k.set(cx,y,cz,Blocks.CAMPFIRE);
        for (int i=0;i<8;i++){
            // Eight stairs are spaced 45 degrees apart at radius 3. Rounding 3·cos 45° ≈ 2.12 down
            // to 2 puts the diagonal seats at offset (2, 2).
            double ang=i*PI/4; int px=cx+(int)Math.round(cos(ang)*3), pz=cz+(int)Math.round(sin(ang)*3);
            // Each stair faces the horizontal direction nearest (-cos, -sin), so every seat points
            // toward the campfire.
            k.stair(px,y,pz,k.woodStairs,Direction.getNearest((float)-cos(ang),0,(float)-sin(ang)),false);
        }
        for (int i=0;i<4;i++) { Direction d=Direction.from2DDataValue(i); k.set(cx+d.getStepX()*2,y,cz+d.getStepZ()*2,k.log); }
        fillLocal(k,L,0,y,6,0,y+15,6,k.log);
        k.banner(L.x(0,7),y+12,L.z(0,7),L.dir(0,1));
        k.banner(L.x(0,5),y+12,L.z(0,5),L.dir(0,-1));
        setLocal(k,L,0,y+16,6,Blocks.LANTERN);
        for (int[] sp:new int[][]{{6,-8},{-6,-8},{6,4},{-6,4}}) {
            k.set(L.x(sp[0],sp[1]),y,L.z(sp[0],sp[1]),Blocks.BARREL); k.set(L.x(sp[0]+1,sp[1]),y,L.z(sp[0]+1,sp[1]),Blocks.HAY_BLOCK);
        }
    }

    private static void tent(MegaKit k, Loc L, int u,int w,int y, Block wool, Block bed, int opening, RandomSource rng) {
        // Builds an A-frame with a cross-section over i: walls at |i| = 3 on y, then y+1, y+2 and
        // a ridge at y+3, all spanning j from -3 to 3.
        for (int i=-3;i<=3;i++) for (int j=-3;j<=3;j++) {
            int d=abs(i);
            if (d>=3) setLocal(k,L,u+i,y,w+j,wool);
            if (d==2) setLocal(k,L,u+i,y+1,w+j,wool);
            if (d==1) setLocal(k,L,u+i,y+2,w+j,wool);
            if (d==0) setLocal(k,L,u,y+3,w+j,wool);
        }
        for (int i=-3;i<=3;i++) {
            // The interior is hollowed over j -2..2 with a falling ceiling. At d = 0 it clears
            // y..y+2, and at d = 2 it clears only y.
            int d=abs(i); if (d<3) clearLocal(k,L,u+i,y+0,w-2,u+i,y+2-d,w+2);
        }
        for (int i=-2;i<=2;i++) if (abs(i)<3) fillLocal(k,L,u+i,y-1,w-2,u+i,y-1,w+2,k.planks);
        // The doorway is cut through the end wall at w ± 3, on the side chosen by opening.
        int openZ = opening>0?3:-3;
        clearLocal(k,L,u-1,y,w+openZ,u+1,y+2,w+openZ);
        setLocal(k,L,u-1,y+3,w+openZ,k.fence); setLocal(k,L,u+1,y+3,w+openZ,k.fence);
        // The bed goes one block from the centre on the side away from the door.
        k.set(L.x(u,w-1*opening),y,L.z(u,w-1*opening),bed.defaultBlockState());
        k.chest(L.x(u+2,w+opening),y,L.z(u+2,w+opening),L.dir(-1,0),rng);
        setLocal(k,L,u,y+2,w,Blocks.LANTERN);
    }

    private static void smithy(MegaKit k, Loc L, int u,int w,int y, RandomSource rng) {
        // Corner posts at offsets 0 and 6 frame a 7x7 shed. The ceiling at y+5 overhangs by one
        // block on each side.
        for (int du:new int[]{0,6}) for (int dw:new int[]{0,6}) fillLocal(k,L,u+du,y,w+dw,u+du,y+4,w+dw,k.log);
        fillLocal(k,L,u-1,y+5,w-1,u+7,y+5,w+7,k.planks);
        int[] roof = L.box(u-1,w-1,u+7,w+7);
        k.gableRoof(roof[0], roof[1], roof[2], roof[3], y+6, L.f.getAxis()==Direction.Axis.X, k.woodStairs, k.woodSlab, k.planks);
        fillLocal(k,L,u,y-1,w,u+6,y-1,w+6,k.pal.floor);
        setLocal(k,L,u+1,y,w+5,Blocks.BLAST_FURNACE); setLocal(k,L,u+2,y,w+5,Blocks.ANVIL); setLocal(k,L,u+3,y,w+5,Blocks.GRINDSTONE);
        setLocal(k,L,u+5,y,w+5,Blocks.CAULDRON); setLocal(k,L,u+5,y,w+1,Blocks.BARREL); setLocal(k,L,u+1,y,w+1,Blocks.SMITHING_TABLE);
        setLocal(k,L,u+3,y+4,w+3,Blocks.LANTERN); k.chest(L.x(u+5,w+3),y,L.z(u+5,w+3),L.dir(-1,0),rng);
    }

    private static void pen(MegaKit k, Loc L, int u,int w,int y) {
        // Draws a 13x9 fence rectangle spanning u..u+12 and w..w+8.
        for (int i=0;i<=12;i++) for (int ext:new int[]{0,8}) setLocal(k,L,u+i,y,w+ext,k.fence);
        for (int i=0;i<=8;i++) for (int ext:new int[]{0,12}) setLocal(k,L,u+ext,y,w+i,k.fence);
        clearLocal(k,L,u+5,y,w,u+7,y,w);
        // Hay placement traces as follows. i = 0..4 gives u+1, u+3, u+5, u+7, u+9 at w+1, and i =
        // 5 wraps to u+1 at w+6.
        for (int i=0;i<6;i++) setLocal(k,L,u+1+i%5*2,y,w+1+i/5*5,Blocks.HAY_BLOCK);
        fillLocal(k,L,u+2,y,w+6,u+6,y,w+6,k.log);
        setLocal(k,L,u+9,y,w+4,Blocks.WATER_CAULDRON==null?Blocks.CAULDRON:Blocks.CAULDRON);
    }

    private static void yard(MegaKit k, Loc L, int u,int w,int y) {
        // Each dummy is a fence post at y..y+2 with a fence crossbar at y+2, a hay body at y+3 and
        // a pumpkin head at y+4. The dummies stand 4 apart.
        for (int i=0;i<4;i++) { int x=u+i*4; fillLocal(k,L,x,y,w,x,y+2,w,k.fence); setLocal(k,L,x,y+3,w,Blocks.HAY_BLOCK); fillLocal(k,L,x-1,y+2,w,x+1,y+2,w,k.fence); setLocal(k,L,x,y+4,w,Blocks.CARVED_PUMPKIN); }
        for (int i=0;i<4;i++) { fillLocal(k,L,u+i*2,y,w+6,u+i*2,y+1,w+6,k.fence); setLocal(k,L,u+i*2,y+2,w+6,Blocks.IRON_BARS); }
        setLocal(k,L,u+8,y,w+7,Blocks.TARGET);
    }

    private static void cage(MegaKit k, Loc L, int u,int w,int y, RandomSource rng) {
        // A 5x5x5 iron-bar block is hollowed to a 3x3 floor plan, leaving bar walls around it.
        fillLocal(k,L,u,y,w,u+4,y+4,w+4,Blocks.IRON_BARS); clearLocal(k,L,u+1,y,w+1,u+3,y+3,w+3);
        // The two cleared cells at u+2 on the w face form the cage doorway.
        fillLocal(k,L,u,y+5,w,u+4,y+5,w+4,k.planks); clearLocal(k,L,u+2,y,w,u+2,y+1,w);
        setLocal(k,L,u+2,y,w,Blocks.IRON_DOOR==null?Blocks.AIR:Blocks.AIR);
        setLocal(k,L,u+2,y,w+2,Blocks.HAY_BLOCK); setLocal(k,L,u+1,y,w+3,Blocks.BARREL); k.chest(L.x(u+3,w+3),y,L.z(u+3,w+3),L.dir(-1,0),rng);
    }

    private static void hall(MegaKit k, Loc L, int y, Block pennant, RandomSource rng) {
        int u0=-9,u1=9,w0=14,w1=24;
        int[] box = L.box(u0,w0,u1,w1);
        // The council house spans u -9..9 and w 14..24, facing -w toward the plaza.
        Builds.house(k, box[0], box[1], box[2], box[3], y, L.dir(0,-1), "council", rng);
        // A raised floor fills the back three rows (w 21..23), with a stair seat at w 22 between
        // two bookshelves.
        fillLocal(k,L,-4,y,w1-3,4,y,w1-1,k.pal.floor);
        k.stair(L.x(0,w1-2),y+1,L.z(0,w1-2),k.woodStairs,L.dir(0,-1),false);
        for (int sgn:new int[]{-1,1}) {
            setLocal(k,L,sgn*2,y+1,w1-2,Blocks.BOOKSHELF);
            k.banner(L.x(sgn*5,w1-1),y+3,L.z(sgn*5,w1-1),L.dir(0,-1));
            k.chestAlways(L.x(sgn*7,w1-2),y,L.z(sgn*7,w1-2),L.dir(-sgn,0),rng);
            k.chest(L.x(sgn*7,w0+2),y,L.z(sgn*7,w0+2),L.dir(-sgn,0),rng);
            // Braziers stand outside the front wall at w = 12.
            k.brazier(L.x(sgn*4,w0-2),y,L.z(sgn*4,w0-2));
        }
        for (int u=-4;u<=4;u+=4) k.chandelier(L.x(u,19),y+4,L.z(u,19),1);
        // An accent runner runs down u = 0 from w 15 to 23.
        for (int w=w0+1;w<w1;w++) setLocal(k,L,0,y-1,w,k.pal.accent);
    }

    private static void stakes(MegaKit k, Loc L, int y) {
        // Stakes sit 3 apart from t = -28 up to 26, on the ring at ±29 outside the palisade.
        for (int t=-S-2;t<=S+2;t+=3) for (int side=0; side<4; side++) {
            int u=side<2?t:(side==2?-S-3:S+3), w=side<2?(side==0?-S-3:S+3):t;
            // The front ring leaves |t| <= 6 open, wider than the gate gap, so the approach stays
            // clear.
            if (side==0 && abs(t)<=6) continue;
            setLocal(k,L,u,y,w,k.fence); setLocal(k,L,u,y+1,w,k.fence); setLocal(k,L,u,y+2,w,Blocks.IRON_BARS);
        }
    }
}
