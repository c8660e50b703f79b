package com.ixralia.colony;

import com.ixralia.world.TribePalette;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * Lienzo de un plano: se pinta en coordenadas locales (puerta en (0, 0), el edificio
 * hacia +z) y {@link #plan()} devuelve el orden de obra: primero despejar (de arriba
 * abajo), luego los cimientos y por último colocar (de abajo arriba). Pintar dos veces
 * la misma posición deja lo último; pintar aire la despeja. Las direcciones se dan en
 * local (la puerta mira al norte) y se giran con la orientación del edificio.
 */
public class Canvas {

    public enum Kind { CLEAR, FOUNDATION, SET }

    /** Una operación del plano, en coordenadas locales. */
    public record Op(Kind kind, int lx, int ly, int lz, BlockState state) {}

    private record Pos(int x, int y, int z) {}

    public final TribePalette pal;
    private final int facing;
    private final Map<Pos, BlockState> sets = new LinkedHashMap<>();
    private final Set<Pos> clears = new LinkedHashSet<>();
    // solar preparado por prepare(); hw < 0 = sin preparar
    private int hw = -1, depth, height;
    private Block foundation;

    public Canvas(TribePalette pal, int facing) {
        this.pal = pal;
        this.facing = facing;
    }

    /**
     * Prepara el solar: despeja la huella (con aleros y el camino de delante) hasta
     * {@code height} y pone cimientos bajo ella hasta el terreno firme.
     */
    public void prepare(int hw, int depth, int height, Block foundation) {
        this.hw = hw;
        this.depth = depth;
        this.height = height;
        this.foundation = foundation;
    }

    public void set(int x, int y, int z, Block block) {
        set(x, y, z, block.defaultBlockState());
    }

    public void set(int x, int y, int z, BlockState state) {
        Pos p = new Pos(x, y, z);
        if (state.isAir()) {
            sets.remove(p);
            clears.add(p);
        } else {
            clears.remove(p);
            sets.put(p, state);
        }
    }

    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
            for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) set(x, y, z, block);
    }

    public void clear(int x, int y, int z) {
        set(x, y, z, Blocks.AIR.defaultBlockState());
    }

    /** Poste de valla de {@code height} bloques desde el suelo, con farol encima si se pide. */
    public void post(int x, int z, int height, boolean lantern) {
        for (int y = 1; y <= height; y++) set(x, y, z, pal.fence);
        if (lantern) set(x, height + 1, z, lantern(false));
    }

    /** Ventana; {@code frontBack}: en la pared delantera o trasera (corre en x), si no en un lateral. */
    public void window(int x, int y, int z, boolean frontBack) {
        BlockState s = pal.window.defaultBlockState();
        if (s.hasProperty(BlockStateProperties.EAST)) { // un panel: se une a lo largo de su pared
            Direction along = dir(frontBack ? Direction.EAST : Direction.SOUTH);
            s = s.setValue(side(along), true).setValue(side(along.getOpposite()), true);
        }
        set(x, y, z, s);
    }

    private static BooleanProperty side(Direction d) {
        return switch (d) {
            case NORTH -> BlockStateProperties.NORTH;
            case SOUTH -> BlockStateProperties.SOUTH;
            case EAST -> BlockStateProperties.EAST;
            default -> BlockStateProperties.WEST;
        };
    }

    /** Puerta de la paleta de dos bloques sobre el suelo (y = 1 y 2). */
    public void door(int x, int z, Direction d) {
        BlockState door = pal.door.defaultBlockState().setValue(DoorBlock.FACING, dir(d));
        set(x, 1, z, door.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        set(x, 2, z, door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
    }

    public void chest(int x, int y, int z, Direction d) {
        set(x, y, z, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, dir(d)));
    }

    /** Escalera de mano de y0 a y1 (incluidos), mirando hacia {@code d}. */
    public void ladder(int x, int y0, int y1, int z, Direction d) {
        BlockState s = Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, dir(d));
        for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++) set(x, y, z, s);
    }

    /** Cama sobre el suelo: los pies en (x, z) y la cabecera un bloque hacia {@code d}. */
    public void bed(int x, int z, Direction d, Block bed) {
        BlockState s = bed.defaultBlockState().setValue(BedBlock.FACING, dir(d));
        set(x, 1, z, s.setValue(BedBlock.PART, BedPart.FOOT));
        set(x + d.getStepX(), 1, z + d.getStepZ(), s.setValue(BedBlock.PART, BedPart.HEAD));
    }

    /** Un bloque orientado (horno, telar...) mirando hacia {@code d}. */
    public void facingBlock(int x, int y, int z, Block block, Direction d) {
        BlockState s = block.defaultBlockState();
        if (s.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
            s = s.setValue(BlockStateProperties.HORIZONTAL_FACING, dir(d));
        set(x, y, z, s);
    }

    /** La luz de la paleta, colgada o de pie. */
    public BlockState lantern(boolean hanging) {
        BlockState s = pal.light.defaultBlockState();
        return s.hasProperty(BlockStateProperties.HANGING) ? s.setValue(BlockStateProperties.HANGING, hanging) : s;
    }

    public BlockState slab(Block slab, boolean top) {
        return slab.defaultBlockState().setValue(SlabBlock.TYPE, top ? SlabType.TOP : SlabType.BOTTOM);
    }

    /** Escalón que sube hacia {@code d}. */
    public BlockState stairs(Block stairs, Direction d, boolean top) {
        return stairs.defaultBlockState().setValue(StairBlock.FACING, dir(d))
                .setValue(StairBlock.HALF, top ? Half.TOP : Half.BOTTOM);
    }

    /** Dirección local girada a la del mundo según la orientación. */
    public Direction dir(Direction local) {
        if (local.getAxis().isVertical()) return local;
        Direction d = local;
        for (int i = 0; i < Math.floorMod(facing, 4); i++) d = d.getClockWise();
        return d;
    }

    /** El orden de obra. */
    public List<Op> plan() {
        List<Pos> clear = new ArrayList<>();
        for (Pos p : clears) if (!sets.containsKey(p)) clear.add(p);
        if (hw >= 0) {
            // despejar el volumen de la obra; lo que se va a colocar se sustituye sin despejar
            for (int y = height; y >= 1; y--)
                for (int x = -hw - 1; x <= hw + 1; x++)
                    for (int z = -4; z <= depth; z++) {
                        Pos p = new Pos(x, y, z);
                        if (!sets.containsKey(p) && !clears.contains(p)) clear.add(p);
                    }
        }
        clear.sort(Comparator.comparingInt(Pos::y).reversed());
        List<Op> out = new ArrayList<>(clear.size() + sets.size() + 256);
        for (Pos p : clear) out.add(new Op(Kind.CLEAR, p.x(), p.y(), p.z(), Blocks.AIR.defaultBlockState()));
        if (hw >= 0) {
            // cimientos: bajo el suelo pintado o, sin suelo, desde y = 0; nunca en un pozo despejado
            BlockState f = foundation.defaultBlockState();
            for (int x = -hw; x <= hw; x++)
                for (int z = 0; z < depth; z++) {
                    Pos top = new Pos(x, 0, z);
                    if (clears.contains(top)) continue;
                    out.add(new Op(Kind.FOUNDATION, x, sets.containsKey(top) ? -1 : 0, z, f));
                }
        }
        List<Map.Entry<Pos, BlockState>> place = new ArrayList<>(sets.entrySet());
        place.sort(Comparator.comparingInt(e -> e.getKey().y()));
        for (var e : place) {
            Pos p = e.getKey();
            out.add(new Op(Kind.SET, p.x(), p.y(), p.z(), e.getValue()));
        }
        return out;
    }
}
