/*
 * Checks paper drawing on a themed pause menu. A PauseScreen subclass whose init adds a single
 * Back button gives the backdrop a known layout. The test draws the backdrop, the list background
 * and a slider into one GuiGraphics, asks Readability which points lie on paper, and then checks
 * how ink colours map. Readability answers from the areas drawn so far and from whether a theme is
 * active.
 */
package com.ixrefen.compat.revision134;

import com.ixrefen.compat.revision133.UiTheme;
import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ScreenPaperTest {
    @TempDir
    static Path game;

    /** The pause menu's backdrop is a page fitted round its buttons, the options list is paper, and text on paper is re-inked. */
    @Test
    void backdropListAndSliderOnPaper() throws Exception {
        Host host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        host.login("Steve");
        PauseScreen pause = new PauseScreen(Component.m_237113_("Game Menu")) {
            @Override protected void m_7856_() {
                // The only button spans x 100 to 304 and y 60 to 80, and the backdrop page is
                // fitted around it.
                m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> { }).m_252987_(100, 60, 204, 20).m_253136_());
            }
        };
        host.client.m_91152_(pause);
        GuiGraphics graphics = new GuiGraphics();
        UiTheme.enter(pause);
        // Page at (84,20), 236 by 80.
        ScreenBackdrop.draw(pause, graphics, 400, 300);
        // The page runs x 84 to 320 (16 px either side of the button) and y 20 to 100 (40 above
        // it, 20 below). So (90,30) is inside, (330,30) is past the right edge, and (90,100) on
        // the bottom edge counts as outside.
        assertTrue(Readability.onPaper(graphics, 90, 30));
        assertFalse(Readability.onPaper(graphics, 330, 30));
        assertFalse(Readability.onPaper(graphics, 90, 100));
        // Only the options background becomes paper: (10,210) lies within the first draw, while
        // (310,210) in the other texture's draw does not count.
        ListPaper.draw(graphics, new ResourceLocation("minecraft", "textures/gui/options_background.png"), 0, 200, 0, 0, 50, 50, 32, 32);
        ListPaper.draw(graphics, new ResourceLocation("minecraft", "textures/gui/other.png"), 300, 200, 0, 0, 50, 50, 32, 32);
        assertTrue(Readability.onPaper(graphics, 10, 210));
        assertFalse(Readability.onPaper(graphics, 310, 210));
        // The slider is redrawn on paper and its FOV label is still drawn as text.
        NotebookSliders.draw(graphics, new AbstractSliderButton(0, 0, 150, 20, Component.m_237113_("FOV"), 0.5) { }, 2);
        assertTrue(graphics.drawnText.contains("FOV"));
        UiTheme.leave(null);
        // Once the theme is left, the page recorded earlier no longer counts as paper.
        assertFalse(Readability.onPaper(graphics, 90, 30), "no paper without a theme");
        // Near-grey ink becomes notebook ink with its alpha; coloured ink stays.
        assertEquals(0x801d2923, Readability.paperInk(0x80707070));
        assertEquals(0xffff0000, Readability.paperInk(0xffff0000));
    }
}
