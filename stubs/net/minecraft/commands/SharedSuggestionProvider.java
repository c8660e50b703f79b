// Stand-in for Minecraft 1.21.1's net.minecraft.commands.SharedSuggestionProvider (plain host stand-in for this build, not the real library).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    Collection<ResourceLocation> getAvailableSounds();

    static CompletableFuture<Suggestions> suggest(Iterable<String> strings, SuggestionsBuilder builder) {
        return suggest(StreamSupport.stream(strings.spliterator(), false), builder);
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> strings, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        strings.filter(s -> matchesSubStr(remaining, s.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(String[] strings, SuggestionsBuilder builder) { return suggest(Arrays.stream(strings), builder); }

    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> resources, SuggestionsBuilder builder) {
        return suggestResource(StreamSupport.stream(resources.spliterator(), false), builder);
    }

    static CompletableFuture<Suggestions> suggestResource(Stream<ResourceLocation> resources, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        resources.forEach(id -> {
            boolean match = matchesSubStr(remaining, id.toString()) || matchesSubStr(remaining, id.getPath());
            if (match) builder.suggest(id.toString());
        });
        return builder.buildFuture();
    }

    // True when input starts the text or starts one of its '_'-separated words.
    static boolean matchesSubStr(String input, String text) {
        // Words are split only at '_' here; the game's version also treats '.' as a word boundary.
        for (int i = 0; !text.startsWith(input, i); i++) {
            i = text.indexOf('_', i);
            if (i < 0) return false;
        }
        return true;
    }
}
