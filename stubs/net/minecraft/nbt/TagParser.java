// Stand-in for Minecraft's TagParser: parses SNBT text such as {Id:"x",Count:17,Flag:1b}.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser p = new TagParser(text);
        CompoundTag tag = p.compound();
        p.skip();
        if (p.i != p.s.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new com.mojang.brigadier.LiteralMessage(message + " at position " + i + ": " + s)).create();
    }

    private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    private void expect(char c) throws CommandSyntaxException {
        skip();
        if (i >= s.length() || s.charAt(i) != c) throw error("Expected '" + c + "'");
        i++;
    }

    private boolean peek(char c) { skip(); return i < s.length() && s.charAt(i) == c; }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek('}')) { i++; return tag; }
        do {
            String key = key();
            expect(':');
            tag.m_128365_(key, value());
        } while (peek(',') && ++i > 0);
        expect('}');
        return tag;
    }

    private String key() throws CommandSyntaxException {
        skip();
        if (i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'')) return quoted();
        String k = unquoted();
        if (k.isEmpty()) throw error("Expected key");
        return k;
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(i++);
        StringBuilder b = new StringBuilder();
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c == '\\' && i < s.length()) b.append(s.charAt(i++));
            else if (c == q) return b.toString();
            else b.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String unquoted() {
        int start = i;
        while (i < s.length()) {
            char c = s.charAt(i);
            // Any Unicode letter or digit is accepted; Minecraft's SNBT reader allows only ASCII
            // letters and digits here.
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+') i++;
            else break;
        }
        return s.substring(start, i);
    }

    private Tag value() throws CommandSyntaxException {
        skip();
        if (i >= s.length()) throw error("Expected value");
        char c = s.charAt(i);
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return new StringTag(quoted());
        String word = unquoted();
        if (word.isEmpty()) throw error("Expected value");
        return primitive(word);
    }

    private Tag list() throws CommandSyntaxException {
        expect('[');
        if (i + 1 < s.length() && s.charAt(i + 1) == ';' && "BIL".indexOf(s.charAt(i)) >= 0) {
            char kind = s.charAt(i);
            i += 2;
            java.util.List<Number> values = new java.util.ArrayList<>();
            if (!peek(']')) do {
                // Any number is taken and narrowed to the array's type; Minecraft's parser rejects
                // elements whose type differs from the array's, such as a plain 1 inside [L;...].
                if (!(primitive(unquoted()) instanceof NumericTag n)) throw error("Expected number in array");
                values.add(n.number());
            } while (peek(',') && ++i > 0);
            expect(']');
            if (kind == 'B') { byte[] a = new byte[values.size()]; for (int k = 0; k < a.length; k++) a[k] = values.get(k).byteValue(); return new ByteArrayTag(a); }
            if (kind == 'I') return new IntArrayTag(values.stream().mapToInt(Number::intValue).toArray());
            return new LongArrayTag(values.stream().mapToLong(Number::longValue).toArray());
        }
        ListTag list = new ListTag();
        if (peek(']')) { i++; return list; }
        do {
            try { list.add(value()); } catch (UnsupportedOperationException e) { throw error(e.getMessage()); }
        } while (peek(',') && ++i > 0);
        expect(']');
        return list;
    }

    private static Tag primitive(String w) {
        if (w.equals("true")) return new ByteTag((byte) 1);
        if (w.equals("false")) return new ByteTag((byte) 0);
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String body = w.substring(0, w.length() - 1);
            switch (last) {
                case 'b': return new ByteTag(Byte.parseByte(body));
                case 's': return new ShortTag(Short.parseShort(body));
                case 'l': return new LongTag(Long.parseLong(body));
                case 'f': return new FloatTag(Float.parseFloat(body));
                case 'd': return new DoubleTag(Double.parseDouble(body));
                default:
                    if (w.matches("[-+]?\\d+")) return new IntTag(Integer.parseInt(w));
                    if (w.matches("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+)([eE][-+]?\\d+)?")) return new DoubleTag(Double.parseDouble(w));
            }
        } catch (NumberFormatException ignored) {
        }
        return new StringTag(w);
    }
}
