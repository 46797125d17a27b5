// Stand-in for Minecraft's Screen: only the members this mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Forge's Init.Pre is never posted here, only Init.Post after m_7856_, unlike Forge, which posts
 * both around the build.
 */
public abstract class Screen implements ContainerEventHandler {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7522_(null);
        m_7856_();
        // Forge: listeners may add widgets once the screen has built its own.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, listener -> {
            children.add(listener);
            if (listener instanceof AbstractWidget widget) renderables.add(widget);
        }));
    }

    public void m_6574_(Minecraft minecraft, int width, int height) {
        m_6575_(minecraft, width, height);
    }

    protected void m_7856_() {
    }

    public void m_86600_() {
    }

    public void m_7861_() {
    }

    public void m_7379_() {
        (f_96541_ != null ? f_96541_ : Minecraft.m_91087_()).m_91152_(null);
    }

    public boolean m_7043_() { return true; }

    public boolean m_6913_() { return true; }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : new ArrayList<>(renderables)) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws nothing, unlike Minecraft, which fills the background behind the screen.
     */
    public void m_280273_(GuiGraphics graphics) {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void m_169413_() {
        renderables.clear();
        children.clear();
    }

    @Override public List<? extends GuiEventListener> m_6702_() { return children; }

    @Override public GuiEventListener m_7222_() { return focused; }

    @Override public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    @Override public void m_93692_(boolean focused) {
    }

    @Override public boolean m_93696_() { return false; }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        for (GuiEventListener child : new ArrayList<>(children))
            if (child.m_5953_(mouseX, mouseY) && child.m_6348_(mouseX, mouseY, button)) return true;
        return false;
    }

    @Override public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : new ArrayList<>(children))
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        return false;
    }

    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        // Only Escape and the focused child get keys here; Minecraft also moves focus with Tab and
        // the arrow keys.
        if (key == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scan, modifiers);
    }

    @Override public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }
}
