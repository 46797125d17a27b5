// Stand-in for Forge's RegisterColorHandlersEvent: item tint handlers go into the host's map.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraft.client.color.item.ItemColor;

import net.minecraftforge.eventbus.api.Event;

public class RegisterColorHandlersEvent extends Event {
    public RegisterColorHandlersEvent() {}

    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> colors;

        public Item(Map<net.minecraft.world.item.Item, ItemColor> colors) { this.colors = colors; }

        /**
         * Takes Item varargs, unlike Forge, which accepts any ItemLike.
         */
        public void register(ItemColor color, net.minecraft.world.item.Item... items) {
            for (net.minecraft.world.item.Item item : items) colors.put(item, color);
        }
    }
}
