package com.ixralia.world;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.IxraliaClient;
import com.ixralia.client.WorldMapScreen;
import com.ixralia.network.WaypointPayloads;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.map.ExploredMap;
import com.ixralia.world.map.Waypoint;
import host.IxraliaHost;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Jobs 13.4 and 13.5: the explored map (M) and the waypoints (N and the map's dialog). */
class MapJobsTest {
    static final IxraliaHost host = IxraliaHost.boot();

    /** A fresh player who is also the in-process client's player; done() gives the client back to Dev. */
    private static ServerPlayer join(String name) {
        PacketDistributor.clientPlayer = () -> host.server.getPlayerList().getPlayerByName(name);
        Minecraft.getInstance().player.getData(ModAttachments.WAYPOINTS).replace(List.of());
        ServerPlayer p = host.login(name);
        Minecraft.getInstance().setScreen(null); // closes the origin screen a new player gets
        return p;
    }

    private static void done() {
        Minecraft.getInstance().setScreen(null);
        PacketDistributor.clientPlayer = () -> host.player;
    }

    private static Button button(String label) {
        return Minecraft.getInstance().screen.children().stream().filter(w -> w instanceof Button b && b.getMessage().getString().equals(label))
                .map(w -> (Button) w).findFirst().orElseThrow(() -> new AssertionError("no button " + label));
    }

    private static void typeName(String name) {
        Minecraft.getInstance().screen.children().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).findFirst().orElseThrow().setValue(name);
    }

    /** Clicks row i of the map's waypoint list: the left edge toggles, further right with button 1 edits. */
    private static void clickRow(int row, boolean edit) {
        Button add = button("Add waypoint here");
        Minecraft.getInstance().screen.mouseClicked(add.getX() + (edit ? 40 : 2), 22 + 16 + row * 14 + 3, edit ? 1 : 0);
        host.tick(1);
    }

    private static List<String> names(ServerPlayer p) {
        return p.getData(ModAttachments.WAYPOINTS).points().stream().map(Waypoint::name).toList();
    }

    // 13.4: walking reveals the map around the player and finds structures as points of interest; both reach the
    // client (MapSyncPayload, 16.2: all of it at login), and M opens the map.
    @Test
    void exploringFillsTheMapAndMOpensIt() {
        try {
            ServerPlayer p = join("Cartographer");
            // A crypt-cult den (underground) generated where its structure set places one, and the player there.
            var set = host.server.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE_SET).get(ResourceLocation.fromNamespaceAndPath("ixralia", "faction_crypt_cult"));
            ChunkPos at = null;
            for (int i = 0; at == null; i++) {
                ChunkPos c = ((net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement) set.placement()).getPotentialStructureChunk(0, 750 + i * 40, 750);
                if (host.generateStructure(host.overworld, ResourceLocation.fromNamespaceAndPath("ixralia", "faction_crypt_cult"), c).isValid()) at = c;
            }
            p.moveTo(at.getMiddleBlockX() + 0.5, host.overworld.getSeaLevel(), at.getMiddleBlockZ() + 0.5);
            host.tick(80);
            ExploredMap server = p.getData(ModAttachments.EXPLORED);
            ExploredMap client = Minecraft.getInstance().player.getData(ModAttachments.EXPLORED);
            assertTrue(server.size() > 1000, "cells: " + server.size());
            assertNotEquals(0, client.color(at.getMiddleBlockX() / ExploredMap.CELL, at.getMiddleBlockZ() / ExploredMap.CELL));
            assertTrue(server.pois().stream().anyMatch(poi -> poi.tribe().equals("faction_crypt_cult")), server.pois().toString());
            assertTrue(client.pois().stream().anyMatch(poi -> poi.tribe().equals("faction_crypt_cult")), client.pois().toString());
            // 16.2: at login the whole map is synced to a client that has none.
            Minecraft.getInstance().player.setData(ModAttachments.EXPLORED, new ExploredMap());
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(p));
            assertEquals(server.size(), Minecraft.getInstance().player.getData(ModAttachments.EXPLORED).size());
            Minecraft.getInstance().setScreen(null);
            // Nothing is explored in the End.
            assertNull(com.ixralia.world.map.MapTracker.dimKey(host.server.getLevel(net.minecraft.world.level.Level.END)));

            IxraliaClient.OPEN_MAP.click();
            host.tick(1);
            assertInstanceOf(WorldMapScreen.class, Minecraft.getInstance().screen);
        } finally {
            done();
        }
    }

    // 13.5: N marks a waypoint where the player stands; the map's dialog adds, renames, recolours, hides and deletes.
    @Test
    void waypointsFromTheKeyAndTheMap() {
        try {
            ServerPlayer p = join("Surveyor");
            p.moveTo(120.5, 70, -35.5);
            IxraliaClient.ADD_WAYPOINT.click();
            host.tick(1);
            assertEquals(List.of("#1"), names(p));
            Waypoint here = p.getData(ModAttachments.WAYPOINTS).points().get(0);
            assertEquals(List.of(120, 70, -36), List.of(here.x(), here.y(), here.z()));
            assertEquals(List.of("#1"), Minecraft.getInstance().player.getData(ModAttachments.WAYPOINTS).points().stream().map(Waypoint::name).toList());

            IxraliaClient.OPEN_MAP.click();
            host.tick(1);
            button("Add waypoint here").onPress();
            typeName("Camp");
            button("OK").onPress();
            host.tick(1);
            assertEquals(List.of("#1", "Camp"), names(p));

            clickRow(1, true);
            typeName("Base");
            Minecraft.getInstance().screen.mouseClicked(button("OK").getX() + 8 + 3 * 20 + 2 - 8, button("OK").getY() - 64 + 44 + 2, 0); // 4th colour swatch
            button("OK").onPress();
            host.tick(1);
            Waypoint base = p.getData(ModAttachments.WAYPOINTS).points().get(1);
            assertEquals("Base", base.name());
            assertEquals(Waypoint.PALETTE[3], base.color());

            clickRow(0, false);
            assertFalse(p.getData(ModAttachments.WAYPOINTS).points().get(0).visible());

            clickRow(1, true);
            button("Delete").onPress();
            host.tick(1);
            assertEquals(List.of("#1"), names(p));
        } finally {
            done();
        }
    }

    // The server re-checks every request: 24-character names, the reserved @death name, far-out coordinates, bad
    // indexes and the 64-point book; a death leaves an @death marker where the player fell.
    @Test
    void waypointRulesAndTheDeathMarker() {
        try {
            ServerPlayer p = join("Wanderer");
            PacketDistributor.sendToServer(new WaypointPayloads.Action("add", -1, "  A name far longer than twenty-four  ", 1, 2, 3, 0x12345678, "minecraft:overworld"));
            PacketDistributor.sendToServer(new WaypointPayloads.Action("add", -1, "@death", 1, 2, 3, 0, "minecraft:overworld"));
            PacketDistributor.sendToServer(new WaypointPayloads.Action("add", -1, "Edge", 30000001, 2, 3, 0, "minecraft:overworld"));
            PacketDistributor.sendToServer(new WaypointPayloads.Action("remove", 5, "", 0, 0, 0, 0, "minecraft:overworld"));
            PacketDistributor.sendToServer(new WaypointPayloads.Action("rename", 0, "@death", 0, 0, 0, 0, "minecraft:overworld"));
            PacketDistributor.sendToServer(new WaypointPayloads.Action("explode", 0, "", 0, 0, 0, 0, "minecraft:overworld"));
            assertEquals(List.of("A name far longer than t"), names(p));
            assertEquals(0x345678, p.getData(ModAttachments.WAYPOINTS).points().get(0).color());
            p.moveTo(100.5, 70, -40.5);
            p.hurt(p.damageSources().genericKill(), Float.MAX_VALUE);
            List<Waypoint> deaths = p.getData(ModAttachments.WAYPOINTS).points().stream().filter(w -> w.name().equals("@death")).toList();
            assertEquals(1, deaths.size());
            assertEquals(List.of(100, -41), List.of(deaths.get(0).x(), deaths.get(0).z()));
            for (int i = 0; i < 70; i++)
                PacketDistributor.sendToServer(new WaypointPayloads.Action("add", -1, "", i, 64, i, 0, "minecraft:overworld"));
            assertEquals(64, names(p).size());
            assertEquals("#3", names(p).get(2));

        } finally {
            done();
        }
    }
}
