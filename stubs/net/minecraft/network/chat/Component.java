// Plain stand-in for Minecraft.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

public interface Component {
    MutableComponent copy();

    /** Calls out for each piece of text with its effective style, this component first, then its siblings. */
    void visit(BiConsumer<Style, String> out, Style parent);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> sb.append(text), Style.EMPTY);
        return sb.toString();
    }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }
}
