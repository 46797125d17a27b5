// Stand-in for TaCZ's shooter reload logic: its shooter and reload state (a mixin target).
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.entity.ReloadState;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityReload {
    private LivingEntity shooter;
    private final ReloadState reloadState = new ReloadState();

    public ReloadState tickReloadState() { return reloadState; }
}
