// Stand-in for Minecraft's EntityRendererProvider: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final ItemInHandRenderer itemInHandRenderer;

        /**
         * Only the item-in-hand renderer here; Minecraft's Context takes more.
         */
        public Context(ItemInHandRenderer itemInHandRenderer) {
            this.itemInHandRenderer = itemInHandRenderer;
        }

        public ItemInHandRenderer m_234598_() { return itemInHandRenderer; }
    }
}
