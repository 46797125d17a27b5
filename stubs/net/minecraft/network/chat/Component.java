// Stand-in for Minecraft's Component: styled chat text (literal or translatable) with siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style m_7383_();

    List<Component> getSiblings();

    // This component's own text, without siblings.
    String contentsText();

    MutableComponent m_6881_();

    @Override default String getString() {
        StringBuilder b = new StringBuilder(contentsText());
        for (Component sibling : getSiblings()) b.append(sibling.getString());
        return b.toString();
    }

    default FormattedCharSequence m_7532_() { return sink -> walk(this, Style.f_131099_, sink, new int[1]); }

    private static boolean walk(Component c, Style parent, net.minecraft.util.FormattedCharSink sink, int[] index) {
        Style style = c.m_7383_().applyTo(parent);
        String text = c.contentsText();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Each code point goes to the sink unchanged, with one running index across siblings;
            // Minecraft's text walk also strips § formatting codes and applies them to the style.
            if (!sink.m_6411_(index[0]++, style, cp)) return false;
            i += Character.charCount(cp);
        }
        for (Component sibling : c.getSiblings()) if (!walk(sibling, style, sink, index)) return false;
        return true;
    }

    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }
    static MutableComponent m_237119_() { return MutableComponent.literal(""); }
    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, null, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, null, args); }
    static MutableComponent m_264568_(String key, String fallback) { return MutableComponent.translatable(key, fallback, new Object[0]); }
    static MutableComponent m_264642_(String key, String fallback, Object... args) { return MutableComponent.translatable(key, fallback, args); }

    class Serializer {
        public static String m_130703_(Component component) { return toJson(component).toString(); }

        private static JsonElement toJson(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof MutableComponent m && m.key() != null) {
                o.addProperty("translate", m.key());
                if (m.fallback() != null) o.addProperty("fallback", m.fallback());
                if (m.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : m.args()) with.add(arg instanceof Component ac ? toJson(ac) : new JsonPrimitive(String.valueOf(arg)));
                    o.add("with", with);
                }
            } else o.addProperty("text", c.contentsText());
            Style s = c.m_7383_();
            if (s.m_131135_() != null) o.addProperty("color", s.m_131135_().serialize());
            if (s.rawFont() != null) o.addProperty("font", s.rawFont().toString());
            if (s.getClickEvent() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", s.getClickEvent().getAction().getName());
                click.addProperty("value", s.getClickEvent().getValue());
                o.add("clickEvent", click);
            }
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.getSiblings()) extra.add(toJson(sibling));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
