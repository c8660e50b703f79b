package com.ixralia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.IxraliaHost;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** El arranque: el anfitrión carga el mod y las órdenes /ixralia responden con los datos del mod. */
class StartTest {
    @Test
    void commandsTypedByThePlayerAnswerFromTheModsData() {
        IxraliaHost host = IxraliaHost.boot();
        ServerPlayer p = host.login("Starter");
        List<String> races = host.run(p, "/ixralia list races");
        assertTrue(races.stream().anyMatch(l -> l.contains("ixralia:human")), races.toString());
        List<String> classes = host.run(p, "/ixralia list classes");
        assertTrue(classes.stream().anyMatch(l -> l.contains("Swordsman")), classes.toString());
        List<String> info = host.run(p, "/ixralia info");
        assertTrue(info.stream().anyMatch(l -> l.contains("Starter")), info.toString());
        List<String> wrong = host.run(p, "/ixralia setrace @s nosuchrace");
        assertTrue(wrong.stream().anyMatch(l -> l.contains("nosuchrace")), wrong.toString());
    }
}
