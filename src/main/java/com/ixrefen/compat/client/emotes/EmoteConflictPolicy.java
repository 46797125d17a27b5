/*
 * Decides whether an emote should stop: forced clips never stop, blocked ones always do, and input
 * stops a clip only after more than one tick; a clip first seen at tick 100 ignores input until
 * tick 102.
 */
package com.ixrefen.compat.client.emotes;

public final class EmoteConflictPolicy {
    private Object clip; private int started;
    public boolean shouldStop(Object currentClip, int tick, boolean forced, boolean blocked, boolean input) {
        if (currentClip != clip) { clip = currentClip; started = tick; }
        return !forced && (blocked || (input && tick - started > 1));
    }
    public void reset() { clip = null; started = 0; }
}
