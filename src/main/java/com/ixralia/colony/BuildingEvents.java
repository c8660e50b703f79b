package com.ixralia.colony;

import com.ixralia.colony.block.HutBlock;

import net.minecraft.server.level.ServerLevel;

/**
 * Efectos de terminar un edificio, sin esperar al siguiente ciclo de la colonia: la
 * caseta toma su tipo (y un almacén gana filas con el nivel), una residencia reparte
 * sus camas y un edificio con puestos recibe a los vecinos desocupados.
 */
public final class BuildingEvents {
    private BuildingEvents() {}

    public static void onFinished(ServerLevel level, Colony c, Colony.Building b) {
        if (level.getBlockEntity(b.pos) instanceof HutBlock.Entity be) {
            be.setType(b.type);
            if (b.type.isStorage()) be.setRows(HutBlock.Entity.ROWS + b.level);
        }
        if (b.type == BuildingType.RESIDENCE) ColonyTicker.assignHomes(c);
        else if (b.type.job != null) ColonyTicker.autoAssign(level, c);
    }
}
