// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.contents.TranslatableContents (plain host stand-in for this build, not the real library).
package net.minecraft.network.chat.contents;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static Map<String, String> lang;

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }

    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    // en_us lang files found on the classpath, loaded once.
    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            lang = new HashMap<>();
            for (String ns : new String[]{"minecraft", "ixralia"}) {
                try (var in = TranslatableContents.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
                    if (in == null) continue;
                    JsonObject o = JsonParser.parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
                    o.entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception ignored) {
                }
            }
        }
        return lang;
    }

    private static String argText(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override public String resolveText() {
        String pattern = lang().get(key);
        if (pattern == null) pattern = fallback;
        // Here the key is followed by each argument after a space, as in "a.b 1 2"; the real class
        // uses the bare key as the pattern, so arguments appear only at its placeholders.
        if (pattern == null) {
            // No translation: the key, then the arguments.
            StringBuilder sb = new StringBuilder(key);
            for (Object a : args) sb.append(' ').append(argText(a));
            return sb.toString();
        }
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int pos = 0, next = 0;
        while (m.find(pos)) {
            out.append(pattern, pos, m.start());
            pos = m.end();
            String type = m.group(2);
            if ("%".equals(type)) { out.append('%'); continue; }
            // Any letter takes an argument here and an index with no argument is skipped; the real
            // class accepts only %s and %%, and shows the raw pattern on any other type or on an
            // index out of range.
            int idx = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (idx >= 0 && idx < args.length) out.append(argText(args[idx]));
            if (pos >= pattern.length()) break;
        }
        if (pos < pattern.length()) out.append(pattern.substring(pos));
        return out.toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args);
    }
    @Override public int hashCode() { return java.util.Objects.hash(key, fallback, Arrays.hashCode(args)); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
