// Stand-in for tacz_sewv's VehicleTargeting: which units currently hold a standing order.
package com.neoalive.tacz_sewv.entity.ai.core;

import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class VehicleTargeting {
    private static final Set<AbstractUnit> ORDERED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static boolean underStandingOrder(AbstractUnit unit) { return ORDERED.contains(unit); }
}
