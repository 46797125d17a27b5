// Stand-in for Minecraft's CollisionContext: only the members this mod uses.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext m_82749_() {
        return new EntityCollisionContext();
    }

    static CollisionContext m_82750_(Entity entity) {
        return new EntityCollisionContext();
    }

    record EntityCollisionContext() implements CollisionContext {}
}
