// Stand-in for Minecraft's AbstractButton: only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    @Override public void m_5716_(double mouseX, double mouseY) { m_5691_(); }

    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        if (!f_93623_ || !f_93624_) return false;
        if (key == 257 || key == 32 || key == 335) {
            // No click sound is played here, unlike the game.
            m_5691_();
            return true;
        }
        return false;
    }
}
