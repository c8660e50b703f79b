package com.ixralia.test;

import com.ixralia.network.WaypointPayloads;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.world.map.ExploredMap;
import com.ixralia.world.map.Waypoint;
import com.ixralia.world.map.WaypointBook;
import com.ixralia.world.map.WaypointService;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Mapas y puntos, en un mundo de prueba real. */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class MapGameTests {

    /**
     * Every action uses y 64 and the overworld, and add actions pass index -1.
     */
    private static WaypointPayloads.Action act(String op, int index, String name, int x, int z, int color) {
        return new WaypointPayloads.Action(op, index, name, x, 64, z, color, "minecraft:overworld");
    }

    /** Puntos: se crean con nombre o numerados, se editan, respetan el máximo y se guardan. */
    @GameTest(template = "empty")
    public static void waypointsCanBeAddedEditedToggledRemovedAndSaved(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        WaypointBook book = p.getData(ModAttachments.WAYPOINTS);
        // The list is cleared so the counts below start from zero.
        book.points().clear();

        WaypointService.handle(p, act("add", -1, "Casa", 100, -200, 0xE84040));
        // A point with an empty name is named from its 1-based position, so it becomes "#2" here.
        WaypointService.handle(p, act("add", -1, "", 5, 6, 0x40C8D8)); // sin nombre
        h.assertTrue(book.points().size() == 2
            && book.points().get(0).name().equals("Casa")
            && book.points().get(1).name().equals("#2"), "Se crean con nombre o numerados: " + book.points());

        WaypointService.handle(p, act("rename", 0, "Base principal", 0, 0, 0));
        WaypointService.handle(p, act("color", 0, "", 0, 0, 0x58D058));
        WaypointService.handle(p, act("toggle", 1, "", 0, 0, 0));
        h.assertTrue(book.points().get(0).name().equals("Base principal") && book.points().get(0).color() == 0x58D058
            && !book.points().get(1).visible(), "Editar, recolorear y ocultar");

        // El nombre reservado de la muerte no se puede poner a mano.
        WaypointService.handle(p, act("rename", 0, "@death", 0, 0, 0));
        // The reserved name is rejected on both rename and add, so the first name stays and the
        // size stays 2.
        WaypointService.handle(p, act("add", -1, "@death", 1, 1, 0));
        h.assertTrue(book.points().get(0).name().equals("Base principal") && book.points().size() == 2,
            "El nombre reservado de la muerte no se puede poner a mano");

        // Hay un máximo: no se crean puntos por encima.
        for (int i = 0; i < 70; i++) WaypointService.handle(p, act("add", -1, "p" + i, i, i, 0xFFFFFF));
        h.assertTrue(book.points().size() == 64,
            "Hay un máximo de puntos: " + book.points().size());

        // Se guardan y se recargan idénticos.
        Tag encoded = WaypointBook.CODEC.encodeStart(NbtOps.INSTANCE, book).getOrThrow();
        // An NBT round trip must give back an equal list of points.
        WaypointBook back = WaypointBook.CODEC.parse(NbtOps.INSTANCE, encoded).getOrThrow();
        h.assertTrue(back.points().equals(book.points()), "Los puntos se guardan y se cargan");

        // Borrar quita el punto; un índice fuera de rango no hace nada.
        WaypointService.handle(p, act("remove", 0, "", 0, 0, 0));
        // Removing index 0 shifts the rest down, so the count goes from 64 to 63.
        h.assertTrue(book.points().size() == 63
            && !book.points().get(0).name().equals("Base principal"), "Borrar quita el punto");
        WaypointService.handle(p, act("remove", 999, "", 0, 0, 0));
        h.assertTrue(book.points().size() == 63, "Un índice fuera de rango no hace nada");
        h.succeed();
    }

    /** El mapa se guarda por dimensión, y un lugar antiguo sigue cargándose sin error. */
    @GameTest(template = "empty")
    public static void everyDimensionHasItsOwnMapAndOldPlacesStillLoad(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        var over = ModAttachments.exploredIn(p, "minecraft:overworld");
        var nether = ModAttachments.exploredIn(p, "minecraft:the_nether");
        var redux = ModAttachments.exploredIn(p, "ixralia:redux");
        // != compares references, so each dimension must hold its own instance.
        h.assertTrue(over != null && nether != null && redux != null && over != nether && nether != redux,
            "Un mapa por dimensión");
        // exploredIn returns null for the End, so it gets no map.
        h.assertTrue(ModAttachments.exploredIn(p, "minecraft:the_end") == null, "El End no tiene mapa");

        // Lo explorado en una no salta a otra.
        nether.put(ExploredMap.key(1, 2), 0xFF112233);
        // An unexplored cell reads 0 even after the same key is set in another dimension.
        h.assertTrue(over.color(1, 2) == 0 && nether.color(1, 2) == 0xFF112233, "Los mapas no se mezclan");

        // Un lugar guardado en el formato antiguo, sin tipo, se carga como aldea.
        CompoundTag oldTag = new CompoundTag();
        oldTag.putInt("x", 10);
        oldTag.putInt("z", 20);
        oldTag.putString("tribe", "human");
        // An old tag with no kind field must parse as a village and keep its tribe.
        ExploredMap.Poi old = ExploredMap.Poi.CODEC.parse(NbtOps.INSTANCE, oldTag).getOrThrow();
        h.assertTrue(old.kind().equals("village") && old.tribe().equals("human"), "Los lugares antiguos son aldeas");
        // Y las estructuras se apuntan una sola vez.
        var dungeon = new ExploredMap.Poi(1, 2, "dungeon_aethon", "structure");
        // addPoi returns true the first time and false for the same point again.
        h.assertTrue(redux.addPoi(dungeon) && !redux.addPoi(dungeon)
            && Waypoint.PALETTE.length >= 8, "Las estructuras se apuntan una sola vez");
        h.succeed();
    }
}
