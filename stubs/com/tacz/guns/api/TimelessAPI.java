// Stand-in for TaCZ's TimelessAPI: a registry of common gun indices by gun id.
package com.tacz.guns.api;

import com.tacz.guns.resource.CommonGunIndex;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new HashMap<>();

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return gunId == null ? Optional.empty() : Optional.ofNullable(GUNS.get(gunId));
    }
}
