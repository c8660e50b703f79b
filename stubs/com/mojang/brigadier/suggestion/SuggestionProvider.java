// Stand-in for Mojang brigadier's com.mojang.brigadier.suggestion.SuggestionProvider (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.suggestion;

public interface SuggestionProvider<S> {
}
