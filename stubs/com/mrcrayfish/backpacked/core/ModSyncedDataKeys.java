// Stand-in for Backpacked's ModSyncedDataKeys: the per-player backpack data this mod reads.
package com.mrcrayfish.backpacked.core;

import com.mrcrayfish.backpacked.common.backpack.CosmeticProperties;
import com.mrcrayfish.framework.api.sync.SyncedDataKey;
import net.minecraft.world.entity.player.Player;

import java.util.Optional;

public class ModSyncedDataKeys {
    public static final SyncedDataKey<Player, Optional<CosmeticProperties>> COSMETIC_PROPERTIES =
            new SyncedDataKey<>(Optional::empty);
    public static final SyncedDataKey<Player, Float> BACKPACK_SCALE = new SyncedDataKey<>(() -> 0.0F);
}
