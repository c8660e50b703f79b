/*
 * Runs the mod's game tests through the host's start method with the "gametest" argument and a
 * "ColonyGameTests." filter, captures what it prints and expects one named PASS line and a summary
 * of eleven passes and no failures.
 */
package com.ixralia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.IxraliaHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** Las pruebas de juego del mod por el arranque (argumento gametest): las de la aldea pasan todas. */
class GameTestRunTest {
    @Test
    void theColonyGameTestsAllPassThroughTheStart() throws Exception {
        // The real stream is kept so the finally block can put it back even if the run throws;
        // otherwise later tests would print into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            IxraliaHost.main(new String[]{"gametest", "ColonyGameTests."});
        } finally {
            System.setOut(out);
        }
        // The whole printout is also the assertion message, so a failure shows every line the run
        // produced.
        String lines = printed.toString(StandardCharsets.UTF_8);
        assertTrue(lines.contains("PASS ColonyGameTests.foundingCreatesMayorEnemiesAndTheTownHall")
                && lines.contains("11 game tests: 11 passed, 0 failed, 0 errors, 0 skipped"), lines);
    }
}
