/*
 * Tracks nested scopes per thread. begin pushes the owner when first is true, or a sentinel
 * otherwise; end pops and drops the thread's deque once empty. blend returns 0 only while the top
 * entry is the given owner, so begin and end calls must pair.
 */
package com.ixrefen.compat.client;

import java.util.ArrayDeque;
import java.util.UUID;

/** Per-thread stack of owners whose scope blend is suppressed. */
public final class GunFlashlightScope {
    private static final UUID INACTIVE = new UUID(0L, 0L);
    private static final ThreadLocal<ArrayDeque<UUID>> scopes = new ThreadLocal<>();

    private GunFlashlightScope() {
    }

    public static void begin(UUID owner, boolean first) {
        ArrayDeque<UUID> stack = scopes.get();
        if (stack == null) {
            stack = new ArrayDeque<>();
            scopes.set(stack);
        }
        stack.push(first ? owner : INACTIVE);
    }

    public static void end() {
        ArrayDeque<UUID> stack = scopes.get();
        if (stack == null) {
            return;
        }
        if (!stack.isEmpty()) {
            stack.pop();
        }
        if (stack.isEmpty()) {
            // Removing the value leaves no empty deque attached to the thread.
            scopes.remove();
        }
    }

    public static float blend(UUID owner, float ratio) {
        ArrayDeque<UUID> stack = scopes.get();
        // Only the top is consulted: after begin(A, true) then begin(B, false), blend(A, 0.7)
        // returns 0.7.
        return stack != null && owner != null && !INACTIVE.equals(stack.peek()) && owner.equals(stack.peek())
                ? 0.0F : ratio;
    }
}
