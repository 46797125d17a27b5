/*
 * Remembers one source id and when it was last observed. Each observe call replaces the previous
 * source.
 */
package com.ixrefen.servermemory;

import java.util.UUID;

public final class ContactMemory {
    private final long duration;
    private UUID source;
    private long observed;

    public ContactMemory(long duration) {
        if (duration <= 0L) throw new IllegalArgumentException("duration");
        this.duration = duration;
    }

    public void observe(UUID source, long now) {
        this.source = source;
        observed = now;
    }

    public boolean remembers(UUID source, long now) {
        // The window is half-open: with duration 200 and observed at 100, times 100 through 299
        // match, and earlier times never do.
        return source != null && source.equals(this.source) && now >= observed && now - observed < duration;
    }

    public void forget() {
        source = null;
    }
}
