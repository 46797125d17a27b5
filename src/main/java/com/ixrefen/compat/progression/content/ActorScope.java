/*
 * Keeps one stack of frames per thread: enter pushes a frame under a caller's token, exit pops
 * back to that token, and resolve reads only the top frame. clear drops the calling thread's whole
 * stack.
 */
package com.ixrefen.compat.progression.content;

import java.util.ArrayDeque;

/// Stack of authorial frames. A frame authorizes grants only when the authorized actor, level, tick, and container position all match the
/// current loot generation.
final class ActorScope<T> {
    private record Frame<T>(Object token, T actor, Object world, long tick, int x, int y, int z) {}

    private final ThreadLocal<ArrayDeque<Frame<T>>> frames = ThreadLocal.withInitial(ArrayDeque::new);

    void enter(Object token, T actor, Object world, long tick, int x, int y, int z) {
        frames.get().push(new Frame<>(token, actor, world, tick, x, y, z));
    }

    T resolve(Object world, long tick, double px, double py, double pz) {
        Frame<T> frame = frames.get().peek();
        // Only the top frame counts, so a nested inert frame (null actor) hides any attributed
        // frame beneath it. The world is compared by identity.
        if (frame == null || frame.actor == null || frame.world != world || frame.tick != tick) return null;
        double dx = px - (frame.x + 0.5);
        double dy = py - (frame.y + 0.5);
        double dz = pz - (frame.z + 0.5);
        // This is the squared distance from the frame's block centre. An origin one block off on
        // one axis gives 1.0 and matches; one block off on two axes gives 2.0 and fails.
        return dx * dx + dy * dy + dz * dz <= 1.01 ? frame.actor : null;
    }

    void exit(Object token) {
        ArrayDeque<Frame<T>> deque = frames.get();
        boolean present = false;
        for (Frame<T> frame : deque) if (frame.token == token) {
            present = true;
            break;
        }
        // An unknown token leaves the stack untouched. Otherwise every frame above the token's
        // frame is discarded along with it.
        if (present) while (!deque.isEmpty() && deque.pop().token != token) {
        }
        if (deque.isEmpty()) frames.remove();
    }

    void clear() {
        frames.remove();
    }
}
