// Stand-in for tacz_sewv's UnitHolster: which entities have their held items holstered.
package com.neoalive.tacz_sewv.entity.ai.support;

import net.minecraft.world.entity.LivingEntity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class UnitHolster {
    private static final Set<LivingEntity> HOLSTERED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static boolean hideHeldItems(LivingEntity entity) { return HOLSTERED.contains(entity); }
}
