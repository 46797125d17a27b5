// Stand-in for Forge's ScreenEvent: screens opening, initialising, receiving keys, drawing and closing.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    @Cancelable
    public static class Opening extends ScreenEvent {
        /**
         * Final with no setter, unlike Forge, where listeners can replace the screen being opened.
         */
        private final Screen newScreen;

        public Opening(Screen currentScreen, Screen newScreen) {
            super(currentScreen);
            this.newScreen = newScreen;
        }

        public Screen getCurrentScreen() { return getScreen(); }

        public Screen getNewScreen() { return newScreen; }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }

    public static class Init extends ScreenEvent {
        private final Consumer<GuiEventListener> add;

        /** add: receives each widget a listener adds to the screen. */
        public Init(Screen screen, Consumer<GuiEventListener> add) {
            super(screen);
            this.add = add;
        }

        public void addListener(GuiEventListener listener) { add.accept(listener); }

        public static class Post extends Init {
            public Post(Screen screen, Consumer<GuiEventListener> add) { super(screen, add); }
        }
    }

    public static class KeyInput extends ScreenEvent {
        private final int keyCode, scanCode;

        public KeyInput(Screen screen, int keyCode, int scanCode) {
            super(screen);
            this.keyCode = keyCode;
            this.scanCode = scanCode;
        }

        public int getKeyCode() { return keyCode; }

        public int getScanCode() { return scanCode; }
    }

    public static class KeyPressed extends KeyInput {
        public KeyPressed(Screen screen, int keyCode, int scanCode) { super(screen, keyCode, scanCode); }

        @Cancelable
        public static class Pre extends KeyPressed {
            public Pre(Screen screen, int keyCode, int scanCode) { super(screen, keyCode, scanCode); }
        }
    }

    public static class KeyReleased extends KeyInput {
        public KeyReleased(Screen screen, int keyCode, int scanCode) { super(screen, keyCode, scanCode); }

        @Cancelable
        public static class Pre extends KeyReleased {
            public Pre(Screen screen, int keyCode, int scanCode) { super(screen, keyCode, scanCode); }
        }
    }

    public static class Render extends ScreenEvent {
        public Render(Screen screen) { super(screen); }

        public static class Post extends Render {
            public Post(Screen screen) { super(screen); }
        }
    }
}
