// Stand-in for TaCZ's gun script API: its shooter and reload time (a mixin target).
package com.tacz.guns.item;

import net.minecraft.world.entity.LivingEntity;

public class ModernKineticGunScriptAPI {
    private LivingEntity shooter;
    private long reloadTime;

    public long getReloadTime() { return reloadTime; }

    public void adjustReloadTime(long offsetTicks) { reloadTime += offsetTicks; }
}
