// Stand-in for TaCZ's player-animator bridge: which entities have gun animations playing.
package com.tacz.guns.compat.playeranimator;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public class PlayerAnimatorCompat {
    private static final Map<LivingEntity, String> PLAYING = Collections.synchronizedMap(new WeakHashMap<>());

    public static void stopAllAnimation(LivingEntity entity) { PLAYING.remove(entity); }

    public static void stopAllAnimation(LivingEntity entity, int fadeTicks) { PLAYING.remove(entity); }
}
