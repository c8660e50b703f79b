// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component (plain host stand-in for this build, not the real library).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends com.mojang.brigadier.Message {
    Style getStyle();
    ComponentContents getContents();
    List<Component> getSiblings();

    // Plain text of this component and its siblings.
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().resolveText());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }
    default MutableComponent plainCopy() { return MutableComponent.create(getContents()); }
    default MutableComponent copy() { return new MutableComponent(getContents(), new java.util.ArrayList<>(getSiblings()), getStyle()); }
    default net.minecraft.util.FormattedCharSequence getVisualOrderText() {
        // The whole text gets this component's own style here, so the styles of its siblings are
        // lost; the real method orders the text through the current Language and keeps each part's
        // style.
        return net.minecraft.util.FormattedCharSequence.forward(getString(), getStyle());
    }

    static MutableComponent empty() { return MutableComponent.create(PlainTextContents.EMPTY); }
    static MutableComponent literal(String text) { return MutableComponent.create(PlainTextContents.create(text)); }
    static Component nullToEmpty(String text) { return text != null ? literal(text) : empty(); }
    static MutableComponent translatable(String key) { return MutableComponent.create(new TranslatableContents(key, null, TranslatableContents.NO_ARGS)); }
    static MutableComponent translatable(String key, Object... args) { return MutableComponent.create(new TranslatableContents(key, null, args)); }
    static MutableComponent translatableWithFallback(String key, String fallback) { return MutableComponent.create(new TranslatableContents(key, fallback, TranslatableContents.NO_ARGS)); }
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) { return MutableComponent.create(new TranslatableContents(key, fallback, args)); }
}
