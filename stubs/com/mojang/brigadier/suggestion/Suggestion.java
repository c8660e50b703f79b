// Stand-in for Mojang brigadier's com.mojang.brigadier.suggestion.Suggestion (plain host stand-in for this build, not the real library).
package com.mojang.brigadier.suggestion;

/**
 * Holds only a start offset, unlike brigadier, whose Suggestion keeps a range and an optional
 * tooltip.
 */
public record Suggestion(int start, String text) {
    public String getText() { return text; }
}
