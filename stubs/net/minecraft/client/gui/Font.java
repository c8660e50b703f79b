// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.Font (plain host stand-in for this build, not the real library).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

// A monospaced font: every character is 6 pixels wide, lines are 9 high.
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    public int width(Component text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) {
        int[] n = {0};
        text.accept((i, style, cp) -> { n[0]++; return true; });
        return n[0] * CHAR_WIDTH;
    }

    // The longest prefix of text that fits in maxWidth.
    public String plainSubstrByWidth(String text, int maxWidth) {
        int n = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, n);
    }

    // Word-wraps the text's plain string into lines no wider than maxWidth (long words are cut).
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int cols = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                while (word.length() > cols) {
                    if (line.length() > 0) { out.add(line(line.toString())); line.setLength(0); }
                    out.add(line(word.substring(0, cols)));
                    word = word.substring(cols);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > cols) {
                    out.add(line(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            out.add(line(line.toString()));
        }
        return out;
    }

    private static FormattedCharSequence line(String text) { return FormattedCharSequence.forward(text, Style.EMPTY); }
}
