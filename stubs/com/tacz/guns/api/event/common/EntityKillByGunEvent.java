// Stand-in for TaCZ's EntityKillByGunEvent: bullet, killed entity and logical side.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

/**
 * No constructor sets these fields, so every getter returns null, unlike TaCZ.
 */
public class EntityKillByGunEvent extends Event {
    private Entity bullet;
    private Entity killedEntity;
    private LogicalSide logicalSide;

    public Entity getBullet() { return bullet; }

    public Entity getKilledEntity() { return killedEntity; }

    public LogicalSide getLogicalSide() { return logicalSide; }
}
