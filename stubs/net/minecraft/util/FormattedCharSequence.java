// Stand-in for Minecraft 1.21.1's net.minecraft.util.FormattedCharSequence (plain host stand-in for this build, not the real library).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

// A styled sequence of code points, fed one by one to a sink.
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            int[] cps = text.codePoints().toArray();
            for (int i = 0; i < cps.length; i++) if (!sink.accept(i, style, cps[i])) return false;
            return true;
        };
    }
    static FormattedCharSequence composite(java.util.List<FormattedCharSequence> parts) {
        return sink -> { for (FormattedCharSequence p : parts) if (!p.accept(sink)) return false; return true; };
    }
}
