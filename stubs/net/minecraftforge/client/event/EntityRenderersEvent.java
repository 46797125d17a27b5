// Stand-in for Forge's EntityRenderersEvent: AddLayers exposes the built entity and player-skin renderers.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public EntityRenderersEvent() {}

    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?>> renderers;
        private final Map<String, EntityRenderer<?>> skins;
        private final EntityRendererProvider.Context context;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?>> renderers, Map<String, EntityRenderer<?>> skins, EntityRendererProvider.Context context) {
            this.renderers = renderers;
            this.skins = skins;
            this.context = context;
        }

        public Set<String> getSkins() { return skins.keySet(); }

        @SuppressWarnings("unchecked")
        public <R extends LivingEntityRenderer<?, ?>> R getSkin(String skinName) { return (R) skins.get(skinName); }

        @SuppressWarnings("unchecked")
        public <R extends LivingEntityRenderer<?, ?>> R getRenderer(EntityType<?> entityType) { return (R) renderers.get(entityType); }

        public EntityRendererProvider.Context getContext() { return context; }
    }
}
