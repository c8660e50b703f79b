package com.ixralia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import host.IxraliaHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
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

    /** Cada clave de lang citada en el código (brazos de ternarios y switch incluidos) tiene su texto en en_us. */
    @Test
    void everyLangKeyQuotedInTheCodeHasAnEnglishText() throws Exception {
        var lang = JsonParser.parseString(Files.readString(Path.of("src/main/resources/assets/ixralia/lang/en_us.json"))).getAsJsonObject();
        Set<String> props = Set.of("ixralia.autotest", "ixralia.autotest.level", "ixralia.mega"); // propiedades del sistema
        Pattern key = Pattern.compile("\"((?:key\\.)?ixralia\\.[A-Za-z0-9_.]*[A-Za-z0-9_])\"");
        Set<String> missing = new TreeSet<>();
        try (var files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : files.filter(f -> f.toString().endsWith(".java")).toList())
                key.matcher(Files.readString(f)).results().map(m -> m.group(1))
                        .filter(k -> !lang.has(k) && !props.contains(k)).forEach(missing::add);
        }
        assertEquals(Set.of(), missing);
    }
}
