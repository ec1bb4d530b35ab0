// Plain stand-in for Minecraft.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/** A line of text laid out for drawing: runs of text, each with its style. */
public final class FormattedCharSequence {
    /**
     * A run list here; Minecraft's FormattedCharSequence is an interface that feeds characters to
     * a sink.
     */
    private final List<Run> runs;

    private FormattedCharSequence(List<Run> runs) { this.runs = List.copyOf(runs); }

    public static FormattedCharSequence forward(String text, Style style) { return new FormattedCharSequence(List.of(new Run(text, style))); }

    public static FormattedCharSequence of(Component component) {
        List<Run> runs = new ArrayList<>();
        component.visit((style, text) -> runs.add(new Run(text, style)), Style.EMPTY);
        return new FormattedCharSequence(runs);
    }

    public static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        List<Run> runs = new ArrayList<>();
        for (FormattedCharSequence p : parts) runs.addAll(p.runs);
        return new FormattedCharSequence(runs);
    }

    public List<Run> runs() { return runs; }

    public String getString() {
        StringBuilder sb = new StringBuilder();
        for (Run r : runs) sb.append(r.text());
        return sb.toString();
    }

    public record Run(String text, Style style) {
    }
}
