// Stand-in for Forge's EntityMountEvent: an entity mounting or dismounting another.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityMountEvent extends EntityEvent {
    private final Entity entityMounting;
    private final boolean isMounting;

    /**
     * Forge's event also holds the entity being mounted and the level; this stub keeps only the
     * rider and flag.
     */
    public EntityMountEvent(Entity entityMounting, boolean isMounting) {
        super(entityMounting);
        this.entityMounting = entityMounting;
        this.isMounting = isMounting;
    }

    public Entity getEntityMounting() { return entityMounting; }

    public boolean isMounting() { return isMounting; }
}
