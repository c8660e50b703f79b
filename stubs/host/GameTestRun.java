// Host example's part for the mod's game tests (not part of any real library): the game-test server's run, plainly.
package host;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.gametest.GameTestHolder;

/**
 * Every {@code @GameTest} method of the {@code @GameTestHolder} classes whose "Class.method" starts with the filter:
 * its template (data/&lt;ns&gt;/structure/&lt;name&gt;.nbt) is placed at the test's own origin on the flat ground, 1024
 * blocks apart (away from the player at 0, 0), a helper is built there, the method is called and the server ticks until the helper succeeds, an
 * assertion fails, it throws, or timeoutTicks pass. Prints PASS / FAIL / ERROR / SKIP per test and the totals.
 */
public final class GameTestRun {
    public static void run(IxraliaHost host, String filter) throws IOException {
        List<Method> tests = new ArrayList<>();
        for (Class<?> c : IxraliaHost.modClasses())
            if (c.isAnnotationPresent(GameTestHolder.class))
                for (Method m : c.getDeclaredMethods())
                    if (m.isAnnotationPresent(GameTest.class) && (c.getSimpleName() + "." + m.getName()).startsWith(filter)) tests.add(m);
        tests.sort(Comparator.comparing(m -> m.getDeclaringClass().getSimpleName() + "." + m.getName()));
        Map<String, String> results = new LinkedHashMap<>();
        for (Method m : tests) {
            String name = m.getDeclaringClass().getSimpleName() + "." + m.getName();
            String[] result = run(host, m, new BlockPos((results.size() + 1) * 1024, host.overworld.getSeaLevel() - 1, 0)).split(" ", 2);
            System.out.println(result[0] + " " + name + (result.length > 1 ? ": " + result[1] : ""));
            results.put(name, result[0]);
        }
        System.out.println(tests.size() + " game tests: " + count(results, "PASS") + " passed, " + count(results, "FAIL") + " failed, "
                + count(results, "ERROR") + " errors, " + count(results, "SKIP") + " skipped");
    }

    private static long count(Map<String, String> results, String kind) {
        return results.values().stream().filter(kind::equals).count();
    }

    private static String run(IxraliaHost host, Method m, BlockPos origin) throws IOException {
        GameTest test = m.getAnnotation(GameTest.class);
        place(host, ResourceLocation.parse(m.getDeclaringClass().getAnnotation(GameTestHolder.class).value() + ":" + test.template()), origin);
        GameTestHelper helper = new GameTestHelper(host.overworld, origin);
        try {
            try {
                m.invoke(null, helper);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String optIn = helper.isSucceeded() ? optIn(m) : null;
            if (optIn != null && System.getenv(optIn) == null) return "SKIP " + optIn + " not set";
            for (int t = 0; t < test.timeoutTicks() && !helper.isSucceeded(); t++) {
                host.tick(1);
                helper.tick();
            }
            return helper.isSucceeded() ? "PASS" : "FAIL not succeeded within " + test.timeoutTicks() + " ticks";
        } catch (GameTestAssertException e) {
            return "FAIL " + String.valueOf(e.getMessage()).lines().findFirst().orElse("");
        } catch (Throwable e) {
            return "ERROR " + e.toString().lines().findFirst().orElse("");
        }
    }

    // The template's blocks (each palette entry's block in its default state: these templates name no properties).
    @SuppressWarnings("unchecked")
    private static void place(IxraliaHost host, ResourceLocation id, BlockPos origin) throws IOException {
        Map<String, Object> nbt;
        try (InputStream in = GameTestRun.class.getClassLoader().getResourceAsStream("data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt")) {
            if (in == null) throw new IOException("No template " + id);
            DataInputStream data = new DataInputStream(new GZIPInputStream(in));
            data.readByte();
            data.readUTF();
            nbt = (Map<String, Object>) tag(data, 10);
        }
        List<Map<String, Object>> palette = (List<Map<String, Object>>) nbt.get("palette");
        for (Map<String, Object> b : (List<Map<String, Object>>) nbt.get("blocks")) {
            List<Integer> pos = (List<Integer>) b.get("pos");
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse((String) palette.get((Integer) b.get("state")).get("Name")));
            host.overworld.setBlock(origin.offset(pos.get(0), pos.get(1), pos.get(2)), block.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    // One NBT payload of the given type (the structure format's types: numbers, strings, lists and compounds).
    private static Object tag(DataInputStream in, int type) throws IOException {
        return switch (type) {
            case 1 -> in.readByte();
            case 2 -> in.readShort();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 8 -> in.readUTF();
            case 9 -> {
                int t = in.readByte(), n = in.readInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < n; i++) list.add(tag(in, t));
                yield list;
            }
            case 10 -> {
                Map<String, Object> map = new HashMap<>();
                for (int t; (t = in.readByte()) != 0; ) map.put(in.readUTF(), tag(in, t));
                yield map;
            }
            default -> throw new IOException("NBT type " + type);
        };
    }

    /**
     * The variable a test opts in with: its body starts with {@code if (System.getenv("IXRALIA_...") == null)}, read from
     * its source under src/main/java (the start runs in the project's folder); null for any other test.
     */
    private static String optIn(Method m) throws IOException {
        Path source = Path.of("src/main/java", m.getDeclaringClass().getName().replace('.', '/') + ".java");
        if (!Files.exists(source)) return null;
        Matcher opt = Pattern.compile("void " + m.getName() + "\\(GameTestHelper \\w+\\)[^{]*\\{\\s*(//[^\\n]*\\s*)*"
                + "if \\(System\\.getenv\\(\"(IXRALIA_\\w+)\"\\) == null\\)").matcher(Files.readString(source));
        return opt.find() ? opt.group(2) : null;
    }
}
