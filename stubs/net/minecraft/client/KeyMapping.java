// Stand-in for Minecraft's KeyMapping: only the members this mod calls.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

/** Keeps its key and click state; the host presses it with {@link #press()} / {@link #m_7249_(boolean)}. */
public class KeyMapping {
    private final String name;
    private final String category;
    private int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
    }

    public String m_90860_() { return name; }
    public boolean m_90862_() { return key == -1; }
    public Component m_90863_() { return Component.m_237115_("key.keyboard." + key); }
    public boolean m_90857_() { return down; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90850_(KeyMapping other) { return key == other.key; }
    public boolean m_90832_(int keyCode, int scanCode) { return key != -1 && keyCode == key; }
    public boolean m_90830_(int button) { return key != -1 && button == key; }

    /** Host-facing: a key press, queueing one click and holding the key down. */
    public void press() {
        clickCount++;
        down = true;
    }

    /** Host-facing: releases the key. */
    public void release() { down = false; }

    /** Host-facing: rebinds the key (-1 = unbound). */
    public void setKey(int keyCode) { this.key = keyCode; }
}
