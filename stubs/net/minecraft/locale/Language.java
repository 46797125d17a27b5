// Stand-in for Minecraft's Language: a map of translation keys to text; one instance is current.
package net.minecraft.locale;

import java.util.Map;

public class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    public Language(Map<String, String> entries) { this.entries = Map.copyOf(entries); }

    public static Language m_128107_() { return instance; }

    public boolean has(String key) { return entries.containsKey(key); }

    public String m_118919_(String key, String fallback) { return entries.getOrDefault(key, fallback); }
}
