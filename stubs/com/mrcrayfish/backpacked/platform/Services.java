// Stand-in for Backpacked's Services: the backpack helper with per-player visibility.
package com.mrcrayfish.backpacked.platform;

import net.minecraft.world.entity.player.Player;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class Services {
    public static final BackpackHelper BACKPACK = new BackpackHelper();

    public static class BackpackHelper {
        private final Map<Player, Boolean> visible = Collections.synchronizedMap(new WeakHashMap<>());

        public boolean isBackpackVisible(Player player) { return visible.getOrDefault(player, false); }
    }
}
