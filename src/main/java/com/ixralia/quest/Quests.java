/*
 * Builds a fixed quest catalogue once, when the class is first initialised. The bundled quest
 * array is read first, and every extension array found on the classpath is appended after it. Only
 * if some content tab is disabled are quests tied to hidden chains or disabled items dropped, with
 * the survivors' prerequisites rewired. The id index is then rebuilt from that final list, so get
 * only finds quests that survived. Any read failure is thrown from the static initialiser, which
 * leaves the class unusable.
 */
package com.ixralia.quest;

import com.ixralia.content.Content;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Catálogo de misiones. Fuente primaria: quests.json (generado por
 * tools/gen-quests.js). Opcional: cada quests_ext.json del classpath se funde
 * con el catálogo.
 */
public final class Quests {

    /**
     * Unmodifiable, in load order: main file first, then extension files. Nothing deduplicates it,
     * so it holds every entry even when two share an id.
     */
    public static final List<Quest> ALL;
    /**
     * Written only during static initialisation; a later entry with the same id replaces the
     * earlier value.
     */
    private static final Map<String, Quest> BY_ID = new LinkedHashMap<>();

    private Quests() {}

    static {
        List<Quest> list = new ArrayList<>();
        // The leading slash makes the path absolute on the classpath instead of relative to this
        // package. A missing file aborts initialisation, so the class cannot load without it.
        try (InputStream in = Quests.class.getResourceAsStream("/ixralia/quests.json")) {
            if (in == null) {
                throw new IllegalStateException("Falta ixralia/quests.json (ejecuta node tools/gen-quests.js)");
            }
            JsonArray arr = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement e : arr) {
                Quest q = Quest.fromJson(e.getAsJsonObject());
                list.add(q);
                BY_ID.put(q.id(), q);
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        // Cadenas adicionales opcionales en ixralia/quests_ext.json: si existen se funden con la de arriba.
        try {
            // The class loader's getResources returns a matching file from each jar or directory,
            // not just the first. When none exist the loop simply does not run.
            Enumeration<URL> urls = Quests.class.getClassLoader().getResources("ixralia/quests_ext.json");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonArray arr = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
                    // Extension quests go only into list here; the index is built later from the
                    // final list.
                    for (JsonElement e : arr) list.add(Quest.fromJson(e.getAsJsonObject()));
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }

        // Poda de contenido deshabilitado antes de llenar BY_ID y ALL. Los prereq que
        // apuntaban a misiones quitadas se sustituyen por los prereq de éstas.
        if (!Content.DISABLED_TABS.isEmpty()) {
            list = withoutDisabled(list);
        }

        // Clearing drops the entries put while reading the main file, so removed quests are no
        // longer reachable through get and extension quests become reachable. With duplicate ids
        // the last one in list wins.
        BY_ID.clear();
        for (Quest q : list) BY_ID.put(q.id(), q);
        ALL = List.copyOf(list);
    }

    /** Quita las misiones de cadenas ocultas u objetos deshabilitados y reenlaza los prereq supervivientes. */
    private static List<Quest> withoutDisabled(List<Quest> in) {
        // Keyed by id so that prerequisites can be traced through removed quests.
        Map<String, Quest> removed = new LinkedHashMap<>();
        List<Quest> kept = new ArrayList<>();
        for (Quest q : in) {
            // A quest is removed when its chain is hidden or any COLLECT or CRAFT objective
            // targets a disabled item; other objective types are not checked.
            boolean bad = QuestHooks.HIDDEN_CHAINS.contains(q.chain())
                    || q.objectives().stream().anyMatch(o ->
                            (o.type() == Quest.Type.COLLECT || o.type() == Quest.Type.CRAFT)
                                    && Content.disabledItem(o.target()));
            if (bad) removed.put(q.id(), q); else kept.add(q);
        }
        List<Quest> out = new ArrayList<>();
        for (Quest q : kept) {
            List<String> pre = new ArrayList<>();
            // Follows prerequisites through removed quests until it reaches kept or unknown ids,
            // deduplicating in first-seen order. Example: kept A needs B; B was removed and needs
            // C and D; D was removed and needs C. The queue runs B, C, D, C and A ends up needing
            // only C.
            ArrayDeque<String> todo = new ArrayDeque<>(q.prereq());
            while (!todo.isEmpty()) {
                String p = todo.poll();
                Quest r = removed.get(p);
                if (r == null) { if (!pre.contains(p)) pre.add(p); }
                else todo.addAll(r.prereq());
            }
            // Disabled reward items are dropped; every other field, objectives included, is copied
            // unchanged into a new Quest.
            List<Quest.ItemReward> items = q.rewards().items().stream()
                    .filter(i -> !Content.disabledItem(i.id())).toList();
            Quest.Rewards rw = new Quest.Rewards(q.rewards().xp(), q.rewards().coins(),
                    q.rewards().reputation(), items, q.rewards().repGiver());
            out.add(new Quest(q.id(), q.chain(), q.order(), q.giver(), q.minLevel(), q.maxLevel(),
                    List.copyOf(pre), q.repeatable(), q.cooldownDays(), q.returnTo(),
                    q.objectives(), rw, q.book()));
        }
        return out;
    }

    /**
     * Returns null for an unknown id or for one that was pruned.
     */
    public static Quest get(String id) {
        return BY_ID.get(id);
    }

}
