package com.ixralia.colony;

import com.ixralia.Ixralia;
import com.ixralia.colony.block.ColonyBlocks;
import com.ixralia.colony.block.HutBlock;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Colony test helpers: a showcase colony with every building built
 * at once, and a starter kit for the warehouse.
 */
public final class ColonyDev {

    /**
     * Founds a showcase colony at the player's position, lays every
     * other building out on a grid beside it, then builds them all in
     * free mode.
     *
     * @param player     the founding player
     * @param level      the server level
     * @param buildingLv target level for every building
     * @return the number of buildings erected
     */
    public static int showcase(ServerPlayer player, ServerLevel level, int buildingLv) {
        ColonyManager mgr = ColonyManager.get(level);
        Colony old = mgr.ofPlayer(player);
        if (old != null) mgr.remove(old.id);
        // Make sure the player has a race before founding.
        if (player.getData(ModAttachments.RPG_DATA).getRace().isEmpty())
            player.getData(ModAttachments.RPG_DATA).setRace(Ixralia.id("human"));

        BlockPos start = player.blockPosition();
        if (Colonies.found(player, level, start, true) != Colonies.Result.OK) {
            player.sendSystemMessage(Component.literal(
                "No se pudo fundar la aldea de muestra"));
            return 0;
        }
        Colony c = mgr.ofPlayer(player);
        c.hallLevel = 5;

        // Hall takes the chosen level, the rest go on a grid six wide.
        Colony.Building hall = c.buildings.get(0);
        // Assumes a freshly founded colony holds its hall as the first building; the hall is
        // capped at level 5.
        hall.targetLevel = Math.min(buildingLv, 5);
        List<BuildingType> types = Arrays.stream(BuildingType.values())
            .filter(t -> t != BuildingType.TOWN_HALL).toList();
        for (int i = 0; i < types.size(); i++) {
            BuildingType t = types.get(i);
            // Six columns, 26 blocks apart, centred on the player. For example, i = 7 gives col 1
            // and row 1, so x = start - 39 and z = start + 50; the columns span x from -65 to +65.
            int col = i % 6;
            int row = i / 6;
            BlockPos at = new BlockPos(
                start.getX() - 65 + col * 26,
                0,
                start.getZ() + 24 + row * 26);
            // Loads the chunk before the heightmap is read, so the ground height comes from
            // generated terrain.
            level.getChunk(at);
            at = new BlockPos(at.getX(),
                level.getHeight(Heightmap.Types.WORLD_SURFACE_WG,
                    at.getX(), at.getZ()), at.getZ());
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(at, ColonyBlocks.HUT.get().defaultBlockState(), 3);
            Colony.Building b = new Colony.Building();
            b.type = t;
            b.pos = at;
            b.facing = 0;
            b.targetLevel = Math.min(buildingLv, t.maxLevel);
            c.buildings.add(b);
            // Only a hut block entity gets tagged with the colony and type; any other block entity
            // is left as it is.
            if (level.getBlockEntity(at) instanceof HutBlock.Entity be) {
                be.colonyId = c.id;
                be.setType(t);
            }
        }

        // freeBuild is static and shared, so the finally block turns it off again even if a tick
        // throws.
        ConstructionService.freeBuild = true;
        try {
            int guard = 0;
            // The cap of 400,000 ticks stops a building that never finishes from hanging the
            // server thread.
            while (guard < 400_000 && c.buildings.stream().anyMatch(Colony.Building::underConstruction)) {
                ConstructionService.tick(level, c);
                guard++;
            }
        } finally {
            ConstructionService.freeBuild = false;
        }
        mgr.setDirty();
        // Counts the grid buildings only; the hall is not included.
        return types.size();
    }

    /**
     * Stocks the colony warehouse with a generous starter kit.
     */
    public static int supply(ServerLevel level, Colony c) {
        List<Container> store = Storage.warehouse(level, c);
        // Each row is an item and a count, and the count must be an Integer for the cast below.
        Object[][] kit = {
            {Items.OAK_PLANKS, 512}, {Items.SPRUCE_PLANKS, 256}, {Items.OAK_LOG, 256},
            {Items.COBBLESTONE, 512}, {Items.STONE_BRICKS, 256}, {Items.BREAD, 128},
            {Items.COAL, 64}, {Items.GLASS, 64}, {Items.IRON_INGOT, 32},
        };
        for (Object[] k : kit) {
            Storage.insert(store, (Item) k[0], (int) k[1]);
        }
        // Returns the number of item kinds, not the number of items.
        return kit.length;
    }

    private ColonyDev() {
    }
}
