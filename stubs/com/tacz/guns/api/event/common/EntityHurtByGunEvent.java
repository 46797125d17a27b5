// Stand-in for TaCZ's EntityHurtByGunEvent: bullet, hurt entity, attacker and logical side.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class EntityHurtByGunEvent extends Event {
    private final Entity bullet;
    private final Entity hurtEntity;
    private final LivingEntity attacker;
    private final LogicalSide logicalSide;

    /**
     * Carries no gun id, damage amount or headshot data, which TaCZ's event also holds.
     */
    protected EntityHurtByGunEvent(Entity bullet, Entity hurtEntity, LivingEntity attacker, LogicalSide logicalSide) {
        this.bullet = bullet;
        this.hurtEntity = hurtEntity;
        this.attacker = attacker;
        this.logicalSide = logicalSide;
    }

    public Entity getBullet() { return bullet; }

    public Entity getHurtEntity() { return hurtEntity; }

    public LivingEntity getAttacker() { return attacker; }

    public LogicalSide getLogicalSide() { return logicalSide; }

    @Cancelable
    public static class Pre extends EntityHurtByGunEvent {
        public Pre(Entity bullet, Entity hurtEntity, LivingEntity attacker, LogicalSide logicalSide) {
            super(bullet, hurtEntity, attacker, logicalSide);
        }
    }

    public static class Post extends EntityHurtByGunEvent {
        public Post(Entity bullet, Entity hurtEntity, LivingEntity attacker, LogicalSide logicalSide) {
            super(bullet, hurtEntity, attacker, logicalSide);
        }
    }
}
