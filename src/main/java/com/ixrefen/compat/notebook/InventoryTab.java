/*
 * A 70x18 button, labelled and given a tooltip from LocaleText keys, whose press calls
 * openCharacter and whose rendering is replaced by a NotebookTheme folder with a small scaled K.
 */
package com.ixrefen.compat.notebook;

import com.ixrefen.compat.progression.StatsNetwork;
import com.ixrefen.compat.revision149.LocaleText;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;

/** A vanilla button drawn as a notebook folder tab with a [K] mark. */
public final class InventoryTab extends Button {

    public InventoryTab() {
        super(0, 0, 70, 18, LocaleText.component(LocaleText.text("afterfall.locale149.5aee98cdd5e822")),
                b -> openCharacter(), f_252438_);
        m_257544_(Tooltip.m_257550_(LocaleText.component(LocaleText.text("afterfall.locale149.90b026540f37dd"))));
    }

    private static void openCharacter() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without f_91074_ nothing happens and no open request is sent; otherwise m_6915_ runs on
        // it before StatsNetwork.requestOpen.
        if (minecraft.f_91074_ == null) return;
        minecraft.f_91074_.m_6915_();
        StatsNetwork.requestOpen();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // The folder is highlighted while m_198029_ or m_93696_ holds, the same test
        // InventoryChrome.button uses.
        NotebookTheme.folder(graphics, m_252754_(), m_252907_(), m_5711_(),
                LocaleText.text("afterfall.locale149.1405a63e8a78b8"), 31, false,
                m_198029_() || m_93696_());

        // The K sits 10 pixels left of the right edge and 6 below the top, drawn at 0.7 scale.
        NotebookTypography.scaled(graphics, "K", m_252754_() + m_5711_() - 10,
                m_252907_() + 6, 8, 0.7F, 0xFF4B5A51, false);
    }
}
