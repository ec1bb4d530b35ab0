// Plain stand-in for Minecraft.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Literal text or a translation key with arguments, plus a style and appended siblings. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override
    public void visit(BiConsumer<Style, String> out, Style parent) {
        Style effective = style.applyTo(parent);
        String own = key == null ? text : format(Language.getInstance().getOrDefault(key), args);
        if (!own.isEmpty()) out.accept(effective, own);
        for (Component sibling : siblings) sibling.visit(out, effective);
    }

    /** Fills %s and %n$s with the arguments (components by their text); %% is a percent sign. */
    static String format(String pattern, Object[] args) {
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { sb.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { sb.append('%'); i++; continue; }
            int index = -1, end = i + 1;
            if (d == 's') { index = next++; end = i + 2; }
            else if (Character.isDigit(d)) {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                    index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                    end = j + 2;
                }
            }
            if (index < 0) { sb.append(c); continue; }
            // Component arguments become plain text and lose their style, and an index beyond the
            // arguments just drops the placeholder; the game keeps argument styles and treats a
            // missing argument as a format error.
            if (index < args.length) sb.append(args[index] instanceof Component comp ? comp.getString() : String.valueOf(args[index]));
            i = end - 1;
        }
        return sb.toString();
    }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String literal) { return append(Component.literal(literal)); }

    public MutableComponent withStyle(Style s) { style = s.applyTo(style); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent withStyle(ChatFormatting... formats) { style = style.applyFormats(formats); return this; }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override public String toString() { return getString(); }
}
