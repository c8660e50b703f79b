// Stand-in for Mojang brigadier's com.mojang.brigadier.suggestion.SuggestionsBuilder (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.suggestion;

public class SuggestionsBuilder {
}
