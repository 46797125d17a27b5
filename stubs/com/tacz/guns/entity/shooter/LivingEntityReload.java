// Stand-in for TaCZ's shooter reload logic: its shooter and reload state (a mixin target).
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.entity.ReloadState;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityReload {
    private final LivingEntity shooter;
    private final ReloadState reloadState = new ReloadState();

    public LivingEntityReload(LivingEntity shooter) { this.shooter = shooter; }

    public ReloadState tickReloadState() { return reloadState; }
}
