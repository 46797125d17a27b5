// Stand-in for TaCZ's kinetic bullet entity and its ray hit result.
package com.tacz.guns.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class EntityKineticBullet extends Projectile {
    protected EntityKineticBullet(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public static class EntityResult {
        private final Entity entity;
        private final Vec3 hitPos;
        private final boolean headshot;

        public EntityResult(Entity entity, Vec3 hitPos, boolean headshot) {
            this.entity = entity;
            this.hitPos = hitPos;
            this.headshot = headshot;
        }

        public Entity getEntity() { return entity; }

        public Vec3 getHitPos() { return hitPos; }
    }
}
