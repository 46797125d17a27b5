// Stand-in for Minecraft's EntityRenderDispatcher: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

/** Holds renderers by entity class; the host registers them with {@link #register}. */
public class EntityRenderDispatcher {
    private final Map<Class<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public void register(Class<? extends Entity> type, EntityRenderer<?> renderer) {
        renderers.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            EntityRenderer<?> renderer = renderers.get(type);
            if (renderer != null) return (EntityRenderer<? super T>) renderer;
        }
        return null;
    }
}
