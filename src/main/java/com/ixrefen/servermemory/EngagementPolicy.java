/*
 * Holds at most one engaged source with a timeout. The engaged method accepts a source only when
 * none is held or it matches the held one, and each acceptance refreshes the timestamp.
 */
package com.ixrefen.servermemory;

import java.util.UUID;
import java.util.function.Predicate;

public final class EngagementPolicy {
    private final long duration; private UUID source; private long at;
    public EngagementPolicy(long duration) { if (duration <= 0L) throw new IllegalArgumentException(); this.duration = duration; }
    public void attacked(UUID source, long now) { this.source = source; this.at = now; }
    public boolean engaged(UUID source, long now) {
        // An always-true predicate means only expiry or a clock earlier than the stored time can
        // clear the source here.
        UUID current = current(now, id -> true);
        if (source == null || !(current == null || current.equals(source))) return false;
        attacked(source, now); return true;
    }
    /** Clears the remembered source once it is out of time or rejected by the predicate. */
    public UUID current(long now, Predicate<UUID> liveAndReachable) {
        if (source != null && (now < at || now - at >= duration || !liveAndReachable.test(source))) source = null;
        return source;
    }
}
