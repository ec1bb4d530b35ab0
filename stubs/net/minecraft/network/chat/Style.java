// Plain stand-in for Minecraft.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/** Colour and boldness of a piece of text; null fields inherit from the parent. */
public final class Style {
    public static final Style EMPTY = new Style(null, null);
    private final TextColor color;
    private final Boolean bold;

    private Style(TextColor color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public Style withColor(TextColor c) { return new Style(c, bold); }
    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }
    public Style withBold(Boolean b) { return new Style(color, b); }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        // Unlike Minecraft, any format but BOLD, even ITALIC, is set as a colour.
        for (ChatFormatting f : formats) s = f == ChatFormatting.BOLD ? s.withBold(true) : s.withColor(TextColor.fromLegacyFormat(f));
        return s;
    }

    /** This style with unset fields taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold);
    }

    @Override public boolean equals(Object o) { return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold); }
    @Override public int hashCode() { return Objects.hash(color, bold); }
    @Override public String toString() { return "Style{color=" + color + ", bold=" + bold + "}"; }
}
