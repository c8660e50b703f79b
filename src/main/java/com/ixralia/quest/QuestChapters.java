/*
 * Builds the quest map's chapter list once, in the static initializer: the mod's own JSON resource
 * is read first, then every classpath copy of the extension file, after which chapters named in
 * QuestHooks.HIDDEN_CHAINS are dropped, the id index is rebuilt and the list is sorted by order.
 * Hidden chains therefore take effect only if registered before this class is first initialised.
 * quests matches Quests.ALL against a chapter id through each quest's chain.
 */
package com.ixralia.quest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Главы карты заданий. Список глав читается из {@code /ixralia/quest_chapters.json}
 * и дополняется всеми найденными {@code ixralia/quest_chapters_ext.json}.
 */
public final class QuestChapters {

    /** Глава карты. Задания относятся к главе по совпадению chain с id главы;
     *  order — порядок сортировки. */
    public record Chapter(String id, String category, String icon, int order) {
    }

    public static final List<Chapter> ALL;
    private static final Map<String, Chapter> BY_ID = new LinkedHashMap<>();

    static {
        // Основной список — из ресурса мода; расширения — из всех одноимённых ресурсов
        // на classpath, как дополнительные главы.
        List<Chapter> list = new ArrayList<>();
        // A missing main resource is allowed and leaves the list to extensions; a read failure
        // aborts class initialisation.
        try (InputStream in = QuestChapters.class.getResourceAsStream("/ixralia/quest_chapters.json")) {
            if (in != null) {
                for (JsonElement e : JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    Chapter c = new Chapter(o.get("id").getAsString(), o.get("cat").getAsString(),
                        o.get("icon").getAsString(), o.get("order").getAsInt());
                    list.add(c);
                    BY_ID.put(c.id(), c);
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        try {
            Enumeration<URL> urls = QuestChapters.class.getClassLoader()
                .getResources("ixralia/quest_chapters_ext.json");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    for (JsonElement e : JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                        JsonObject o = e.getAsJsonObject();
                        // Each extension entry needs id, cat, icon and order, like the main file;
                        // a missing key fails loading.
                        list.add(new Chapter(o.get("id").getAsString(), o.get("cat").getAsString(),
                            o.get("icon").getAsString(), o.get("order").getAsInt()));
                    }
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }

        // Скрытые цепочки вырезаются из уже загруженного списка глав.
        if (!QuestHooks.HIDDEN_CHAINS.isEmpty()) {
            list.removeIf(c -> QuestHooks.HIDDEN_CHAINS.contains(c.id()));
        }
        // The index is rebuilt from the filtered list so hidden chapters are gone from get as
        // well; if an id repeats, get returns the later entry while ALL keeps both.
        BY_ID.clear();
        for (Chapter c : list) BY_ID.put(c.id(), c);
        // Sorting comes after indexing and List.sort is stable, so chapters with equal order keep
        // their load order.
        list.sort(Comparator.comparingInt(Chapter::order));
        ALL = List.copyOf(list);
    }

    public static Chapter get(String id) {
        return BY_ID.get(id);
    }

    /** Все квесты главы (по chain); квесты без chain относятся к главе "other". */
    public static List<Quest> quests(String chapter) {
        // Scans every quest on each call and returns a new mutable list sorted by quest order; a
        // quest with an empty chain is matched as "other".
        List<Quest> out = new ArrayList<>();
        for (Quest q : Quests.ALL) {
            String ch = q.chain().isEmpty() ? "other" : q.chain();
            if (ch.equals(chapter)) out.add(q);
        }
        out.sort(Comparator.comparingInt(Quest::order));
        return out;
    }

    private QuestChapters() {
    }
}
