// Plain stand-in for Minecraft.
package net.minecraft.network.chat;

import java.util.Locale;
import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }
    public static TextColor fromLegacyFormat(ChatFormatting f) { return new TextColor(f.getColor(), f.name().toLowerCase(Locale.ROOT)); }

    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return name != null ? name : String.format("#%06X", value); }
}
