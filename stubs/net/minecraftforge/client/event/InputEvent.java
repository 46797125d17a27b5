// Stand-in for Forge's InputEvent: keyboard keys, mouse buttons and interaction key presses.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public InputEvent() {}

    public static class Key extends InputEvent {
        private final int key, scanCode, action;

        public Key(int key, int scanCode, int action) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() { return key; }

        public int getScanCode() { return scanCode; }

        public int getAction() { return action; }
    }

    /**
     * Concrete here, unlike Forge, where MouseButton is abstract and is only fired as its Pre or
     * Post subclass.
     */
    public static class MouseButton extends InputEvent {
        private final int button, action;

        public MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() { return button; }

        public int getAction() { return action; }

        public static class Post extends MouseButton {
            public Post(int button, int action) { super(button, action); }
        }
    }

    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final boolean useItem;
        private final InteractionHand hand;

        /** useItem: whether the triggered mapping is the use key (otherwise attack or pick). */
        public InteractionKeyMappingTriggered(boolean useItem, InteractionHand hand) {
            this.useItem = useItem;
            this.hand = hand;
        }

        public boolean isUseItem() { return useItem; }

        public InteractionHand getHand() { return hand; }
    }
}
