package com.ixralia.quest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Точки расширения системы квестов для других модулей.
 */
public final class QuestHooks {

    /** Цепочки, главы которых вырезаются из загруженного каталога глав. */
    public static final Set<String> HIDDEN_CHAINS = ConcurrentHashMap.newKeySet();

    /**
     * Holder of static hooks only; it is never instantiated.
     */
    private QuestHooks() {
    }
}
