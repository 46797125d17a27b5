/*
 * Checks that the Lost Cities layout handler moves its button only on the world-creation screen,
 * placing it under the visible centre-column button. The button is put into the handler's private
 * field by reflection. The private handler method is then invoked twice, first for a pause screen
 * and then for a populated create screen, and the button's geometry is read after each call.
 */
package com.ixrefen.compat.revision145.mixin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.*;

class ScreenLostCitiesLayoutTest {
    /**
     * Builds a widget at the given x, y and width, with height 20 and a press action that does
     * nothing.
     */
    static Button button(int x, int y, int width) {
        return Button.m_253074_(Component.m_237113_("b"), b -> { }).m_252987_(x, y, width, 20).m_253136_();
    }

    /** The mod has no method of its own here: Lost Cities' handler head (the mixin's method) is run on a stand-in event. */
    @Test
    void lostCitiesButtonGoesUnderTheCentreColumn() throws Exception {
        Button cities = button(0, 200, 100), hidden = button(113, 150, 200);
        // This centre-column button lies lower than the one at y 100, so the final position shows
        // that the handler passes over buttons that are not visible.
        hidden.f_93624_ = false;
        // The anonymous subclass's initializer sets the screen to 427 by 240 and adds four
        // buttons, with the cities button added last.
        Screen create = new CreateWorldScreen(Component.m_237113_("Create")) {{
            f_96543_ = 427;
            f_96544_ = 240;
            m_142416_(button(113, 100, 200));
            m_142416_(button(0, 170, 40));
            m_142416_(hidden);
            m_142416_(cities);
        }};
        LostCitiesLayoutMixin handler = new LostCitiesLayoutMixin() { };
        Field field = LostCitiesLayoutMixin.class.getDeclaredField("lostCitiesButton");
        field.setAccessible(true);
        // The handler acts on whatever button this field holds, so the field must be set before
        // either call.
        field.set(handler, cities);
        Method layout = LostCitiesLayoutMixin.class.getDeclaredMethod("afterfall145$layout", ScreenEvent.Render.class, CallbackInfo.class);
        layout.setAccessible(true);
        // Each call gets a fresh, non-cancellable CallbackInfo.
        layout.invoke(handler, new ScreenEvent.Render(new PauseScreen(Component.m_237113_("Menu"))), new CallbackInfo("onGuiDraw", false));
        assertEquals(200, cities.m_252907_(), "other screens are left alone");
        layout.invoke(handler, new ScreenEvent.Render.Post(create), new CallbackInfo("onGuiDraw", false));
        // 210 wide, centred, 8 under the visible centre-column button (hidden and side buttons do not count).
        assertEquals(210, cities.m_5711_());
        // (427 − 210) / 2 = 108.5, truncated to 108.
        assertEquals(108, cities.m_252754_());
        // The visible centre button starts at y 100 and is 20 high, so 100 + 20 + 8 = 128.
        assertEquals(128, cities.m_252907_());
    }
}
