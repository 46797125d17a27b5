// Stand-in for Forge's PlayLevelSoundEvent: only the AtEntity kind a mixin names.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class PlayLevelSoundEvent extends Event {
    public static class AtEntity extends PlayLevelSoundEvent {
        private final Entity entity;

        public AtEntity(Entity entity) { this.entity = entity; }

        public Entity getEntity() { return entity; }
    }
}
