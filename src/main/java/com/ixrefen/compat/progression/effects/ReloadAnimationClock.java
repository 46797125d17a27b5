/*
 * Attaches a reload speed factor to animation runners and applies it to their elapsed time. bind
 * stores the factor for a runner and its transition target. advance scales elapsed time through
 * EffectMath.reload, and unbound runners pass through unchanged.
 */
package com.ixrefen.compat.progression.effects;

import com.tacz.guns.api.client.animation.ObjectAnimationRunner;

import java.util.Map;
import java.util.WeakHashMap;

public final class ReloadAnimationClock {
    /**
     * Weak keys let an entry vanish once its runner is no longer referenced elsewhere.
     */
    private static final Map<ObjectAnimationRunner, Double> FACTORS = new WeakHashMap<>();

    private ReloadAnimationClock() {
    }

    public static void bind(ObjectAnimationRunner runner, double factor) {
        if (runner == null) return;
        FACTORS.put(runner, factor);
        ObjectAnimationRunner next = runner.getTransitionTo();
        if (next != null) FACTORS.put(next, factor);
    }

    public static double soundFrom(ObjectAnimationRunner runner, double elapsed) {
        return FACTORS.containsKey(runner) && elapsed > 0 ? Math.nextUp(elapsed) : elapsed;
    }

    public static long advance(ObjectAnimationRunner runner, long elapsed) {
        Double factor = FACTORS.get(runner);
        return factor == null ? elapsed : EffectMath.reload(elapsed, factor);
    }
}
