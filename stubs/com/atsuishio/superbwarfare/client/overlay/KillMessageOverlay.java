// Stand-in for Superb Warfare's KillMessageOverlay: only the entity-name lookup this mod calls.
package com.atsuishio.superbwarfare.client.overlay;

import net.minecraft.world.entity.Entity;

public class KillMessageOverlay {
    public String getEntityName(Entity entity) {
        return entity == null ? "" : entity.m_5446_().getString();
    }
}
