/*
 * Lets a caller pin the "use" animation of chosen runners to a target progress for the length of
 * one operation. with pushes a thread-local frame, runs the operation and restores any outer
 * frame, so calls can nest. advance, called while a frame is set, swaps a matching runner's time
 * step for the gap to the target.
 */
package com.ixrefen.compat.progression.effects;

import com.tacz.guns.api.client.animation.ObjectAnimationRunner;

import java.util.function.Predicate;

public final class BandageAnimationClock {
    private record Frame(Predicate<ObjectAnimationRunner> selected, long desired) {}
    private static final ThreadLocal<Frame> ACTIVE = new ThreadLocal<>();

    private BandageAnimationClock() {
    }

    public static void with(Predicate<ObjectAnimationRunner> selected, long total, Runnable operation) {
        Frame previous = ACTIVE.get();
        ACTIVE.set(new Frame(selected, Math.max(0L, Math.min(2_100_000_000L, total))));
        try {
            operation.run();
        } finally {
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
    }

    public static long advance(ObjectAnimationRunner runner, long deltaNanoseconds) {
        Frame frame = ACTIVE.get();
        if (frame == null
                || !runner.getAnimation().name.equals("use")
                || !frame.selected.test(runner)) {
            return deltaNanoseconds;
        }
        // Example: target 500 and progress 200 give 300; progress already past the target gives 0,
        // never a negative step.
        return Math.max(0L, frame.desired - runner.getProgressNs());
    }
}
