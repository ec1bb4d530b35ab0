// Plain stand-in for Minecraft.
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** The own text of this component without its siblings (a translation is resolved through the language). */
    String getContentsString();

    MutableComponent copy();

    MutableComponent plainCopy();

    /** Calls out for each piece of text with its effective style, this component first, then the siblings. */
    default void visit(BiConsumer<Style, String> out, Style parent) {
        Style style = getStyle().applyTo(parent);
        String own = getContentsString();
        if (!own.isEmpty()) out.accept(style, own);
        for (Component sibling : getSiblings()) sibling.visit(out, style);
    }

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> sb.append(text), Style.EMPTY);
        return sb.toString();
    }

    default FormattedCharSequence getVisualOrderText() { return FormattedCharSequence.of(this); }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }
}
