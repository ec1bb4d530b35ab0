// Plain stand-in for Minecraft.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A font of fixed-width glyphs: every character is GLYPH_WIDTH pixels wide, lines are lineHeight apart. */
public class Font {
    /**
     * Every glyph is six pixels wide here, whereas the game's font gives glyphs their own widths,
     * such as a narrow 'i', and adds one pixel per bold glyph.
     */
    public static final int GLYPH_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) { return text.codePointCount(0, text.length()) * GLYPH_WIDTH; }
    public int width(Component text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(text.getString()); }

    /** Word-wraps to lines no wider than maxWidth, keeping each run's style; a word longer than a line is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence.Run> runs = FormattedCharSequence.of(text).runs();
        StringBuilder all = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        for (FormattedCharSequence.Run run : runs) {
            all.append(run.text());
            for (int i = 0; i < run.text().length(); i++) styles.add(run.style());
        }
        String s = all.toString();
        int perLine = Math.max(1, maxWidth / GLYPH_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start <= s.length()) {
            int newline = s.indexOf('\n', start);
            int hardEnd = newline < 0 ? s.length() : newline;
            int end = hardEnd;
            if (end - start > perLine) {
                end = s.lastIndexOf(' ', start + perLine);
                if (end <= start) end = start + perLine;
            }
            lines.add(slice(s, styles, start, end));
            if (end == s.length()) break;
            start = end < s.length() && (s.charAt(end) == ' ' || s.charAt(end) == '\n') ? end + 1 : end;
            if (start == s.length() && newline < 0) break;
        }
        return lines;
    }

    private static FormattedCharSequence slice(String s, List<Style> styles, int from, int to) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        int i = from;
        while (i < to) {
            int j = i;
            while (j < to && styles.get(j) == styles.get(i)) j++;
            parts.add(FormattedCharSequence.forward(s.substring(i, j), styles.get(i)));
            i = j;
        }
        return FormattedCharSequence.composite(parts);
    }
}
