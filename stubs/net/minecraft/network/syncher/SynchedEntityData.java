// Stand-in for Minecraft's SynchedEntityData: an entity's synced values by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    // A new accessor id for the owner class, after the ids of its superclasses.
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner) {
        int next = 0;
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass())
            if (NEXT_IDS.containsKey(c)) { next = NEXT_IDS.get(c); break; }
        int id = Math.max(next, NEXT_IDS.getOrDefault(owner, 0));
        NEXT_IDS.put(owner, id + 1);
        return new EntityDataAccessor<>(id);
    }

    public <T> void define(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
        values.put(accessor.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown data item " + accessor.id() + " of " + entity);
        return (T) values.get(accessor.id());
    }

    /**
     * The value is only stored here, unlike Minecraft, which stores it only when it differs, then
     * marks the item dirty and tells the entity its synced data changed.
     */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown data item " + accessor.id() + " of " + entity);
        values.put(accessor.id(), value);
    }
}
