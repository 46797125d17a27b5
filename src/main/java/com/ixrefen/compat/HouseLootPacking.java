/*
 * The caller supplies how to read a stack's count and maximum, whether two stacks combine and how
 * to copy one with a new count, so pack works for any stack type. Output follows first appearance.
 */
package com.ixrefen.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.ToIntFunction;

public final class HouseLootPacking {
    // Merges stacks into earlier compatible ones, then splits the rest by max stack size.
    public static <T> List<T> pack(List<T> source, ToIntFunction<T> count, ToIntFunction<T> max,
                                   BiPredicate<T, T> canStack, BiFunction<T, Integer, T> withCount) {
        List<T> result = new ArrayList<>();
        for (T stack : source) {
            int remaining = count.applyAsInt(stack);
            // Empty or negative stacks are dropped.
            if (remaining <= 0) continue;
            for (int index = 0; index < result.size() && remaining > 0; index++) {
                T existing = result.get(index);
                if (!canStack.test(existing, stack)) continue;
                // Clamping to zero keeps an overfull existing stack from giving negative room.
                int room = Math.max(0, max.applyAsInt(existing) - count.applyAsInt(existing));
                int moved = Math.min(remaining, room);
                if (moved > 0) {
                    result.set(index, withCount.apply(existing, count.applyAsInt(existing) + moved));
                    remaining -= moved;
                }
            }
            while (remaining > 0) {
                // Math.max(1, ...) prevents an endless loop when max reports zero or less.
                // Example: 70 items with max 64 and no earlier room become stacks of 64 and 6.
                int moved = Math.min(remaining, Math.max(1, max.applyAsInt(stack)));
                result.add(withCount.apply(stack, moved));
                remaining -= moved;
            }
        }
        return result;
    }
}
