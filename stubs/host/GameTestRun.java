// Host example's part for the mod's game tests (not part of any real library): the game-test server's run, plainly.
package host;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
            if (helper.isSucceeded() && optIn(m) != null && System.getenv(optIn(m)) == null) return "SKIP " + optIn(m) + " not set";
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
     * The variable a test opts in with: its code starts with {@code if (System.getenv("IXRALIA_...") == null)}
     * (ldc or ldc_w, invokestatic, ifnonnull), read from its class file; null for any other test.
     */
    private static String optIn(Method m) throws IOException {
        try (InputStream raw = m.getDeclaringClass().getResourceAsStream(m.getDeclaringClass().getSimpleName() + ".class")) {
            DataInputStream in = new DataInputStream(raw);
            in.skipBytes(8);
            Object[] pool = new Object[in.readUnsignedShort()];
            for (int i = 1; i < pool.length; i++) {
                switch (in.readUnsignedByte()) {
                    case 1 -> pool[i] = in.readUTF();
                    case 7, 8, 16, 19, 20 -> pool[i] = in.readUnsignedShort();
                    case 15 -> in.skipBytes(3);
                    case 5, 6 -> { in.skipBytes(8); i++; }
                    default -> in.skipBytes(4);
                }
            }
            in.skipBytes(6);
            in.skipBytes(2 * in.readUnsignedShort());
            for (int group = 0; group < 2; group++) // the fields, then the methods
                for (int n = in.readUnsignedShort(); n > 0; n--) {
                    in.skipBytes(2);
                    Object name = pool[in.readUnsignedShort()];
                    in.skipBytes(2);
                    for (int a = in.readUnsignedShort(); a > 0; a--) {
                        Object attribute = pool[in.readUnsignedShort()];
                        byte[] body = in.readNBytes(in.readInt());
                        int w = body.length > 14 && body[8] == 0x13 ? 1 : 0; // ldc_w: a two-byte index
                        if (group == 1 && m.getName().equals(name) && "Code".equals(attribute) && body.length > 13 && (body[8] == 0x12 || w == 1)
                                && body[10 + w] == (byte) 0xb8 && body[13 + w] == (byte) 0xc7
                                && pool[w == 1 ? (body[9] & 0xff) << 8 | body[10] & 0xff : body[9] & 0xff] instanceof Integer k
                                && pool[k] instanceof String s && s.startsWith("IXRALIA_")) return s;
                    }
                }
        }
        return null;
    }
}
