/*
 * Checks the mod's infrastructure on the booted host. Config values must be the ones the setlevel
 * command reads, and the JEI plugin must register its categories, recipes and catalysts. Every
 * compiled game test class must follow the holder conventions, with fixed counts. The client's
 * AutoTest must stay idle without its system property.
 */
package com.ixralia.world;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.IxraliaConfig;
import com.ixralia.jei.IxraliaJei;
import com.ixralia.rpg.ModAttachments;
import host.IxraliaHost;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import mezz.jei.JeiExample;
import net.minecraft.client.Minecraft;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import org.junit.jupiter.api.Test;

/** Jobs 16.1, 16.3, 16.4 and 16.5: the config, the JEI plugin, the game tests and the client's AutoTest. */
class InfraJobsTest {
    static final IxraliaHost host = IxraliaHost.boot();

    // 16.1: the server config's values are what the jobs read; an operator's change takes effect, a bad value is refused.
    @Test
    void theConfigIsWhatTheJobsRead() {
        ServerPlayer p = host.login("Configured");
        try {
            // With the config untouched, setlevel 999 is capped at 350. After MAX_LEVEL becomes
            // 100 the same command stops at 100, and setting 0 is refused, leaving 100 in place.
            host.run(p, "/ixralia setlevel Configured 999");
            assertEquals(350, p.getData(ModAttachments.RPG_DATA).getLevel());
            IxraliaConfig.MAX_LEVEL.set(100);
            host.run(p, "/ixralia setlevel Configured 999");
            assertEquals(100, p.getData(ModAttachments.RPG_DATA).getLevel());
            assertThrows(IllegalArgumentException.class, () -> IxraliaConfig.MAX_LEVEL.set(0));
            assertEquals(100, IxraliaConfig.MAX_LEVEL.getAsInt());
        } finally {
            // Restoring the default in finally keeps the lowered cap from reaching later tests,
            // even when an assertion above fails.
            IxraliaConfig.MAX_LEVEL.set(IxraliaConfig.MAX_LEVEL.getDefault());
        }
        // The expected values follow the list order: stat points per level, random bonus points,
        // colony minimum level, colony material percent, colony raid days, faction ambush minutes.
        assertEquals(List.of(1, 3, 15, 60, 5, 5), List.of(IxraliaConfig.STAT_POINTS_PER_LEVEL.get(), IxraliaConfig.RANDOM_BONUS_POINTS.get(),
                IxraliaConfig.COLONY_MIN_LEVEL.get(), IxraliaConfig.COLONY_MATERIAL_PERCENT.get(), IxraliaConfig.COLONY_RAID_DAYS.get(),
                IxraliaConfig.factionAmbushMinutes()));
    }

    // 16.3: JEI loads the plugin: the alloy furnace, tech devices and stations get categories, recipes and catalysts.
    @Test
    void jeiReceivesTheCategoriesRecipesAndCatalysts() throws Exception {
        JeiExample jei = JeiExample.load(IxraliaJei.class);
        List<String> ids = jei.categories.keySet().stream().map(t -> t.getUid().toString()).toList();
        assertTrue(ids.containsAll(List.of("ixralia:alloying", "ixralia:tech_electric_crusher", "ixralia:tech_assembler", "ixralia:station_forge_anvil")), ids.toString());
        // Equal key sets mean no category lacks recipes and no recipes arrive for a category that
        // was not registered.
        assertEquals(jei.categories.keySet(), jei.recipes.keySet()); // every category shows recipes
        jei.recipes.forEach((t, r) -> assertFalse(jei.slotStacks.get(t).isEmpty(), t + " lays out nothing"));
        Map<String, String> catalyst = new TreeMap<>();
        // Each category maps to the registry path of its first catalyst item; vanilla smelting and
        // blasting are expected to list the mod's electric furnaces.
        jei.catalysts.forEach((t, l) -> catalyst.put(t.getUid().toString(), net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(l.get(0).getItem()).getPath()));
        assertEquals("alloy_furnace", catalyst.get("ixralia:alloying"));
        assertEquals("electric_crusher", catalyst.get("ixralia:tech_electric_crusher"));
        assertEquals("electric_furnace", catalyst.get("minecraft:smelting"));
        assertEquals("electric_blast_furnace", catalyst.get("minecraft:blasting"));
        // A class without @JeiPlugin is not loaded.
        assertThrows(IllegalArgumentException.class, () -> JeiExample.load(mezz.jei.api.IModPlugin.class));
    }

    // 16.4: the game tests are found by their holder annotation; each is a public static method taking the helper.
    @Test
    void gameTestsAreFoundByTheirHolder() throws Exception {
        // Resolves the compiled-classes location holding IxraliaJei, then lists only its
        // com/ixralia/test directory, without subfolders.
        Path root = Path.of(IxraliaJei.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("com/ixralia/test");
        Map<String, Integer> tests = new TreeMap<>();
        Map<String, Integer> templates = new TreeMap<>();
        try (Stream<Path> files = Files.list(root)) {
            // Names containing $ are skipped, so only top-level classes are loaded by name.
            for (Path f : files.filter(x -> x.toString().endsWith(".class") && !x.getFileName().toString().contains("$")).toList()) {
                Class<?> c = Class.forName("com.ixralia.test." + f.getFileName().toString().replace(".class", ""));
                GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
                if (holder == null) continue;
                assertEquals("ixralia", holder.value());
                // Each holder class must also carry PrefixGameTestTemplate set to false.
                assertFalse(c.getAnnotation(PrefixGameTestTemplate.class).value(), c.getName());
                for (Method m : c.getDeclaredMethods()) {
                    GameTest t = m.getAnnotation(GameTest.class);
                    if (t == null) continue;
                    assertTrue(Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers()), m.toString());
                    assertArrayEquals(new Class<?>[]{GameTestHelper.class}, m.getParameterTypes(), m.toString());
                    tests.merge(c.getSimpleName(), 1, Integer::sum);
                    templates.merge(t.template(), 1, Integer::sum);
                }
            }
        }
        // The expected totals are 30 holder classes and 156 tests, split by template into 148 on
        // empty and 8 on tech_arena (148 + 8 = 156).
        assertEquals(30, tests.size());
        assertEquals(156, tests.values().stream().mapToInt(Integer::intValue).sum());
        assertEquals(Map.of("empty", 148, "tech_arena", 8), templates);
        assertEquals(8, tests.get("TechGameTests"));
    }

    // 16.5: without -Dixralia.autotest the client's AutoTest stays idle: the client keeps running and takes no screenshots.
    @Test
    void autoTestOnlyStartsWithItsProperty() {
        assertNull(System.getProperty("ixralia.autotest"));
        // Forty ticks run before checking that the client is still running and that no autotest
        // folder appeared in its game directory.
        host.tick(40);
        assertTrue(Minecraft.getInstance().isRunning());
        assertFalse(Files.exists(Minecraft.getInstance().gameDirectory.toPath().resolve("autotest")));
    }
}
