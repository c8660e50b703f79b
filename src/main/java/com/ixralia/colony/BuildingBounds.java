package com.ixralia.colony;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Geometría de la huella de un edificio. En coordenadas locales la puerta está en
 * (0, 0), el edificio crece hacia +z y x va de -(W-1)/2 a (W-1)/2. La orientación
 * 0..3 (norte, este, sur, oeste) es hacia dónde mira la puerta; girar es rotar en
 * sentido horario.
 */
public final class BuildingBounds {
    private BuildingBounds() {}

    /** Margen de la caja: aleros y pilas a los lados, camino y farolas delante. */
    private static final int SIDE = 2;
    private static final int FRONT = 4;
    /** Banda vertical de la caja: el pozo de la mina abajo, torres y tejados arriba. */
    private static final int BELOW = 16;
    private static final int ABOVE = 32;

    public static int facingIndex(Direction d) {
        return switch (d) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    public static Direction facingOf(int facing) {
        return switch (Math.floorMod(facing, 4)) {
            case 1 -> Direction.EAST;
            case 2 -> Direction.SOUTH;
            case 3 -> Direction.WEST;
            default -> Direction.NORTH;
        };
    }

    /** Ancho (impar) del edificio a ese nivel. */
    public static int width(BuildingType type, int level) {
        int grow = 2 * ((level - 1) / 2); // +2 en los niveles 3 y 5
        return switch (type) {
            case TOWN_HALL, FARM -> 9 + grow;
            case WATCHTOWER -> level >= 3 ? 7 : 5;
            case TAVERN, STABLE, MARKET -> 11;
            case LIBRARY, HOSPITAL, TEMPLE, BARRACKS, WAREHOUSE, EMBASSY,
                 SHEPHERD, COWHAND, POULTRY, LUMBER -> 9;
            case RESIDENCE -> level >= 3 ? 9 : 7;
            default -> 7;
        };
    }

    /** Fondo del edificio a ese nivel; la torre es cuadrada. */
    public static int depth(BuildingType type, int level) {
        return switch (type) {
            case WATCHTOWER -> width(type, level);
            case MINE, FISHERY, HUNTER -> 8 + (level - 1) / 2;
            case TOWN_HALL, TEMPLE, BARRACKS, EMBASSY, MARKET, SHEPHERD, COWHAND, POULTRY -> 9 + level;
            case LUMBER, TAVERN -> 8 + level;
            case BUILDER, LIBRARY, HOSPITAL, WAREHOUSE, STABLE, RESIDENCE, FARM, SMITHY -> 7 + level;
            default -> 6 + level;
        };
    }

    /** Posición en el mundo de (lx, lz) de un edificio con la puerta en {@code hut}. */
    public static BlockPos world(BlockPos hut, int facing, int lx, int lz) {
        return switch (Math.floorMod(facing, 4)) {
            case 1 -> hut.offset(-lz, 0, lx);
            case 2 -> hut.offset(-lx, 0, -lz);
            case 3 -> hut.offset(lz, 0, -lx);
            default -> hut.offset(lx, 0, lz);
        };
    }

    /** Caja que ocupa el edificio con sus márgenes, para solapes y para buscar cofres. */
    public static BoundingBox box(BuildingType type, int level, BlockPos hut, int facing) {
        int hw = (width(type, level) - 1) / 2;
        BlockPos a = world(hut, facing, -hw - SIDE, -FRONT).below(BELOW);
        BlockPos b = world(hut, facing, hw + SIDE, depth(type, level)).above(ABOVE);
        return BoundingBox.fromCorners(a, b);
    }
}
