/*
 * Thread-local flag marking exhaustion that arises inside a food action. fromFood sets it for the
 * action and then restores the previous value, so nested calls keep the outer state. foodDerived
 * reads false when the flag is unset.
 */
package com.ixrefen.compat.progression.effects;

public final class ExhaustionContext {
    private static final ThreadLocal<Boolean> FOOD = new ThreadLocal<>();

    private ExhaustionContext() {
    }

    public static boolean foodDerived() {
        return Boolean.TRUE.equals(FOOD.get());
    }

    public static void fromFood(Runnable action) {
        Boolean previous = FOOD.get();
        FOOD.set(Boolean.TRUE);
        try {
            action.run();
        } finally {
            if (previous == null) {
                FOOD.remove();
            } else {
                FOOD.set(previous);
            }
        }
    }
}
