// Stand-in for Minecraft's MutableComponent: a Component whose style and siblings can change.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;      // literal text, or null for a translatable component
    private final String key;       // translation key, or null for a literal component
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    static MutableComponent literal(String text) { return new MutableComponent(Objects.requireNonNull(text), null, null, new Object[0]); }

    static MutableComponent translatable(String key, String fallback, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), fallback, args == null ? new Object[0] : args);
    }

    public String key() { return key; }
    public String fallback() { return fallback; }
    public Object[] args() { return args; }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override public String contentsText() {
        if (key == null) return text;
        Language language = Language.m_128107_();
        String pattern = language.has(key) ? language.m_118919_(key, key) : fallback != null ? fallback : key;
        return format(pattern, args);
    }

    // Fills %s and %N$s with the arguments; %% gives a percent sign.
    static String format(String pattern, Object[] args) {
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { b.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { b.append('%'); i++; continue; }
            if (d == 's') { b.append(arg(args, next++)); i++; continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 2 < pattern.length() + 1 && pattern.startsWith("$s", j)) {
                b.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 1;
                continue;
            }
            b.append(c);
        }
        return b.toString();
    }

    private static String arg(Object[] args, int index) {
        // A missing argument becomes empty text; Minecraft instead treats the pattern as invalid
        // and shows it unformatted.
        if (index < 0 || index >= args.length) return "";
        Object a = args[index];
        // Component arguments are flattened to plain strings, so their style is lost; Minecraft
        // keeps them as styled parts of the text.
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, fallback, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String literal) { return m_7220_(literal(literal)); }

    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(m.text, text) && Objects.equals(m.key, key) && Objects.equals(m.fallback, fallback)
                && Arrays.equals(m.args, args) && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, key, fallback, Arrays.hashCode(args), style, siblings); }
    @Override public String toString() { return getString(); }
}
