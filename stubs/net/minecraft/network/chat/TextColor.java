// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.TextColor (plain host stand-in for this build, not the real library).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.ChatFormatting;

public final class TextColor {
    public static final Codec<TextColor> CODEC = Codec.STRING.comapFlatMap(TextColor::parseColor, TextColor::serialize);
    private final int value;
    private final String name;

    private TextColor(int value, String name) { this.value = value & 0xFFFFFF; this.name = name; }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }
    public static TextColor fromLegacyFormat(ChatFormatting f) { return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null; }
    public static DataResult<TextColor> parseColor(String s) {
        if (s.startsWith("#")) {
            // Values above 0xFFFFFF are accepted here and lose their high bits in the constructor,
            // so #1000000 gives #000000; the real parseColor rejects values outside 0 to 0xFFFFFF.
            try { return DataResult.success(fromRgb(Integer.parseInt(s.substring(1), 16))); }
            catch (NumberFormatException e) { return DataResult.error(() -> "Invalid color value: " + s); }
        }
        ChatFormatting f = ChatFormatting.getByName(s);
        return f != null && f.isColor() ? DataResult.success(fromLegacyFormat(f)) : DataResult.error(() -> "Invalid color name: " + s);
    }

    public int getValue() { return value; }
    public String serialize() { return name != null ? name : String.format(java.util.Locale.ROOT, "#%06X", value); }
    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value && java.util.Objects.equals(c.name, name); }
    @Override public int hashCode() { return java.util.Objects.hash(value, name); }
    @Override public String toString() { return serialize(); }
}
