// Stand-in for Minecraft 1.21.1's net.minecraft.ChatFormatting (plain host stand-in for this build, not the real library).
package net.minecraft;

import net.minecraft.util.StringRepresentable;

public enum ChatFormatting implements StringRepresentable {
    BLACK("BLACK", '0', 0x000000), DARK_BLUE("DARK_BLUE", '1', 0x0000AA), DARK_GREEN("DARK_GREEN", '2', 0x00AA00),
    DARK_AQUA("DARK_AQUA", '3', 0x00AAAA), DARK_RED("DARK_RED", '4', 0xAA0000), DARK_PURPLE("DARK_PURPLE", '5', 0xAA00AA),
    GOLD("GOLD", '6', 0xFFAA00), GRAY("GRAY", '7', 0xAAAAAA), DARK_GRAY("DARK_GRAY", '8', 0x555555), BLUE("BLUE", '9', 0x5555FF),
    GREEN("GREEN", 'a', 0x55FF55), AQUA("AQUA", 'b', 0x55FFFF), RED("RED", 'c', 0xFF5555), LIGHT_PURPLE("LIGHT_PURPLE", 'd', 0xFF55FF),
    YELLOW("YELLOW", 'e', 0xFFFF55), WHITE("WHITE", 'f', 0xFFFFFF),
    OBFUSCATED("OBFUSCATED", 'k', null), BOLD("BOLD", 'l', null), STRIKETHROUGH("STRIKETHROUGH", 'm', null),
    UNDERLINE("UNDERLINE", 'n', null), ITALIC("ITALIC", 'o', null), RESET("RESET", 'r', -1);

    public static final char PREFIX_CODE = '\u00a7';
    public static final StringRepresentable.EnumCodec<ChatFormatting> CODEC = StringRepresentable.fromEnum(ChatFormatting::values);
    private final String name;
    private final char code;
    private final Integer color;

    ChatFormatting(String name, char code, Integer color) { this.name = name.toLowerCase(java.util.Locale.ROOT); this.code = code; this.color = color; }

    public char getChar() { return code; }
    public boolean isFormat() { return color == null; }
    public boolean isColor() { return color != null && this != RESET; }
    public Integer getColor() { return isColor() ? color : null; }
    public String getName() { return name; }
    @Override public String getSerializedName() { return name; }
    @Override public String toString() { return "" + PREFIX_CODE + code; }

    /**
     * Only the exact name with underscores matches, in any letter case, such as "dark_blue";
     * vanilla first strips every non-letter, so "darkblue" finds DARK_BLUE there but gives null
     * here.
     */
    public static ChatFormatting getByName(String name) {
        if (name == null) return null;
        for (ChatFormatting f : values()) if (f.name.equals(name.toLowerCase(java.util.Locale.ROOT))) return f;
        return null;
    }
    public static String stripFormatting(String s) { return s == null ? null : s.replaceAll("(?i)\u00a7[0-9A-FK-OR]", ""); }
}
