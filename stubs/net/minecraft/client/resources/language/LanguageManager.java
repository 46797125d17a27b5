// Stand-in for Minecraft's LanguageManager: only the members this mod calls.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    public String m_264236_() { return selected; }
}
